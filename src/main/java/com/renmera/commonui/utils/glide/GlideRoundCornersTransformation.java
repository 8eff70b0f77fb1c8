/*
 * Glide bitmap transformation that first centre-crops the input to the requested output size and
 * then, when the radius is positive, redraws it into a pooled ARGB_8888 bitmap through a
 * rounded-rect path whose per-corner radii come from cornerType. Radius and cornerType are fixed
 * at construction and feed equals, hashCode and the disk cache key, so Glide keeps separate cached
 * results for each combination.
 */
package com.renmera.commonui.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Description: Glide 圆角变换，可指定哪些角为圆角。
 * 先按目标尺寸居中裁剪（调用方的 centerCrop() 会被 transform() 覆盖，所以在这里做），再把指定的角切成圆角。
 */
public class GlideRoundCornersTransformation extends BitmapTransformation {

    private static final String ID = "com.renmera.commonui.utils.glide.GlideRoundCornersTransformation";

    /**
     * Ordinals feed hashCode and constant names feed the disk cache key, so reordering or renaming
     * constants changes the keys of results already cached.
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

    private final int radius;
    private final CornerType cornerType;

    /**
     * @param radius 圆角半径（像素），小于等于 0 时只裁剪不切角
     */
    public GlideRoundCornersTransformation(Context context, int radius, CornerType cornerType) {
        // Negative radii are clamped to 0, which makes transform return the cropped bitmap without
        // cutting any corner.
        this.radius = Math.max(radius, 0);
        this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Glide's centerCrop can return toTransform itself when its size already matches the
        // output, otherwise a new bitmap taken from the pool.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        if (radius == 0) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // Glide's pool.get hands back a cleared bitmap, so the area outside the rounded path stays
        // transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), cornerRadii(), Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);

        // The intermediate crop goes back to the pool only when it is a new bitmap; toTransform
        // belongs to Glide.
        if (source != toTransform) {
            pool.put(source);
        }
        return result;
    }

    /**
     * 依次为左上、右上、右下、左下四个角的 x、y 半径
     */
    private float[] cornerRadii() {
        float r = radius;
        float tl = 0, tr = 0, br = 0, bl = 0;
        switch (cornerType) {
            case ALL:
                tl = tr = br = bl = r;
                break;
            case TOP:
                tl = tr = r;
                break;
            case LEFT:
                tl = bl = r;
                break;
            case RIGHT:
                tr = br = r;
                break;
            case TOP_LEFT:
                tl = r;
                break;
            case TOP_RIGHT:
                tr = r;
                break;
            case BOTTOM_LEFT:
                bl = r;
                break;
            case BOTTOM_RIGHT:
                br = r;
                break;
        }
        // Each corner takes two entries, x then y; for TOP with radius 10 the array is
        // {10,10,10,10,0,0,0,0}.
        return new float[]{tl, tl, tr, tr, br, br, bl, bl};
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideRoundCornersTransformation)) {
            return false;
        }
        GlideRoundCornersTransformation other = (GlideRoundCornersTransformation) o;
        return radius == other.radius && cornerType == other.cornerType;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 100 + cornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text is ID, then the radius, then the enum name; radius 12 with TOP appends
        // "12TOP".
        messageDigest.update((ID + radius + cornerType).getBytes(Charset.forName("UTF-8")));
    }
}
