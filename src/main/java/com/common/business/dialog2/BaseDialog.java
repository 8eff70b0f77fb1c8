/*
 * Abstract Dialog base that applies the common dialog style, sets the subclass layout from its
 * constructor, and applies a window animation. onCreate then dims the background to 0.7 and
 * centres the window horizontally. Because the constructor calls the abstract getView(), the
 * subclass's getView runs before the subclass's own fields are initialised, so it must return a
 * layout id without relying on instance state.
 */
package com.common.business.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.common.business.R;
import com.renmera.sdk.common.utils.LogUtils;

public abstract class BaseDialog extends Dialog {

    protected Context mContext;


    public abstract int getView();


    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int id) {
        super(context, R.style.commonui_dialog);
        this.mContext = context;
        // A context that is not an activity is only logged here, not rejected, so construction
        // continues either way.
        if (!(context instanceof Activity)) {
            LogUtils.i("AAA>>>", "context 不是activity 有可能在 返回 991 时候弹窗部分功能失效,如关闭当前界面,请知晓!");
        }
        setContentView(getView());//设置布局
        // A positive id selects a caller-supplied animation style; zero or a negative value, as
        // passed by the one-argument constructor, falls back to the default style.
        if (id > 0) {
            getWindow().setWindowAnimations(id);
        } else {
            //设置默认动画
            getWindow().setWindowAnimations(R.style.commonbns_anim_inout_dialog_new);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBgAlpha(0.7f);
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL);// 设置水平居中显示


    }

    /**
     * 设置背景层透明度
     *
     * @param bgAlpha
     */
    public void setBgAlpha(float bgAlpha) {
        // The window attributes are read, edited and written back; the new dim value takes effect
        // only once setAttributes is called.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = bgAlpha;
        getWindow().setAttributes(lp);
    }

}
