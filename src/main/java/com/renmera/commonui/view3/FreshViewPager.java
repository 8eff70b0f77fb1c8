/*
 * Image carousel built on a ViewPager inside a rounded container with a page indicator.
 * setArrayList hands a list of image URLs to FreshAdapter, which inflates one page per URL, caches
 * it by position and loads the image; AdPageChangeListener then keeps mPageIndex, the auto-scroll
 * counter and the indicator in step with the selected page and forwards changes to
 * OnPageItemClickListener. Auto-scroll is a self-rescheduling MSG_AUTO message on StaticHandler:
 * every delayedTime ms atomicOption moves to the next page, wrapping to 0 at length. Dragging
 * pauses the loop and lifting the finger restarts it, and window visibility changes stop and
 * resume it.
 */
package com.renmera.commonui.view3;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renmera.commonui.R;
import com.renmera.commonui.utils.SimpleImgLoadUtil;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.commonui.view.RoundRelativeLayout;
import com.renmera.commonui.view4.HomeViewPagerIndicatorView;
import com.renmera.sdk.common.utils.DisplayUtil;
import com.renmera.sdk.common.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ViewPager控件
 */
public class FreshViewPager extends FrameLayout implements View.OnTouchListener {

    private static final String TAG = "FreshViewPager";
    private static final int MSG_AUTO = 0;
    private ViewPager mViewPager;
    private FreshAdapter mAdapter;
    private int length;
    private Context mContext;
    /**
     * Index of the page auto-scroll shows next; reset to 0 on new data and on doAnimation, and
     * overwritten with the selected page so a manual swipe continues from there.
     */
    private AtomicInteger mAtomicInteger = new AtomicInteger(0);
    private RoundRelativeLayout container_viewPager;
    private HomeViewPagerIndicatorView indicator;
    private View mView;
    private OnPageItemClickListener mPageItemClickListener;
    /**
     * Row index passed back unchanged in both listener callbacks; -1 until setArrayList supplies
     * one.
     */
    private int mListPosition = -1;
    private int mPageIndex = 0;
    private boolean mNeedAnimation = true; // 默认可以切换动画
    /**
     * Created lazily by doAnimation, so while it is null every pause or resume path below does
     * nothing.
     */
    private StaticHandler mHandler = null;
    /**
     * Auto-scroll interval in milliseconds.
     */
    private int delayedTime = 3000; // 滚动时间间隔
    private boolean useWebPFormat = false; // 是否使用webP格式的图片
    private final AdPageChangeListener mAdPageChangeListener = new AdPageChangeListener();

    public ViewPager getViewPager() {
        return this.mViewPager;
    }

    public FreshViewPager(Context context) {
        this(context, null);
    }

