// Stand-in for the Qiyu SDK's service page com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment:
// the visitor's card (user id and CRM data of Unicorn.setUserInfo), the goods card of the source,
// the session's messages (ysf_message_list) and an input (ysf_edit_message, ysf_send_button) that
// sends text through MessageService.
package com.qiyukf.unicorn.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.msg.MessageService;
import com.qiyukf.unicorn.api.msg.UnicornMessage;
import com.qiyukf.unicorn.api.msg.UnicornMessageBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceMessageFragment extends Fragment implements MessageService.Observer {
    private String title;
    private ConsultSource source;
    private LinearLayout messageList;

    public static ServiceMessageFragment newInstance(String title, ConsultSource source) {
        ServiceMessageFragment f = new ServiceMessageFragment();
        f.title = title;
        f.source = source;
        return f;
    }

    private int id(String name) {
        int id = getResources().getIdentifier(name, "id", requireContext().getPackageName());
        return id == 0 ? View.NO_ID : id;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(getContext());
        titleView.setText(TextUtils.isEmpty(title) ? "在线客服" : title);
        titleView.setTextSize(17);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        TextView card = new TextView(getContext());
        card.setId(id("ysf_user_card"));
        card.setTextColor(Color.DKGRAY);
        card.setText(userCard(Unicorn.getUserInfo()));
        root.addView(card);
        if (source != null && source.productDetail != null && source.productDetail.isShow()) {
            TextView goods = new TextView(getContext());
            goods.setId(id("ysf_product_card"));
            goods.setText(source.productDetail.getTitle() + "\n" + source.productDetail.getDesc());
            root.addView(goods);
        }
        ScrollView scroll = new ScrollView(getContext());
        messageList = new LinearLayout(getContext());
        messageList.setId(id("ysf_message_list"));
        messageList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messageList);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(getContext());
        final EditText input = new EditText(getContext());
        input.setId(id("ysf_edit_message"));
        input.setHint("请输入您要咨询的问题");
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setId(id("ysf_send_button"));
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!text.isEmpty()) {
                input.setText("");
                // In this stub the text only joins the in-memory MessageService session, while the
                // SDK sends it to the Qiyu service.
                MessageService.sendMessage(UnicornMessageBuilder.buildTextMessage(text));
            }
        });
        bar.addView(send);
        root.addView(bar);
        return root;
    }

    /** "访客 id" and the CRM entries that aren't hidden, one "key：value" a line. */
    static String userCard(YSFUserInfo info) {
        if (info == null) {
            return "访客";
        }
        StringBuilder sb = new StringBuilder("访客 ").append(info.userId == null ? "" : info.userId);
        if (!TextUtils.isEmpty(info.data)) {
            try {
                JSONArray a = new JSONArray(info.data);
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.getJSONObject(i);
                    if (!o.optBoolean("hidden") && !o.optString("value").isEmpty()) {
                        sb.append('\n').append(o.optString("label", o.optString("key"))).append("：").append(o.optString("value"));
                    }
                }
            } catch (JSONException e) {
                sb.append('\n').append(info.data);
            }
        }
        return sb.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageService.addObserver(this);
        onMessagesChanged();
    }

    @Override
    public void onPause() {
        MessageService.removeObserver(this);
        super.onPause();
    }

    @Override
    public void onMessagesChanged() {
        if (messageList == null) {
            return;
        }
        messageList.removeAllViews();
        for (UnicornMessage m : MessageService.getMessages()) {
            TextView t = new TextView(getContext());
            t.setText(m.getContent());
            t.setPadding(16, 8, 16, 8);
            if (m.getMsgType() == UnicornMessage.Type.custom) {
                t.setGravity(Gravity.CENTER);
                t.setTextColor(Color.GRAY);
            } else {
                t.setGravity(m.getDirect() == UnicornMessage.Direct.Out ? Gravity.END : Gravity.START);
            }
            messageList.addView(t, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
