/*
 * Renders RongCloud RichContentMessage items in the conversation list with a custom layout and
 * sends taps through UrlRouter. IMKit calls isMessageViewType to pick this provider and then
 * creates the holder from im_item_message_link. On each bind it sets the title, body and image.
 * onItemClick handles taps, and getSummarySpannable supplies the one-line preview text.
 */
package com.renmera.im.custom;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.common.business.router.UrlRouter;
import com.renmera.im.R;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;

import java.util.List;

/**
 * 图文链接消息：标题、摘要、图片，点击走自己的路由打开链接（代替融云默认的图文消息展示）
 */
public class LinkMessageItemProvider extends BaseMessageItemProvider<RichContentMessage> {

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        // The view ids used in bindMessageContentViewHolder must exist in this layout.
        return ViewHolder.createViewHolder(parent.getContext(), parent, R.layout.im_item_message_link);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, RichContentMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        holder.setText(R.id.tv_link_title, content.getTitle());
        holder.setText(R.id.tv_link_content, content.getContent());
        ImageView image = holder.getView(R.id.iv_link_image);
        // Glide.with(image) ties the load to the view's lifecycle; a recycled holder starts a new
        // load into the same ImageView, which replaces that view's earlier request.
        Glide.with(image).load(content.getImgUrl()).into(image);
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, RichContentMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // UrlRouter 需要 Activity 打开页面
        if (!TextUtils.isEmpty(content.getUrl()) && holder.getContext() instanceof Activity) {
            new UrlRouter((Activity) holder.getContext()).router(content.getUrl());
            // true marks the tap as handled.
            return true;
        }
        // An empty url or a context that is not an Activity returns false, so the tap is not
        // consumed here.
        return false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent content) {
        // Matches by type alone, so this provider draws every RichContentMessage, including ones
        // without a url.
        return content instanceof RichContentMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, RichContentMessage content) {
        // A null title gives "[链接] " on its own; for example, the title 课程 gives "[链接] 课程".
        return new SpannableString("[链接] " + (content.getTitle() == null ? "" : content.getTitle()));
    }
}
