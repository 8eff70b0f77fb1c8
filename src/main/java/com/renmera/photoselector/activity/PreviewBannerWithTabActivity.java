/*
 * Shows several groups of image URLs as one continuous pager, with one tab per group labelled with
 * its title and count and a "current/total" indicator underneath. handleDataFromOuter reads the
 * groups and works out each group's first and last page in the flat sequence. Selecting a page
 * selects the tab whose range contains it, and selecting a tab jumps to that group's first page.
 * The two boolean flags stop each listener from re-triggering the other. A separate ImageView,
 * R.id.iv, mirrors the current image and carries the shared-element transition on Lollipop and
 * later.
 */
package com.renmera.photoselector.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.SharedElementCallback;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.common.business.base.BaseActivity;
import com.renmera.commonui.utils.SimpleImgLoadUtil;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.commonui.view.HackyViewPager;
import com.renmera.commonui.view.LKTextView;
import com.renmera.commonui.view.xtablayout.XTabLayout;
import com.renmera.photoselector.R;
import com.renmera.photoselector.adapter.BigPicPreviewPagerAdapter;
import com.renmera.sdk.common.config.SdkConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 固定格式，tab bar+banner的大图浏览
 * 特定格式 状态栏+tab（n个）+指示器+banner
 */
public class PreviewBannerWithTabActivity extends BaseActivity {

    /**
     * Tab labels in the form "title(count)", one per group.
     */
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * Image URL groups from the "data" bundle; group i belongs to tab i.
     */
    private ArrayList<ArrayList<String>> banners;
    private List<String> detailBottomFormat = new ArrayList<>();//底部indicator的formatter
    /**
     * All groups joined in order; a pager index is also an index into this list.
     */
    private ArrayList<String> bannersTotal = new ArrayList<>();

    private LKTextView tvDetailIndicator;
    private XTabLayout tlBannerTitle;


    private HackyViewPager vpBanner;

    //责任分离：banner indicator
    private int imgCount = 1;

    /**
     * Bundle keys inside the intent's "data" extra: titles as a string list, and URL groups as a
     * serializable list of lists.
     */
    public static final String ARGUMENT_TITLE = "argument_title";
    public static final String ARGUMENT_IMAGE_URL = "argument_image_url";

    /**
     * True while the pager is selecting a tab, so onTabSelected does not move the pager back.
     */
    private boolean transformFromVp = false;
    /**
     * True while a tab is moving the pager, so onPageSelected does not reselect a tab.
     */
    private boolean transformFromTab = false;

    /**
     * Inclusive first and last flat page of each group; group sizes 3 and 2 give starts {0, 3} and
     * ends {2, 4}.
     */
    private int[] tabIndexBordersStart;
    private int[] tabIndexBordersEnd;

    private List<XTabLayout.Tab> tabList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set; the callback reads vpBanner only when the
        // transition ends, after it has been assigned.
        setAnimationIn();

        setContentView( R.layout.photoselect_activity_preview_banner_with_tab );

        getWindow().setBackgroundDrawableResource(R.color.transparent);

        tlBannerTitle = (XTabLayout) $( R.id.tl_banner_title );
        vpBanner = (HackyViewPager) $( R.id.vp_banner );
        tvDetailIndicator = (LKTextView)$( R.id.tv_detail_indicator );


        // Must run before the tab and pager setup, which read titles, banners and the borders.
        handleDataFromOuter();

        initTitleTab();
        initPageAdapter();
        // Matches pager page 0, which shows as 1.
        tvDetailIndicator.setText( getShowCount( 1 ) );

        // 5.0以下把过渡的图片开关
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop no shared-element callback runs to reveal the pager, so it is shown
            // here.
            vpBanner.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Expects the "data" bundle to exist and the title list to have at least as many entries as
     * there are groups.
     */
    private void handleDataFromOuter() {

        Bundle bundle = getIntent().getBundleExtra( "data" );

        ArrayList<String> tempTitles = bundle.getStringArrayList(ARGUMENT_TITLE);

        banners = (ArrayList<ArrayList<String>>) bundle.getSerializable( ARGUMENT_IMAGE_URL );

        /** 格式化需要的通用prepare start */
        //格式化title，顺便准备detailBottomFormat
        for (int i = 0; i < banners.size(); i++) {
            // For example title "A" with 3 images gives "A(3)".
            titles.add(getTabTitleFit(tempTitles.get(i), banners.get(i).size()));
            detailBottomFormat.add(getBottomTabTitleFit(tempTitles.get(i), banners.get(i).size()));
            /** 通用格式 end */

            //先不分banner,全部放一块
            bannersTotal.addAll(banners.get(i));
        }
        // Each group starts one past the previous group's end; an empty group ends one before its
        // start, so no page falls inside it.
        tabIndexBordersStart = new int[banners.size()];
        tabIndexBordersEnd = new int[banners.size()];

        for (int i = 0; i < banners.size(); i++) {
            if (i == 0) {
                tabIndexBordersStart[0] = 0;
                tabIndexBordersEnd[0] = banners.get(0).size() - 1;
            } else {
                tabIndexBordersStart[i] = tabIndexBordersEnd[i - 1] + 1;
                tabIndexBordersEnd[i] = tabIndexBordersEnd[i - 1] + banners.get(i).size();
            }
        }

    }

