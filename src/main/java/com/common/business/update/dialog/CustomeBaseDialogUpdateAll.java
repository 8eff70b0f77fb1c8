/*
 * Builds an upgrade prompt whose single layout holds two alternative sections, a button row and a
 * progress row, and switches between them by changing visibility instead of swapping layouts. The
 * constructor resolves every view and fills in the title and description. It wires both close
 * views to closeClick and both the confirm button and the progress text to confirmClick, then
 * starts on the content section. Callers switch to the progress section once a download begins and
 * feed it progress values and text. When the package is ready they re-enable the progress text, so
 * the same confirmClick can start installation.
 */
package com.common.business.update.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.business.R;
import com.common.business.dialog2.BaseDialog;
import com.common.business.dialog2.CustomBaseDialogListener;
import com.common.business.dialog2.SuspendInterface;

/**
 * 升级弹窗：内容版（标题、升级说明、"立即升级"/"以后再说"）与进度版（下载进度，下载完成后点击安装）两种视图，
 * 由 showContentview / showProgressview 切换。放入弹窗队列，由队列调用 showSuspend 显示
 */
public class CustomeBaseDialogUpdateAll extends BaseDialog implements SuspendInterface {

    /**
     * 点击回调：confirmClick 为内容版的"立即升级"或进度版下载完成后的"安装"，closeClick 为关闭/以后再说
     */
    public interface MyCustomBaseDialogListener extends CustomBaseDialogListener {
        void confirmClick();
    }

    private final TextView tvTitle;
    private final TextView tvContent;
    private final ImageView ivClose;
    private final View llButtons;
    private final TextView tvCancel;
    private final TextView tvConfirm;
    private final View llProgress;
    private final ProgressBar pbProgress;
    private final TextView tvProgress;

    private MyCustomBaseDialogListener listener;

    /**
     * All view lookups run right after super(context), so they need the layout named by getView to
     * be attached to the dialog by then; a missing id leaves a null field and the setText calls
     * below fail.
     */
    public CustomeBaseDialogUpdateAll(Context context, String title, String detail) {
        super(context);
        tvTitle = findViewById(R.id.tv_update_title);
        tvContent = findViewById(R.id.tv_update_content);
        ivClose = findViewById(R.id.iv_update_close);
        llButtons = findViewById(R.id.ll_update_buttons);
        tvCancel = findViewById(R.id.tv_update_cancel);
        tvConfirm = findViewById(R.id.tv_update_confirm);
        llProgress = findViewById(R.id.ll_update_progress);
        pbProgress = findViewById(R.id.pb_update_progress);
        tvProgress = findViewById(R.id.tv_update_progress);

        tvTitle.setText(title);
        tvContent.setText(detail);
        // ScrollingMovementMethod lets a long release note scroll inside the text view instead of
        // stretching the dialog.
        tvContent.setMovementMethod(new ScrollingMovementMethod());

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is read at click time, so a listener set after construction still takes
                // effect, and clicks before any listener is set do nothing.
                if (listener != null) {
                    listener.closeClick();
                }
            }
        };
        ivClose.setOnClickListener(close);
        tvCancel.setOnClickListener(close);
        View.OnClickListener confirm = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.confirmClick();
                }
            }
        };
        tvConfirm.setOnClickListener(confirm);
        // The progress text shares the confirm handler but only reacts once
        // setConfirmBtnAble(true) has enabled it.
        tvProgress.setOnClickListener(confirm);
        showContentview();
    }

    @Override
    public int getView() {
        return R.layout.commonbns_dialog_update_all;
    }

    /**
     * 内容版：升级说明与按钮
     */
    public void showContentview() {
        llButtons.setVisibility(View.VISIBLE);
        llProgress.setVisibility(View.GONE);
    }

    /**
     * 进度版：下载进度，下载完成前不可点击
     */
    public void showProgressview() {
        llButtons.setVisibility(View.GONE);
        llProgress.setVisibility(View.VISIBLE);
        setConfirmBtnAble(false);
    }

    public void setProgress(int progress) {
        pbProgress.setProgress(progress);
    }

    public void setProgressText(String text) {
        tvProgress.setText(text);
    }

    public void setProgressDrawable(Drawable drawable) {
        if (drawable != null) {
            pbProgress.setProgressDrawable(drawable);
        }
    }

    /**
     * 进度版的按钮是否可点（下载完成后可点击安装）
     */
    public void setConfirmBtnAble(boolean able) {
        tvProgress.setEnabled(able);
    }

    public void setCloseImgVisible(int visibility) {
        ivClose.setVisibility(visibility);
    }

    /**
     * 强制升级时隐藏"以后再说"
     */
    public void setCancleBtnVisible(boolean visible) {
        tvCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否可用返回键关闭
     */
    public void setCancleble(boolean cancelable) {
        setCancelable(cancelable);
    }

    /**
     * Both setters store into the same field, so the last call of either one wins.
     */
    public void setMyCustomDialogListener(MyCustomBaseDialogListener listener) {
        this.listener = listener;
    }

    public void setDialogListener(MyCustomBaseDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void showSuspend() {
        show();
    }

    @Override
    public void dismissSuspend() {
        dismiss();
    }
}
