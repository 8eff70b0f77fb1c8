// Stand-in for RongCloud IM kit's io.rong.imkit.manager.UnReadMessageManager: tells observers the
// signed-in user's total unread count whenever it changes.
package io.rong.imkit.manager;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnReadMessageManager {
    private static final UnReadMessageManager INSTANCE = new UnReadMessageManager();
    private final List<IUnReadMessageObserver> observers = new CopyOnWriteArrayList<>();

    public interface IUnReadMessageObserver {
        void onCountChanged(int count);
    }

    public static UnReadMessageManager getInstance() {
        return INSTANCE;
    }

    /** Adds an observer and tells it the current count. */
    public void addObserver(Conversation.ConversationType[] types, IUnReadMessageObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
            final int count = RongIMClient.getInstance().getTotalUnreadCount();
            new Handler(Looper.getMainLooper()).post(() -> observer.onCountChanged(count));
        }
    }

    /** Recounts and tells every observer (the kit calls this on each change). */
    public void onMessageReceivedOrRead() {
        int count = RongIMClient.getInstance().getTotalUnreadCount();
        for (IUnReadMessageObserver o : observers) {
            o.onCountChanged(count);
        }
    }
}