    public FreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_viewpage_scale, this, true);
        this.mContext = context;
        this.mView = findViewById(R.id.root_viewPager);
        this.container_viewPager = (RoundRelativeLayout) findViewById(R.id.container_viewPager);
        this.mViewPager = (ViewPager) findViewById(R.id.viewPager);
        this.indicator = (HomeViewPagerIndicatorView) findViewById(R.id.indicator);

        mViewPager.setTag("child");

        this.container_viewPager.setRadius(DisplayUtil.dip2px(8));

        // Three placeholder pages give the pager an adapter before real data arrives;
        // instantiateItem loads no image for these empty entries.
        List<String> mList = new ArrayList<>();
        mList.add("");
        mList.add("");
        mList.add("");

        this.mAdapter = new FreshAdapter(mContext, mList, new MyClickListener());
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * 图片切换的事件接口
     */
    public interface OnPageItemClickListener {

        /**
         * Item点击事件
         *
         * @param listPosition 列表位置
         * @param pageIndex    页面位置
         */
        void onPageItemClick(int listPosition, int pageIndex);

        /**
         * 页面改变事件
         *
         * @param listPosition
         * @param pageIndex
         */
        void onPageChanged(int listPosition, int pageIndex);
    }

    /**
     * 设置轮播图页面切换的监听器
     *
     * @param listener
     */
    public void setOnPageItemClickListener(OnPageItemClickListener listener) {
        this.mPageItemClickListener = listener;
    }

    /**
     * 定义页面加载监听
     */
    public interface OnPageAddListener {

        /**
         * 页面被加载
         *
         * @param pageIndex
         * @param pageView
         */
        void onPageAdded(int pageIndex, View pageView);
    }

    /**
     * 设置轮播图中添加view的回调
     *
     * @param mPageAddListener
     */
    public void setmPageAddListener(OnPageAddListener mPageAddListener) {
        this.mAdapter.setOnPageAddListener(mPageAddListener);
    }

    public void setIndicatorColor(String color) {
        indicator.setColorSetting(color);
    }

    public void setIndicatorMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        indicator.setLayoutParams(lp);
    }

    public void setIndicatorMargin(int right, int bottom) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        // Only right and bottom are caller values; left and top reuse the indicator's current
        // padding as margins.
        lp.setMargins(indicator.getPaddingLeft(), indicator.getPaddingTop(), right, bottom);
        indicator.setLayoutParams(lp);
    }

    public void setIndicatorGravity(int gravity) {
        indicator.setCustomGravity(gravity);
    }

    public void setIndicatorSelectedWidth(int widthPx) {
        indicator.setSelectedWidth(widthPx);
    }

    public void setIndicatorUnselectedWidth(int widthPx) {
        indicator.setUnselectedWidth(widthPx);
    }

    public void setBannerMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        mViewPager.setLayoutParams(lp);
    }

    public void setHorizonMargin(int Margin) {
        // Changes only the horizontal margins of the rounded container; top and bottom keep their
        // layout values.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container_viewPager.getLayoutParams();
        lp.leftMargin = Margin;
        lp.rightMargin = Margin;
        container_viewPager.setLayoutParams(lp);
    }

    public void setHeight(int height) {
        // Sets the height of the inflated root view, not of the pager itself.
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        lp.height = height;
        mView.setLayoutParams(lp);
    }

    /**
     * 设置集合
     *
     * @param mList        数据集和
     * @param listPosition 列表位置
     */
    public void setArrayList(List<String> mList, int listPosition) {
        this.mListPosition = listPosition;
        // Resets both the selected index and the auto-scroll counter so the new list starts on
        // page 0.
        this.mPageIndex = 0;
        this.mAtomicInteger.set(0);
        if (mList != null) {
            indicator.setPageSize(mList.size());
        }
        initViewPager(mList);
        // Auto-scroll starts only for two or more images; with one image mHandler may stay null
        // and the timer never runs.
        if (mList != null && mList.size() > 1) {
            if (mNeedAnimation) {
                doAnimation();
            }
        }
    }

    /**
     * 是否使用webp的图片格式
     *
     * @param use
     */
    public void useWebPFormat(boolean use) {
        useWebPFormat = use;
    }

    /**
     * 生成图片轮播集和
     *
     * @param mList
     */
    private void initViewPager(final List<String> mList) {
        this.setTag("FreshViewPager");
        initPageAdapter(mList);
        if (mList != null) {
            // Keeping as many offscreen pages as there are images keeps every page attached, so
            // cached page views are rarely destroyed.
            mViewPager.setOffscreenPageLimit(mList.size());
        }
        // Setting the adapter again makes the pager drop its pages and rebuild them from the new
        // list.
        mViewPager.setAdapter(mAdapter);
        // Removing before adding keeps one registration even when setArrayList is called many
        // times.
        mViewPager.removeOnPageChangeListener(mAdPageChangeListener);
        mViewPager.addOnPageChangeListener(mAdPageChangeListener);
        mViewPager.setOnTouchListener(this);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    public RoundRelativeLayout getContainer_viewPager() {
        return this.container_viewPager;
    }

    /**
     * Adapter
     *
     * @param mList
     */
    private void initPageAdapter(List<String> mList) {
        if (mList == null) {
            return;
        }

        // length is the wrap limit for onPageSelected and atomicOption; a null list leaves the
        // previous length and adapter data in place.
        this.length = mList.size();

        mAdapter.setmPhotoInfoList(mList);
        // mCount changes in setmPhotoInfoList, so the pager must be told here or getCount would no
        // longer match what it saw.
        mAdapter.notifyDataSetChanged();
        mAdapter.useWebPFormat = this.useWebPFormat;
    }

    static class FreshAdapter extends PagerAdapter {

        private List<String> mPhotoInfoList = null;
        private Context mContext;
        private MyClickListener mMyClickListener = null;
        public boolean useWebPFormat = false;
        private int mCount;
        private FreshViewPager.OnPageAddListener onPageAddListener;
        /**
         * Page views keyed by position; instantiateItem reuses an entry, and destroyItem removes
         * it so the next instantiation inflates a fresh view.
         */
        private HashMap<Integer, View> imageViews = new HashMap<>();


        public FreshAdapter(Context context, List<String> list, MyClickListener listener) {
            this.mPhotoInfoList = list;
            this.mContext = context;
            this.mMyClickListener = listener;

            this.mCount = list.size();
        }

        public void setmPhotoInfoList(List<String> mPhotoInfoList) {
            this.mPhotoInfoList = mPhotoInfoList;
            // Throws on a null list; initPageAdapter returns before calling this with null.
            this.mCount = mPhotoInfoList.size();
        }

        public void setOnPageAddListener(FreshViewPager.OnPageAddListener onPageAddListener) {
            this.onPageAddListener = onPageAddListener;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only views tracked in the cache are removed from the container.
            View item = imageViews.remove(position);
            if (item != null) {
                container.removeView(item);
            }
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final String item = mPhotoInfoList.get(position);
            final View mInflate;
            // First instantiation for a position inflates the page, tags and wires the image view
            // and reports it through onPageAddListener; later calls reuse the cached view without
            // calling the listener again.
            if (imageViews.get(position) == null) {
                mInflate = LayoutInflater.from(mContext).inflate(R.layout.layout_viewpage_scale_item, null);
                final CustomImageView imv_commodity_viewpager =
                        (CustomImageView) mInflate.findViewById(R.id.imv_goods);
                imv_commodity_viewpager.setTag(position);
                if (mMyClickListener != null) {
                    imv_commodity_viewpager.setOnClickListener(mMyClickListener);
                }
                imageViews.put(position, mInflate);
                if (onPageAddListener != null) {
                    onPageAddListener.onPageAdded(position, mInflate);
                }
            } else {
                mInflate = imageViews.get(position);
            }
            CustomImageView imv_commodity_viewpager = (CustomImageView) mInflate.findViewById(R.id.imv_goods);
            imv_commodity_viewpager.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
            // The cached view is added back here; destroyItem is what detached it.
            container.addView(mInflate);
            // An empty URL leaves the page blank, which is how the three constructor placeholders
            // render.
            if (!TextUtils.isEmpty(item)) {
                if (useWebPFormat) {
                    ImageLoadFactory.getLoad().loadImage(imv_commodity_viewpager,
                            SimpleImgLoadUtil.handleUrl(IImage.OriginSize.LARGE, item, true),
                            R.color.common_ui_eeeeee, R.color.common_ui_eeeeee);
                } else {
                    ImageLoadFactory.getLoad().loadImage(imv_commodity_viewpager,
                            SimpleImgLoadUtil.handleUrl(IImage.OriginSize.LARGE, item, true),
                            R.color.common_ui_eeeeee, R.color.common_ui_eeeeee);
                }
            }
            return mInflate;
        }

        private void reSizeView(View view, int offset) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            int mScreenWidth = DisplayUtil.getDisplayWidth(mContext);
            layoutParams.width = mScreenWidth - DisplayUtil.dip2px(mContext, offset);
            view.setLayoutParams(layoutParams);
        }

        private void setMargins(View view, float left, float right) {
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                p.setMargins(DisplayUtil.dip2px(mContext, left), 0, DisplayUtil.dip2px(mContext, right), 0);
                view.requestLayout();
            }
        }
    }

    private final class AdPageChangeListener implements ViewPager.OnPageChangeListener {
        private AdPageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Maps the pager position onto the list range; for example with length 3, position 4
            // gives index 1. length must already be set by initPageAdapter.
            int index = position % FreshViewPager.this.length;

            FreshViewPager.this.mPageIndex = index;
            // Syncing the counter here means the next auto-scroll step goes to index + 1 rather
            // than jumping back to where the timer last was.
            FreshViewPager.this.mAtomicInteger.set(index);

            if (mPageItemClickListener != null) {
                mPageItemClickListener.onPageChanged(mListPosition, index);
            }
            indicator.setCurrentPosition(index);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mPageItemClickListener != null) {
                LogUtils.i(TAG, "=============onHomePageItemClick");
                // Reports the page last selected by AdPageChangeListener together with the row
                // position.
                mPageItemClickListener.onPageItemClick(mListPosition, mPageIndex);
            }
        }
    }

    /**
     * 开始轮播
     */
    public void doAnimation() {
        if (mHandler == null) {
            mHandler = new StaticHandler(mContext, this);
        }
        // Restarting always counts from page 0; removing MSG_AUTO first ensures repeated calls
        // leave a single pending tick.
        mAtomicInteger.set(0);
        if (mHandler != null) {
            mHandler.removeMessages(MSG_AUTO);
            mHandler.sendEmptyMessageDelayed(MSG_AUTO, delayedTime);
        }
    }

    private void atomicOption() {
        // Advance then wrap: with length 3 and counter 2, the increment gives 3, which is reset to
        // 0, so the pager returns to the first image.
        mAtomicInteger.incrementAndGet(); // 原子类自增
        if (mAtomicInteger.get() >= length) {
            mAtomicInteger.set(0);
        }
        LogUtils.e(TAG, "mAtomicInteger.get() == " + mAtomicInteger.get());
        // This triggers onPageSelected, which writes the same index back into the counter.
        mViewPager.setCurrentItem(mAtomicInteger.get());
        if (mHandler != null) {
            // Rescheduling at the end of each tick is what keeps the loop running; removeMessages
            // first avoids two ticks in flight.
            mHandler.removeMessages(MSG_AUTO);
            mHandler.sendEmptyMessageDelayed(MSG_AUTO, delayedTime);
        }
    }

    /**
     * True after the first ACTION_MOVE of a gesture so the pause runs once per drag; cleared on
     * ACTION_UP.
     */
    private boolean isFirMoveTouch = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!isFirMoveTouch) {
                    if (mHandler != null) {
                        // The first move of a drag cancels the pending tick so the pager does not
                        // auto-scroll under the finger.
                        mHandler.removeMessages(MSG_AUTO);
                    }
                    isFirMoveTouch = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_AUTO);
                    // Lifting the finger restarts a full delayedTime wait before the next auto
                    // step.
                    mHandler.sendEmptyMessageDelayed(MSG_AUTO, delayedTime);
                }
                isFirMoveTouch = false;
                break;
        }
        // Returning false lets the ViewPager still receive the touch and handle swiping.
        return false;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        LogUtils.i(TAG, "=================onWindowVisibilityChanged visibility = " + visibility + " this = " + this);
        // Auto-scroll resumes only if doAnimation has created the handler; a hidden window cancels
        // the pending tick so nothing scrolls off screen.
        if (visibility == View.VISIBLE) {
            // 可见情况
            if (mHandler != null) {
                mHandler.removeMessages(MSG_AUTO);
                mHandler.sendEmptyMessageDelayed(MSG_AUTO, delayedTime);
            }
        } else {
            // 不可见情况
            if (mHandler != null) {
                mHandler.removeMessages(MSG_AUTO);
            }
        }
    }

    /**
     * Static so pending messages do not hold the carousel directly; both the context and the
     * carousel are weak references.
     */
    private static class StaticHandler extends Handler {
        private final WeakReference<Context> mWeakContext;
        private final WeakReference<FreshViewPager> mParent;

        public StaticHandler(Context mContext, FreshViewPager mViewPager) {
            this.mWeakContext = new WeakReference<>(mContext);
            this.mParent = new WeakReference<>(mViewPager);
        }

        @Override
        public void handleMessage(Message msg) {
            Context mContext = this.mWeakContext.get();
            FreshViewPager mViewPager = this.mParent.get();
            // Once either reference has been collected the tick is dropped and not rescheduled,
            // which ends the loop.
            if ((mContext == null) || (mViewPager == null)) {
                return;
            }
            if (msg.what == MSG_AUTO) {
                mViewPager.atomicOption();
            }
            super.handleMessage(msg);
        }
    }
}
