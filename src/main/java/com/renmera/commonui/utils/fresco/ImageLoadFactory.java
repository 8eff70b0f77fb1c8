package com.renmera.commonui.utils.fresco;

import com.renmera.commonui.utils.glide.GlideLoad;
import com.renmera.sdk.common.utils.LogUtils;

/**
 * Description: 图片加载方式的工厂。
 * 早期版本用 Fresco 加载（TYPE_FRESCO），现在只保留了 Glide 实现，所有类型都交给 GlideLoad。
 */
public class ImageLoadFactory {

    public static final int TYPE_FRESCO = 1;
    public static final int TYPE_GLIDE = 2;

    /**
     * 只有 Glide 一种实现，其他类型只记一条日志，仍用 Glide 加载
     */
    public static void setLoadType(int type) {
        if (type != TYPE_GLIDE) {
            LogUtils.w("ImageLoadFactory", "不支持的图片加载方式 " + type + "，使用Glide加载");
        }
    }

    /**
     * 每次返回一个新的加载器，调用方之间不共享加载参数
     */
    public static ILoad getLoad() {
        return GlideLoad.get();
    }
}
