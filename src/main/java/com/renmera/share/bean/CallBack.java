package com.renmera.share.bean;

/**
 * 分享模块的结果回调（保存图片、保存视频、压缩图片等）
 */
public interface CallBack<T> {
    /**
     * 回传结果，类型由使用方决定
     */
    void result(T t);
}
