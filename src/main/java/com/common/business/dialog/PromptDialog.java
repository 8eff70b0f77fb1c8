/*
 * Shows an undimmed dialog with an icon and a message, and closes it five seconds after each show.
 * setContent and setImageView only store values, which initView copies into the views during
 * onCreate, so set them before the first show(). show posts a delayed dismiss message to a
 * main-looper Handler. Detaching from the window removes pending messages and drops the handler,
 * and the next show builds a new one.
 */
package com.common.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.business.R;

public class PromptDialog extends Dialog {
    ImageView imageView;
    TextView textView;
    String content = "";
    int image = R.mipmap.icon_finished;

    public PromptDialog(Context context) {
        super(context, R.style.commonui_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // dimAmount 0 leaves the screen behind the dialog undimmed.
        layoutParams.dimAmount = 0;
        getWindow().setAttributes(layoutParams);
        initView();
    }

    private void initView() {
        textView = (TextView) findViewById(R.id.tv_dialog);
        imageView = (ImageView) findViewById(R.id.iv_dialog);
        textView.setText(content);
        imageView.setImageResource(image);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageView(int rid) {
        this.image = rid;
    }

    @Override
    public void show() {
        super.show();
        // handler is null after a previous detach; building a new one lets a reshown dialog still
        // close itself.
        if (handler == null) {
            handler = newDismissHandler();
        }
        Message message = Message.obtain();
        message.what = MSG_DISMISS;
        // Delay is 5000 ms. Each show queues another message, so showing twice schedules two
        // dismisses, and the first one closes the dialog.
        handler.sendMessageDelayed(
                message, 5000);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending message stops a dismiss from firing after the dialog has left the
        // window.
        if (handler != null) {
            handler.removeMessages(MSG_DISMISS);
        }
        handler = null;
    }

    private final int MSG_DISMISS = 1;
    Handler handler = newDismissHandler();

    private Handler newDismissHandler() {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DISMISS) {
                    dismiss();
                }
            }
        };
    }
}
