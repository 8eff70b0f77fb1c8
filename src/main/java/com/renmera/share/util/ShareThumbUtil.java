/*
 * Turns bitmaps into share thumbnails within size limits. One path re-encodes JPEG bytes at
 * falling quality until they fit 128 KB, another shrinks a bitmap by the square root of its size
 * ratio, and a third does both in one pass while a trace span records sizes before and after. For
 * network images Glide downloads the bitmap asynchronously, and the result is scaled toward an 18
 * KB budget before being set as the thumb on the given UMImage; local files are downsampled by the
 * decoder instead. The byte and bitmap helpers print failures and return null. The image setters
 * swallow failures and leave the UMImage as it was, except that a failed download gets the bundled
 * icon as its thumb.
 */
package com.renmera.share.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.renmera.commonui.utils.SimpleImgLoadUtil;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.log.linktrace.LKAttribute;
import com.renmera.log.linktrace.LKSpan;
import com.renmera.log.linktrace.LKTracer;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.utils.ImageUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;

public class ShareThumbUtil {

    // 网络图片和本地图片缩略图的大小上限(kb)
    private static int THUMB_MAX_KB = 18;
    // 压缩/缩放的大小上限(kb)
    private static int THUMB_MAX_KB_NEW = 128;

    /**
     * 生成缩略图
     * @param bitmap 原图
     * @return 压缩后的JPEG数据，出错时为null
     */
    public static byte[] compressIfNeed(Bitmap bitmap) {
        // Stays null if any step throws, including on a null bitmap, so callers get null on every
        // failure.
        ByteArrayOutputStream out = null;
        byte[] bytes = null;
        try {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            int maxKB = THUMB_MAX_KB_NEW;
            // Integer division truncates to whole kilobytes, so an encoding up to 1023 bytes over
            // 128 KB still passes the check below and is returned at quality 100; for example,
            // 131,500 bytes gives 128.
            long skb = out.toByteArray().length / 1024;
            LogUtils.d("zhangsan-share-web", "图片大小:" + skb + " kb");
            if (skb <= maxKB) {
                bytes = out.toByteArray();
            } else {
                LogUtils.d("zhangsan-share-web", "图片大于128kb，需要压缩");
                int currentValue = 100;
                // Quality drops by 10 per pass, which gives at most ten re-encodings from 90 down
                // to 0; if even quality 0 is over the limit, the loop ends and that last encoding
                // is returned.
                while (out.toByteArray().length > maxKB * 1024 && currentValue > 0) {
                    // The reset is required because compress appends to the stream; without it,
                    // each pass would add to the previous bytes and the size check would never
                    // shrink.
                    out.reset();
                    currentValue = currentValue - 10;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, currentValue, out);
                    LogUtils.d("zhangsan-share-web", "压缩处理中:" + out.toByteArray().length / 1024 + " kb");
                }
                bytes = out.toByteArray();
                LogUtils.d("zhangsan-share-web", "压缩处理后大小" + bytes.length / 1024 + " kb");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSilently(out);
        }
        return bytes;
    }

    /**
     * 缩放到128k
     * @return 缩放后的图片，出错时为null
     */
    public static Bitmap scaleIfNeed(Bitmap bitmap) {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            int maxKB = THUMB_MAX_KB_NEW;
            long skb = out.toByteArray().length / 1024;
            LogUtils.d("zhangsan-share-web", "图片大小:" + skb + " kb");
            if (skb > maxKB) {
                LogUtils.d("zhangsan-share-web", "图片大于128kb，需要缩放");
                // Shrinking each side by the square root of the size ratio shrinks the pixel count
                // by the ratio itself: 512 KB over 128 is a ratio of 4, giving a scale of 2, so
                // 2000x1000 becomes 1000x500.
                double scale = Math.sqrt(((double)skb) / maxKB);
                Matrix matrix = new Matrix();
                matrix.setScale((float) (1.0 / scale), (float) (1.0 / scale));
                // 新生成的图片
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap
                        .getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Null rather than the input is returned on failure, so callers must check before use.
            return null;
        } finally {
            closeSilently(out);
        }
        return bitmap;
    }

