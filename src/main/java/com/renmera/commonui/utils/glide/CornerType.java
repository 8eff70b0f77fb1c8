package com.renmera.commonui.utils.glide;

/**
 * Description: 圆角位置（ILoad 接口用，GlideLoad 转成 GlideRoundCornersTransformation.CornerType）
 */
public enum CornerType {
    ALL,
    TOP,
    LEFT,
    RIGHT,
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
