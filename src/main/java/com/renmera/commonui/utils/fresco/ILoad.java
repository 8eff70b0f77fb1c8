/*
 * Declares the image-loading calls: each takes a URL, path, resource id or Bitmap together with
 * the view to load into, plus placeholders, scale types, radii or sizes. It holds no state, so
 * every behavior comes from the implementing class.
 */
package com.renmera.commonui.utils.fresco;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.renmera.commonui.utils.glide.CornerType;
import com.renmera.commonui.utils.glide.GlideRoundCornersTransformation;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.commonui.view.CustomImageView;

import uk.co.senab.photoview.PhotoView;

/**
 * Description: 图片加载接口（实现见 GlideLoad）。
 * 参数里的 CustomImageView 都是加载到它内部 id 为 iv_image 的 ImageView 上。
 */
public interface ILoad {

    /**
     * 按 w、h（dp）解码并居中裁剪
     */
    void loadImageFadeAway(CustomImageView imageView, String imageUrl, int w, int h);

    /**
     * The overload ViewHolder.setImageByUrl uses for a CustomImageView.
     */
    void loadImageFadeAway(CustomImageView imageView, String imageUrl);

    /**
     * controllerListener 为 Glide 的 RequestListener 时回调加载结果
     */
    void loadImageFadeAway(PhotoView photoView, String url, Object controllerListener);

    /**
     * controller is typed Object, so what it may hold is left to the implementation.
     */
    void loadImageFadeAway(CustomImageView imageView, String imageUrl, Object controller);

    /**
     * 预加载到缓存，w、h 无效时按原图尺寸
     */
    void preload(String path, int w, int h);

    /**
     * ViewHolder.setImageByUrl calls this for a plain ImageView with scaleType 0.
     */
    void loadSDImage(String imageUrl, ImageView simpleDraweeView, int scaleType);

    /**
     * diskCacheStrategyIndex: 0-DATA 1-RESOURCE 2-NONE 3-ALL
     */
    void loadSDImage(String imageUrl, ImageView simpleDraweeView, int resId, int scaleType, int diskCacheStrategyIndex);

    void loadSDImage(String imageUrl, ImageView simpleDraweeView, int target, int scaleType);

    void loadSDImage(String imageUrl, CustomImageView imageView, int scaleType);

    /**
     * 加载本地资源图片
     */
    void loadLocalImage(CustomImageView imageView, int id);

    /**
     * 加载模糊图片
     */
    void loadImageBlur(CustomImageView imageView, String url);

    void loadGifImage(CustomImageView imageView, int res);

    void loadGifImage(ImageView imageView, String url);

    /**
     * 加载圆形图片
     */
    void loadCircleImage(CustomImageView imageView, String imageUrl);

    void loadCircleImage(CustomImageView imageView, String url, int resId);

    /**
     * 加载圆角图片，radius 为像素
     */
    void loadRoundImage(ImageView imageView, String url, int radius, int holderRes);

    void loadRoundImage(ImageView imageView, Object id, int radius, int placeholdId);

    /**
     * Takes CornerType from the glide package. This is a different type from
     * GlideRoundCornersTransformation.CornerType, which the CustomImageView overload below uses.
     */
    void loadRoundImage(ImageView imageView, String url, CornerType type, int radius, int placeholdRes);

    void loadRoundImage(CustomImageView imageView, String url, int radius, int placeholder);

    void loadRoundImage(CustomImageView imageView, String url);

    void loadRoundImage(CustomImageView imageView, String url, GlideRoundCornersTransformation.CornerType type);

    void loadRoundImage(CustomImageView draweeView, String url, int placeholder);

    /**
     * 加载顶部圆角图
     */
    void loadTopRoundImage(View target, String url, int radius, int placeholder);

    /**
     * Takes a Bitmap already in memory instead of a URL.
     */
    void loadBitmap(CustomImageView imageView, Bitmap bitmap);

    void loadImage(CustomImageView imageView, String url, int placeholderImage, int failureImage, int scaleType);

    void loadImage(CustomImageView imageView, String url, int placeholderImage, int failureImage);

    /**
     * Bitmap counterpart of the aspectRatio overload below, which takes a URL.
     */
    void loadImage(CustomImageView imageView, Bitmap bitmap, float aspectRatio, int scaleType);

    void loadImage(CustomImageView imageView, String url, float aspectRatio, int scaleType);

    /**
     * 按 SMALL 尺寸加载
     */
    void smallControl(IImage image);

    /**
     * 按 NORMAL 尺寸加载
     */
    void smallImage(IImage image);

    /**
     * 按 LARGE 尺寸加载
     */
    void largeImage(IImage image);

    /**
     * The only method that hands an image back to the caller instead of loading it into a view.
     */
    Bitmap getBitmap(String url);
}
