/*
 * Process-wide registry of live activities, built on a shared static Stack, plus a LiveData flag
 * for the app's foreground state. Each stack read or change inside this class locks on the stack
 * object. Activities are finished only after the lock is released, so their finish calls never run
 * under the lock. Lookups walk from top to bottom or over the whole stack, skipping finishing
 * activities where stated. AppExit finishes everything and then kills the process.
 */
package com.renmera.sdk.common.manager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

/**
 * Activity栈管理类：负责记录、查询和关闭应用中的Activity
 * <p>
 * 栈底是最早打开的页面，栈顶（最后一个元素）是最新打开的页面。页面在创建时通过 addActivity 入栈，
 * 销毁时通过 removeActivity 出栈。
 */
public class AppManager {

    /**
     * Activity栈，部分调用方会直接遍历或弹出其中的元素
     */
    public static Stack<Activity> activityStack = new Stack<>();

    /**
     * App是否处于前台，由进程生命周期的 ON_START / ON_STOP 更新；首次进入前台之前为 false
     */
    public static MutableLiveData<Boolean> isAppForegroundLiveData = new MutableLiveData<>(false);

    /**
     * volatile lets the double-checked lazy creation in getAppManager publish a fully constructed
     * instance to other threads.
     */
    private static volatile AppManager instance;

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the shared stack itself, not a copy, so changes made through it affect the registry
     * directly.
     */
    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    /**
     * 添加Activity到栈顶；已在栈中的页面不会重复添加
     */
    public void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Locking on the Stack matches Vector's own method locks, so the contains-then-add pair is
        // atomic and an activity is never added twice.
        synchronized (activityStack) {
            if (!activityStack.contains(activity)) {
                activityStack.add(activity);
            }
        }
    }

    /**
     * 从栈中移除Activity（不会调用finish），一般在页面销毁时调用
     */
    public void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (activityStack) {
            activityStack.remove(activity);
        }
    }

    /**
     * 获取栈顶中仍处于活动状态的Activity：从栈顶往下找，跳过正在关闭或已销毁的页面；没有时返回 null
     */
    public Activity getTopActiveActivity() {
        synchronized (activityStack) {
            // listIterator(size) starts after the last element, so previous() walks from newest to
            // oldest; for example, with [A, B, C] where C is finishing, B is returned.
            ListIterator<Activity> iterator = activityStack.listIterator(activityStack.size());
            while (iterator.hasPrevious()) {
                Activity activity = iterator.previous();
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * 结束栈顶的Activity（最后压入的那个）
     */
    public void finishActivity() {
        Activity activity = null;
        // Only the lookup is locked; the finish happens in finishActivity(Activity) after the lock
        // is released.
        synchronized (activityStack) {
            if (!activityStack.isEmpty()) {
                activity = activityStack.lastElement();
            }
        }
        // An empty stack leaves activity null, which the overload ignores.
        finishActivity(activity);
    }

    /**
     * 结束指定的Activity，并将其移出栈
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (activityStack) {
            // The activity is removed even if it is already finishing; in that case finish is
            // skipped so it is not requested twice.
            activityStack.remove(activity);
        }
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 结束栈中所有该类的Activity
     */
    public void finishActivity(Class<?> cls) {
        if (cls == null) {
            return;
        }
        List<Activity> targets = new ArrayList<>();
        synchronized (activityStack) {
            for (Activity activity : activityStack) {
                // Matching uses exact class equality, so instances of subclasses of cls are not
                // included.
                if (activity != null && activity.getClass().equals(cls)) {
                    targets.add(activity);
                }
            }
        }
        // 先收集再关闭，避免遍历时修改栈
        for (Activity activity : targets) {
            finishActivity(activity);
        }
    }

    /**
     * 结束所有Activity并清空栈
     */
    public void finishAllActivity() {
        List<Activity> all;
        synchronized (activityStack) {
            // The stack is copied and cleared in one locked step, so activities added after this
            // point stay registered.
            all = new ArrayList<>(activityStack);
            activityStack.clear();
        }
        // 从栈顶往下依次关闭
        for (int i = all.size() - 1; i >= 0; i--) {
            Activity activity = all.get(i);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 栈中是否存在该类的Activity（正在关闭的不算）
     */
    public boolean isHasStack(Class<?> cls) {
        if (cls == null) {
            return false;
        }
        synchronized (activityStack) {
            for (Activity activity : activityStack) {
                // Only exact class matches that are not finishing count.
                if (activity != null && activity.getClass().equals(cls) && !activity.isFinishing()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断context所属的Activity是否已经关闭或销毁
     * <p>
     * context 为 null 时视为已关闭；非Activity的context（如Application）没有可关闭的页面，返回 false。
     */
    public boolean isActivityFinish(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = findActivity(context);
        if (activity == null) {
            return false;
        }
        // An Activity wrapped in a ContextThemeWrapper, for example, is unwrapped by findActivity
        // before this check.
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * 退出应用：关闭所有页面后结束当前进程
     */
    public void AppExit(Context context) {
        try {
            finishAllActivity();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // killProcess runs in finally, so the process ends even if closing the activities
            // throws.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 从context（可能被ContextWrapper包装）中找出Activity
     */
    private static Activity findActivity(Context context) {
        // Follows the getBaseContext chain: a ContextThemeWrapper around an Activity returns the
        // Activity. An Application context is a ContextWrapper whose base is not a wrapper, so the
        // walk stops and returns null.
        Context current = context;
        // 防止包装链异常时死循环
        int depth = 0;
        while (current != null && depth < 20) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            if (current instanceof ContextWrapper) {
                Context base = ((ContextWrapper) current).getBaseContext();
                // A wrapper that is its own base would loop forever, so the walk stops there; the
                // depth limit of 20 covers longer cycles.
                if (base == current) {
                    break;
                }
                current = base;
            } else {
                break;
            }
            depth++;
        }
        return null;
    }
}
