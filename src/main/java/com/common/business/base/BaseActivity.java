/*
 * Base for pages: onCreate registers the page with AppManager, prepares the shared preferences
 * and, unless a subclass opts out, fits the status bar; onDestroy removes the page again. Network
 * calls passed to pend wait in a synchronized set until onDestroy, which cancels any that are not
 * cancelled yet. One loading dialog is created lazily and shown or hidden on the UI thread, so
 * those methods can be called from any thread.
 */
package com.common.business.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.common.business.dialog.CustomDialog;
import com.renmera.screenadaptation.util.StatusBarFitUtil;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

/**
 * 所有页面的基类：
 * - 创建时把页面压入 AppManager 的 Activity 栈，销毁时移出；
 * - 统一设置状态栏（沉浸式 + 白底黑字），子类可在 closeChangeStatusBar 中关闭；
 * - pend 登记的网络请求在页面销毁时取消；
 * - 提供 loading 弹窗、toast 和查找控件的简写。
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "BaseActivity";

    /**
     * 全局的 SharedPreferences，onCreate 之后可用
     */
    protected SharedPreferencesManager mSP;

    /**
     * 是否由基类设置状态栏。子类在 closeChangeStatusBar 中置为 false 后，基类不再改动状态栏
     */
    protected boolean isSetStatusBar = true;

    /**
     * 页面发出的请求，onDestroy 时还没执行完的会被取消
     */
    private final Set<Call> mCalls = new HashSet<>();

    private CustomDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // Runs before getInstance, and both run before any subclass code that follows
        // super.onCreate, so mSP is ready there.
        SharedPreferencesManager.appContext(getApplicationContext());
        mSP = SharedPreferencesManager.getInstance();
        // 子类覆写它来关闭基类的状态栏处理
        closeChangeStatusBar();
        // Read after the hook, so a subclass that cleared isSetStatusBar inside it skips the
        // fitting; clearing it later in onCreate changes nothing, because the fitting has already
        // run.
        if (isSetStatusBar) {
            StatusBarFitUtil.fitImmersionAndCutoutScreen(this, needWhiteStatusBar());
        }
    }

    /**
     * 关闭基类对状态栏的修改，默认不关闭。子类覆写时把 isSetStatusBar 置为 false，自己处理状态栏
     */
    protected void closeChangeStatusBar() {
    }

    /**
     * 页面背景是否为白色：白色时状态栏为白底黑字，否则透明
     */
    public boolean needWhiteStatusBar() {
        return true;
    }

    /**
     * 当前页面对应的 H5 地址，只有承载网页的页面返回非空
     */
    public String getUrl() {
        return null;
    }

    /**
     * 登记一个请求，页面销毁时若还没完成就取消
     */
    protected void pend(Call call) {
        if (call != null) {
            synchronized (mCalls) {
                mCalls.add(call);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int viewId) {
        return (T) findViewById(viewId);
    }

    /**
     * 加载一个布局（不挂到任何父布局上）
     */
    protected View $$(int layoutId) {
        // With a null parent, the layout params declared on the root view are not applied until
        // the view is added somewhere.
        return getLayoutInflater().inflate(layoutId, null);
    }

    public void showToast(String message) {
        ToastUtil.showShort(message);
    }

    public void showLoadingDialog() {
        showProgressDialog(null);
    }

    public void hideLoadingDialog() {
        hideProgressDialog();
    }

    /**
     * 显示带文字的 loading 弹窗，同一时间只有一个；可以在任意线程调用
     */
    public void showProgressDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted work can run after the page has started finishing; the dialog is then
                // skipped instead of being attached to a dying window.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (mLoadingDialog == null) {
                    mLoadingDialog = new CustomDialog(BaseActivity.this, CustomDialog.PROGRESS_TYPE);
                }
                // The text is updated even when the dialog is already up, so a second call only
                // changes the message; showLoadingDialog passes null.
                mLoadingDialog.setContent(message);
                if (!mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
            }
        });
    }

    public void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog does not outlive its page.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        List<Call> calls;
        // Copied and cleared under the lock, then cancelled outside it, so a pend from another
        // thread never waits on a cancel.
        synchronized (mCalls) {
            calls = new ArrayList<>(mCalls);
            mCalls.clear();
        }
        for (Call call : calls) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 页面控件的点击：子类把自己设为控件的 OnClickListener 并按 id 处理，这里什么也不做
     */
    @Override
    public void onClick(View v) {
    }
}
