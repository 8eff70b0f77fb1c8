/*
 * Keeps the tab list, the selected tab and the listeners in XTabLayout, while the tab views sit in
 * one SlidingTabStrip child that also paints the indicator. Selection changes go through
 * selectTab, which restyles every tab view, moves the indicator, scrolls the bar and then notifies
 * a snapshot of the listeners; removeAllTabs is the one place that clears the selection directly.
 * Width rules are written into each tab's layout params in onMeasure, just before measuring.
 * ViewPager sync uses a page listener, an adapter-change listener and a data observer that
 * rebuilds all tabs on any adapter change.
 */
package com.renmera.commonui.view.xtablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renmera.commonui.R;

import java.util.ArrayList;

/**
 * 标签栏：一排可点的标签，选中的标签下方画指示条，可与ViewPager联动。
 * <p>
 * Besides the usual tab bar behaviour (the first tab added is selected; tapping a tab selects it
 * and tells the listeners; setupWithViewPager builds one tab per page from the adapter's titles
 * and keeps tab and page in step), it has:
 * <ul>
 * <li>xTabDisplayNum: when &gt; 0 every tab is the bar's width divided by this number;</li>
 * <li>separate text size, colour and boldness for the selected tab;</li>
 * <li>an indicator of fixed width (xTabIndicatorWidth) centred under the tab, or as wide as the
 * tab when 0.</li>
 * </ul>
 * MODE_FIXED with GRAVITY_FILL shares the width equally among the tabs; MODE_SCROLLABLE lets the
 * tabs keep their own width and scrolls.
 */
