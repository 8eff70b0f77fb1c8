package com.renmera.commonui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.renmera.commonui.R;

/**
 * 图片控件：一个FrameLayout，里面铺满一个id为iv_image的ImageView。
 * The image loaders (ImageLoadFactory) load into that inner view, found by R.id.iv_image, so
 * callers can also tint it or change its scale type. android:src and android:scaleType on the
 * outer view are handed to the inner one; the default scale type is centerCrop.
 */
public class CustomImageView extends FrameLayout {

    private static final ImageView.ScaleType[] SCALE_TYPES = {
            ImageView.ScaleType.MATRIX, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END, ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE
    };

    private final ImageView mImageView;

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mImageView = new AppCompatImageView(context);
        mImageView.setId(R.id.iv_image);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomImageView);
        Drawable src = a.getDrawable(R.styleable.CustomImageView_android_src);
        int scaleType = a.getInt(R.styleable.CustomImageView_android_scaleType, -1);
        a.recycle();
        if (src != null) {
            mImageView.setImageDrawable(src);
        }
        if (scaleType >= 0 && scaleType < SCALE_TYPES.length) {
            mImageView.setScaleType(SCALE_TYPES[scaleType]);
        }
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return mImageView;
    }
}
