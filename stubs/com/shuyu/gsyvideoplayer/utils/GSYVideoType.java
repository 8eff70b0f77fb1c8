// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served: the global show and render types.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    public static final int SCREEN_TYPE_DEFAULT = 0;

    public static final int TEXTURE = 0;

    private static int renderType = TEXTURE;

    public static void setShowType(int type) {
    }

    public static int getRenderType() {
        return renderType;
    }

    public static void setRenderType(int type) {
        renderType = type;
    }
}