public class XTabLayout extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;
    /**
     * Gravity matters only in MODE_FIXED: FILL spreads tabs over the width and CENTER centres the
     * strip; MODE_SCROLLABLE ignores it.
     */
    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;

    /**
     * Marks a tab not in the bar and no selection; as the strip's position it hides the indicator.
     */
    private static final int INVALID_POSITION = -1;

    public interface OnTabSelectedListener {
        /**
         * 标签被选中
         */
        void onTabSelected(Tab tab);

        /**
         * 标签从选中变为未选中
         */
        void onTabUnselected(Tab tab);

        /**
         * 已选中的标签再次被选中
         */
        void onTabReselected(Tab tab);
    }

    /**
     * mTabs order matches the strip's child order and each Tab's mPosition is its index here;
     * addTab and removeAllTabs keep these in step.
     */
    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private Tab mSelectedTab;
    private final SlidingTabStrip mTabStrip;

    /**
     * The single set listener and the added list are notified together; the pager's own listener
     * is held apart in mViewPagerTabListener.
     */
    private OnTabSelectedListener mSelectedListener;
    private final ArrayList<OnTabSelectedListener> mSelectedListeners = new ArrayList<>();

    private int mMode;
    private int mTabGravity;
    private int mDisplayNum;
    private int mTabPaddingStart;
    private int mTabPaddingEnd;
    private int mTabMinWidth;
    private float mTextSize;
    private float mSelectedTextSize;
    private int mTextColor;
    private int mSelectedTextColor;
    private boolean mTextBold;
    private boolean mSelectedTextBold;

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private DataSetObserver mPagerAdapterObserver;
    private PageChangeListener mPageChangeListener;
    private AdapterChangeListener mAdapterChangeListener;
    /**
     * Rebuilt on each setupWithViewPager call to page the pager that was passed in, and cleared
     * when the pager changes or is removed.
     */
    private OnTabSelectedListener mViewPagerTabListener;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        mTabStrip = new SlidingTabStrip(context);
        // The strip is the one child a HorizontalScrollView allows; with wrap width it can grow
        // wider than the bar and scroll.
        super.addView(mTabStrip, 0, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XTabLayout, defStyleAttr, 0);
        // These fallbacks apply only when the attribute is absent from both the layout and the
        // style.
        mTabStrip.setIndicatorColor(a.getColor(R.styleable.XTabLayout_xTabIndicatorColor, Color.parseColor("#FF8800")));
        mTabStrip.setIndicatorHeight(a.getDimensionPixelSize(R.styleable.XTabLayout_xTabIndicatorHeight, dp(2)));
        mTabStrip.setIndicatorWidth(a.getDimensionPixelSize(R.styleable.XTabLayout_xTabIndicatorWidth, 0));
        mTextColor = a.getColor(R.styleable.XTabLayout_xTabTextColor, Color.parseColor("#969799"));
        mSelectedTextColor = a.getColor(R.styleable.XTabLayout_xTabSelectedTextColor, Color.parseColor("#FF8800"));
        mTextSize = a.getDimension(R.styleable.XTabLayout_xTabTextSize, sp(14));
        // Falls back to the normal size just read, so setting only xTabTextSize sizes both states.
        mSelectedTextSize = a.getDimension(R.styleable.XTabLayout_xTabSelectedTextSize, mTextSize);
        mTextBold = a.getBoolean(R.styleable.XTabLayout_xTabTextBold, false);
        mSelectedTextBold = a.getBoolean(R.styleable.XTabLayout_xTabTextSelectedBold, false);
        mTabPaddingStart = a.getDimensionPixelSize(R.styleable.XTabLayout_xTabPaddingStart, dp(12));
        mTabPaddingEnd = a.getDimensionPixelSize(R.styleable.XTabLayout_xTabPaddingEnd, dp(12));
        mTabMinWidth = a.getDimensionPixelSize(R.styleable.XTabLayout_xTabMinWidth, 0);
        mMode = a.getInt(R.styleable.XTabLayout_xTabMode, MODE_FIXED);
        mTabGravity = a.getInt(R.styleable.XTabLayout_xTabGravity, GRAVITY_FILL);
        mDisplayNum = a.getInt(R.styleable.XTabLayout_xTabDisplayNum, 0);
        a.recycle();
        // Needs the strip already added, since it reads and casts the strip's layout params.
        applyModeAndGravity();
    }

    // ------------------------------------------------------------------ tabs

    /**
     * 新建一个标签（还没有加入标签栏，需要addTab）
     */
    @NonNull
    public Tab newTab() {
        Tab tab = new Tab(this);
        // Tab's setters call mView.update, so the view is created here before the Tab is returned
        // for chaining.
        tab.mView = new TabView(getContext(), tab);
        return tab;
    }

    /**
     * 加在末尾；标签栏原来为空时这个标签被选中
     */
    public void addTab(@NonNull Tab tab) {
        // The emptiness test runs before the add, so only the first tab of an empty bar is
        // selected.
        addTab(tab, mTabs.isEmpty());
    }

    public void addTab(@NonNull Tab tab, boolean setSelected) {
        // A tab from another XTabLayout carries that layout's parent and TabView, so it is
        // rejected.
        if (tab.mParent != this) {
            throw new IllegalArgumentException("Tab belongs to a different XTabLayout.");
        }
        // Taken before the add, so the position equals the tab's index in mTabs.
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        // These WRAP_CONTENT params are replaced in onMeasure by the width rule of the current
        // mode.
        mTabStrip.addView(tab.mView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Styles the view as unselected first; select then restyles it as selected.
        tab.mView.update();
        if (setSelected) {
            tab.select();
        }
        // Requests layout so onMeasure re-applies the width rule to the new tab count.
        requestLayout();
    }

    /**
     * 移除全部标签；不会通知监听者
     */
    public void removeAllTabs() {
        // Old Tab objects stay usable but report position -1, and the -1 indicator position hides
        // the indicator.
        mTabStrip.removeAllViews();
        for (Tab tab : mTabs) {
            tab.mPosition = INVALID_POSITION;
        }
        mTabs.clear();
        mSelectedTab = null;
        mTabStrip.setIndicatorPosition(INVALID_POSITION, 0f);
    }

    public int getTabCount() {
        return mTabs.size();
    }

    @Nullable
    public Tab getTabAt(int index) {
        // Out-of-range indices give null instead of throwing.
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    /**
     * @return 选中标签的位置，没有选中时为-1
     */
    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.getPosition() : INVALID_POSITION;
    }

    void selectTab(Tab tab) {
        Tab current = mSelectedTab;
        // Choosing the current tab again fires only onTabReselected; if both are null nothing
        // happens.
        if (current == tab) {
            if (current != null) {
                for (OnTabSelectedListener l : listenersSnapshot()) {
                    l.onTabReselected(current);
                }
            }
            return;
        }
        // A null tab clears the selection: every view is deselected and the indicator is hidden.
        int newPosition = tab != null ? tab.getPosition() : INVALID_POSITION;
        mSelectedTab = tab;
        // Every view is restyled, not just the two that changed, because update reads the selected
        // size and boldness only when called.
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).mView.setSelected(i == newPosition);
            mTabs.get(i).mView.update();
        }
        // The indicator snaps with offset 0; onPageScrolled can slide it between tabs later.
        mTabStrip.setIndicatorPosition(newPosition, 0f);
        scrollToTab(newPosition);
        // One snapshot serves both passes, so every listener hears the unselect before any hears
        // the select.
        ArrayList<OnTabSelectedListener> listeners = listenersSnapshot();
        if (current != null) {
            for (OnTabSelectedListener l : listeners) {
                l.onTabUnselected(current);
            }
        }
        if (tab != null) {
            for (OnTabSelectedListener l : listeners) {
                l.onTabSelected(tab);
            }
        }
    }

    /**
     * The order is the pager's listener, then the set listener, then the added ones, so the pager
     * is asked to change page before user listeners run; iterating a copy lets a callback add a
     * listener without disturbing the loop.
     */
    private ArrayList<OnTabSelectedListener> listenersSnapshot() {
        ArrayList<OnTabSelectedListener> list = new ArrayList<>();
        if (mViewPagerTabListener != null) {
            list.add(mViewPagerTabListener);
        }
        if (mSelectedListener != null) {
            list.add(mSelectedListener);
        }
        list.addAll(mSelectedListeners);
        return list;
    }

    private void scrollToTab(int position) {
        // Skipped for -1 or a position whose view is missing.
        if (position < 0 || position >= mTabStrip.getChildCount()) {
            return;
        }
        View child = mTabStrip.getChildAt(position);
        // 让选中的标签尽量居中
        int target = child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
        // A tab at left 300 and 100 wide in a 400-wide bar gives 300 + 50 - 200 = 150; a target
        // left of 0 is clamped to 0.
        smoothScrollTo(Math.max(0, target), 0);
    }

    // ------------------------------------------------------------------ listeners

    /**
     * 设置唯一的监听（替换上一次set的监听，不影响add的监听）
     */
    public void setOnTabSelectedListener(@Nullable OnTabSelectedListener listener) {
        // Passing null removes only this listener.
        mSelectedListener = listener;
    }

    public void addOnTabSelectedListener(@NonNull OnTabSelectedListener listener) {
        // Duplicates are found with equals, so adding the same listener twice still notifies it
        // once.
        if (!mSelectedListeners.contains(listener)) {
            mSelectedListeners.add(listener);
        }
    }

    // ------------------------------------------------------------------ appearance

    public int getTabMode() {
        return mMode;
    }

    /**
     * The same value does nothing; a new one re-applies fill and strip gravity and requests
     * layout.
     */
    public void setTabMode(int mode) {
        if (mMode != mode) {
            mMode = mode;
            applyModeAndGravity();
        }
    }

    public int getTabGravity() {
        return mTabGravity;
    }

    /**
     * Like setTabMode, a change re-applies fill and strip gravity.
     */
    public void setTabGravity(int gravity) {
        if (mTabGravity != gravity) {
            mTabGravity = gravity;
            applyModeAndGravity();
        }
    }

    /**
     * 一屏显示的标签个数：大于0时每个标签宽度为标签栏宽度除以这个数
     */
    public void setxTabDisplayNum(int displayNum) {
        if (mDisplayNum != displayNum) {
            mDisplayNum = displayNum;
            // onMeasure applies the new number on the next measure pass.
            requestLayout();
        }
    }

    /**
     * A height of 0 or less turns the indicator off in dispatchDraw.
     */
    public void setSelectedTabIndicatorHeight(int height) {
        mTabStrip.setIndicatorHeight(height);
    }

    private void applyModeAndGravity() {
        boolean fill = mMode == MODE_FIXED && mTabGravity == GRAVITY_FILL;
        // Fill viewport stretches the strip to the bar's width, which the weight-1 tabs from
        // onMeasure then share.
        setFillViewport(fill);
        // The strip was added with HorizontalScrollView.LayoutParams, which are
        // FrameLayout.LayoutParams, so the cast holds.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabStrip.getLayoutParams();
        lp.gravity = mMode == MODE_FIXED && mTabGravity == GRAVITY_CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.NO_GRAVITY;
        mTabStrip.setLayoutParams(lp);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 每个标签的宽度规则在量之前定下来
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean fill = mMode == MODE_FIXED && mTabGravity == GRAVITY_FILL;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabStrip.getChildAt(i).getLayoutParams();
            // The display number wins over the mode; when the spec carries no size, available is 0
            // and the mode rule applies instead.
            if (mDisplayNum > 0 && available > 0) {
                // A 400 px bar without padding and a display number of 3 gives 133 px per tab,
                // leaving 1 px unused.
                lp.width = available / mDisplayNum;
                lp.weight = 0;
            } else if (fill) {
                // Width 0 with weight 1 makes the LinearLayout split the strip equally, whatever
                // the text length.
                lp.width = 0;
                lp.weight = 1;
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.weight = 0;
            }
        }
        // super then measures the strip with the params just written.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // After each layout the indicator returns to the selected tab with offset 0, since tab
        // positions may have moved; any pager offset waits for the next onPageScrolled.
        super.onLayout(changed, l, t, r, b);
        if (mSelectedTab != null) {
            mTabStrip.setIndicatorPosition(mSelectedTab.getPosition(), 0f);
        }
    }

    // ------------------------------------------------------------------ ViewPager

    /**
     * 和ViewPager联动：按adapter的页面标题建标签，之后翻页选中对应标签、点标签翻到对应页；
     * adapter数据变化（notifyDataSetChanged或换adapter）时重建标签。传null解除联动。
     */
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // Listeners come off the previous pager first so it no longer drives this bar.
        if (mViewPager != null) {
            if (mPageChangeListener != null) {
                mViewPager.removeOnPageChangeListener(mPageChangeListener);
            }
            if (mAdapterChangeListener != null) {
                mViewPager.removeOnAdapterChangeListener(mAdapterChangeListener);
            }
        }
        // Cleared first so tab selection no longer pages the old pager.
        mViewPagerTabListener = null;
        mViewPager = viewPager;
        if (viewPager == null) {
            setPagerAdapter(null);
            return;
        }
        // The page and adapter listeners are created once and reused for any later pager.
        if (mPageChangeListener == null) {
            mPageChangeListener = new PageChangeListener();
            mAdapterChangeListener = new AdapterChangeListener();
        }
        viewPager.addOnPageChangeListener(mPageChangeListener);
        viewPager.addOnAdapterChangeListener(mAdapterChangeListener);
        final ViewPager pager = viewPager;
        // Selecting a tab pages the pager; the pager's onPageSelected then finds that tab already
        // selected and stops, so the two do not loop.
        mViewPagerTabListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        // Builds tabs from the pager's current adapter; a null adapter leaves the bar empty.
        setPagerAdapter(viewPager.getAdapter());
    }

    private void setPagerAdapter(@Nullable PagerAdapter adapter) {
        // Unregistering first keeps at most one registration of the shared observer, even when the
        // same adapter is passed again.
        if (mPagerAdapter != null && mPagerAdapterObserver != null) {
            mPagerAdapter.unregisterDataSetObserver(mPagerAdapterObserver);
        }
        mPagerAdapter = adapter;
        if (adapter != null) {
            if (mPagerAdapterObserver == null) {
                // Both onChanged and onInvalidated rebuild every tab from scratch.
                mPagerAdapterObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        populateFromPagerAdapter();
                    }

                    @Override
                    public void onInvalidated() {
                        populateFromPagerAdapter();
                    }
                };
            }
            adapter.registerDataSetObserver(mPagerAdapterObserver);
        }
        // Runs for a null adapter too, which clears the tabs.
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        // Tabs are rebuilt, not matched: custom views and tags on the old tabs are lost, and no
        // onTabUnselected is sent for the old selection.
        removeAllTabs();
        if (mPagerAdapter == null) {
            return;
        }
        int count = mPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Added unselected so the pager's current item, not the first tab, becomes selected.
            addTab(newTab().setText(mPagerAdapter.getPageTitle(i)), false);
        }
        if (mViewPager != null && count > 0) {
            int current = mViewPager.getCurrentItem();
            if (current >= 0 && current < count) {
                // The selection was cleared above, so listeners hear onTabSelected for this tab
                // even if it was selected before the rebuild.
                selectTab(getTabAt(current));
            }
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only the indicator follows the drag; an offset of 0.5 puts it halfway to the next
            // tab, and selection waits for onPageSelected.
            if (position >= 0 && position < getTabCount()) {
                mTabStrip.setIndicatorPosition(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Skipped when the tab is already selected, as after a tab tap, so a page change never
            // fires onTabReselected.
            if (position != getSelectedTabPosition() && position < getTabCount()) {
                selectTab(getTabAt(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private class AdapterChangeListener implements ViewPager.OnAdapterChangeListener {
        @Override
        public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter,
                                     @Nullable PagerAdapter newAdapter) {
            // Ignores events from a pager this bar is no longer set up with.
            if (mViewPager == viewPager) {
                setPagerAdapter(newAdapter);
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    private int dp(float value) {
        // Truncates to int: 2 dp at density 2.625 is 5.25, kept as 5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Left as float because text sizes are applied in pixels with COMPLEX_UNIT_PX.
     */
    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /**
     * 一个标签：文字或自定义View，位置，附带的tag。
     */
    public static final class Tab {
        /**
         * Fixed at creation; addTab compares it to reject a tab from another layout.
         */
        private final XTabLayout mParent;
        private TabView mView;
        private CharSequence mText;
        private View mCustomView;
        private Object mTag;
        /**
         * -1 until the tab is added, and again after removeAllTabs.
         */
        private int mPosition = INVALID_POSITION;

        Tab(XTabLayout parent) {
            mParent = parent;
        }

        public int getPosition() {
            return mPosition;
        }

        @Nullable
        public CharSequence getText() {
            return mText;
        }

        @NonNull
        public Tab setText(@Nullable CharSequence text) {
            // Refreshing the view at once lets text change on a tab already in the bar.
            mText = text;
            mView.update();
            return this;
        }

        @Nullable
        public View getCustomView() {
            return mCustomView;
        }

        /**
         * 用自定义View代替文字显示
         */
        @NonNull
        public Tab setCustomView(@Nullable View view) {
            mCustomView = view;
            mView.update();
            return this;
        }

        @Nullable
        public Object getTag() {
            return mTag;
        }

        @NonNull
        public Tab setTag(@Nullable Object tag) {
            // Only stored; the view is not refreshed.
            mTag = tag;
            return this;
        }

        public void select() {
            // Calling this on the selected tab fires onTabReselected.
            mParent.selectTab(this);
        }
    }

    /**
     * 标签的View：居中显示文字，或换成自定义View；点击选中该标签。
     */
    private final class TabView extends FrameLayout {
        private final Tab mTab;
        private final TextView mTextView;

        TabView(Context context, Tab tab) {
            super(context);
            mTab = tab;
            // Padding and minimum width are read once, when the view is built.
            setPadding(mTabPaddingStart, 0, mTabPaddingEnd, 0);
            setMinimumWidth(mTabMinWidth);
            setClickable(true);
            mTextView = new TextView(context);
            // Long text stays on one line with an ellipsis at the end; in fill or display-number
            // mode the tab width sets where it is cut.
            mTextView.setSingleLine(true);
            mTextView.setEllipsize(TextUtils.TruncateAt.END);
            mTextView.setGravity(Gravity.CENTER);
            addView(mTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTab.select();
                }
            });
        }

        void update() {
            View custom = mTab.getCustomView();
            if (custom != null) {
                // A custom view already in this tab is left alone; otherwise it is taken from its
                // old parent first, because a View can have only one parent.
                if (custom.getParent() != this) {
                    ViewParent oldParent = custom.getParent();
                    if (oldParent instanceof ViewGroup) {
                        ((ViewGroup) oldParent).removeView(custom);
                    }
                    // This also removes the text view, which returns once the custom view is
                    // cleared.
                    removeAllViews();
                    addView(custom, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
                // Custom views get no text, colour, size or bold styling from the bar.
                return;
            }
            if (mTextView.getParent() != this) {
                removeAllViews();
                addView(mTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            // Size and bold are read from the selected state now, so this must run after
            // setSelected, as selectTab does; colour comes from the state list and follows
            // selection by itself.
            boolean selected = isSelected();
            mTextView.setText(mTab.getText());
            // The selected entry comes first because a state list uses its first match, and the
            // empty state set matches everything.
            mTextView.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{mSelectedTextColor, mTextColor}));
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? mSelectedTextSize : mTextSize);
            mTextView.setTypeface(Typeface.DEFAULT, (selected ? mSelectedTextBold : mTextBold) ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /**
     * 放标签的横向LinearLayout，负责画选中标签下方的指示条。
     */
    private static final class SlidingTabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int mIndicatorHeight;
        private int mIndicatorWidth;
        /**
         * -1 hides the indicator; set by XTabLayout on selection, on layout and while the pager
         * scrolls.
         */
        private int mSelectedPosition = INVALID_POSITION;
        private float mSelectionOffset;

        SlidingTabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        void setIndicatorColor(int color) {
            mIndicatorPaint.setColor(color);
            invalidate();
        }

        void setIndicatorHeight(int height) {
            mIndicatorHeight = height;
            invalidate();
        }

        void setIndicatorWidth(int width) {
            mIndicatorWidth = width;
            invalidate();
        }

        /**
         * @param offset 0..1 of the way from position to the next tab (while the pager scrolls)
         */
        void setIndicatorPosition(int position, float offset) {
            mSelectedPosition = position;
            mSelectionOffset = offset;
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Children are drawn first, so the indicator lies on top of the tabs along the strip's
            // bottom edge.
            super.dispatchDraw(canvas);
            if (mIndicatorHeight <= 0 || mSelectedPosition < 0 || mSelectedPosition >= getChildCount()) {
                return;
            }
            float left = indicatorLeft(mSelectedPosition);
            float right = indicatorRight(mSelectedPosition);
            // Tab 0 at 0 and 100 wide, tab 1 at 100 and 140 wide, indicator 20: edges 40–60 and
            // 160–180, so offset 0.5 draws 100–120; the last tab has no next one.
            if (mSelectionOffset > 0f && mSelectedPosition < getChildCount() - 1) {
                left += (indicatorLeft(mSelectedPosition + 1) - left) * mSelectionOffset;
                right += (indicatorRight(mSelectedPosition + 1) - right) * mSelectionOffset;
            }
            canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
        }

        private float indicatorLeft(int index) {
            View tab = getChildAt(index);
            // A fixed width wider than the tab reaches past both of its edges.
            if (mIndicatorWidth > 0) {
                return tab.getLeft() + (tab.getWidth() - mIndicatorWidth) / 2f;
            }
            // Width 0 follows the tab's own left and right edges.
            return tab.getLeft();
        }

        private float indicatorRight(int index) {
            View tab = getChildAt(index);
            if (mIndicatorWidth > 0) {
                return tab.getLeft() + (tab.getWidth() + mIndicatorWidth) / 2f;
            }
            return tab.getRight();
        }
    }
}
