/*
 * Full-screen pager over a list of image paths or URLs from the launch extras, with behaviour set
 * by the type extra: modes 1 and 4 browse network images and offer saving on long press, mode 2
 * toggles selection of local images, and mode 5 deletes images. onCreate reads the extras,
 * inflates one page view per image into rootViewList and sets up the controls for the mode. It
 * then installs MyAdapter, which binds each page from rootViewList and imageList by index. The
 * fields position and imageUrl track the current page and are read by the click handler when
 * deleting, selecting or saving. In select mode the final selection and the removals are posted on
 * the event bus from onDestroy.
 */
package com.renmera.photoselector.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.common.business.base.BaseActivity;
import com.common.business.event.SelectImageEvent;
import com.common.business.event.SnsImgSelectEvent;
import com.common.business.imageload.glide.progressbar.ProgressInterceptor;
import com.common.business.imageload.glide.progressbar.ProgressListener;
import com.common.business.photoselector.helper.PhotoAssist;
import com.renmera.commonui.utils.SimpleImgLoadUtil;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.commonui.view.CustomPopupWindow;
import com.renmera.photoselector.R;
import com.renmera.photoselector.adapter.AlbumMediaAdapter;
import com.renmera.photoselector.view.LKRingBar;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.utils.DisplayUtil;
import com.renmera.sdk.common.utils.StructureU;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class GalleryActivityForGlide extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static count of images in the current gallery, shared by every instance of this activity;
     * set from image_list in onCreate and reset to 0 in onDestroy.
     */
    public static int totalImageSize = 0;

    /**
     * Index of the page on screen; starts from the position extra, is then updated in
     * onPageSelected, and is the index used for deletion.
     */
    int position = 0;
    int page_pressed = R.mipmap.page_pressed;
    int page_normal = R.mipmap.page_normal;

    LinearLayout ll_view;
    ViewPager vp_img;
    /**
     * Page indicator dots, one per image, created only in modes 1 and 4 when there are two or more
     * images; otherwise it stays null and setImageBackground returns early.
     */
    private ImageView[] tips;
    List<String> imageList;
    CustomPopupWindow customPopupWindow;
    private MyAdapter myAdapter;
    /**
     * One inflated page per image, built in onCreate in imageList order; MyAdapter and
     * onPageSelected look pages up here by index.
     */
    private ArrayList<View> rootViewList = new ArrayList<>();

    /**
     * URLs the user unselected in select mode, sent with the final selection from onDestroy.
     */
    private List<String> removeImageList = new ArrayList<>();//删除的图片
    ImageView iv_image_back, iv_image_select;
    private ImageView iv_delete;
    private List<String> selectImageList;
    /**
     * URL acted on by the select toggle and by SaveTask; set from the current page in select mode
     * and by the long-press handler in modes 1 and 4.
     */
    String imageUrl;
    int type = 1;//1、4浏览 2选择 5删除

    int screen_height = 0;
    int screen_width = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_image_new);
        initView();
        screen_height = DisplayUtil.getDisplayHeight(this);
        screen_width = DisplayUtil.getDisplayWidth(this);

        // Every extra is optional; without image_list, imageList stays null and the check below
        // returns before any listener or adapter is installed.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("image_list")) {
                imageList = (List<String>) bundle.getSerializable("image_list");
                totalImageSize = imageList.size();
            }
            if (bundle.containsKey("position")) {
                position = bundle.getInt("position");
            }
            if (bundle.containsKey("select_image_list")) {
                selectImageList = (List<String>) bundle.getSerializable("select_image_list");
            }
            if (bundle.containsKey("type")) {
                type = bundle.getInt("type");
            }
        }
        // Mode 4 opens without the scale-in animation; every other mode scales in.
        if (type != 4) {
            overridePendingTransition(R.anim.scale_in, 0);
        }

        if (imageList == null || imageList.size() == 0) {
            return;
        }

        initListener();
        int imageCount = imageList.size();
        // Every image gets its page inflated here, so MyAdapter only attaches and detaches these
        // views.
        for (int i = 0; i < imageCount; i++) {
            View rootView = LayoutInflater.from(this).inflate(R.layout.photoselect_big_pic, null);
            rootViewList.add(rootView);
        }
        // Select mode seeds imageUrl and the tick icon from the starting page, and it reads
        // select_image_list for that.
        if (type == 2) {
            iv_image_back.setVisibility(View.VISIBLE);
            iv_image_select.setVisibility(View.VISIBLE);
            imageUrl = imageList.get(position);
            if (selectImageList.contains(imageUrl)) {
                iv_image_select.setImageResource(R.mipmap.icon_select);
            } else {
                iv_image_select.setImageResource(R.mipmap.icon_unselect);
            }
        } else if (type == 1 || type == 4) {
            customPopupWindow = new CustomPopupWindow(GalleryActivityForGlide.this, itemsOnClick, 2);
            customPopupWindow.setPopup1Text("保存到手机");
            // With a single image no dots are shown. For 3 images, tips[0] starts as page_pressed
            // and tips[1] and tips[2] as page_normal, each with 5-pixel margins on both sides.
            if (imageCount > 1) {
                tips = new ImageView[imageCount];
                for (int i = 0; i < tips.length; i++) {
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    tips[i] = imageView;
                    if (i == 0) {
                        tips[i].setBackgroundResource(page_pressed);
                    } else {
                        tips[i].setBackgroundResource(page_normal);
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    layoutParams.leftMargin = 5;
                    layoutParams.rightMargin = 5;
                    ll_view.addView(imageView, layoutParams);
                }
            }
        } else if (type == 5) {
            iv_delete.setVisibility(View.VISIBLE);
            iv_image_back.setVisibility(View.VISIBLE);
            customPopupWindow = new CustomPopupWindow(GalleryActivityForGlide.this, itemsOnClick, 2);
            customPopupWindow.setPopup1Text("删除");
        }

        myAdapter = new MyAdapter();
        vp_img.setAdapter(myAdapter);
        vp_img.addOnPageChangeListener(GalleryActivityForGlide.this);
        // Opens the pager on the page given by the position extra.
        vp_img.setCurrentItem(position);
    }

    private void initListener() {
        iv_image_select.setOnClickListener(itemsOnClick);
        iv_image_back.setOnClickListener(itemsOnClick);
        iv_delete.setOnClickListener(itemsOnClick);
    }

    private void initView() {
        vp_img = (ViewPager) $(R.id.vp_img);
        iv_delete = (ImageView) $(R.id.iv_delete);
        ll_view = (LinearLayout) $(R.id.ll_view);
        iv_image_back = (ImageView) $(R.id.iv_image_back);
        iv_image_select = (ImageView) $(R.id.iv_image_select);
    }

    /**
     * Shared click handler for the popup entries, the back button, the select toggle and the
     * delete button, dispatched by view id; the popup entry tv_popup1 means delete in mode 5 and
     * save in any other mode.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_popup1) {
                if (type == 5) {
                    if (imageList == null) {
                        return;
                    }
                    if (v.getId() == R.id.tv_popup1) {//删除张图片,放在删除确认里面
                        // 发送图片移除事件
                        BusProvider.getInstance().post(new SnsImgSelectEvent.DeleteEvent(position));

                        // The DeleteEvent carries the index before removal. Example: with [a, b,
                        // c] on page 1, b is removed and [a, c] remains; if the list empties, the
                        // activity finishes, otherwise notifyDataSetChanged rebuilds the pages.
                        if (position < imageList.size()) {
                            imageList.remove(position);
                        }
                        if (imageList.size() == 0) {
                            finish();
                        }
                        myAdapter.notifyDataSetChanged();
                    }
                } else {
                    // 保存图片到相册
                    new SaveTask(imageUrl).execute();
                }
                // The popup is dismissed after either the delete or the save.
                customPopupWindow.dismiss();
            } else if (id == R.id.tv_popup_cancel) {
                customPopupWindow.dismiss();
            } else if (id == R.id.iv_image_back) {
                finish();
            } else if (id == R.id.iv_image_select) {
                // Toggling off moves the URL into removeImageList; toggling on is refused with a
                // toast once selectImageList holds AlbumMediaAdapter.USER_SELECT_PHOTOS entries.
                if (selectImageList.contains(imageUrl)) {
                    selectImageList.remove(imageUrl);
                    removeImageList.add(imageUrl);
                    iv_image_select.setImageResource(R.mipmap.icon_unselect);
                } else {
                    if (selectImageList.size() >= AlbumMediaAdapter.USER_SELECT_PHOTOS) {
                        showToast("最多选择" + AlbumMediaAdapter.USER_SELECT_PHOTOS + "张图片");
                    } else {
                        selectImageList.add(imageUrl);
                        iv_image_select.setImageResource(R.mipmap.icon_select);
                    }
                }
            } else if (id == R.id.iv_delete) {
                // The delete button only opens the confirmation popup; the removal happens when
                // its first entry is tapped.
                customPopupWindow.showAtLocation(vp_img, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int selectItems) {
        // Keeps position current for deletion and moves the indicator dot.
        position = selectItems;
        setImageBackground(selectItems);
        // Select mode reloads the new page and its neighbours from local storage, and syncs
        // imageUrl and the tick icon with that page. Example: selecting page 4 loads pages 3, 4
        // and 5, and each neighbour is guarded by a StructureU.sizeBiggerThan check on imageList.
        if (type == 2) {
            imageUrl = imageList.get(selectItems);
            ImageView iv = (ImageView) rootViewList.get(selectItems).findViewById(R.id.iv);
            ImageLoadFactory.getLoad().loadSDImage(imageUrl, iv, -1);
            if (selectImageList.contains(imageUrl)) {
                iv_image_select.setImageResource(R.mipmap.icon_select);
            } else {
                iv_image_select.setImageResource(R.mipmap.icon_unselect);
            }
            if (StructureU.sizeBiggerThan(imageList, selectItems - 1)) {
                ImageView iv_left = (ImageView) rootViewList.get(selectItems - 1).findViewById(R.id.iv);
                ImageLoadFactory.getLoad().loadSDImage(imageList.get(selectItems - 1), iv_left, -1);
            }
            if (StructureU.sizeBiggerThan(imageList, selectItems + 1)) {
                ImageView iv_right = (ImageView) rootViewList.get(selectItems + 1).findViewById(R.id.iv);
                ImageLoadFactory.getLoad().loadSDImage(imageList.get(selectItems + 1), iv_right, -1);
            }
        }
    }

    /**
     * Only the dot at selectItems is marked pressed; for example, with 4 dots and page 2 selected,
     * dots 0, 1 and 3 become page_normal.
     */
    private void setImageBackground(int selectItems) {
        if (tips == null) {
            return;
        }
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(page_pressed);
            } else {
                tips[i].setBackgroundResource(page_normal);
            }
        }
    }

    @Override
    public void finish() {
        // Every exit fades out with alpha_out, mode 4 included.
        super.finish();
        overridePendingTransition(0, R.anim.alpha_out);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Mode 4 skips this second transition call; finish() has already applied the fade-out.
        if (type != 4) {
            overridePendingTransition(0, R.anim.alpha_out);
        }
    }

    /**
     * Binds pages from the prebuilt rootViewList, while the count follows imageList, so removals
     * shrink the pager.
     */
    public class MyAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and re-create every page, which is how
            // the pager shows a deletion.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View itemview = rootViewList.get(position);
            final PhotoView imageView = (PhotoView) itemview.findViewById(R.id.iv);
            final LKRingBar pb = (LKRingBar) itemview.findViewById(R.id.pb);
            // This local shadows the field. Every mode below loads this page's own image.
            final String imageUrl = imageList.get(position);
            // Mode 2 loads from local storage, mode 5 loads through loadImageFadeAway, and modes 1
            // and 4 load from the network with a progress ring and a long-press popup for saving.
            if (type == 2) {
                ImageLoadFactory.getLoad().loadSDImage(imageUrl, imageView, -1);
            } else if (type == 5) {
                ImageLoadFactory.getLoad().loadImageFadeAway(imageView, imageList.get(position), null);
            } else if (type == 1 || type == 4) {
                loadNetImgUrl(imageUrl, imageView, pb);
                // The ring bar is tagged with its URL so progress callbacks can check they still
                // belong to this page, and so destroyItem can remove the listener.
                pb.setTag(imageUrl);

                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Copies this page's URL into the field so that a save from the popup acts
                        // on the long-pressed image.
                        GalleryActivityForGlide.this.imageUrl = imageUrl;
                        customPopupWindow.showAtLocation(imageView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }
            // A confirmed single tap closes the gallery in every mode; the double-tap callbacks
            // return false without acting.
            imageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {//单击关闭页面
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    finish();
                    if (type != 4) {
                        overridePendingTransition(0, R.anim.alpha_out);
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }
            });
            ((ViewPager) container).addView(itemview);
            return itemview;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Removes the progress listener stored under the page's ring-bar tag before the view
            // is detached.
            ProgressInterceptor.removeListener((String) ((View) object).findViewById(R.id.pb).getTag());
            ((ViewPager) container).removeView((View) object);
        }
    }

    @Override
    protected void onDestroy() {
        // Resets the shared static count so a later gallery starts from zero.
        totalImageSize = 0;

        // In select mode, the final selection and the URLs unselected in this session are posted
        // on the event bus as the activity is destroyed.
        if (type == 2) {
            SelectImageEvent.SelectImageSync selectImageSync = new SelectImageEvent.SelectImageSync();
            selectImageSync.setSelectImage(selectImageList);
            selectImageSync.setRemoveImage(removeImageList);

            BusProvider.getInstance().post(selectImageSync);
        }

        super.onDestroy();
    }

    /**
     * 加载网络图url
     */
    private void loadNetImgUrl(final String url, final PhotoView imageView, final LKRingBar pb) {
        // Keyed by URL and removed in onResourceReady, onLoadFailed or destroyItem.
        ProgressInterceptor.addListener(url, new ProgressListener() {
            @Override
            public void onProgress(final int progress, final boolean done) {
                // Updates go through runOnUiThread because the ring bar is a view and may only be
                // changed on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb.setVisibility(View.VISIBLE);
                        String tag = (String) pb.getTag();
                        // The tag check ignores progress for a URL the ring bar no longer shows;
                        // when done, the bar is hidden 300 ms later so the full ring stays briefly
                        // visible.
                        if (!TextUtils.isEmpty(tag) && tag.equals(url)) {
                            pb.setPercent(progress);
                            if (done) {
                                pb.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pb.setVisibility(View.INVISIBLE);
                                    }
                                }, 300);
                            }
                        }
                    }
                });
            }
        });

        // With no disk cache and SIZE_ORIGINAL dimensions, each open fetches the full-resolution
        // image again; it shows over a black placeholder without animation.
        RequestOptions options = new RequestOptions().dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .placeholder(com.renmera.commonui.R.color.color_black);

        // Loads with the application context, and rewrites the URL for the large size through
        // SimpleImgLoadUtil.handleUrl.
        Glide.with(SdkConfig.getApplicationContext())
                .load(SimpleImgLoadUtil.handleUrl(IImage.OriginSize.LARGE, url))

                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        // The progress listener is removed on failure as well as on success, so
                        // ProgressInterceptor does not keep it.
                        ProgressInterceptor.removeListener(url);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // Both callbacks return false, so Glide still delivers the result to the
                        // target itself; on success the drawable is also set here directly.
                        if (resource == null) {
                            return false;
                        } else {
                            imageView.setImageDrawable(resource);
                            ProgressInterceptor.removeListener(url);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    /***** 保存图片 *****/
    private class SaveTask extends AsyncTask<Void, Void, String> {
        /**
         * URL captured at creation, so later changes to the activity's imageUrl do not change a
         * save already started.
         */
        String imageUrl;

        public SaveTask(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a background thread; a null result from PhotoAssist.saveImageToGallery is
            // reported as a failure in onPostExecute, and any other result is shown as the saved
            // location.
            return PhotoAssist.saveImageToGallery(GalleryActivityForGlide.this, imageUrl);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                showToast("图片已保存到:" + result);
            } else {
                showToast("图片保存失败");
            }
        }
    }
}
