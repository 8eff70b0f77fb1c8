/*
 * Loads network, resource and GIF images into ImageViews with Glide through the application
 * context, and rewrites CDN image URLs so they ask for a resized WebP version. Each public load
 * method builds its own RequestOptions and then hands the URL to Glide. Only the
 * Drawable-placeholder loadImgwithHolder passes its URL through handleUrl first. handleUrl checks
 * a process-wide WebP flag and skips URLs that look encoded. reallyHandleUrl then picks a query
 * style from the CDN host type and the CDNUtils switch values, and appends a width chosen by
 * OriginSize. Results are reported through LoadResultListener or BitmapListener.
 */
package com.renmera.commonui.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.renmera.commonui.R;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.utils.glide.GlideRoundCornersTransformation;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.utils.LogUtils;

import java.net.URLDecoder;

public class SimpleImgLoadUtil {

    /**
     * Center-crops with the placeholder color and no crossfade, and uses the URL exactly as given,
     * without handleUrl. Because the request uses the application context, Glide does not bind it
     * to an Activity or Fragment lifecycle.
     */
    public static void loadImg(ImageView iv, String url) {
        if (iv == null) {
            return;
        }

        RequestOptions options = new RequestOptions();
        options.centerCrop()
                .placeholder(R.color.common_ui_eeeeee)
                .dontAnimate();


        Glide.with(SdkConfig.getApplicationContext()).load(url).apply(options).into(iv);
    }

    /**
     * A positive radius rounds all four corners through GlideRoundCornersTransformation, and zero
     * or a negative radius loads without a transform. Neither branch center-crops or disables
     * animation. RESOURCE disk caching stores the decoded, transformed result rather than the
     * source bytes.
     */
    public static void loadImgWithRadius(ImageView iv, String url, int radius) {
        if (iv == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (radius > 0) {

            options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.color.common_ui_eeeeee)
                    .priority(Priority.IMMEDIATE)
                    .transform(new GlideRoundCornersTransformation(SdkConfig.getApplicationContext(), radius,
                            GlideRoundCornersTransformation.CornerType.ALL));
        } else {
            options.priority(Priority.IMMEDIATE)
                    .placeholder(R.color.common_ui_eeeeee)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }

        Glide.with(SdkConfig.getApplicationContext()).load(url).apply(options).into(iv);
    }

    /**
     * Callback for the listener-based loads; success receives the drawable that Glide is about to
     * place in the view.
     */
    public interface LoadResultListener {
        public void success(Drawable resource);

        public void fail();
    }

