/*
 * A dialog that shows a rounded box with an optional title, message and cancel and confirm
 * buttons, or a separate loading panel, picked by an alert type. The constructor stores the type
 * and context. onCreate inflates the layout, applies the title, text and button-label fields,
 * wires both buttons, then applies the stored type through changeAlertType. Setters that touch
 * views only act once onCreate has looked those views up. Each button click cancels the dialog
 * before calling its listener, and dismiss clears the stored context.
 */
package com.lanvivia.merchant.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvivia.merchant.R;
import com.renmera.commonui.view.RoundRelativeLayout;
import com.renmera.sdk.common.utils.DisplayUtil;
import com.renmera.sdk.common.utils.LogUtils;

public class MerchantDialog extends Dialog {

    public static final String TAG = "MerchantDialog";

    public interface OnDialogCancleClickListener {
        public void onDialogCancleClick(View v,MerchantDialog dialog);
    }

    public interface OnDialogConfirmClickListener {
        public void onDialogConfirmClick(View v,MerchantDialog dialog);
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * Set to null by dismiss, so getmContext returns null after the dialog is dismissed or
     * cancelled.
     */
    private Context mContext;
    private View mDialogView;
    /**
     * Alert type values handled by changeAlertType; any other value leaves every panel's
     * visibility as the layout sets it.
     */
    public static final int NORMAL_TYPE = 0;// 一般
    public static final int ERROR_TYPE = 1;// 失败

    public static final int CUSTOM_LOADING_TYPE = 7;// 自定义loadding 样式

    private int mAlertType;
    private boolean mShowCancel;
    private OnDialogCancleClickListener onDialogCancleClickListener;
    private OnDialogConfirmClickListener onDialogConfirmClickListener;

    /**
     * Read only once, in onCreate. A null or empty title or text hides its view; a non-null button
     * label, even an empty one, shows that button.
     */
    String title;
    String text;
    String cancelText;
    String confirmText;

    TextView tv_msg, tv_title;
    TextView btn_confirm,btn_cancer;
    private RoundRelativeLayout dialog_box;
    private ImageView fail;
    private RelativeLayout imgBox;
    private LinearLayout loadingBox;


    public MerchantDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public MerchantDialog(Context context, int alertType) {
        this(context, alertType, false);
    }

    public MerchantDialog(Context context, int alertType, boolean loading) {
        super(context, R.style.commonui_dialog);
        if(!(context instanceof Activity)) {
            LogUtils.i("AAA>>>"+TAG, "context 不是activity 有可能在 返回 991 时候弹窗部分功能失效,如关闭当前界面,请知晓!");
        }
        mContext = context;
        this.mAlertType = alertType;


        // Only the loading type skips the in/out window animation; every other value, known or
        // not, gets it.
        if (alertType != CUSTOM_LOADING_TYPE)
            getWindow().setWindowAnimations(R.style.commonbns_anim_inout_dialog);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_merchant);

        // mDialogView is null until this line, and changeAlertType checks it, so calling that
        // method earlier only records the type for the call at the end of onCreate.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims whatever is behind the dialog to 60% black.
        params.dimAmount = 0.6f;
        getWindow().setAttributes(params);

        dialog_box = (RoundRelativeLayout) findViewById(R.id.dialog_box);
        // 4dp is converted to pixels for the current screen density.
        dialog_box.setRadius(DisplayUtil.dip2px(getContext(), 4.0f));
        fail = (ImageView) findViewById(R.id.fail);
        loadingBox = (LinearLayout) findViewById(R.id.loading_box);
        imgBox = (RelativeLayout) findViewById(R.id.icon);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        // Lets a message longer than the view's height scroll inside tv_msg.
        tv_msg.setMovementMethod(ScrollingMovementMethod.getInstance());

        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_confirm = (TextView) findViewById(R.id.btn_confirm);
        btn_cancer = (TextView) findViewById(R.id.btn_cancer);

