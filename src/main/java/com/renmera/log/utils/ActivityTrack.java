/*
 * Keeps a stack of page names for live activities so the page shown before a given one can be
 * found. onPageCreate pushes each created page's resolved name. onPageDestroy pops it when it is
 * on top, or else marks its index in pendingDestroy so it is dropped once everything above it has
 * gone. getReferPage returns the entry just below the newest live entry with the given name. One
 * shared instance is created lazily through InstanceHolder.
 */
package com.renmera.log.utils;

import android.app.Activity;

import com.renmera.log.annotation.Logable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * activity生命周期跟踪
 * 目前主要用于获取referPage
 */
public class ActivityTrack {
    /**
     * Name used when a page name can't be resolved, and the result of getReferPage when no live
     * entry matches.
     */
    private static final String PAGE_NAME_WRONG = "__FailGetPageName__";
    /**
     * Page names in creation order; the last element is the top. Entries are removed only from the
     * end, so the indices stored in pendingDestroy stay valid.
     */
    private ArrayList<String> activities = new ArrayList<>();
    // 被销毁的页面，但未出现在顶层移除
    private Set<Integer> pendingDestroy = new HashSet<>();

    /**
     * The holder class is initialised on the first getInstance call, and that is when the single
     * instance is built.
     */
    private static class InstanceHolder {
        private static ActivityTrack INSTANCE = new ActivityTrack();
    }

    public static ActivityTrack getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ActivityTrack() {
    }

    /**
     * 获取referPage，只从缓存中获取，找不到时返回PAGE_NAME_WRONG
     *
     * @param pageName 当前页面名称
     * @return referPage
     */
    public String getReferPage(String pageName) {
        // Example: with [A, B, C], getReferPage("C") finds index 2 and returns "B", and
        // getReferPage("A") finds index 0 and returns "". The entry below is returned even if it
        // is itself marked pending.
        int index = getLastAliveIndex(pageName);
        if (index > 0) {
            return activities.get(index - 1);
        } else if (index == 0) {
            // 首页
            return "";
        } else {
            // 有可能出现异常，导致pageName未添加
            return PAGE_NAME_WRONG;
        }
    }

    /**
     * 页面创建的时候通知此类
     */
    public void onPageCreate(Activity activity) {
        if (activity == null) {
            return;
        }
        // getPageName never returns null, so the list holds no null entries.
        String nowPageName = getPageName(activity);
        activities.add(nowPageName);
    }

    /**
     * 页面destroy的时候通知此类
     */
    public void onPageDestroy(Activity activity) {
        if (activity == null) {
            return;
        }
        // Takes the newest non-pending entry with this name, so repeated instances of one page are
        // matched newest first.
        int index = getLastAliveIndex(getPageName(activity));
        if (index < 0) {
            return;
        }

        // Example: with [A, B, C], destroying B marks index 1 as pending. Destroying C then
        // removes index 2, the loop sees that index 1 is pending, and the list becomes [A].
        if (index == activities.size() - 1) {
            activities.remove(index);
            // 将pending的销毁
            while (pendingDestroy.contains(activities.size() - 1)) {
                pendingDestroy.remove(activities.size() - 1);
                activities.remove(activities.size() - 1);
            }
        } else {
            // The entry is not on top, so it is only marked; removing it now would shift the
            // indices of the entries above it.
            pendingDestroy.add(index);
        }
    }

    /**
     * 获取页面名称
     */
    private String getPageName(Activity activity) {
        String pageName = null;
        Class clz = activity.getClass();
        // The Logable id takes priority over every other naming rule.
        Logable logable = (Logable) clz.getAnnotation(Logable.class);
        if (logable != null) {
            pageName = logable.id();
        } else if (clz.getName().equals("com.renmera.renmera_flutter.RenmeraBoostFlutterActivity")) {
            try {
                // For this one class the name is a static field, hence get(null); any reflection
                // failure leaves the name null.
                Field field = clz.getDeclaredField("routerName");
                pageName = (String) field.get(null);
            } catch (Exception ignore) {
            }
        } else {
            pageName = clz.getSimpleName();
        }
        // Null from any branch becomes the fixed failure name.
        if (pageName == null) {
            pageName = PAGE_NAME_WRONG;
        }
        return pageName;
    }

    /**
     * 查找index
     */
    private int getLastAliveIndex(String pageName) {
        // A null name matches nothing.
        if (pageName == null) {
            return -1;
        }
        //页面入栈和出栈逻辑处理，这里采用后进先出原则，由于同一个页面（Activity）可能存在重复入栈的情况，这里倒序遍历
        for (int i = activities.size() - 1; i >= 0; i--) {
            // Entries marked for removal are skipped, so an entry that waits below the top is
            // never matched again.
            if (pageName.equals(activities.get(i)) && !pendingDestroy.contains(i)) {
                return i;
            }
        }
        return -1;
    }
}
