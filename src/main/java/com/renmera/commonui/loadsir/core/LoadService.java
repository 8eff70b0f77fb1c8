/*
 * Controls one registered container, switching it between the content view, kept as its first
 * child, and at most one state page, looked up by Callback class. The constructor builds the
 * class-to-instance map, then shows the default page. showCallback checks that the class is known
 * and runs show on the main thread. show removes the old page, then either reveals the content or
 * builds the new page over it. currentCallback and currentStateView record what is shown.
 */
package com.renmera.commonui.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renmera.commonui.loadsir.LoadSirUtil;
import com.renmera.commonui.loadsir.callback.Callback;
import com.renmera.commonui.loadsir.callback.SuccessCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个已注册目标的状态控制：在正常内容和各状态页面之间切换。
 * 正常内容一直留在容器里，显示状态页面时它被隐藏（INVISIBLE，保留大小），状态页面盖在上面。
 *
 * @param <T> 注册目标的类型
 */
public class LoadService<T> {

    private final FrameLayout loadLayout;
    private final View successView;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<? extends Callback>, Callback> callbacks = new LinkedHashMap<>();

    private Class<? extends Callback> currentCallback;
    private View currentStateView;

    LoadService(FrameLayout loadLayout, LoadSir.Builder builder, Callback.OnReloadListener onReloadListener) {
        this.loadLayout = loadLayout;
        // Relies on the target sitting at child 0 of the container, where ViewTarget.replaceView
        // puts it.
        this.successView = loadLayout.getChildAt(0);
        this.onReloadListener = onReloadListener;
        // SuccessCallback goes in first. Because the map is keyed by class, a later Callback of
        // the same class replaces an earlier one.
        callbacks.put(SuccessCallback.class, new SuccessCallback(successView));
        for (Callback callback : builder.callbacks) {
            callbacks.put(callback.getClass(), callback);
        }
        // A default class that was never added makes showCallback throw here, so register itself
        // fails.
        if (builder.defaultCallback != null) {
            showCallback(builder.defaultCallback);
        } else {
            showCallback(SuccessCallback.class);
        }
    }

    public void showSuccess() {
        showCallback(SuccessCallback.class);
    }

    /**
     * 显示某个已添加的状态页面；不在主线程调用时切到主线程执行。
     *
     * @throws IllegalArgumentException 该页面没有添加过
     */
    public void showCallback(final Class<? extends Callback> callbackClass) {
        // Checked on the calling thread, so an unknown class throws at once even when the switch
        // is posted.
        if (!callbacks.containsKey(callbackClass)) {
            throw new IllegalArgumentException("No Callback (" + callbackClass + ") was added to LoadSir");
        }
        if (LoadSirUtil.isMainThread()) {
            show(callbackClass);
        } else {
            // Posted switches run later, in the order they were posted. Until then
            // getCurrentCallback still reports the previous page.
            loadLayout.post(new Runnable() {
                @Override
                public void run() {
                    show(callbackClass);
                }
            });
        }
    }

    private void show(Class<? extends Callback> callbackClass) {
        // The previous page is removed first, even when the same class is shown again, so the
        // container never holds more than one state page.
        if (currentStateView != null) {
            loadLayout.removeView(currentStateView);
            currentStateView = null;
        }
        currentCallback = callbackClass;
        if (callbackClass == SuccessCallback.class) {
            successView.setVisibility(View.VISIBLE);
            return;
        }
        // INVISIBLE keeps the content measured and laid out, so the container keeps its size under
        // the state page.
        successView.setVisibility(View.INVISIBLE);
        // 每次显示都重新创建，让 Callback 里保存的最新文案、图片生效
        currentStateView = callbacks.get(callbackClass).createRootView(loadLayout.getContext(), onReloadListener);
        // Added last, so it fills the container and draws over the hidden content.
        loadLayout.addView(currentStateView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @return 已添加的该类页面，没有添加时为 null
     */
    public Callback getCallback(Class<? extends Callback> callbackClass) {
        return callbacks.get(callbackClass);
    }

    public Class<? extends Callback> getCurrentCallback() {
        return currentCallback;
    }

    /**
     * 承载正常内容和状态页面的容器
     */
    public FrameLayout getLoadLayout() {
        return loadLayout;
    }
}
