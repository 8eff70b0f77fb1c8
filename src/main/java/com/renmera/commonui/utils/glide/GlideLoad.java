/*
 * Implements the ILoad image-loading contract on top of Glide, turning each call into one Glide
 * request that goes either to a bare ImageView or to the iv_image child found inside a
 * CustomImageView. Instances come only from get(), and each holds a RequestManager bound to the
 * application context, so requests follow the application lifecycle rather than that of any
 * screen. Every method that starts a request first puts a new RequestOptions into the shared
 * options field, configures it, and then applies it. When the target child is missing, the call
 * does nothing; several methods also do nothing when that child is not visible.
 */
package com.renmera.commonui.utils.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.renmera.commonui.R;
import com.renmera.commonui.utils.fresco.ILoad;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.utils.DisplayUtil;
import com.renmera.sdk.common.utils.LogUtils;

import jp.wasabeef.glide.transformations.BlurTransformation;

import uk.co.senab.photoview.PhotoView;

/**
 * Description: Glide加载图片
 */
public class GlideLoad implements ILoad {

    /**
     * Built once per instance from the application context, so it never holds an Activity; loads
     * are not paused or cleared when a screen stops.
     */
    private RequestManager glideWith;
    /**
     * Scratch options for the request being built. Each loading method assigns a fresh instance
     * before use, so nothing carries over from an earlier call. The setter calls whose return
     * value is dropped rely on RequestOptions changing this same instance.
     */
    private RequestOptions options;

    /**
     * Private, so get() is the only way to obtain an instance.
     */
    private GlideLoad() {
        glideWith = Glide.with(SdkConfig.getApplicationContext());
    }

    /**
     * Creates a new instance on every call instead of caching one, so each caller gets its own
     * options field.
     */
    public static GlideLoad get() {
        return new GlideLoad();
    }

    /**
     * Loads into the iv_image child only when it exists and is VISIBLE. The image is
     * center-cropped with no animation and uses default11 as both placeholder and error image. The
     * decode size is fixed through override() after w and h pass through DisplayUtil.dip2px.
     */
    @Override
    public void loadImageFadeAway(CustomImageView imageView, String imageUrl, int w, int h) {
        ImageView simpleDraweeView = imageView.findViewById(R.id.iv_image);
        if (simpleDraweeView != null && simpleDraweeView.getVisibility() == View.VISIBLE) {
            options = new RequestOptions();
            options.centerCrop();
            options.dontAnimate();
            options.override(DisplayUtil.dip2px(w), DisplayUtil.dip2px(h));
            options.placeholder(R.mipmap.default11);
            options.error(R.mipmap.default11);
            glideWith.load(imageUrl).apply(options).into(simpleDraweeView);
        }
    }

