// Stand-in for Huawei's asynchronous result (com.huawei.hmf.tasks.Task).
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;

/** The result of an HMS call: listeners run when it completes, at once if it already has. */
public class Task<T> {
    private boolean complete;
    private Exception exception;
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();

    /** A task completed with result. */
    public static <T> Task<T> success(T result) {
        Task<T> task = new Task<>();
        task.finish(result, null);
        return task;
    }

    /** A task failed with e. */
    public static <T> Task<T> failure(Exception e) {
        Task<T> task = new Task<>();
        task.finish(null, e);
        return task;
    }

    void finish(T result, Exception e) {
        List<OnCompleteListener<T>> toCall;
        synchronized (this) {
            complete = true;
            this.exception = e;
            toCall = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<T> l : toCall) {
            l.onComplete(this);
        }
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        boolean now;
        synchronized (this) {
            now = complete;
            if (!now) {
                listeners.add(listener);
            }
        }
        if (now) {
            listener.onComplete(this);
        }
        return this;
    }
}
