// Stand-in for RongCloud IM kit's io.rong.imkit.GlideKitImageEngine: portraits loaded with Glide.
package io.rong.imkit;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class GlideKitImageEngine implements KitImageEngine {
    @Override
    public void loadConversationPortrait(Context context, String url, ImageView imageView, Message message) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadConversationListPortrait(Context context, String url, ImageView imageView, Conversation conversation) {
        Glide.with(context).load(url).into(imageView);
    }
}
