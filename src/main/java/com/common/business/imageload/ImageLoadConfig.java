/*
 * Sets the image loading type once per process and starts Glide setup on a new background thread.
 * A second call throws UnsupportedOperationException.
 */
package com.common.business.imageload;

import android.content.Context;

import com.common.business.imageload.glide.GlideConfig;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;

/**
 * Description :图片加载配置
 */
public class ImageLoadConfig {
    private static boolean hasInit;


    public static void initialize(int type, final Context context) {
        if (hasInit) {
            throw new UnsupportedOperationException("已经初始化过了，不要搞事情");
        }
        ImageLoadFactory.setLoadType(type);
        new Thread(new Runnable() {
            @Override
            public void run() {
                GlideConfig.initGlide(context);
            }
        }).start();
        // The flag is set right after the thread starts, without waiting for Glide setup to
        // finish.
        hasInit = true;
    }

}
