// Stand-in for RongCloud IM kit's io.rong.imkit.conversation.ConversationFragment: one conversation
// (target and type from the activity's extras "targetId" / "ConversationType"): the message list
// (rc_message_list), drawn by the registered message item providers, and the input bar
// (RongExtension). While it is shown, the conversation's messages count as read.
package io.rong.imkit.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.KitIds;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment implements RongIM.ConversationObserver {
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private RongExtension extension;
    private RecyclerView list;
    private final List<UiMessage> messages = new ArrayList<>();
    private final List<BaseMessageItemProvider<? extends MessageContent>> viewTypes = new ArrayList<>();
    private boolean shown;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = requireActivity().getIntent();
        targetId = intent.getStringExtra(RouteUtils.TARGET_ID);
        String type = intent.getStringExtra(RouteUtils.CONVERSATION_TYPE);
        if (!TextUtils.isEmpty(type)) {
            conversationType = Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US));
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        list = new RecyclerView(requireContext());
        list.setId(KitIds.id(requireContext(), "rc_message_list"));
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setStackFromEnd(true);
        list.setLayoutManager(lm);
        list.setAdapter(new Adapter());
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(requireContext(), this, conversationType, targetId);
        root.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        shown = true;
        RongIM.getInstance().addConversationObserver(this);
        reload();
    }

    @Override
    public void onPause() {
        shown = false;
        RongIM.getInstance().removeConversationObserver(this);
        super.onPause();
    }

    @Override
    public void onMessagesChanged(Conversation.ConversationType type, String changedTarget) {
        if (shown && type == conversationType && changedTarget != null && changedTarget.equals(targetId)) {
            reload();
        }
    }

    /**
     * This stub loads the whole history in one call on every change. The kit's fragment pages
     * messages in through a view model.
     */
    private void reload() {
        if (targetId == null) {
            return;
        }
        messages.clear();
        for (Message m : RongIMClient.getInstance().getHistoryMessages(conversationType, targetId)) {
            messages.add(new UiMessage(m));
        }
        list.getAdapter().notifyDataSetChanged();
        if (!messages.isEmpty()) {
            list.scrollToPosition(messages.size() - 1);
        }
        if (RongIMClient.getInstance().getTotalUnreadCount() > 0) {
            RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        }
    }

    public RongExtension getRongExtension() {
        return extension;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        extension.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    private final class Adapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Events from providers go nowhere in this stub. The kit's list passes them on to the
         * conversation's view model.
         */
        private final IViewProviderListener<UiMessage> listener = new IViewProviderListener<UiMessage>() {
        };

        @Override
        public int getItemViewType(int position) {
            BaseMessageItemProvider<? extends MessageContent> p = RongConfigCenter.conversationConfig().providerOf(messages.get(position).getContent());
            int i = viewTypes.indexOf(p);
            if (i < 0) {
                viewTypes.add(p);
                i = viewTypes.size() - 1;
            }
            return i;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return viewTypes.get(viewType).onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            viewTypes.get(holder.getItemViewType()).bindViewHolder(holder, messages.get(position), position, messages, listener);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
