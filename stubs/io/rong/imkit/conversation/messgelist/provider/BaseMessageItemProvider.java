// Stand-in for RongCloud IM kit's BaseMessageItemProvider: draws one kind of message as a row of the
// conversation (portrait, then the content that the subclass makes and binds; sent messages on the
// right). The summary is what a notification or the conversation list shows.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.KitIds;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public abstract class BaseMessageItemProvider<T extends MessageContent> {
    private static final String PORTRAIT = "rc_portrait";
    protected MessageItemProviderConfig mConfig = new MessageItemProviderConfig();

    protected abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T t, UiMessage uiMessage,
                                                         int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    protected abstract boolean onItemClick(ViewHolder holder, T t, UiMessage uiMessage, int position, List<UiMessage> list,
                                           IViewProviderListener<UiMessage> listener);

    protected abstract boolean isMessageViewType(MessageContent messageContent);

    public abstract Spannable getSummarySpannable(Context context, T t);

    public boolean isItemViewType(MessageContent content) {
        return isMessageViewType(content);
    }

    /** A row: portrait, content and (for sent messages with showReadState) the read state. */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = KitIds.dp(context, 8);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView portrait = new ImageView(context);
        portrait.setId(KitIds.id(context, "rc_portrait"));
        portrait.setTag(PORTRAIT);
        int size = KitIds.dp(context, 36);
        row.addView(portrait, new LinearLayout.LayoutParams(size, size));
        ViewHolder content = onCreateMessageContentViewHolder(row, viewType);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(pad, 0, pad, 0);
        row.addView(content.itemView, lp);
        TextView state = new TextView(context);
        state.setId(KitIds.id(context, "rc_read_receipt"));
        state.setTextSize(10);
        row.addView(state);
        ViewHolder holder = new ViewHolder(context, row);
        holder.contentHolder = content;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public void bindViewHolder(final ViewHolder holder, final UiMessage uiMessage, final int position, final List<UiMessage> list,
                               final IViewProviderListener<UiMessage> listener) {
        Context context = holder.getContext();
        LinearLayout row = (LinearLayout) holder.itemView;
        boolean sent = uiMessage.getMessageDirection() == Message.MessageDirection.SEND;
        ImageView portrait = row.findViewWithTag(PORTRAIT);
        row.removeView(portrait);
        row.addView(portrait, sent ? row.getChildCount() : 0);
        row.setGravity(mConfig.centerInHorizontal ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START);
        portrait.setVisibility(mConfig.showPortrait ? ImageView.VISIBLE : ImageView.GONE);
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(uiMessage.getMessage().getSenderUserId());
        if (mConfig.showPortrait && user != null && user.getPortraitUri() != null && !user.getPortraitUri().toString().isEmpty()) {
            RongConfigCenter.featureConfig().getKitImageEngine().loadConversationPortrait(context, user.getPortraitUri().toString(), portrait, uiMessage.getMessage());
        }
        if (mConfig.showContentBubble && holder.contentHolder.itemView.getBackground() == null) {
            GradientDrawable bubble = new GradientDrawable();
            bubble.setCornerRadius(KitIds.dp(context, 6));
            bubble.setColor(sent ? Color.parseColor("#3A7AFE") : Color.parseColor("#F2F2F2"));
            holder.contentHolder.itemView.setBackground(bubble);
        }
        TextView state = holder.itemView.findViewById(KitIds.id(context, "rc_read_receipt"));
        if (state != null) {
            boolean show = sent && mConfig.showReadState;
            state.setVisibility(show ? TextView.VISIBLE : TextView.GONE);
            if (show) {
                state.setText(uiMessage.getMessage().getSentStatus() == Message.SentStatus.FAILED ? "未发送" : "已发送");
            }
        }
        final T content = (T) uiMessage.getContent();
        bindMessageContentViewHolder(holder.contentHolder, holder, content, uiMessage, position, list, listener);
        // Only a tap on the content is wired here. The kit also hands long presses and portrait
        // taps to the conversation click listener.
        holder.contentHolder.itemView.setOnClickListener(v -> {
            if (RongIM.getConversationClickListener() != null
                    && RongIM.getConversationClickListener().onMessageClick(v.getContext(), v, uiMessage.getMessage())) {
                return;
            }
            onItemClick(holder.contentHolder, content, uiMessage, position, list, listener);
        });
    }
}
