/*
 * A centered dialog that builds all of its views from one layout in the constructor, so text and
 * visibility setters work before or after show. changeAlertType switches between the message form
 * (title, content and button row) and the progress form (spinner and content only). setTitle,
 * setContent and show all read the stored type to decide visibility and width. A button click
 * calls the registered confirm or cancel listener first and then dismisses the dialog. The two
 * button flags are shared by showCancelButton and showConfirmButton, so the divider shows only
 * when both buttons do.
 */
package com.common.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.business.R;
import com.common.business.dialog.listener.OnDialogCancleClickListener;
import com.common.business.dialog.listener.OnDialogConfirmClickListener;

/**
 * 通用的居中弹窗：标题、内容、取消/确定两个按钮；PROGRESS_TYPE 时是一个只带文字的 loading。
 * <p>
 * 控件在构造时就已创建，show 前后都可以设置文字。点击按钮先回调监听，再关闭弹窗。
 */
public class CustomDialog extends Dialog {

    /** 普通提示 */
    public static final int NORMAL_TYPE = 0;
    /** 出错提示，标题为红色 */
    public static final int ERROR_TYPE = 1;
    /** loading，只有转圈和文字 */
    public static final int PROGRESS_TYPE = 7;

    /**
     * 确定按钮的另一种写法，和 OnDialogConfirmClickListener 通用
     */
    public interface OnConfirmListener extends OnDialogConfirmClickListener {
        /**
         * The default onDialogConfirmClick below forwards the click to this method with the same
         * view and dialog, so the constructor's confirm handler reaches it.
         */
        void onConfirm(View view, CustomDialog dialog);

        @Override
        default void onDialogConfirmClick(View view, CustomDialog dialog) {
            onConfirm(view, dialog);
        }
    }

    /**
     * Fixed at construction; it only decides the confirm button's background and white text.
     */
    private final boolean mNewStyle;
    /**
     * The last type passed to changeAlertType; show and setTitle read it to pick width and title
     * visibility.
     */
    private int mAlertType;

    private final ProgressBar pb_loading;
    private final TextView tv_title;
    private final TextView tv_content;
    private final FrameLayout fl_custom;
    private final View ll_buttons;
    private final TextView tv_cancel;
    private final TextView tv_confirm;
    private final View v_button_divider;

    /**
     * Both flags start true, but updateButtons runs only when one of them changes, so the layout's
     * own visibility stands until then.
     */
    private boolean mShowCancel = true;
    private boolean mShowConfirm = true;

    /**
     * Either listener may stay null; a click then only dismisses the dialog.
     */
    private OnDialogConfirmClickListener mConfirmListener;
    private OnDialogCancleClickListener mCancleListener;

    public CustomDialog(Context context, int alertType) {
        this(context, alertType, false);
    }

    /**
     * @param newStyle 新样式：确定按钮为实心的主色按钮
     */
    public CustomDialog(Context context, int alertType, boolean newStyle) {
        // setContentView must come before the findViewById calls, which all look up views in this
        // layout.
        super(context, R.style.commonui_dialog);
        mNewStyle = newStyle;
        setContentView(R.layout.commonbns_dialog_custom);
        pb_loading = findViewById(R.id.pb_loading);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        fl_custom = findViewById(R.id.fl_custom);
        ll_buttons = findViewById(R.id.ll_buttons);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);
        v_button_divider = findViewById(R.id.v_button_divider);

