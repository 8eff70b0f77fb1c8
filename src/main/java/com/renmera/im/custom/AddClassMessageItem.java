/*
 * Renders AddClassMessageContent messages in the conversation list. It inflates the item layout,
 * picks the background from the message direction, fills title and button text, and loads imageUri
 * with Glide. Taps on the button route to the jump URL. isMessageViewType claims only
 * AddClassMessageContent, and getSummarySpannable builds the conversation summary from the title.
 */
package com.renmera.im.custom;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.common.business.router.UrlRouter;
import com.renmera.commonui.view.LKTextView;
import com.renmera.im.R;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class AddClassMessageItem extends BaseMessageItemProvider<AddClassMessageContent> {

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(parent.getContext(), parent, R.layout.im_item_message_add_class);
    }
    @Override
    protected void bindMessageContentViewHolder(ViewHolder viewHolder, ViewHolder parentViewHolder, AddClassMessageContent content, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Sent messages get im_bg_item_shape_right; every other direction gets im_bg_item_shape.
        if (message.getMessage().getMessageDirection().equals(Message.MessageDirection.SEND)) {
            viewHolder.itemView.setBackgroundResource(R.drawable.im_bg_item_shape_right);
        } else {
            viewHolder.itemView.setBackgroundResource(R.drawable.im_bg_item_shape);
        }
        viewHolder.setText(R.id.tv_add_class_title, content.getTitle());
        LKTextView tv_add_class_button = (LKTextView) viewHolder.getView(R.id.lk_add_class_button);
        tv_add_class_button.setText(content.getButton());
        ImageView iv_add_class_img_content = (ImageView) viewHolder.getView(R.id.iv_add_class_img_content);
        Glide.with(iv_add_class_img_content).load(content.getImageUri()).into(iv_add_class_img_content);
        // The URL is read at tap time through the captured content; a null or empty URL makes the
        // tap do nothing.
        tv_add_class_button.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(content.getJumpUrl())) {
                new UrlRouter(viewHolder.getContext()).router(content.getJumpUrl());
            }
        });
    }

    @Override
    protected boolean isMessageViewType(MessageContent content) {
        return content instanceof AddClassMessageContent;
    }

    /**
     * Returns false for any tap on the item body; navigation happens only through the button
     * listener set during binding.
     */
    @Override
    protected boolean onItemClick(ViewHolder viewHolder, AddClassMessageContent content, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, AddClassMessageContent content) {
        // Falls back to this fixed text when content is null or its title is empty; a title of
        // "Yoga class" would be used as the summary unchanged.
        String summary = "您有一条新消息";
        if (content != null) {
            if (!TextUtils.isEmpty(content.getTitle())) {
                summary = content.getTitle();
            }
        }
        return new SpannableString(summary);
    }
}
