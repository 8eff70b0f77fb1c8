/*
 * Single-method callback that passes one result of type T back.
 */
package com.renmera.photoselector.bean;

/**
 * @Description Callback
 */
public interface CallBack<T> {
    void result(T t);
}
