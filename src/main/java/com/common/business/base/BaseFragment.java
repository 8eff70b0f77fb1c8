/*
 * Base for fragments that merges three visibility sources into one callback: onResume and onPause,
 * setUserVisibleHint from a pager, and onHiddenChanged from show and hide. Each source works out
 * whether the fragment is now seen and passes that to changeVisibility, which keeps the last
 * reported state and calls onVisibilityChangedToUser only on a change. Calls passed to pend are
 * cancelled in onDestroy, and onDestroyView detaches the reused root view.
 */
package com.common.business.base;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

/**
 * Fragment 基类：
 * - mRootView 由子类在 onCreateView 中创建并复用，视图销毁时从父布局摘下，下次可以再挂上；
 * - 把 onResume/onPause、setUserVisibleHint、onHiddenChanged 合成一个"对用户是否可见"的回调；
 * - pend 登记的网络请求在 Fragment 销毁时取消；
 * - 子类的视图可以 setOnClickListener(this)，点击到 onClick；按键由宿主交给 onKeyDown。
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * 根布局，子类创建后一直复用
     */
    protected View mRootView;

    private final Set<Call> mCalls = new HashSet<>();

    /**
     * 上一次通知出去的可见状态
     */
    private boolean mVisibleToUser;

    /**
     * 对用户的可见状态变化时回调，每次变化只回调一次
     *
     * @param isVisibleToUser                      现在是否可见
     * @param isHappenedInSetUserVisibleHintMethod 是否由 ViewPager 的 setUserVisibleHint 引起
     */
    public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHappenedInSetUserVisibleHintMethod) {
    }

    private void changeVisibility(boolean visible, boolean fromUserVisibleHint) {
        // Repeats are dropped: a fragment that is resumed and shown reports true once, even if a
        // hint change and a show change both report it.
        if (visible == mVisibleToUser) {
            return;
        }
        mVisibleToUser = visible;
        onVisibilityChangedToUser(visible, fromUserVisibleHint);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both the pager hint and the hidden flag must allow it; otherwise resuming reports
        // nothing, and the later hint or show change reports it instead.
        if (getUserVisibleHint() && !isHidden()) {
            changeVisibility(true, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing reports not visible whatever the hint or hidden state is; nothing is sent if the
        // fragment was not visible already.
        changeVisibility(false, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume, the hint is only stored, and onResume reads it.
        if (isResumed()) {
            changeVisibility(isVisibleToUser && !isHidden(), true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            changeVisibility(!hidden && getUserVisibleHint(), false);
        }
    }

    /**
     * 子类视图的点击，默认不处理
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 宿主把按键交给 Fragment 时调用，返回 true 表示已处理；默认不处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 登记一个请求，Fragment 销毁时若还没完成就取消
     */
    protected void pend(Call call) {
        if (call != null) {
            synchronized (mCalls) {
                mCalls.add(call);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // mRootView 会被下一次 onCreateView 复用，先从旧的父布局上摘下
        if (mRootView != null && mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        List<Call> calls;
        synchronized (mCalls) {
            calls = new ArrayList<>(mCalls);
            mCalls.clear();
        }
        for (Call call : calls) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        super.onDestroy();
    }
}
