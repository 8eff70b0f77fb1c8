/*
 * Shows a full-screen, swipeable gallery of the photos passed in the launching intent, with a row
 * of page dots and buttons to go back and to toggle selection. One PhotoView per photo is built up
 * front by handleMixedPhotos, and MyAdapter hands those same views to the ViewPager.
 * onPageSelected keeps position and the dots in step with the visible page, and the select button
 * acts on that position. It adds or removes a dirPath-plus-file-name key in selectImageList and
 * records removals. When type is 2, onDestroy posts both lists on the event bus.
 */
package com.renmera.photoselector.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.business.base.BaseActivity;
import com.common.business.dialog.CustomDialog;
import com.common.business.event.SelectImageEvent;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.view.CustomPopupWindow;
import com.renmera.photoselector.R;
import com.renmera.photoselector.adapter.AlbumMediaAdapter;
import com.renmera.photoselector.bean.PhotoBean;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.utils.DisplayUtil;
import com.renmera.sdk.common.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 图集预览
 * <p>
 */
public class MixedGalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {


    /**
     * Photo list from the "extra_photo_beans" extra; index i here matches mImageViews[i] and
     * tips[i].
     */
    private List<PhotoBean> photoBeans;
    /**
     * Current page index, first read from the "position" extra and then updated by onPageSelected;
     * the select button reads it to pick the photo.
     */
    int position = 0;
    private ViewPager vp_img;
    /**
     * Views are created once per photo and reused by the adapter instead of being inflated per
     * page.
     */
    private PhotoView[] mImageViews;
    /**
     * Page dots, created only when there are at least two photos; null otherwise.
     */
    private ImageView[] tips;

    private ImageView iv_delete;
    private LinearLayout ll_view;
    private MyAdapter myAdapter;
    private ImageView iv_image_back;
    private ImageView iv_image_select;

    /**
     * Selection passed in by the caller; holds keys of the form dirPath + "/" + file name.
     */
    private List<String> selectImageList;

    /**
     * Keys deselected on this screen; reported together with selectImageList in onDestroy when
     * type is 2.
     */
    private List<String> removeImageList = new ArrayList<>();

    int page_pressed = R.mipmap.page_pressed;
    int page_normal = R.mipmap.page_normal;

    String dirPath;
    String imageUrl;

    /**
     * Only the value 2 makes onDestroy post the selection event.
     */
    int type = 1;

    CustomDialog customDialog;
    /**
     * Static, so every instance shares it; counts dismissLoading calls and is reset to 0 in
     * onDestroy.
     */
    public static int totalImageSize = 0;

    /**
     * Created during field initialisation, so it posts to the looper of the thread that builds the
     * activity.
     */
    private final Handler loadHandler = new Handler();

