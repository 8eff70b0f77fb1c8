/*
 * Holds the state-page setup. The Builder collects Callback instances, ITarget handlers and a
 * default page class. Each register call picks an ITarget for the target, lets it wrap the target
 * in a FrameLayout, and builds a LoadService from that layout and this same Builder.
 */
package com.renmera.commonui.loadsir.core;

import com.renmera.commonui.loadsir.LoadSirUtil;
import com.renmera.commonui.loadsir.callback.Callback;
import com.renmera.commonui.loadsir.target.ITarget;
import com.renmera.commonui.loadsir.target.ViewTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态页面管理：用 Builder 配置好各个状态页面，再 register 到一个 View 上，得到控制它显示哪个页面的 LoadService。
 * 同一个 Callback 实例只应注册到一个目标上（页面的文案等保存在 Callback 实例里）。
 */
public class LoadSir {

    private final Builder builder;

    private LoadSir(Builder builder) {
        // Keeps the Builder itself, not a copy, so callbacks added to it after build still reach
        // later register calls.
        this.builder = builder;
    }

    public <T> LoadService<T> register(T target) {
        return register(target, true, null);
    }

    public <T> LoadService<T> register(T target, Callback.OnReloadListener onReloadListener) {
        return register(target, true, onReloadListener);
    }

    /**
     * @param reloadEnable 为 false 时各状态页面的点击都不会触发重新加载
     */
    public <T> LoadService<T> register(T target, boolean reloadEnable, Callback.OnReloadListener onReloadListener) {
        // LoadSirUtil.getTargetContext chooses from targetContextList, which always holds the
        // ViewTarget added by the Builder constructor.
        ITarget targetContext = LoadSirUtil.getTargetContext(target, builder.targetContextList);
        // When reloadEnable is false the listener is replaced by null, so a click on a page only
        // reaches onReloadEvent.
        return new LoadService<>(targetContext.replaceView(target), builder,
                reloadEnable ? onReloadListener : null);
    }

    public static class Builder {

        final List<Callback> callbacks = new ArrayList<>();
        final List<ITarget> targetContextList = new ArrayList<>();
        Class<? extends Callback> defaultCallback;

        public Builder() {
            targetContextList.add(new ViewTarget());
        }

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        /**
         * list 为 null 时什么也不做
         */
        public Builder addCallbackList(List<Callback> list) {
            if (list != null) {
                callbacks.addAll(list);
            }
            return this;
        }

        /**
         * 注册后首先显示的页面；为 null 时直接显示正常内容
         */
        public Builder setDefaultCallback(Class<? extends Callback> defaultCallback) {
            this.defaultCallback = defaultCallback;
            return this;
        }

        public LoadSir build() {
            return new LoadSir(this);
        }
    }
}
