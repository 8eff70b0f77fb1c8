// Stand-in for RongCloud IM kit's ImageMessageItemProvider: a picture message's row (image view
// rc_image, loaded with Glide).
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.rong.imkit.KitIds;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.util.List;

public class ImageMessageItemProvider extends BaseMessageItemProvider<ImageMessage> {

    public ImageMessageItemProvider() {
        mConfig.showContentBubble = false;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setId(KitIds.id(parent.getContext(), "rc_image"));
        image.setAdjustViewBounds(true);
        int size = KitIds.dp(parent.getContext(), 120);
        image.setMaxWidth(size);
        image.setMaxHeight(size);
        image.setMinimumWidth(KitIds.dp(parent.getContext(), 60));
        image.setMinimumHeight(KitIds.dp(parent.getContext(), 60));
        return new ViewHolder(parent.getContext(), image);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, ImageMessage content, UiMessage uiMessage,
                                                int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        ImageView image = (ImageView) holder.itemView;
        image.setContentDescription(content.getImageUri() == null ? null : content.getImageUri().toString());
        Glide.with(image).load(content.getImageUri()).into(image);
    }

    /**
     * A tap does nothing in this stub. The kit's image provider opens a full-screen picture
     * preview.
     */
    @Override
    protected boolean onItemClick(ViewHolder holder, ImageMessage content, UiMessage uiMessage, int position, List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof ImageMessage;
    }

    /**
     * The summary is a fixed Chinese string here, while the kit reads it from a string resource.
     */
    @Override
    public Spannable getSummarySpannable(Context context, ImageMessage content) {
        return new SpannableString("[图片]");
    }
}
