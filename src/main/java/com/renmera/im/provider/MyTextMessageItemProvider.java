/*
 * Renders text message rows on top of the stock text provider. The constructor turns on read-state
 * display in the inherited config. After the superclass binds each message, the text view is
 * recolored: white for sent messages, black for received ones.
 */
package com.renmera.im.provider;

import android.graphics.Color;
import android.widget.TextView;

import com.renmera.im.R;

import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

public class MyTextMessageItemProvider extends TextMessageItemProvider {

    public MyTextMessageItemProvider() {
        // mConfig is inherited, so this setting applies to every message this provider instance
        // renders.
        mConfig.showReadState = true;
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, TextMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // The superclass binds first, so the colors set below override any text color it applied.
        super.bindMessageContentViewHolder(holder, parentHolder, content, uiMessage, position, list, listener);
        // 自定义文字颜色
        TextView textView = holder.getView(R.id.rc_text);
        if (Message.MessageDirection.SEND == uiMessage.getMessageDirection()) {
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setTextColor(Color.BLACK);
        }
    }
}
