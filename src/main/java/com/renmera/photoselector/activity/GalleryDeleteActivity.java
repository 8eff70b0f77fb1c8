/*
 * Full-screen pager for deleting images from a list passed in the launch extras. initData builds
 * one PhotoView per image in mImageViews, loads each one from local storage, and installs
 * MyAdapter, which reuses those views by index. The delete button opens a confirmation popup. Its
 * first entry posts a DeleteEvent for the current page, removes that image and rebuilds the pager,
 * and the gallery closes once the list is empty.
 */
package com.renmera.photoselector.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.business.base.BaseActivity;
import com.common.business.event.SnsImgSelectEvent;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.view.CustomPopupWindow;
import com.renmera.photoselector.R;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.utils.ToastUtil;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class GalleryDeleteActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static image count, set from image_list in initData; it also sizes mImageViews.
     */
    public static int totalImageSize = 0;
    /**
     * Current page index, updated by onPageSelected and used as the index to delete.
     */
    int position = 0;

    LinearLayout ll_view;
    ViewPager vp_img;
    List<String> imageList;
    CustomPopupWindow customPopupWindow;
    private MyAdapter myAdapter;
    /**
     * One PhotoView per starting image, created once; its length stays at the starting count after
     * deletions.
     */
    private PhotoView[] mImageViews;
    ImageView iv_image_back;
    private ImageView iv_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoselect_act_gallery_image_delete);
        overridePendingTransition(com.common.business.R.anim.scale_in, 0);

        // initView must run first because initData attaches the adapter to vp_img.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("image_list")) {
                imageList = (List<String>) bundle.getSerializable("image_list");
            }
            if (bundle.containsKey("position")) {
                position = bundle.getInt("position");
            }
        }

        // With no image_list, or an empty one, a toast is shown and the activity closes before
        // anything else is set up.
        if (imageList == null || imageList.size() == 0) {
            ToastUtil.showShort("无数据");
            finish();
            return;
        }

        totalImageSize = imageList.size();
        customPopupWindow = new CustomPopupWindow(GalleryDeleteActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == com.common.business.R.id.tv_popup1) {//删除张图片,放在删除确认里面
                    // 发送图片移除事件
                    BusProvider.getInstance().post(new SnsImgSelectEvent.DeleteEvent(position));

                    // Example: images [a, b, c] on page 2 send DeleteEvent(2) and leave [a, b];
                    // the bounds check skips the removal if position is past the end.
                    if (position < imageList.size()) {
                        imageList.remove(position);
                    }
                    if (imageList.size() == 0) {
                        finish();
                    }
                    myAdapter.notifyDataSetChanged();
                }
                customPopupWindow.dismiss();
            }
        }, 2);
        customPopupWindow.setPopup1Text("删除");

        // Each view gets its image loaded and a listener that closes the gallery on a single tap;
        // the adapter loads again each time it instantiates a page.
        mImageViews = new PhotoView[totalImageSize];
        for (int i = 0; i < totalImageSize; i++) {
            final PhotoView pv = new PhotoView(this);
            final String imageUrl = imageList.get(i);
            mImageViews[i] = pv;
            ImageLoadFactory.getLoad().loadSDImage(imageUrl, pv, -1);
            pv.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {//单击关闭页面
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    finish();
                    overridePendingTransition(0, com.common.business.R.anim.alpha_out);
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
        }

        myAdapter = new MyAdapter();
        vp_img.setAdapter(myAdapter);
        vp_img.addOnPageChangeListener(this);
        vp_img.setCurrentItem(position);
    }

    /**
     * Glide listener used by the adapter's loads: a failure shows a toast, and both callbacks
     * return false so Glide's own handling continues.
     */
    private class MyCallBack implements RequestListener {
        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
                                       boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            ToastUtil.showShort("图片加载失败...");
            return false;
        }
    }

    private void initListener() {
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customPopupWindow.showAtLocation(vp_img, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        iv_image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        vp_img = (ViewPager) $(com.common.business.R.id.vp_img);
        iv_delete = (ImageView) $(com.common.business.R.id.iv_delete);
        ll_view = (LinearLayout) $(com.common.business.R.id.ll_view);
        iv_image_back = (ImageView) $(com.common.business.R.id.iv_image_back);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int selectItems) {
        position = selectItems;
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit, including the back button and a single tap, applies the alpha_out fade.
        overridePendingTransition(0, com.common.business.R.anim.alpha_out);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, com.common.business.R.anim.alpha_out);
    }

    @Override
    public boolean needWhiteStatusBar() {
        return false;
    }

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
            // POSITION_NONE forces every page to be rebuilt on notifyDataSetChanged after a
            // deletion.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // After a deletion, the view at an index may have shown another image, so the URL now
            // at that index is loaded into it again.
            PhotoView pv = mImageViews[position];

            ImageLoadFactory.getLoad().loadImageFadeAway(pv, imageList.get(position), new MyCallBack());

            ((ViewPager) container).addView(pv);
            return pv;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }
}
