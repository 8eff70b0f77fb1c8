/*
 * Wraps each observer in a gate that records the value version at registration and forwards only
 * values set after that. This drops the last value that LiveData replays when an observer
 * subscribes.
 */
package com.common.business.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * 非粘性的 MutableLiveData：观察者只收到注册之后 set/post 的值，不会收到注册前的旧值
 */
public class NoViscousMutableLiveData<T> extends MutableLiveData<T> {

    /**
     * 每次 setValue 加一
     */
    private int mVersion = 0;

    private final Map<Observer<? super T>, Observer<T>> mWrappers = new HashMap<>();

    @Override
    public void setValue(T value) {
        // postValue also ends in setValue on the main thread, so posted values bump the version
        // too.
        mVersion++;
        super.setValue(value);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, wrap(observer));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(wrap(observer));
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        // LiveData's own removal paths, such as when an owner is destroyed, pass the wrapper
        // rather than the original, so a miss on the key falls back to removing the wrapper from
        // the map's values.
        Observer<T> wrapper;
        synchronized (mWrappers) {
            wrapper = mWrappers.remove(observer);
            if (wrapper == null) {
                mWrappers.values().remove(observer);
            }
        }
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    private Observer<T> wrap(final Observer<? super T> observer) {
        final int startVersion = mVersion;
        Observer<T> wrapper = new Observer<T>() {
            @Override
            public void onChanged(T t) {
                if (mVersion > startVersion) {
                    observer.onChanged(t);
                }
            }
        };
        synchronized (mWrappers) {
            // Registering the same observer again replaces its map entry with the newer wrapper.
            mWrappers.put(observer, wrapper);
        }
        return wrapper;
    }
}
