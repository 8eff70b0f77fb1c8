// Stand-in for RongCloud IM kit's RongExtension: a conversation's input bar (plugin buttons, text
// box rc_edit_text, send button rc_send_toggle). Plugins start activities and ask permissions
// through it; the hosting fragment hands the answers back.
package io.rong.imkit.conversation.extension;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import io.rong.imkit.KitIds;
import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * This stub has only plugin buttons, a text box and a send button. The kit's input bar also offers
 * voice and emoticon input.
 */
public class RongExtension extends LinearLayout {
    private final Fragment fragment;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final EditText input;
    private IPluginModule pendingPlugin;

    public RongExtension(Context context, Fragment fragment, Conversation.ConversationType conversationType, String targetId) {
        super(context);
        this.fragment = fragment;
        this.conversationType = conversationType;
        this.targetId = targetId;
        setOrientation(HORIZONTAL);
        int pad = KitIds.dp(context, 6);
        setPadding(pad, pad, pad, pad);
        for (final IPluginModule plugin : RongExtensionManager.getInstance().getExtensionConfig().getPluginModules(conversationType, targetId)) {
            Button b = new Button(context);
            b.setText(plugin.obtainTitle(context));
            b.setOnClickListener(v -> plugin.onClick(fragment, this));
            addView(b, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        input = new EditText(context);
        input.setId(KitIds.id(context, "rc_edit_text"));
        input.setHint("输入消息");
        addView(input, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setId(KitIds.id(context, "rc_send_toggle"));
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        addView(send, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void sendText() {
        String text = input.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        input.setText("");
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), null);
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * This stub remembers one waiting plugin and passes requestCode on unchanged. The kit packs
     * the plugin's position into the request code and rejects codes above 255.
     */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        pendingPlugin = plugin;
        fragment.startActivityForResult(intent, requestCode);
    }

    public void requestPermissionForPluginResult(String[] permissions, int requestCode, IPluginModule plugin) {
        pendingPlugin = plugin;
        fragment.requestPermissions(permissions, requestCode);
    }

    /** From the fragment: the result of a plugin's activity. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        if (pendingPlugin != null) {
            IPluginModule plugin = pendingPlugin;
            pendingPlugin = null;
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** From the fragment: with every permission granted, the plugin's action runs again. */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (pendingPlugin == null) {
            return;
        }
        IPluginModule plugin = pendingPlugin;
        pendingPlugin = null;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        plugin.onClick(fragment, this);
    }
}
