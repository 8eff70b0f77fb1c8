/*
 * Shows a full-width dialog asking for permission to read the device identifier, with one action
 * view whose label decides what a tap does. The constructor casts the context to Activity, so only
 * an Activity context works. onCreate inflates the layout, applies setWindow and then runs
 * initView. Because of that, tv_action and tv_title exist only after the dialog has been created
 * by its first show(), so call setActionText and setTitle only after that. A tap on the settings
 * label opens the app's details settings; any other label hands the dialog to the DialogCallBack,
 * if one is set.
 */
package com.common.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.common.business.R;
import com.common.business.utils.PermissionUtil;

public class PermissionTipDialog extends Dialog {
    Activity activity;

    public PermissionTipDialog(Context context) {
        this(context, 0);
    }
    /**
     * The themeResId argument is not passed on; every instance uses the commonui_dialog style.
     */
    public PermissionTipDialog(Context context, int themeResId) {
        super(context, R.style.commonui_dialog);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE)
            this.getWindow().setWindowAnimations(R.style.commonbns_anim_inout_dialog);
        this.activity = (Activity)context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_tip);
        setWindow(this.getWindow(), this, activity);
        initView();
    }

    public TextView tv_action;
    public TextView tv_title;
    private void initView() {
        tv_action = (TextView) this.findViewById(R.id.tv_action);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText("为了您安全正常使用示例应用，需要您授权我们读取本机识别码。");
        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label chooses the branch: the settings label opens app details and
                // dismisses. Any other label goes to dialogCallBack, and this branch does not
                // dismiss the dialog.
                if ("去设置".equals(tv_action.getText().toString())) {
                    PermissionUtil.toApplicationDetailsSettings(activity);
                    PermissionTipDialog.this.dismiss();
                } else {
                    if (dialogCallBack != null) {
                        dialogCallBack.action(PermissionTipDialog.this);
                    }
                }
            }
        });
    }
    public void setActionText(String actionText) {
        tv_action.setText(actionText);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setCanceledOutSide(boolean canCancleOutSide) {
        this.setCanceledOnTouchOutside(canCancleOutSide);
    }

    /**
     * Clears decor padding and sets width MATCH_PARENT and height WRAP_CONTENT so the dialog spans
     * the window width. It also turns off cancel-on-touch-outside, which setCanceledOutSide can
     * change only when called after onCreate.
     */
    public static void setWindow(Window window, Dialog dialog, Activity activity){
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.commonbns_anim_inout_dialog);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(attributes);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Receives the dialog when the action is tapped while showing any label other than the
     * settings one.
     */
    public interface DialogCallBack {
        void action(Dialog dialog);
    }
    DialogCallBack dialogCallBack;
    public void setDialogCallBack(DialogCallBack dialogCallBack) {
        this.dialogCallBack = dialogCallBack;
    }
}
