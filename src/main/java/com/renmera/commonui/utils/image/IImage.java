/*
 * Chained image request: each setter returns the request so calls can be joined, and load() runs
 * last with whatever url, size and view were set.
 */
package com.renmera.commonui.utils.image;

import android.widget.ImageView;

/**
 * Description: 图片加载请求（链式设置后 load）
 */
public interface IImage {

    /**
     * 要加载的图片尺寸档位，CDN 图片会按档位转成对应宽度的图片地址
     */
    enum OriginSize {
        SUPPER_SMALL,
        SMALL,
        NORMAL,
        LARGE
    }

    IImage fromUrl(String url);

    IImage originSize(OriginSize originSize);

    IImage imageview(ImageView imageView);

    /**
     * 开始加载；没有设置 ImageView 时什么也不做
     */
    void load();
}