    /**
     * Same request as the sized overload, but without override(), so Glide sizes the image from
     * the view. The disk cache stores only the transformed resource.
     */
    @Override
    public void loadImageFadeAway(CustomImageView imageView, String imageUrl) {
        ImageView simpleDraweeView = imageView.findViewById(R.id.iv_image);
        if (simpleDraweeView != null && simpleDraweeView.getVisibility() == View.VISIBLE) {
            options = new RequestOptions();
            options.centerCrop();
            options.dontAnimate();
            options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);//设置硬盘缓存;
            options.placeholder(R.mipmap.default11);
            options.error(R.mipmap.default11);
            glideWith.load(imageUrl).apply(options).into(simpleDraweeView);
        }
    }

    /**
     * The listener is attached only when the object is a Glide RequestListener; any other object,
     * or null, is ignored and the image still loads. A black color placeholder shows first, and a
     * thumbnail at 10% of the target size loads alongside the full image.
     */
    @Override
    public void loadImageFadeAway(PhotoView photoView, String url, Object controllerListener) {
        if (controllerListener != null && controllerListener instanceof RequestListener) {
            options = new RequestOptions();
            options.placeholder(R.color.color_black);
            glideWith.load(url).thumbnail(0.1f).apply(options).listener((RequestListener) controllerListener).into(photoView);
        } else {
            options = new RequestOptions();
            options.placeholder(R.color.color_black);
            glideWith.load(url).thumbnail(0.1f).apply(options).into(photoView);
        }
    }

    /**
     * 加载图片并设置加载监听（仅当 controller 为 RequestListener 时加载）
     *
     * @param imageView  要加载到的父控件
     * @param imageUrl   图片连接
     * @param controller 加载监听
     */
    @Override
    public void loadImageFadeAway(CustomImageView imageView, String imageUrl, Object controller) {
        // For any object that is not a RequestListener, including null, nothing is requested and
        // the view keeps its current content.
        if (controller != null && controller instanceof RequestListener) {
            ImageView simpleDraweeView = imageView.findViewById(R.id.iv_image);
            if (simpleDraweeView != null && simpleDraweeView.getVisibility() == View.VISIBLE) {

                // No placeholder or error image is set here, so the listener's callbacks are the
                // only signal of the result.
                options = new RequestOptions();
                options.centerCrop();
                options.dontAnimate();
                glideWith.load(imageUrl).apply(options).listener((RequestListener) controller).into(simpleDraweeView);
            }
        }

    }


    @Override
    public void preload(String path, int w, int h) {
        // Both sizes must be positive to use the sized branch. For example, preload(path, 0, 200)
        // falls to the else branch because w is not greater than zero.
        if (w > 0 && h > 0) {
            // 如果尺寸为有效值 则按照该尺寸预加载  否则按原始尺寸预加载
            options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            options.skipMemoryCache(false);
            // Fetches and decodes into the caches without a view, at w by h pixels, so a later
            // load of the same path at that size can be served from cache.
            glideWith.load(path).apply(options).preload(w, h);
        } else {
            options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            // preload() with no arguments uses Glide's original-size target, so the image is
            // decoded at its full dimensions.
            glideWith.load(path).apply(options).preload();
        }
    }

    /**
     * GlideLoad图片加载，使用默认占位图
     * scaleType 为 0 时居中剪切并显示占位图，否则先加载缩略图
     */
    @Override
    public void loadSDImage(String imageUrl, ImageView simpleDraweeView, int scaleType) {

        // Resolves to the (String, ImageView, int, int) overload, passing default11 as the
        // placeholder used in the scaleType 0 branch.
        loadSDImage(imageUrl, simpleDraweeView, R.mipmap.default11, scaleType);
    }

    /**
     * diskCacheStrategyIndex: 0-DATA 1-RESOURCE 2-NONE 3-ALL
     */
    @Override
    public void loadSDImage(String imageUrl, ImageView simpleDraweeView, int resId, int scaleType, int diskCacheStrategyIndex) {
        // DATA is both the starting value and the value for index 0, so any index outside 0 to 3,
        // such as 7 or -1, also ends up with DATA.
        DiskCacheStrategy cacheStrstegy = DiskCacheStrategy.DATA;
        switch (diskCacheStrategyIndex) {
            case 0:
                cacheStrstegy = DiskCacheStrategy.DATA;
                break;
            case 1:
                cacheStrstegy = DiskCacheStrategy.RESOURCE;
                break;
            case 2:
                cacheStrstegy = DiskCacheStrategy.NONE;
                break;
            case 3:
                cacheStrstegy = DiskCacheStrategy.ALL;
                break;
        }

        // Any non-zero scaleType takes this branch, which has no placeholder. A thumbnail at 20%
        // of the target size is requested alongside the full image.
        if (scaleType != 0) {
            options = new RequestOptions();
            options.diskCacheStrategy(cacheStrstegy);
            glideWith.load(imageUrl).thumbnail(0.2f).apply(options).into(simpleDraweeView);
        } else {
            options = new RequestOptions();
            options.placeholder(resId);//设置未加载成功时masker;
            options.diskCacheStrategy(cacheStrstegy);//设置硬盘缓存;
            // Turns off transformations, including the ones Glide would otherwise derive from the
            // ImageView's scale type, so the bitmap is shown as decoded.
            options.dontTransform();
            glideWith.load(imageUrl).apply(options).into(simpleDraweeView);
        }
    }

    @Override
    public void loadSDImage(String imageUrl, ImageView simpleDraweeView, int target, int scaleType) {
        // Both branches cache the original source data on disk. Non-zero scaleType shows a 20%
        // thumbnail first and no placeholder, while 0 center-crops and shows the given
        // placeholder.
        if (scaleType != 0) {
            options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.DATA);//设置硬盘缓存;
            glideWith.load(imageUrl).apply(options).thumbnail(0.2f).into(simpleDraweeView);
        } else {
            options = new RequestOptions();
            options.centerCrop();
            options.placeholder(target);//设置未加载成功时masker;
            options.diskCacheStrategy(DiskCacheStrategy.DATA);//设置硬盘缓存;
            glideWith.load(imageUrl).apply(options).into(simpleDraweeView);
        }
    }

    @Override
    public void loadSDImage(String imageUrl, CustomImageView imageView, int scaleType) {
        // Forwards to the three-argument ImageView overload only when the child exists and is
        // visible, so the default11 placeholder and the scaleType rule come from there.
        ImageView simpleDraweeView = imageView.findViewById(R.id.iv_image);
        if (simpleDraweeView != null && simpleDraweeView.getVisibility() == View.VISIBLE) {
            loadSDImage(imageUrl, simpleDraweeView, scaleType);
        }
    }

    /**
     * GlideLoad加载本地图片
     */
    @Override
    public void loadLocalImage(CustomImageView imageView, int id) {
        // The int is passed to Glide as a resource id, so the image is read from the app's
        // resources rather than the network.
        ImageView simpleDraweeView = imageView.findViewById(R.id.iv_image);
        if (simpleDraweeView != null && simpleDraweeView.getVisibility() == View.VISIBLE) {
            options = new RequestOptions();
            options.centerCrop();
            options.dontAnimate();
            glideWith.load(id).apply(options).into(simpleDraweeView);
        }
    }

    /**
     * 加载模糊图片
     */
    @Override
    public void loadImageBlur(CustomImageView imageView, final String url) {
        // Loads only into a visible child. default11 serves as both placeholder and error image.
        ImageView simpleDraweeView = imageView.findViewById(R.id.iv_image);
        if (simpleDraweeView != null && simpleDraweeView.getVisibility() == View.VISIBLE) {
            options = new RequestOptions();
            options.error(R.mipmap.default11);
            options.placeholder(R.mipmap.default11);
            // The wasabeef blur is built with radius 14 and sampling 3. Because transform() is set
            // here, the image is blurred after decoding and cached in that form.
            options.transform(new BlurTransformation(14, 3));
            // The blurred result fades in over 500 ms, replacing the placeholder.
            glideWith.load(url).apply(options).transition(DrawableTransitionOptions.withCrossFade(500)).into(simpleDraweeView);
        }
    }

    @Override
    public void loadGifImage(CustomImageView imageView, int res) {
        // Unlike most CustomImageView methods, this one skips the visibility check. The resource
        // id is decoded by Glide's default path, which can produce an animated drawable for a GIF
        // resource.
        ImageView simpleDraweeView = imageView.findViewById(R.id.iv_image);
        if (simpleDraweeView != null) {
            options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.DATA);
            glideWith.load(res).apply(options).into(simpleDraweeView);
        }
    }

    @Override
    public void loadGifImage(ImageView imageView, String url) {
        if (imageView != null) {
            options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.DATA);
            // The listener is registered before apply(); both only add to the same request
            // builder, so their order does not change the result.
            glideWith.load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false in both callbacks leaves the error handling and the
                            // setting of the drawable to Glide; the listener only logs the
                            // outcome.
                            LogUtils.e("glideLoad", "加载gif onLoadFailed");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            LogUtils.e("glideLoad", "加载gif  onResourceReady");
                            return false;
                        }
                    })
                    .apply(options).into(imageView);
        }
    }


    /**
     * Glide圆形加载默认图片
     */
    @Override
    public void loadCircleImage(CustomImageView imageView, String imageUrl) {

        // Uses default_circle as the placeholder, unlike the other CustomImageView loaders, which
        // use default11.
        loadCircleImage(imageView, imageUrl, R.mipmap.default_circle);
    }

    /**
     * 加载圆形图片
     *
     * @param imageView 待加载图片的控件
     * @param url       图片加载的URL
     * @param resId     加载时占位图
     */
    @Override
    public void loadCircleImage(CustomImageView imageView, String url, int resId) {
        ImageView simpleDraweeView = imageView.findViewById(R.id.iv_image);
        options = new RequestOptions();
        if (simpleDraweeView != null) {
            // A resId of 0 skips the placeholder. The image is still cropped to a circle, so only
            // what shows before the load completes differs between the branches.
            if (resId != 0) {
                options.placeholder(resId);
                options.transform(new CircleCrop());
                glideWith.load(url).apply(options).into(simpleDraweeView);
            } else {
                options.transform(new CircleCrop());
                glideWith.load(url).apply(options).into(simpleDraweeView);
            }
        }
    }

    /**
     * 加载圆角图
     */
    @Override
    public void loadRoundImage(ImageView imageView, String url, int radius, int holderRes) {
        // A null view makes the call a no-op. Both radius branches build the same options, caching
        // all data and resources on disk and passing radius to the rounded-corner transformation
        // unchanged, with every corner rounded.
        if (imageView != null) {
            options = new RequestOptions();
            if (radius > 0) {
                options
                        .placeholder(holderRes)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .transform(new GlideRoundCornersTransformation(SdkConfig.getApplicationContext(), radius,
                                GlideRoundCornersTransformation.CornerType.ALL));
                glideWith.load(url).apply(options).into(imageView);
            } else {
                DiskCacheStrategy cacheStrstegy = DiskCacheStrategy.ALL;
                options
                        .placeholder(holderRes)
                        .dontAnimate()
                        .centerCrop().diskCacheStrategy(cacheStrstegy)
                        .transform(new GlideRoundCornersTransformation(SdkConfig.getApplicationContext(), radius,
                                GlideRoundCornersTransformation.CornerType.ALL));
                glideWith.load(url).apply(options).into(imageView);
            }
        }
    }

    /**
     * 加载圆角图
     */
    @Override
    public void loadRoundImage(ImageView imageView, Object id, int radius, int placeholdId) {


        // The model is an Object, so any value Glide's load(Object) accepts can be passed, such as
        // a resource id, a Uri, a File or a URL string. It is then rounded on all corners exactly
        // like the String overload.
        if (imageView != null) {
            options = new RequestOptions();
            if (radius > 0) {
                options
                        .placeholder(placeholdId)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .transform(new GlideRoundCornersTransformation(SdkConfig.getApplicationContext(), radius,
                                GlideRoundCornersTransformation.CornerType.ALL));
                glideWith.load(id).apply(options).into(imageView);
            } else {
                DiskCacheStrategy cacheStrstegy = DiskCacheStrategy.ALL;
                options
                        .placeholder(placeholdId)
                        .dontAnimate()
                        .centerCrop().diskCacheStrategy(cacheStrstegy)
                        .transform(new GlideRoundCornersTransformation(SdkConfig.getApplicationContext(), radius,
                                GlideRoundCornersTransformation.CornerType.ALL));
                glideWith.load(id).apply(options).into(imageView);
            }
        }
    }

    @Override
    public void loadRoundImage(ImageView imageView, String url, CornerType type, int radius, int placeholdRes) {
        if (imageView != null) {
            // ALL is the starting value and the default case, so a constant with no matching case
            // rounds every corner. Each matching case maps to the transformation's constant of the
            // same name.
            GlideRoundCornersTransformation.CornerType cornerType = GlideRoundCornersTransformation.CornerType.ALL;
            switch (type) {
                case TOP:
                    cornerType = GlideRoundCornersTransformation.CornerType.TOP;
                    break;
                case ALL:
                    cornerType = GlideRoundCornersTransformation.CornerType.ALL;
                    break;
                case LEFT:
                    cornerType = GlideRoundCornersTransformation.CornerType.LEFT;
                    break;
                case RIGHT:
                    cornerType = GlideRoundCornersTransformation.CornerType.RIGHT;
                    break;
                case TOP_LEFT:
                    cornerType = GlideRoundCornersTransformation.CornerType.TOP_LEFT;
                    break;
                case TOP_RIGHT:
                    cornerType = GlideRoundCornersTransformation.CornerType.TOP_RIGHT;
                    break;
                case BOTTOM_LEFT:
                    cornerType = GlideRoundCornersTransformation.CornerType.BOTTOM_LEFT;
                    break;
                case BOTTOM_RIGHT:
                    cornerType = GlideRoundCornersTransformation.CornerType.BOTTOM_RIGHT;
                    break;
                default:
                    break;
            }
            // Unlike the other ImageView overloads, these options use AUTOMATIC disk caching,
            // leaving the choice between source data and transformed resource to Glide.
            options = new RequestOptions();
            if (radius > 0) {
                options
                        .placeholder(placeholdRes)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .dontAnimate()
                        .centerCrop()
                        .transform(new GlideRoundCornersTransformation(SdkConfig.getApplicationContext(), radius,
                                cornerType));
            } else {
                options
                        .placeholder(placeholdRes).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .dontAnimate()
                        .centerCrop()
                        .transform(new GlideRoundCornersTransformation(SdkConfig.getApplicationContext(), radius,
                                cornerType));
            }
            glideWith.load(url).apply(options).into(imageView);
        }
    }

    /**
     * 加载圆角图片
     */
    @Override
    public void loadRoundImage(CustomImageView imageView, String url, int radius, int placeholder) {
        // The visibility of the child is not checked here. A placeholder of 0 shows no
        // placeholder, because Glide only loads a placeholder id greater than zero; the next
        // overload relies on this.
        ImageView simpleDraweeView = imageView.findViewById(R.id.iv_image);
        if (simpleDraweeView != null) {
            options = new RequestOptions();
            if (radius > 0) {
                options
                        .placeholder(placeholder).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .dontAnimate()
                        .centerCrop()
                        .skipMemoryCache(false)
                        .transform(new GlideRoundCornersTransformation(SdkConfig.getApplicationContext(), radius,
                                GlideRoundCornersTransformation.CornerType.ALL));

            } else {
                options
                        .placeholder(placeholder).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .dontAnimate()
                        .centerCrop()
                        .skipMemoryCache(false)
                        .transform(new GlideRoundCornersTransformation(SdkConfig.getApplicationContext(), radius,
                                GlideRoundCornersTransformation.CornerType.ALL));
            }
            glideWith.load(url).apply(options).into(simpleDraweeView);
        }
    }

    /**
     * 加载默认3dp圆角图片，不设置占位图
     */
    @Override
    public void loadRoundImage(CustomImageView imageView, String url) {
        // Passes 0 as the placeholder, which the four-argument overload turns into no placeholder
        // at all. The 3-unit value goes through DisplayUtil.dip2px before it is used as the
        // radius.
        final int uiConfig_round = DisplayUtil.dip2px(3);
        loadRoundImage(imageView, url, uiConfig_round, 0);
    }

    /**
     * 加载默认6dp圆角图片，可指定圆角位置
     */
    @Override
    public void loadRoundImage(CustomImageView imageView, String url, GlideRoundCornersTransformation.CornerType type) {
        // The radius is fixed at DisplayUtil.dip2px(6), and only the corners named by type are
        // rounded. The type is passed through without a null check or mapping.
        ImageView simpleDraweeView = imageView.findViewById(R.id.iv_image);
        if (simpleDraweeView != null) {
            options = new RequestOptions();
            options
                    .placeholder(R.mipmap.default11).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop()
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .transform(new GlideRoundCornersTransformation(SdkConfig.getApplicationContext(), DisplayUtil.dip2px(6), type));
            glideWith.load(url).apply(options).into(simpleDraweeView);
        }

    }

    /**
     * 加载顶部圆角图
     */
    @Override
    public void loadTopRoundImage(View target, String url, int radius, int placeholder) {


        // CustomImageView is tested first so that its inner iv_image receives the image. Any other
        // ImageView is loaded directly, and every other View is ignored.
        if (target instanceof CustomImageView) {
            ImageView imageView = ((CustomImageView) target).findViewById(R.id.iv_image);
            if (imageView != null) {
                options = new RequestOptions();
                // Both branches round only the top corners with the given radius and AUTOMATIC
                // disk caching.
                if (radius > 0) {
                    options
                            .placeholder(placeholder).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .centerCrop()
                            .dontAnimate()
                            .transform(new GlideRoundCornersTransformation(SdkConfig.getApplicationContext(), radius,
                                    GlideRoundCornersTransformation.CornerType.TOP));

                } else {
                    options
                            .placeholder(placeholder).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .centerCrop()
                            .dontAnimate()
                            .transform(new GlideRoundCornersTransformation(SdkConfig.getApplicationContext(), radius,
                                    GlideRoundCornersTransformation.CornerType.TOP));
                }
                glideWith.load(url).apply(options).into(imageView);
            }
        } else if (target instanceof ImageView) {
            // Unlike the CustomImageView branch, there is no null check here, since the instanceof
            // test already excludes null.
            ImageView imageView = (ImageView) target;
            if (radius > 0) {
                options = new RequestOptions();
                options.placeholder(placeholder).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .centerCrop()
                        .dontAnimate()
                        .transform(new GlideRoundCornersTransformation(SdkConfig.getApplicationContext(), radius,
                                GlideRoundCornersTransformation.CornerType.TOP));

            } else {
                options = new RequestOptions();
                options.placeholder(placeholder).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .centerCrop()
                        .dontAnimate()
                        .transform(new GlideRoundCornersTransformation(SdkConfig.getApplicationContext(), radius,
                                GlideRoundCornersTransformation.CornerType.TOP));
            }
            glideWith.load(url).apply(options).into(imageView);
        }
    }

    /**
     * 加载圆角图片
     */
    @Override
    public void loadRoundImage(CustomImageView draweeView, String url, int placeholder) {
        // Sets CENTER_CROP on the child view itself before delegating. The view's scale type
        // therefore matches the centerCrop applied by the four-argument overload with a radius of
        // DisplayUtil.dip2px(3).
        ImageView simpleDraweeView = draweeView.findViewById(R.id.iv_image);
        simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final int uiConfig_round = DisplayUtil.dip2px(3);
        loadRoundImage(draweeView, url, uiConfig_round, placeholder);
    }

    /**
     * 加载Bitmap
     */
    @Override
    public void loadBitmap(CustomImageView imageView, Bitmap bitmap) {
        // Sets the bitmap directly and bypasses Glide, so no caching, placeholder or
        // transformation applies.
        ImageView simpleDraweeView = imageView.findViewById(R.id.iv_image);
        if (simpleDraweeView != null) {
            simpleDraweeView.setImageBitmap(bitmap);
        }
    }

    /**
     * 中心自动裁剪
     */
    @Override
    public void loadImage(CustomImageView imageView, String url, int placeholderImage, int failureImage, int scaleType) {
        // The options are built before the child is checked, so a missing child simply leaves them
        // unused. Every scaleType value leads to the same center-cropped request.
        ImageView simpleDraweeView = imageView.findViewById(R.id.iv_image);
        options = new RequestOptions();
        options.centerCrop();
        options.dontAnimate();
        options.placeholder(placeholderImage);
        options.error(failureImage);

        if (simpleDraweeView != null) {
            switch (scaleType) {
                case 1:
                case 0:
                    glideWith.load(url).apply(options).into(simpleDraweeView);
                    break;
                default:
                    glideWith.load(url).apply(options).into(simpleDraweeView);
                    break;
            }
        }
    }

    /**
     * 加载图片并设置占位图和失败图
     */
    @Override
    public void loadImage(CustomImageView imageView, String url, int placeholderImage, int failureImage) {
        // No crop or scale option is set, so Glide applies its default transformation based on the
        // ImageView's own scale type.
        ImageView simpleDraweeView = imageView.findViewById(R.id.iv_image);
        options = new RequestOptions();
        options.placeholder(placeholderImage);
        options.error(failureImage);

        if (simpleDraweeView != null) {
            glideWith.load(url).apply(options).into(simpleDraweeView);
        }
    }

    /**
     * 按SMALL尺寸加载
     */
    @Override
    public void smallControl(IImage image) {
        // Sets the SMALL origin size on the IImage request and runs it. The load happens inside
        // IImage, not through this class's Glide manager.
        image.originSize(IImage.OriginSize.SMALL).load();
    }

    /**
     * 小控件
     */
    @Override
    public void smallImage(IImage image) {
        // Same delegation as smallControl, but with the NORMAL origin size.
        image.originSize(IImage.OriginSize.NORMAL).load();
    }

    /**
     * 大控件
     */
    @Override
    public void largeImage(IImage image) {
        // Same delegation, with the LARGE origin size.
        image.originSize(IImage.OriginSize.LARGE).load();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return null;
    }

    @Override
    public void loadImage(CustomImageView imageView, Bitmap bitmap, float aspectRatio, int scaleType) {
    }

    @Override
    public void loadImage(CustomImageView imageView, String url, float aspectRatio, int scaleType) {
    }
}