        // "".equals(null) is false, so the null test after it is still reached and a null title is
        // hidden.
        if (!"".equals(title) && title != null) {
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        if (!"".equals(text) && text != null) {
            setContent(text);
        } else {
            tv_msg.setVisibility(View.GONE);
        }

        if (cancelText != null) {
            setCancelText(cancelText);
        }

        if (confirmText != null) {
            setConfirmText(confirmText);
        }
        btn_cancer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs dismiss() first, which clears mContext, so a listener that calls
                // getmContext() receives null.
                cancel();
                if (onDialogCancleClickListener != null){
                    onDialogCancleClickListener.onDialogCancleClick(v,MerchantDialog.this);
                }
            }

        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if (onDialogConfirmClickListener != null){
                    onDialogConfirmClickListener.onDialogConfirmClick(v,MerchantDialog.this);
                }
            }

        });

        // Applies the type from the constructor, or from any changeAlertType call made before the
        // dialog was created.
        changeAlertType(mAlertType);
    }

    /**
     * Also writes mShowCancel, as showCancelButton does. Before onCreate the button is null and
     * its visibility is not changed.
     */
    public MerchantDialog showConfirmButton(boolean shouldShow) {
        this.mShowCancel = shouldShow;
        if (btn_confirm != null) {
            btn_confirm.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
        return this;
    }


    public MerchantDialog showCancelButton(boolean shouldShow) {
        this.mShowCancel = shouldShow;
        if (btn_cancer != null) {
            btn_cancer.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public TextView getTv_title() {
        return tv_title;
    }

    public MerchantDialog setTitle(String title) {

        // Before onCreate this returns with no effect. A null title is not equal to "", so it
        // takes the visible branch.
        if (tv_title == null) {
            return this;
        }

        if (tv_title != null && !"".equals(title)) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        return this;
    }

    public MerchantDialog setContent(String content) {
        // An empty string hides the message, while a null string leaves it visible. The Spanned
        // overload below hides on null instead.
        if (tv_msg != null && !"".equals(content)) {
            tv_msg.setVisibility(View.VISIBLE);
            tv_msg.setText(content);
        } else if (tv_msg != null) {
            tv_msg.setVisibility(View.GONE);
        }
        return this;
    }
    public MerchantDialog setContent(Spanned content) {
        if (tv_msg != null && content != null) {
            tv_msg.setVisibility(View.VISIBLE);
            tv_msg.setText(content);
        } else if (tv_msg != null) {
            tv_msg.setVisibility(View.GONE);
        }
        return this;
    }

    public MerchantDialog setContentTextGravity(int gravityType) {
            if (tv_msg != null) {
                // Any negative value becomes Gravity.NO_GRAVITY; other values are passed
                // unchanged, for example Gravity.CENTER.
                if (gravityType < 0) {
                    tv_msg.setGravity(Gravity.NO_GRAVITY);
                } else {
                    tv_msg.setGravity(gravityType);
                }
            }

            return this;
    }

    /**
     * Removes every existing child of content_box_lin and puts contentView there alone. The layout
     * from onCreate must already be in place for the lookup to find it.
     */
    public MerchantDialog appendContentView(View contentView) {
        ((LinearLayout)getMainBoxLayoutView().findViewById(R.id.content_box_lin)).removeAllViews();
        ((LinearLayout)getMainBoxLayoutView().findViewById(R.id.content_box_lin)).addView(contentView);
        return this;
    }

    public MerchantDialog setConfirmText(String text) {
        if (btn_confirm != null) {
            btn_confirm.setVisibility(View.VISIBLE);
            btn_confirm.setText(text);
        }

        return this;
    }

    /**
     * Also needs the created dialog. color must be a colour string Color.parseColor accepts, such
     * as "#FF0000", or it throws IllegalArgumentException.
     */
    public MerchantDialog setCancelTextColor(String color) {
        btn_cancer.setTextColor(Color.parseColor(color));
        return this;
    }

    public TextView getMsgTextView(){
        return tv_msg;
    }

    @Override
    public void show() {
        // Any exception from super.show() is printed and dropped, so the caller gets no sign that
        // the dialog did not appear.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            // The context is cleared only when super.dismiss() returns without throwing.
            mContext = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MerchantDialog setCancelText(String cancelText) {
        // Unlike setConfirmText there is no null check here, so onCreate must have run first.
        btn_cancer.setVisibility(View.VISIBLE);
        btn_cancer.setText(cancelText);
        return this;
    }

    public void setCancleListener(OnDialogCancleClickListener onDialogCancleClickListener) {
        // Registering a listener also makes its button visible, once the dialog has been created.
        showCancelButton(true);
        this.onDialogCancleClickListener = onDialogCancleClickListener;
    }

    public void setConfirmListener(OnDialogConfirmClickListener onDialogConfirmClickListener) {
        showConfirmButton(true);
        this.onDialogConfirmClickListener = onDialogConfirmClickListener;
    }


    public RelativeLayout getMainBoxLayoutView() {
        // Looks up the same view as the dialog_box field again on each call.
        return (RelativeLayout) this.findViewById(R.id.dialog_box);
    }

    public void changeAlertType(int alertType) {

        mAlertType = alertType;
        if (mDialogView != null) {
            // For ERROR_TYPE the fail icon and its box are shown. For NORMAL_TYPE both are hidden.
            // For the loading type the whole dialog box is hidden and the loading box shown, and
            // fail is left untouched.
            switch (alertType) {
                case ERROR_TYPE:
                    dialog_box.setVisibility(View.VISIBLE);
                    fail.setVisibility(View.VISIBLE);
                    imgBox.setVisibility(View.VISIBLE);
                    loadingBox.setVisibility(View.GONE);
                    break;
                case NORMAL_TYPE:
                    dialog_box.setVisibility(View.VISIBLE);
                    fail.setVisibility(View.GONE);
                    imgBox.setVisibility(View.GONE);
                    loadingBox.setVisibility(View.GONE);
                    break;
                case CUSTOM_LOADING_TYPE:
                    dialog_box.setVisibility(View.GONE);
                    imgBox.setVisibility(View.GONE);
                    loadingBox.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the window gains focus, the decor view is asked to lay out again; the null checks
        // return early if there is no window or decor view yet.
        if (hasFocus) {
            if (getWindow() == null) {
                return;
            }
            if (getWindow().getDecorView() == null) {
                return;
            }
            getWindow().getDecorView().requestLayout();
        }
    }
}