    /**
     * @return 返回压缩后的图片byte数组
     */
    public static byte[] scaleCompressIfNeed(Bitmap bitmap) {
        // The span is ended in the finally block, so it closes on the small, oversized and
        // exception paths alike.
        LKSpan span = LKTracer.Companion.startSpan("ShareScaleCompressIfNeed");
        ByteArrayOutputStream out = null;
        // This stream is only created when scaling happens; closeSilently tolerates the null left
        // on the small-image path.
        ByteArrayOutputStream out2 = null;
        byte[] bytes = null;
        try {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            int maxKB = THUMB_MAX_KB_NEW;
            long skb = out.toByteArray().length / 1024;
            LogUtils.d("zhangsan-share-web", "图片大小:" + skb + " kb");
            // These attributes describe the input: its truncated kilobyte size at quality 100 and
            // its pixel dimensions.
            span.addAttribute(LKAttribute.Companion.of("sizeKb", String.valueOf(skb) + "kb"));
            span.addAttribute(LKAttribute.Companion.of("width", bitmap.getWidth()));
            span.addAttribute(LKAttribute.Companion.of("height", bitmap.getHeight()));
            if (skb <= maxKB) {
                bytes = out.toByteArray();
            } else {
                LogUtils.d("zhangsan-share-web", "图片大于128kb，需要缩放和压缩");
                // Uses the same square-root factor as scaleIfNeed; the scaled bitmap is re-encoded
                // at quality 100 first, so the quality loop starts from the scaled result rather
                // than the original.
                double scale = Math.sqrt(((double)skb) / maxKB);
                Matrix matrix = new Matrix();
                matrix.setScale((float) (1.0 / scale), (float) (1.0 / scale));
                // 新生成的图片
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap
                        .getWidth(), bitmap.getHeight(), matrix, true);
                out2 = new ByteArrayOutputStream();
                int currentValue = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, currentValue, out2);
                // skb is reused to record first the scaled size and then the final compressed
                // size.
                skb = out2.toByteArray().length / 1024;
                LogUtils.d("zhangsan-share-web", "缩放后大小" + skb + " kb");
                span.addAttribute(LKAttribute.Companion.of("scaleSizeKb", String.valueOf(skb) + "kb"));
                span.addAttribute(LKAttribute.Companion.of("scaleWidth", bitmap.getWidth()));
                span.addAttribute(LKAttribute.Companion.of("scaleHeight", bitmap.getHeight()));
                // As in compressIfNeed, quality falls in steps of 10 down to at least 0, and the
                // last encoding is kept even if it is still over the limit.
                while (out2.toByteArray().length > maxKB * 1024 && currentValue > 0) {
                    out2.reset();
                    currentValue = currentValue - 10;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, currentValue, out2);
                    LogUtils.d("zhangsan-share-web", "压缩处理中" + out2.toByteArray().length / 1024 + " kb");
                }
                bytes = out2.toByteArray();
                skb = bytes.length / 1024;
                LogUtils.d("zhangsan-share-web", "压缩处理后大小" + skb + " kb");
                span.addAttribute(LKAttribute.Companion.of("compressSizeKb", String.valueOf(skb) + "kb"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            span.end();
            closeSilently(out);
            closeSilently(out2);
        }
        return bytes;
    }

