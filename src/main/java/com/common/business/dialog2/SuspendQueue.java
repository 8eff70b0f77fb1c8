/*
 * A process-wide singleton FIFO of SuspendInterface items. add appends without duplicates, and
 * showNext polls the head and calls showSuspend only once the last item it showed is no longer
 * showing. Showing state is checked only for Dialog and PopupWindow instances; any other kind
 * counts as closed, so the next showNext moves straight on.
 */
package com.common.business.dialog2;

import android.app.Dialog;
import android.widget.PopupWindow;

import java.util.LinkedList;

/**
 * 旧的全局弹框队列：弹框按加入顺序一个一个显示，前一个还在显示时 showNext 不会叠加新的
 */
public class SuspendQueue {

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * lazily without explicit locking.
     */
    private static class SingletonClassInstance {
        private static final SuspendQueue instance = new SuspendQueue();
    }

    public static SuspendQueue getInstance() {
        return SingletonClassInstance.instance;
    }

    private final LinkedList<SuspendInterface> queue = new LinkedList<>();

    /**
     * 最近一次由 showNext 显示的弹框
     */
    private SuspendInterface current;

    private SuspendQueue() {
    }

    /**
     * 加入队尾；已在队列中的不重复加入
     */
    public synchronized void add(SuspendInterface suspendInterface) {
        if (suspendInterface == null || queue.contains(suspendInterface)) {
            return;
        }
        queue.add(suspendInterface);
    }

    /**
     * 当前弹框已关闭时，显示队列里的下一个
     */
    public void showNext() {
        SuspendInterface next;
        // The check and the poll share one lock so two callers can't both take an item, while
        // showSuspend runs after the lock is released.
        synchronized (this) {
            if (current != null && isShowing(current)) {
                return;
            }
            next = queue.poll();
            // When the queue is empty, current becomes null, so the next showNext goes straight to
            // polling.
            current = next;
        }
        if (next != null) {
            next.showSuspend();
        }
    }

    public synchronized void clear() {
        queue.clear();
        current = null;
    }

    private static boolean isShowing(SuspendInterface suspendInterface) {
        if (suspendInterface instanceof Dialog) {
            return ((Dialog) suspendInterface).isShowing();
        }
        if (suspendInterface instanceof PopupWindow) {
            return ((PopupWindow) suspendInterface).isShowing();
        }
        return false;
    }
}
