/*
 * Builds one request per start() call, storing url, size bucket and target view on that fresh
 * instance; load() then turns the url into its size-specific form through
 * SimpleImgLoadUtil.handleUrl and hands it, with a colour resource, to the loader from
 * ImageLoadFactory.
 */
package com.renmera.commonui.utils.image;

import android.widget.ImageView;

import com.renmera.commonui.R;
import com.renmera.commonui.utils.SimpleImgLoadUtil;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;

/**
 * Description: 图片加载请求的入口，ImageFactory.start().fromUrl(url).originSize(...).imageview(iv).load()
 */
public class ImageFactory implements IImage {

    private String url;
    /**
     * 不设置时按 SMALL 档位处理地址
     */
    private OriginSize originSize = OriginSize.SMALL;
    private ImageView imageView;

    private ImageFactory() {
    }

    /**
     * The constructor is private, so every request begins here on its own instance and setters on
     * one request never touch another.
     */
    public static IImage start() {
        return new ImageFactory();
    }

    @Override
    public IImage fromUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public IImage originSize(OriginSize originSize) {
        // A null size leaves the current bucket in place, SMALL unless set earlier.
        if (originSize != null) {
            this.originSize = originSize;
        }
        return this;
    }

    @Override
    public IImage imageview(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    @Override
    public void load() {
        if (imageView == null) {
            return;
        }
        // CDN 地址按档位加上缩放参数，其他地址原样加载；
        // scaleType 0：加载中显示占位色，不做额外裁剪，由 ImageView 自己的 scaleType 决定显示方式
        ImageLoadFactory.getLoad().loadSDImage(SimpleImgLoadUtil.handleUrl(originSize, url), imageView,
                R.color.common_ui_eeeeee, 0, 0);
    }
}