    /**
     * Null is ignored and close failures are printed and swallowed; closing a
     * ByteArrayOutputStream has no effect, so the finally blocks can call this unconditionally.
     */
    private static void closeSilently(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 下载图片，压缩得到缩略图
     */
    public static void setNetImgUrlThumb(final Activity activity, String url, final UMImage umImage) {
        // The span is ended only in the target callbacks. The listener's failure callback just
        // adds an attribute and relies on the target's onLoadFailed to set the status and end it.
        final LKSpan span = LKTracer.Companion.startSpan("SetNetImgUrlThumb");
        RequestOptions options = new RequestOptions();
        // RESOURCE disk caching stores the decoded, transformed bitmap rather than the source
        // data, and dontAnimate skips any transition.
        options.dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Loading with the application context leaves the request untied to the activity's
        // lifecycle, and the thumb is set on a later callback after this method has returned.
        Glide.with(SdkConfig.getApplicationContext())
                .asBitmap()
                .load(SimpleImgLoadUtil.handleUrl(IImage.OriginSize.LARGE, url))
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    // Returning false lets Glide go on to call the target's onLoadFailed, where
                    // the fallback thumb is set.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        span.addAttribute(LKAttribute.Companion.of("errMsg", "onLoadFailed 1"));
                        LogUtils.e("ShareBridge", "setNetImgUrlThumb, onLoadFailed 1");
                        return false;
                    }

                    // Returning false lets the bitmap reach the target's onResourceReady; this
                    // callback only logs.
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        LogUtils.e("ShareBridge", "setNetImgUrlThumb, onResourceReady 1");
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // A null resource ends the span with an error and leaves umImage's thumb
                        // unchanged.
                        if (resource == null) {
                            span.addAttribute(LKAttribute.Companion.of("errMsg","resource is null"));
                            span.setStatus(LKSpan.StatusCode.ERROR);
                            span.end();
                            return;
                        }
                        try {
                            LogUtils.e("ShareBridge", "setNetImgUrlThumb, onResourceReady 2");
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            long lenth = out.toByteArray().length / 1024;
                            LogUtils.d("thumb", "bytes.length:" + lenth);
                            span.addAttribute(LKAttribute.Companion.of("sizeKb", String.valueOf(lenth) + "kb"));
                            span.addAttribute(LKAttribute.Companion.of("width", resource.getWidth()));
                            span.addAttribute(LKAttribute.Companion.of("height", resource.getHeight()));

                            // 按原图压缩后的大小计算缩放比例
                            double sc = Math.max(1.0, Math.sqrt(((double) lenth) / THUMB_MAX_KB));
                            // 新生成的图片
                            Matrix matrix = new Matrix();
                            // sc is at least 1, so images under 18 KB keep their size; a 72 KB
                            // encoding gives sqrt(72/18) = 2, which halves both width and height.
                            matrix.setScale((float) (1.0 / sc), (float) (1.0 / sc));
                            Bitmap th_bitmap = Bitmap.createBitmap(resource, 0, 0, resource
                                    .getWidth(), resource.getHeight(), matrix, true);
                            // getByteCount is the in-memory pixel size, not an encoded size, so
                            // scaleSizeKb cannot be compared directly with sizeKb.
                            span.addAttribute(LKAttribute.Companion.of("scaleSizeKb", String.valueOf(th_bitmap.getByteCount() / 1024) + "kb"));
                            span.addAttribute(LKAttribute.Companion.of("scaleWidth", th_bitmap.getWidth()));
                            span.addAttribute(LKAttribute.Companion.of("scaleHeight", th_bitmap.getHeight()));
                            UMImage th_img = new UMImage(activity, th_bitmap);//缩略图
                            th_img.compressStyle = UMImage.CompressStyle.QUALITY;
                            umImage.setThumb(th_img);

                            recycleBitmap(resource);
                            recycleBitmap(th_bitmap);
                            span.setStatus(LKSpan.StatusCode.OK);
                            span.end();
                        } catch (Exception e) {
                            // A failure while encoding, scaling or building the UMImage ends the
                            // span as an error and leaves the thumb unset.
                            span.addAttribute(LKAttribute.Companion.of("errMsg","exception:" + e.getMessage()));
                            span.setStatus(LKSpan.StatusCode.ERROR);
                            span.end();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        span.addAttribute(LKAttribute.Companion.of("errMsg","onLoadFailed 2"));
                        span.setStatus(LKSpan.StatusCode.ERROR);
                        span.end();
                        LogUtils.e("ShareBridge", "setNetImgUrlThumb, onLoadFailed 2");
                        // On download failure the bundled share icon becomes the thumb, so the
                        // share still carries an image.
                        UMImage image = new UMImage(activity, com.renmera.share.R.drawable.share_renmera_icon);
                        umImage.setThumb(image);
                    }
                });

    }


    /**
     * Decodes the local file already downsampled rather than scaling after a full decode. If
     * decoding yields null, umImage is left untouched.
     */
    public static void setPathImgThumb(Activity activity, String url, UMImage umImage) {
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            long imageLength = ImageUtils.getImageLength(url);
            // The sample size is the ceiling of the square root of the length ratio: a ratio of 50
            // gives 7.07, rounded up to 8. A length at or below THUMB_MAX_KB gives 1 or 0, and the
            // decoder treats any value of 1 or less as no subsampling.
            opt.inSampleSize = (int) (Math.ceil(Math.sqrt((double) imageLength / THUMB_MAX_KB)));
            Bitmap th_bitmap = BitmapFactory.decodeFile(url, opt);
            if (th_bitmap == null)
                return;
            LogUtils.d("thumb", " imageLength:" + imageLength + " options.inSampleSize:" + opt.inSampleSize + " th_bitmap.getWidth():"
                    + th_bitmap.getWidth() + "   th_bitmap.getHeight()" + th_bitmap.getHeight());
            UMImage th_img;
            th_img = new UMImage(activity, th_bitmap);
            th_img.compressStyle = UMImage.CompressStyle.QUALITY;
            umImage.setThumb(th_img);
            recycleBitmap(th_bitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * A null argument throws NullPointerException; both setters above only pass bitmaps they have
     * already checked or created.
     */
    public static void recycleBitmap(Bitmap thumbnail) {
        // 只检查状态，并不真正回收位图
        thumbnail.isRecycled();
    }



}