        // The style is applied once here, and a later changeAlertType does not undo it.
        if (mNewStyle) {
            tv_confirm.setBackgroundResource(R.drawable.commonbns_bg_dialog_confirm);
            tv_confirm.setTextColor(Color.WHITE);
        }
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs while the dialog is still showing; dismiss follows whether or
                // not a listener is set.
                if (mConfirmListener != null) {
                    mConfirmListener.onDialogConfirmClick(v, CustomDialog.this);
                }
                dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancleListener != null) {
                    mCancleListener.onDialogCancleClick(v, CustomDialog.this);
                }
                dismiss();
            }
        });
        // This runs last because it reads the views just looked up, and it hides title and content
        // if the layout gives them no text.
        changeAlertType(alertType);
    }

    @Override
    public void show() {
        // The window attributes are set after super.show(). For example, a 1080-pixel-wide screen
        // gives an 864-pixel message dialog, while a progress dialog wraps its content.
        super.show();
        // 宽度为屏幕的 80%
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = mAlertType == PROGRESS_TYPE ? ViewGroup.LayoutParams.WRAP_CONTENT
                    : (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setAttributes(lp);
        }
    }

    /**
     * 切换弹窗类型：PROGRESS_TYPE 只显示转圈和内容，其他类型显示标题、内容和按钮
     */
    public void changeAlertType(int alertType) {
        // Stored so that later setTitle and show calls follow the same form.
        mAlertType = alertType;
        boolean progress = alertType == PROGRESS_TYPE;
        pb_loading.setVisibility(progress ? View.VISIBLE : View.GONE);
        ll_buttons.setVisibility(progress ? View.GONE : View.VISIBLE);
        // ERROR_TYPE gets a red title and every other type a dark one; the color is set even in
        // progress form, where the title is hidden.
        tv_title.setTextColor(alertType == ERROR_TYPE ? Color.parseColor("#FF4D4F") : Color.parseColor("#1A1A1A"));
        if (progress) {
            tv_title.setVisibility(View.GONE);
            // Progress dialogs can't be closed by an outside tap, and switching back to another
            // type does not turn this on again.
            setCanceledOnTouchOutside(false);
        } else {
            // Outside progress form the title shows only if it already has text, so a title set
            // earlier comes back after leaving progress form.
            tv_title.setVisibility(TextUtils.isEmpty(tv_title.getText()) ? View.GONE : View.VISIBLE);
        }
        tv_content.setVisibility(TextUtils.isEmpty(tv_content.getText()) ? View.GONE : View.VISIBLE);
    }

    /**
     * 标题为空时隐藏标题栏
     */
    @Override
    public void setTitle(CharSequence title) {
        tv_title.setText(title);
        // In progress form the title stays hidden even when it is non-empty, but the text is kept
        // so changeAlertType can show it later.
        tv_title.setVisibility(TextUtils.isEmpty(title) || mAlertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
    }

    /**
     * 内容为空时隐藏；带可点击文字（Spanned）的内容可以点击
     */
    public void setContent(CharSequence content) {
        tv_content.setText(content);
        tv_content.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        // LinkMovementMethod makes clickable spans in the content respond to taps. It is not
        // removed when plain text is set later.
        if (content instanceof Spanned) {
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 在内容下面追加一个自定义的 View
     */
    public void appendContentView(View view) {
        // Each call adds another child, and nothing here removes earlier ones, so repeated calls
        // stack views.
        fl_custom.addView(view);
        fl_custom.setVisibility(View.VISIBLE);
    }

    public TextView getTv_title() {
        return tv_title;
    }

    public String getConfirmText() {
        return tv_confirm.getText().toString();
    }

    public void setConfirmText(String text) {
        tv_confirm.setText(text);
    }

    public String getCancelText() {
        return tv_cancel.getText().toString();
    }

    public void setCancelText(String text) {
        tv_cancel.setText(text);
    }

    public void showCancelButton(boolean show) {
        mShowCancel = show;
        updateButtons();
    }

    public void showConfirmButton(boolean show) {
        mShowConfirm = show;
        updateButtons();
    }

    private void updateButtons() {
        tv_cancel.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        tv_confirm.setVisibility(mShowConfirm ? View.VISIBLE : View.GONE);
        // The divider sits only between two visible buttons; for example, showCancelButton(false)
        // hides both cancel and the divider, leaving confirm alone.
        v_button_divider.setVisibility(mShowCancel && mShowConfirm ? View.VISIBLE : View.GONE);
    }

    public void setConfirmListener(OnDialogConfirmClickListener listener) {
        mConfirmListener = listener;
    }

    public void setCancleListener(OnDialogCancleClickListener listener) {
        mCancleListener = listener;
    }
}