    /**
     * Each tab is tagged with its group index, which onTabSelected reads back.
     */
    private void initTitleTab() {
        tabList = new ArrayList<>(titles.size());
        for (int i = 0; i < titles.size(); i++) {
            XTabLayout.Tab tab = tlBannerTitle.newTab().setText(titles.get(i));
            tab.setTag(i);
            tabList.add(tab);
            tlBannerTitle.addTab(tab);
        }
    }

    /**
     * Flattens the groups again in the same order as bannersTotal and sets imgCount to the total
     * number of pages.
     */
    private void initPageAdapter() {


        BigPicPreviewPagerAdapter myPreviewPagerAdapter = new BigPicPreviewPagerAdapter();

        List<String> pics = new ArrayList<>();
        for (List<String> banner : banners) {
            pics.addAll(banner);
        }
        imgCount = pics.size();

        myPreviewPagerAdapter.setImageUrlData(this, pics);
        myPreviewPagerAdapter.setDefaultBackgroundColorResource( R.color.photoselect_text_color_black_333333 );

        vpBanner.setAdapter(myPreviewPagerAdapter);
        vpBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //在拖拽时，将底下那层ImageView隐藏，显示盖下来的ImageView，显示隐藏的动画就隐藏了
                findViewById( R.id.iv ).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageSelected(int position) {
                // The tab is already right when the change came from a tab tap, so only the mirror
                // image is updated.
                if (transformFromTab) {
                    loadHolderImageView( PreviewBannerWithTabActivity.this.bannersTotal.get(position) );
                    return;
                }
                int tabPosition = 0;
                // Linear search for the group containing the page; the flag around select() makes
                // onTabSelected return early. The indicator is updated only when a group matches.
                for (int i = 0; i < tabIndexBordersEnd.length; i++) {
                    int borderStart = tabIndexBordersStart[i];
                    int borderEnd = tabIndexBordersEnd[i];
                    if (position >= borderStart && position <= borderEnd) {
                        tabPosition = i;
                        transformFromVp = true;
                        tlBannerTitle.getTabAt(tabPosition).select();
                        tvDetailIndicator.setText( getShowCount( position + 1 ) );
                        transformFromVp = false;
                        break;
                    }
                }
                //因为用平行双视图做的，隐藏和显示
                loadHolderImageView( PreviewBannerWithTabActivity.this.bannersTotal.get(position) );
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tlBannerTitle.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Ignores selections made by the pager so the pager is not pulled back to the
                // group's first page.
                if (transformFromVp) {
                    return;
                }
                // setCurrentItem may call onPageSelected straight away, so the flag must be set
                // first.
                transformFromTab = true;
                int position = (int) tab.getTag();
                // Jumps to the group's first page; with starts {0, 3}, tab 1 shows page 3 and the
                // indicator "4/5" for 5 images.
                vpBanner.setCurrentItem(tabIndexBordersStart[position]);
                tvDetailIndicator.setText( getShowCount( tabIndexBordersStart[position] + 1 ) );
                transformFromTab = false;
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }



    /**
     * For example current 4 with 5 images gives "4/5".
     */
    private String getShowCount(int current) {
        return String.format( "%s/%s", current, imgCount );
    }

    private String getTabTitleFit(String title, int imgTotal) {
        return String.format( "%s(%d)", title, imgTotal  );
    }

    /**
     * 底部indicator显示内容（除去当前张数）
     *
     * @param title
     * @param imgTotal
     * @return
     */
    private String getBottomTabTitleFit(String title, int imgTotal) {
        // The "%s" is kept as a literal placeholder; title "A" with 3 images gives "A%s/3".
        return title + "%s/" + imgTotal;
    }


    /**
     * Loads the large-size URL at original dimensions, with no animation and the decoded resource
     * cached on disk, into R.id.iv; below Lollipop it does nothing. The application context ties
     * the load to the app's lifecycle rather than this screen's.
     */
    private void loadHolderImageView(final String url){
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        RequestOptions options = new RequestOptions();
        options = options.dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        final String imageUrl = SimpleImgLoadUtil.clipImageUrl( IImage.OriginSize.LARGE,url);
        Glide.with( SdkConfig.getApplicationContext() ).load( imageUrl ).apply(options).into( (ImageView) findViewById( R.id.iv ) );
    }


    /**
     * On Lollipop and later the pager is revealed only when the enter transition ends; earlier
     * versions use a scale-in animation instead.
     */
    private void setAnimationIn(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setEnterSharedElementCallback( new SharedElementCallback() {
                @Override
                public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    vpBanner.setVisibility(View.VISIBLE);
                    // Naming the mirror view makes it the shared element for the return
                    // transition.
                    findViewById( R.id.iv ).setTransitionName( PreviewBannerWithTabActivity.this.getString( R.string.shared_transition_name ) );
                }
            } );
        } else {
            overridePendingTransition(R.anim.scale_in, 0);
        }
    }

    @Override
    public void finish() {
        //在返回时隐藏下面的ImageView，显示第二层ImageView，然后做动画
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            vpBanner.setVisibility(View.GONE);
        }

        // Dragging hides R.id.iv, so it is made visible again before the screen closes.
        findViewById( R.id.iv ).setVisibility( View.VISIBLE );
        super.finish();
    }

    @Override
    public boolean needWhiteStatusBar() {
        return false;
    }
}