    public static void loadImgWithListener(ImageView iv, String url, LoadResultListener listener) {
        if (iv == null) {
            return;
        }

        RequestOptions options = new RequestOptions();
        options.centerCrop()
                .dontAnimate()
                .placeholder(R.color.common_ui_eeeeee);

        Glide.with(SdkConfig.getApplicationContext()).load(url).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if(null != listener){
                    listener.fail();
                }
                // Returning false lets Glide continue its normal failure handling on the
                // ImageView, so the listener only observes.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if(null != listener){
                    listener.success(resource);
                }
                // Returning false lets Glide still set the drawable on the ImageView after success
                // has run.
                return false;
            }
        }).into(iv);
    }

    /**
     * Same flow as loadImgWithListener, but the placeholder is a drawable supplied by the caller
     * instead of the flat color.
     */
    public static void loadImgWithListenerAndHolder(ImageView iv, String url, Drawable holder, LoadResultListener listener) {
        if (iv == null) {
            return;
        }

        RequestOptions options = new RequestOptions();
        options.centerCrop()
                .dontAnimate()
                .placeholder(holder);

        Glide.with(SdkConfig.getApplicationContext()).load(url).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if(null != listener){
                    listener.fail();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if(null != listener){
                    listener.success(resource);
                }
                return false;
            }
        }).into(iv);
    }

    /**
     * A null view is ignored, and the load itself is delegated to the loader returned by
     * ImageLoadFactory.getLoad().
     */
    public static void loadGif(final ImageView iv, String url) {
        if (iv == null) {
            return;
        }
        ImageLoadFactory.getLoad().loadGifImage(iv,url);
    }


    /**
     * Loads a drawable resource id at its original pixel size instead of scaling it to the view's
     * bounds.
     */
    public static void loadLocalGif(ImageView iv, int resId) {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

        Glide.with(SdkConfig.getApplicationContext()).load(resId).apply(options).into(iv);
    }

    /**
     * holder is a placeholder resource id, and the URL is used unchanged, unlike the Drawable
     * overload below.
     */
    public static void loadImgwithHolder(ImageView iv, String url, int holder) {
        if (iv == null) {
            return;
        }

        RequestOptions options = new RequestOptions();
        options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(holder);


        Glide.with(SdkConfig.getApplicationContext()).load(url).apply(options).into(iv);
    }

    public static void loadImgwithHolder(ImageView iv, String url, Drawable holder) {
        if (iv == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(holder);

        // With the WebP flag on, handleUrl(url) rewrites the URL for the SMALL width.
        Glide.with(SdkConfig.getApplicationContext()).load(handleUrl(url)).apply(options).into(iv);
    }

    /**
     * Loads a Bitmap that is bound to no view, and ALL disk caching keeps both the source and the
     * transformed data. Failure reaches the listener from the RequestListener, and success reaches
     * it from the SimpleTarget.
     */
    public static void loadBitmap(String url, final BitmapListener listener) {

        RequestOptions options = new RequestOptions();
        options.centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.common_ui_eeeeee);

        Glide.with(SdkConfig.getApplicationContext()).asBitmap().apply(options).load(url).listener(new RequestListener<Bitmap>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onError();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false passes the bitmap on to the SimpleTarget below, which calls
                // onComplete.
                return false;
            }
        }).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (listener != null) {
                    listener.onComplete(resource);
                }
            }
        });

    }

    public interface BitmapListener {
        void onComplete(Bitmap bitmap);

        void onError();
    }


    /**
     * With the flag off, the URL comes back unchanged. Empty URLs are also returned untouched, and
     * so are URLs that change under URL decoding, such as those with a %xx escape or a '+'. A
     * malformed escape makes decode throw. The exception is printed and the URL still goes on to
     * reallyHandleUrl.
     */
    public static String handleUrl(IImage.OriginSize originSize, String url, boolean forceTranseCrop) {

        if (isIsChangeToWebP()) {
            try {
                // already-encoded URLs are left untouched
                if (TextUtils.isEmpty(url) || !URLDecoder.decode(url, "UTF-8").equals(url)) {
                    return url;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return reallyHandleUrl(originSize, url);
        }
        return url;
    }

    /**
     * Applies the CDN rewrite whatever the WebP flag says, and skips the encoding check.
     */
    public static String clipImageUrl(IImage.OriginSize originSize, String url){
        return reallyHandleUrl(originSize, url);
    }

    private static String reallyHandleUrl(IImage.OriginSize originSize, String url) {
        StringBuffer stringBuffer = new StringBuffer("");

        CDNUtils.CDNHOStType type = CDNUtils.getSourse(url);

        // A NULL host type is returned as is. So is a URL that already carries either CDN's
        // processing parameters, which keeps a second query from being added.
        if (type == CDNUtils.CDNHOStType.NULL || url.contains("imageView2") || url.contains("x-tos-process=image")) {
            return url;
        } else {
            // A ?imageslim query and everything after it is cut off, so the new query can take its
            // place: a.jpg?imageslim becomes a.jpg. Any other query leaves the URL untouched,
            // which avoids a second '?'.
            if (url.contains("?imageslim")) {
                int posi = url.indexOf("?imageslim");
                url = url.substring(0,posi);
            }else if(url.contains("?")){
                return url;
            }
        }

        stringBuffer.append(url);

        // For QiNiu, a switch value of 1 selects addParameterQN and 2 selects addParameterHS; for
        // HS the two are swapped. Any other value appends nothing, so the URL comes back as is,
        // except that a stripped ?imageslim stays removed.
        if (type == CDNUtils.CDNHOStType.QiNiu) {
            //七牛
            if (CDNUtils.Android_fitness_CDN0829_qiniu_params == 1) {
                stringBuffer = addParameterQN(originSize, stringBuffer);
            }else if (CDNUtils.Android_fitness_CDN0829_qiniu_params == 2) {
                stringBuffer = addParameterHS(originSize, stringBuffer);
            }
        }else if (type == CDNUtils.CDNHOStType.HS) {
            //火山
            if (CDNUtils.Android_fitness_CDN0829_huoshan_params == 1) {
                stringBuffer = addParameterHS(originSize, stringBuffer);
            }else if (CDNUtils.Android_fitness_CDN0829_huoshan_params == 2) {
                stringBuffer = addParameterQN(originSize, stringBuffer);
            }
        }

        LogUtils.d("pansen" , "通过SimpleImgLoadUtil转换的图片地址为 " + stringBuffer);
        return stringBuffer.toString();
    }

    /**
     * Appends an imageView2/2 query with a width taken from originSize; with SMALL, a.jpg becomes
     * a.jpg?imageView2/2/w/420/format/webp. A size not listed here gets no width. The .gif check
     * scans the whole buffer, so .gif anywhere in the URL skips the WebP conversion.
     */
    private static StringBuffer addParameterQN(IImage.OriginSize originSize, StringBuffer stringBuffer){

        switch (originSize) {
            case SUPPER_SMALL:
                stringBuffer.append("?imageView2/2");
                stringBuffer.append("/w/210");
                break;
            case SMALL:
                stringBuffer.append("?imageView2/2");
                stringBuffer.append("/w/420");
                break;
            case NORMAL:
                stringBuffer.append("?imageView2/2");
                stringBuffer.append("/w/640");
                break;
            case LARGE:
                stringBuffer.append("?imageView2/2");
                stringBuffer.append("/w/1280");
                break;
            default:
                stringBuffer.append("?imageView2/2");
                break;
        }

        if (!stringBuffer.toString().contains(".gif")) {
            stringBuffer.append("/format/webp");
        }

        return stringBuffer;
    }

    /**
     * Same layout in x-tos-process syntax: with SMALL, a.jpg becomes
     * a.jpg?x-tos-process=image/resize,w_420/format,webp. The widths and the .gif rule match
     * addParameterQN.
     */
    private static StringBuffer addParameterHS(IImage.OriginSize originSize, StringBuffer stringBuffer){

        switch (originSize) {
            case SUPPER_SMALL:
                stringBuffer.append("?x-tos-process=image");
                stringBuffer.append("/resize,w_210");
                break;
            case SMALL:
                stringBuffer.append("?x-tos-process=image");
                stringBuffer.append("/resize,w_420");
                break;
            case NORMAL:
                stringBuffer.append("?x-tos-process=image");
                stringBuffer.append("/resize,w_640");
                break;
            case LARGE:
                stringBuffer.append("?x-tos-process=image");
                stringBuffer.append("/resize,w_1280");
                break;
            default:
                stringBuffer.append("?x-tos-process=image");
                break;
        }

        if (!stringBuffer.toString().contains(".gif")) {
            stringBuffer.append("/format,webp");
        }

        return stringBuffer;
    }


    public static String handleUrl(IImage.OriginSize originSize, String url) {
        return handleUrl(originSize, url, false);
    }

    /**
     * Uses the SMALL width, 420 in either query style; the three-argument handleUrl checks the
     * flag again.
     */
    public static String handleUrl(String url) {
        return isIsChangeToWebP() ? handleUrl(IImage.OriginSize.SMALL, url) : url;
    }


    /**
     * Process-wide and true until setIsChangeToWebP changes it. handleUrl reads it on every call,
     * so a change affects all later loads, while clipImageUrl ignores it.
     */
    private static boolean isChangeToWebP = true;

    private static boolean isIsChangeToWebP() {
        return isChangeToWebP;
    }

    public static void setIsChangeToWebP(boolean isChangeToWebP) {
        SimpleImgLoadUtil.isChangeToWebP = isChangeToWebP;
    }

}