    int screen_height = 0;
    int screen_width = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_image_mixed);
        overridePendingTransition(R.anim.scale_in, 0);

        // Must run before initListener and handleMixedPhotos, which use the views it looks up.
        initView();

        screen_height = DisplayUtil.getDisplayHeight(this);
        screen_width = DisplayUtil.getDisplayWidth(this);

        // 接收页面传过来的Bundle
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("position")) {
                position = bundle.getInt("position");
            }
            if (bundle.containsKey("dir_path")) {
                dirPath = bundle.getString("dir_path");
            }
            if (bundle.containsKey("select_image_list")) {
                // Unchecked cast; the sender must have put a List of String under this key, or the
                // field stays null.
                selectImageList = (List<String>) bundle.getSerializable("select_image_list");
            }
            if (bundle.containsKey("type")) {
                type = bundle.getInt("type");
            }
            if (bundle.containsKey("extra_photo_beans")) {
                photoBeans = (List<PhotoBean>) bundle.getSerializable("extra_photo_beans");
            }
        }

        initListener();
        // Runs after the extras are read because the dot highlight uses position, and before the
        // adapter is set because the adapter serves mImageViews.
        handleMixedPhotos();

        myAdapter = new MyAdapter();
        vp_img.setAdapter(myAdapter);
        vp_img.addOnPageChangeListener(this);
        // Jumping to a non-zero page fires onPageSelected, which redraws the dots again for the
        // same index.
        vp_img.setCurrentItem(position);
    }

    /**
     * Builds one PhotoView per photo and, for two or more photos, one dot per photo in ll_view;
     * with a null or empty list it returns and builds nothing.
     */
    private void handleMixedPhotos() {
        if (null == photoBeans || photoBeans.size() <= 0) {
            return;
        }
        final int totalImagesSize = photoBeans.size();
        mImageViews = new PhotoView[totalImagesSize];
        for (int i = 0; i < totalImagesSize; i++) {
            PhotoView imageView = new PhotoView(this);
            PhotoBean bean = photoBeans.get(i);
            String url = bean.getPath();
            mImageViews[i] = imageView;

            // Local files load straight from storage; web images load through the image loader
            // with MyCallBack attached.
            if( !bean.isWebPic() ){

                ImageLoadFactory.getLoad().loadSDImage(url,imageView,-1);

            }else{

                ImageLoadFactory.getLoad().loadImageFadeAway(imageView,url,new MyCallBack());

            }

            // A confirmed single tap closes the gallery; the double-tap callbacks do nothing and
            // return false.
            imageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    finish();
                    overridePendingTransition(0, R.anim.alpha_out);
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });
        }

        // With a single photo no dots are built, and setImageBackground returns early because tips
        // is null.
        if (totalImagesSize > 1) {
            tips = new ImageView[totalImagesSize];
            for (int i = 0; i < tips.length; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                tips[i] = imageView;
                // The starting page gets the pressed dot; for example position 2 of 4 gives
                // normal, normal, pressed, normal.
                if (i == position) {
                    tips[i].setBackgroundResource(page_pressed);
                } else {
                    tips[i].setBackgroundResource(page_normal);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                // Margins are in raw pixels, not density-scaled.
                lp.leftMargin = 5;
                lp.rightMargin = 5;
                ll_view.addView(imageView, lp);
            }
        }
    }


    /**
     * Whether the load fails or succeeds, run is posted after 300 ms; returning false leaves
     * Glide's own handling of the result in place.
     */
    private class MyCallBack implements RequestListener {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            loadHandler.postDelayed( run, 300 );
            ToastUtil.showShort("图片加载失败...");
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            loadHandler.postDelayed( run, 300 );
            return false;
        }
    }


    /**
     * Posted by MyCallBack and removed in onDestroy so it cannot fire after the screen is gone.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            dismissLoading();
        }
    };



    /**
     * Serves the prebuilt views by index; getCount reads photoBeans, so the list must be set
     * before the adapter is attached.
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoBeans.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets the same instance be added again when the page comes back
            // into range.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mImageViews[position]);
            return mImageViews[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page whenever the data set is
            // reported as changed.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * All three buttons share itemsOnClick, which branches on the view id.
     */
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

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Storing the page index is what lets the select button act on the photo being shown.
     */
    @Override
    public void onPageSelected(int position) {
        this.position = position;
        setImageBackground(position);
    }

    /**
     * Highlights the dot at selectItems and resets every other dot to normal.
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

    CustomPopupWindow customPopupWindow;

    /**
     * One listener for back, select and delete, told apart by view id.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if( id == R.id.iv_image_back ){

                finish();

            }else if( id == R.id.iv_image_select ){

                // Only the file name is kept, so the key uses the caller's directory: with path
                // "/a/b/c.jpg" and dirPath "/x" the key is "/x/c.jpg".
                imageUrl = new File(photoBeans.get(position).getPath()).getName();

                // Toggle: a key already selected is removed and logged as removed; otherwise it is
                // added if the limit allows.
                if (selectImageList.contains(dirPath + "/" + imageUrl)) {
                    selectImageList.remove(dirPath + "/" + imageUrl);

                    // 删除的图片集合
                    removeImageList.add(dirPath + "/" + imageUrl);

                    iv_image_select.setImageResource(R.mipmap.icon_unselect);
                }else {
                    // At the limit a toast is shown and the list and icon stay unchanged.
                    if (selectImageList.size() >= AlbumMediaAdapter.USER_SELECT_PHOTOS) {
                        showToast("最多选择" + AlbumMediaAdapter.USER_SELECT_PHOTOS + "张图片");
                        return;
                    }
                    selectImageList.add(dirPath + "/" + imageUrl);
                    iv_image_select.setImageResource(R.mipmap.icon_select);

                }

            }else if( id == R.id.iv_delete ){

                customPopupWindow.showAtLocation( vp_img,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0 );

            }


        }

    };

    /**
     * Every close path goes through here, so each one gets the fade-out exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.alpha_out);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.alpha_out);
    }

    /**
     * Dismisses any dialog already showing before creating a new one, so at most one is
     * referenced.
     */
    private void showLoading() {
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
        customDialog = new CustomDialog(this, 7);
        customDialog.show();
    }

    /**
     * Dismisses only when a dialog exists and the counter equals the photo count; any other call
     * increments the counter. With 3 photos and a dialog showing, calls move the counter 0 to 1, 2
     * and 3, and the fourth call dismisses.
     */
    private void dismissLoading() {

        if( customDialog != null && (totalImageSize == photoBeans.size()) ){

            customDialog.dismiss();

        }else{

            totalImageSize ++;

        }

    }



    @Override
    protected void onDestroy() {
        // The pending callback is cancelled and the shared counter reset so a later instance
        // counts from zero.
        loadHandler.removeCallbacks(run);
        totalImageSize = 0;

        // The selected and removed lists are sent to bus subscribers only in mode 2.
        if (type == 2) {
            SelectImageEvent.SelectImageSync sync = new SelectImageEvent.SelectImageSync();

            sync.setSelectImage(selectImageList);
            sync.setRemoveImage(removeImageList);
            BusProvider.getInstance().post(sync);
        }
        super.onDestroy();
    }
}
