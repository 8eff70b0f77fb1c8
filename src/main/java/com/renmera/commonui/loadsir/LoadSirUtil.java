/*
 * Static helpers that build a LoadService with loading, empty, error and timeout states for a
 * view, and switch which state it shows. Callers get a LoadService from getLoadServiceOnView and
 * then pass it to the show methods. Each show method returns without doing anything when the
 * service is null, so callers can use them without their own checks.
 */
package com.renmera.commonui.loadsir;

import android.os.Looper;
import android.view.View;

import com.renmera.commonui.loadsir.callback.Callback;
import com.renmera.commonui.loadsir.callback.EmptyCallback;
import com.renmera.commonui.loadsir.callback.ErrorCallback;
import com.renmera.commonui.loadsir.callback.LoadingCallback;
import com.renmera.commonui.loadsir.callback.SuccessCallback;
import com.renmera.commonui.loadsir.callback.TimeoutCallback;
import com.renmera.commonui.loadsir.core.LoadService;
import com.renmera.commonui.loadsir.core.LoadSir;
import com.renmera.commonui.loadsir.target.ITarget;

import java.util.List;

public class LoadSirUtil {

    /**
     * True only when the calling thread's Looper is the main one. A thread with no Looper gets
     * null from myLooper, so it returns false.
     */
    public static boolean isMainThread() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    /**
     * Linear search that returns the first entry whose equals accepts the raw target object. An
     * empty list or no match throws IllegalArgumentException instead of returning null.
     */
    public static ITarget getTargetContext(Object target, List<ITarget> targetContextList) {
        for (ITarget targetContext : targetContextList) {
            if (targetContext.equals(target)) {
                return targetContext;
            }
        }
        throw new IllegalArgumentException("No TargetContext fit it");
    }

    /**
     * Builds a new LoadSir on every call, so services from separate calls share no callback
     * instances. The EmptyCallback starts from a default Builder, with image -1 and no texts. When
     * isLoading is false, the default callback passed is null instead of LoadingCallback.
     */
    public static LoadService getLoadServiceOnView(View view, boolean isLoading, final Callback.OnReloadListener onReloadListener) {
        LoadSir loadSir = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback.Builder().build())
                .addCallback(new ErrorCallback())
                .addCallback(new TimeoutCallback())
                .setDefaultCallback(isLoading ? LoadingCallback.class : null)
                .build();

        return loadSir.register(view, onReloadListener);
    }

    /**
     * Shows the empty state with the image and texts the EmptyCallback already holds. Passing a
     * null listener also clears its button listener.
     */
    public static void showEmptyView(LoadService loadService) {
        showEmptyView(loadService, -1, null);
    }

    public static void showEmptyView(LoadService loadService, int emptyResId, CharSequence title) {
        showEmptyView(loadService, emptyResId, title, null, null, null);
    }

    public static void showEmptyView(LoadService loadService, int emptyResId, CharSequence title, CharSequence subTitle, CharSequence buttonName) {
        showEmptyView(loadService, emptyResId, title, subTitle, buttonName, null);
    }

    /**
     * Arguments left as -1 or null keep the callback's current image and texts. The listener is
     * always replaced, so passing null removes an earlier one. Returns silently when there is no
     * service or it has no EmptyCallback. EmptyCallback reads these fields only in onViewCreate.
     */
    public static void showEmptyView(LoadService loadService, int emptyResId, CharSequence title, CharSequence subTitle, CharSequence buttonName, final View.OnClickListener listener) {
        if (loadService == null)
            return;

        Object callback = loadService.getCallback(EmptyCallback.class);
        if (callback == null) {
            return;
        }
        EmptyCallback emptyCallback = (EmptyCallback) callback;

        emptyCallback.setButtonListner(listener);

        if (emptyResId != -1)
            emptyCallback.setImgRes(emptyResId);

        if (title != null)
            emptyCallback.setTitle(title);

        if (subTitle != null)
            emptyCallback.setSubTitle(subTitle);

        if (buttonName != null)
            emptyCallback.setButtonName(buttonName);

        if (listener != null) {
            emptyCallback.setButtonListner(listener);
        }

        loadService.showCallback(EmptyCallback.class);
    }

    public static void showSuccessView(LoadService loadService) {
        if (loadService == null)
            return;

        loadService.showCallback(SuccessCallback.class);
    }

    /**
     * Network errors use the timeout state, not ErrorCallback.
     */
    public static void showNetErrorView(LoadService loadService) {
        if (loadService == null)
            return;

        loadService.showCallback(TimeoutCallback.class);
    }

    public static void showPageErrorView(LoadService loadService) {
        if (loadService == null)
            return;

        loadService.showCallback(ErrorCallback.class);
    }

    public static void showLoadingView(LoadService loadService) {
        if (loadService == null)
            return;

        loadService.showCallback(LoadingCallback.class);
    }
}
