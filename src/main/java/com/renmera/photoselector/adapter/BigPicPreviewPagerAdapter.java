/*
 * Pages a list of image URLs in a ViewPager as zoomable full-size pictures, each with a ring
 * progress bar. setImageUrlData must supply the activity and the list before pages are built,
 * since instantiateItem inflates through the activity. Each page registers a progress listener
 * under its URL with ProgressInterceptor and then starts a Glide load; the listener is removed
 * when the load ends or the page is destroyed. A long press opens a save popup whose clicks come
 * back to this adapter's onClick, and a single tap closes the screen.
 */
package com.renmera.photoselector.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.common.business.imageload.glide.progressbar.ProgressInterceptor;
import com.common.business.imageload.glide.progressbar.ProgressListener;
import com.common.business.utils.permission.LKActionUtil;
import com.renmera.commonui.utils.SimpleImgLoadUtil;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.commonui.view.CustomPopupWindow;
import com.renmera.photoselector.activity.PreviewBannerWithTabActivity;
import com.renmera.photoselector.view.LKRingBar;
import com.renmera.sdk.common.config.SdkConfig;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * @description:大图预览图片
 */
public class BigPicPreviewPagerAdapter extends PagerAdapter implements View.OnClickListener {
    //保存图片
    private CustomPopupWindow pwSavePhoto;
    /**
     * Used to inflate pages, run progress updates on the UI thread, save images and finish the
     * screen.
     */
    private Activity activity;
    /**
     * URL of the page last long-pressed; the save action in onClick reads it, so it is set before
     * the popup shows.
     */
    private String imageUrlCurrent;
    //大图url集合
    private List<String> imageUrls;
    //默认背景底色
    private int defaultBackgroundColorResource = com.renmera.commonui.R.color.color_black;

    public void setImageUrlData(Activity activity, List<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    /**
     * 设置默认背景底色
     */
    public void setDefaultBackgroundColorResource(int defaultBackgroundColorResource) {
        this.defaultBackgroundColorResource = defaultBackgroundColorResource;
    }

    @Override
    public int getCount() {
        // Zero pages until setImageUrlData supplies a non-null list.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated page view itself as the key, so an identity
        // comparison matches.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View rootView = activity.getLayoutInflater().inflate(com.renmera.photoselector.R.layout.photoview_item_big_pic, null, false);
        final PhotoView imageView = rootView.findViewById(com.renmera.photoselector.R.id.iv);
        final LKRingBar pb = rootView.findViewById(com.renmera.photoselector.R.id.pb);
        final String imageUrl = imageUrls.get(position);
        loadNetImgUrl(imageUrl, imageView, pb);
        // The URL tag lets progress callbacks check that the bar still belongs to this URL, and
        // lets destroyItem find the key of the listener to remove.
        pb.setTag(imageUrl);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                imageUrlCurrent = imageUrl;
                // The popup is built on the first long press and reused for all pages, with this
                // adapter passed as its click listener.
                if (pwSavePhoto == null) {
                    pwSavePhoto = new CustomPopupWindow(activity, BigPicPreviewPagerAdapter.this, 2);
                    pwSavePhoto.setPopup1Text("保存到手机");
                }
                pwSavePhoto.showAtLocation(imageView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                return false;
            }
        });
        //单击关闭预览
        imageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // A confirmed single tap, one not followed by a second tap, closes the preview
                // with the fade variant of finish.
                finish(true);
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                return false;
            }
        });
        container.addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Unregisters the progress listener added for this page, finding its URL through the bar's
        // tag, before detaching the view.
        ProgressInterceptor.removeListener((String) ((View) object).findViewById(com.renmera.photoselector.R.id.pb).getTag());
        container.removeView((View) object);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Save writes imageUrlCurrent and then dismisses the popup; cancel only dismisses; the
        // back button finishes without the fade.
        if (id == com.renmera.photoselector.R.id.tv_popup1) {
            LKActionUtil.savePic(activity, imageUrlCurrent);
            if (pwSavePhoto != null) {
                pwSavePhoto.dismiss();
            }
        } else if (id == com.renmera.photoselector.R.id.tv_popup_cancel) {
            pwSavePhoto.dismiss();
        } else if (id == com.renmera.photoselector.R.id.iv_image_back) {
            finish(false);
        }
    }

    private void finish(boolean isAlphaAnim) {
        // The tab preview activity finishes through its shared-element return transition; any
        // other activity finishes directly, with a fade-out exit animation only when isAlphaAnim
        // is true.
        if (activity instanceof PreviewBannerWithTabActivity) {
            ((PreviewBannerWithTabActivity) activity).supportFinishAfterTransition();
        } else {
            activity.finish();
            if (isAlphaAnim) {
                activity.overridePendingTransition(0, com.renmera.photoselector.R.anim.alpha_out);
            }
        }
    }

    /**
     * 加载网络图片
     */
    private void loadNetImgUrl(final String imageUrl, final PhotoView imageView, final LKRingBar pb) {
        //先监听图片加载进度
        ProgressInterceptor.addListener(imageUrl, new ProgressListener() {
            @Override
            public void onProgress(final int progress, final boolean complete) {
                (activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb.setVisibility(View.VISIBLE);
                        String currentImageUrl = (String) pb.getTag();
                        //判断TAG防止加载重用
                        if (TextUtils.isEmpty(currentImageUrl) || !currentImageUrl.equals(imageUrl)) {
                            return;
                        }
                        pb.setPercent(progress);
                        if (complete) {
                            // On completion the bar stays at its final percent for 300 ms before
                            // it hides.
                            pb.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pb.setVisibility(View.INVISIBLE);
                                }
                            }, 300);
                        }
                    }
                });
            }
        });
        //后开始加载图片
        RequestOptions options = new RequestOptions();
        // No crossfade, the decoded result cached on disk, full original size, and the background
        // colour resource as the placeholder while loading.
        options.dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .placeholder(defaultBackgroundColorResource);
        // Loading through the application context ties the request to the app's lifecycle rather
        // than this activity's.
        Glide.with(SdkConfig.getApplicationContext())
                .load(SimpleImgLoadUtil.handleUrl(IImage.OriginSize.LARGE, imageUrl, true)).apply(options)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean is1stResource) {
                        // Returning false in both callbacks lets Glide carry on with its normal
                        // handling of the target.
                        ProgressInterceptor.removeListener(imageUrl);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean is1stResource) {
                        // The progress listener is removed once the load ends, on success or
                        // failure.
                        ProgressInterceptor.removeListener(imageUrl);
                        return false;
                    }
                })
                .into(imageView);
    }
}
