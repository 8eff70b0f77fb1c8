/*
 * Shows a photo gallery for either a group class or a coach, picked by the "galleryType" intent
 * extra. On create it registers with BusProvider, binds views, observes GalleryViewModel, then
 * reads the extras into GalleryDataCenterManager's shared fields and mReqParams, starts the fetch,
 * and sets the title and bottom bar. When the LiveData delivers a GalleryBean, setData stores it
 * in GalleryDataCenterManager and builds the first-level tabs plus two content areas: a ViewPager
 * of fragments for tab list 0, and one fragment in a container for tab list 1. onTabClicked
 * switches between the two areas. For coaches, the bottom bar comes from a separate request that
 * is repeated after a login refresh event.
 */
package com.renmera.gallery.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.common.business.base.AbsActivity
import com.common.business.event.ELoginEvent
import com.common.business.router.UrlRouter
import com.common.business.utils.LKLocation
import com.google.android.material.appbar.AppBarLayout
import com.renmera.commonui.view.xtablayout.XTabLayout
import com.renmera.commonui.view4.AutoScrollTextView
import com.renmera.gallery.R
import com.renmera.gallery.manager.GalleryDataCenterManager
import com.renmera.gallery.model.api.ApiClientBusiness
import com.renmera.gallery.model.api.ReqParamsGroupCourse
import com.renmera.gallery.model.bean.CoachTrailClassPop
import com.renmera.gallery.model.bean.GalleryBean
import com.renmera.gallery.ui.adapter.GalleryFragmentAdapter
import com.renmera.gallery.ui.fragment.GalleryFragment
import com.renmera.gallery.utils.GalleryAbTestUtil
import com.renmera.gallery.utils.GalleryConstant
import com.renmera.gallery.utils.GalleryJumpUtil
import com.renmera.gallery.viewmodel.GalleryViewModel
import com.renmera.map.manager.LKLocationManager
import com.renmera.net.ApiRequestCallBack
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.utils.LogUtils
import org.greenrobot.eventbus.Subscribe

/**
 * 团课、私教相册
 */
class GalleryActivity : AbsActivity() {

    /**
     * Tab id read from the "second_tabId" extra, used to preselect a ViewPager page in
     * initSecondTab; 0 means no preselection.
     */
    private var mSecondSelectTab = 0;

    /**
     * Only affects the group-class bottom action; the coach layouts ignore it.
     */
    private var mIsHideBottom = false

    //团课or私例
    private var mGalleryType = GalleryConstant.TYPE_GALLERY_COURSE

    /**
     * Latest bean from galleryBeanLiveData; null until the first emission.
     */
    private var mGalleyBean: GalleryBean? = null;

    /**
     * Request parameters filled from the extras, passed to the fragment adapter, cloned for the
     * second-tab fragment, and read for the first coach id in the bottom-bar code.
     */
    private val mReqParams = ReqParamsGroupCourse()


    /**
     * Assigned in initViewModel, which must run before initData calls fetchGallery on it.
     */
    private lateinit var mViewModel: GalleryViewModel


    /**
     * First-level tab texts; their colours and underline drawables are only changed by
     * onTabClicked.
     */
    private lateinit var mTab1: TextView;

    private lateinit var mTab2: TextView;

    /**
     * Hidden in initFirstTab when the data has no first-level tab.
     */
    private lateinit var mTabLaySimple: View;

    /**
     * Only the scrollFlags of its first child are changed, in initFirstTab and onTabClicked.
     */
    private lateinit var mAppBarLayout: AppBarLayout


    /**
     * Shown only when the trial-class response carries a non-null bean.
     */
    private lateinit var mBottomLay: View


    /**
     * Group-class bottom action; a click finishes the activity.
     */
    private lateinit var mCourseBottomAction: View

    /**
     * Two-button coach bar, used when the bean's isShowPop is true.
     */
    private lateinit var mCoachBottomLay: View

    /**
     * Scrolling-text coach bar, used when isShowPop is false and recommendWords is non-empty.
     */
    private lateinit var mCoachBottomLay2: View


    /**
     * Pages built from tab list 0; empty until initSecondTab calls setData.
     */
    private lateinit var mFragmentAdapter: GalleryFragmentAdapter<GalleryFragment>
    private lateinit var mViewPager: ViewPager
    private lateinit var mXTabLayout: XTabLayout

    /**
     * Holds the single fragment for tab list 1 and starts hidden, so the ViewPager area shows
     * first.
     */
    private lateinit var mFragmentContainer: FrameLayout

    override fun getContentViewId(): Int {
        return R.layout.activity_gallery
    }


    /**
     * The order matters: initData calls mViewModel.fetchGallery and touches bound views, so both
     * lateinit groups must already be set or an UninitializedPropertyAccessException is thrown.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        BusProvider.getInstance().register(this)
        initView()
        initViewModel()
        initData()
    }


    //////////////////////////////////////init//////////////////////////////////////////

    override fun onClick(view: View?) {
        // The back button and the group-class bottom action both just finish the activity.
        when (view?.id) {
            R.id.navi_back_Btn -> {
                finish()
            }
            R.id.tv_tab_1 -> {
                onTabClicked(0)
            }
            R.id.tv_tab_2 -> {
                onTabClicked(1)
            }
            R.id.course_bottom_action -> {
                finish();
            }
        }
    }

    override fun onDestroy() {
        // Clears the shared manager state that initData and setData filled for this screen.
        GalleryDataCenterManager.destroy()
        super.onDestroy()
        BusProvider.getInstance().unregister(this)
        // The scrolling text is only started in updateBottomActions, so it is stopped only when it
        // was left visible.
        val astv_bottom = findViewById<AutoScrollTextView>(R.id.astv_bottom)
        if (astv_bottom != null && astv_bottom.visibility != View.GONE) {
            astv_bottom.onStop()
        }
    }


    private fun initView() {


        findViewById<View>(R.id.navi_back_Btn).setOnClickListener(this)
        // Each tab text is stored and wired to onClick, which maps the two ids to positions 0 and
        // 1.
        mTab1 = findViewById<TextView>(R.id.tv_tab_1).also {
            it.setOnClickListener(this)
        }
        mTab2 = findViewById<TextView>(R.id.tv_tab_2).also {
            it.setOnClickListener(this)
        }


        mTabLaySimple = findViewById(R.id.tab_lay_simple)

        mAppBarLayout = findViewById(R.id.appBarLayout)




        mBottomLay = findViewById(R.id.bottom_lay)


        mCourseBottomAction = findViewById(R.id.course_bottom_action)
        mCourseBottomAction.setOnClickListener(this)

        mCoachBottomLay = findViewById(R.id.coach_bottom_lay)
        mCoachBottomLay2 = findViewById(R.id.coach_bottom_lay_2)


        mFragmentContainer = findViewById(R.id.fragment_container)

        mFragmentContainer.visibility = View.GONE

        mViewPager = findViewById(R.id.viewpager);
        mXTabLayout = findViewById(R.id.tab_lay);



        mFragmentAdapter = GalleryFragmentAdapter(supportFragmentManager);
        mViewPager.adapter = mFragmentAdapter

    }


    private fun initViewModel() {


        // The ViewModel is scoped to this activity; every emission of galleryBeanLiveData while
        // the activity is active replaces mGalleyBean and rebuilds the content.
        mViewModel = ViewModelProvider(this).get(GalleryViewModel::class.java)
        mViewModel.galleryBeanLiveData.observe(this, Observer {
            mGalleyBean = it;
            setData();
        })


    }

    private fun initData() {
        // Without extras nothing is fetched and the title and bottom bar stay as laid out.
        val extras = intent.extras ?: return

        // A route's number arrives as a String ("1") or a Double ("1.0"), a caller's as an Int.
        mGalleryType = extras.get("galleryType")?.toString()?.toDoubleOrNull()?.toInt() ?: 0


        // These are written to GalleryDataCenterManager rather than fields here; initTitle reads
        // mCoachName and showTrailClassPop reads mStoreId back from it.
        GalleryDataCenterManager.mGalleryType = mGalleryType
        GalleryDataCenterManager.mCoachName = extras.getString("coachName", "私教昵称")
        GalleryDataCenterManager.mCoachCollected = extras.getBoolean("coachCollected", false)
        GalleryDataCenterManager.mStoreId = extras.getString("storeId", "0")
        GalleryDataCenterManager.mCoachUserId = extras.getString("coachUserId", "0")
        GalleryDataCenterManager.mClassName = extras.getString("className", "团课相册")


        // Parsed like galleryType, so "3.7" truncates to 3 and an unparsable or missing value
        // gives 0.
        mReqParams.classId = extras.get("classId")?.toString()?.toDoubleOrNull()?.toInt() ?: 0
        mReqParams.coachIdList = extras.getIntegerArrayList("coachIdList")
        mSecondSelectTab = extras.get("second_tabId")?.toString()?.toDoubleOrNull()?.toInt() ?: 0
        // Every fetch started here asks for page 1.
        mReqParams.pageIndex = 1;


        if (mGalleryType == GalleryConstant.TYPE_GALLERY_COACH) {
            // Coach galleries request with tabId -1; group classes keep the tabId default from
            // ReqParamsGroupCourse.
            mReqParams.tabId = -1
        }


        mIsHideBottom = extras.getBoolean("isHideBottom", false)

        // The result arrives asynchronously through the observer in initViewModel, which calls
        // setData.
        mViewModel.fetchGallery(mReqParams)


        // Title and bottom bar depend only on the extras, so they are set without waiting for the
        // fetch.
        initTitle();
        initBottomActions();


    }

    /////////////////////////////////////util//////////////////////////////

    private fun setData() {
        showContentView()
        val galleyBean = mGalleyBean


        val dataList = galleyBean?.data?.dataList
        // A null bean, null list or empty list shows the empty view and returns before the manager
        // is filled, so no tabs or fragments are built.
        if (galleyBean == null || dataList == null || dataList.isEmpty()) {
            findViewById<LinearLayout>(R.id.empty_view).visibility = View.VISIBLE
            return
        }


        findViewById<LinearLayout>(R.id.empty_view).visibility = View.GONE


        // From here on initFirstTab and initSecondTab read the bean back through
        // GalleryDataCenterManager.getData().
        GalleryDataCenterManager.create(galleyBean)


        initFirstTab()

        initSecondTab()

    }


    private fun initSecondTab() {

        // Tab list 0 drives the ViewPager; setupWithViewPager creates the tab strip from the
        // adapter's pages.
        val tabList = GalleryDataCenterManager.getData()?.data?.getTabList(0)
        if (tabList != null) {

            mFragmentAdapter.setData(mReqParams,
                    tabList,
                    GalleryFragment::class.java,
            )
            mXTabLayout.setupWithViewPager(mViewPager)
            // Keeps the ViewPager page in step with the selected tab position.
            mXTabLayout.addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: XTabLayout.Tab?) {
                    mViewPager.currentItem = mXTabLayout.selectedTabPosition
                }

                override fun onTabReselected(tab: XTabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: XTabLayout.Tab?) {
                }

            })

            LogUtils.e("aaaaaaa", "mSecondSelectTab==" + mSecondSelectTab)
            // Picks the first page whose tabId matches; for example, mSecondSelectTab 5 with tab
            // ids [3, 5, 8] selects index 1, and with no match the pager stays on page 0.
            if (mSecondSelectTab != 0) {
                for ((index, value) in tabList.withIndex()) {
                    if (value.tabId == mSecondSelectTab) {
                        mViewPager.currentItem = index
                        break;
                    }
                }
            }
        }

        val tabList2 = GalleryDataCenterManager.getData()?.data?.getTabList(1)

        // With no second tab list, the container stays empty, so selecting tab 2 shows nothing.
        if (tabList2 == null || tabList2.isEmpty()) {
            return
        }


        // A copy is used so that setting tabId for this fragment does not change mReqParams, which
        // the adapter also holds; the fragment gets the first tab of list 1.
        val copy = ReqParamsGroupCourse()
        copy.clone(mReqParams)
        copy.tabId = tabList2[0].tabId


        val fragment = GalleryFragment.newInstance();
        fragment.mReqParams = copy
        val trans = supportFragmentManager.beginTransaction()
        trans.add(R.id.fragment_container, fragment)
        // commitAllowingStateLoss does not throw if the state was already saved, but the
        // transaction may then be lost on restore.
        trans.commitAllowingStateLoss()

    }


    private fun initTitle() {
        // A group class gets a fixed title and a coach gets the "coachName" extra or its default;
        // any other type leaves the layout's title.
        if (mGalleryType == GalleryConstant.TYPE_GALLERY_COURSE) {
            findViewById<TextView>(R.id.navi_title).text = "团课相册"
        } else if (mGalleryType == GalleryConstant.TYPE_GALLERY_COACH) {

            findViewById<TextView>(R.id.navi_title).text = GalleryDataCenterManager.mCoachName
        }
    }

    private fun initBottomActions() {
        // For group classes the action shows unless "isHideBottom" was true. For coaches both
        // coach bars stay hidden until showTrailClassPop's response decides what to show.
        if (mGalleryType == GalleryConstant.TYPE_GALLERY_COURSE) {
            //团课
            mCourseBottomAction.visibility = View.VISIBLE;
            if (mIsHideBottom) {
                mCourseBottomAction.visibility = View.GONE;
            }
            mCoachBottomLay.visibility = View.GONE;
            mCoachBottomLay2.visibility = View.GONE;
        } else if (mGalleryType == GalleryConstant.TYPE_GALLERY_COACH) {
            mCourseBottomAction.visibility = View.GONE;
            mCoachBottomLay.visibility = View.GONE;
            mCoachBottomLay2.visibility = View.GONE;
            //动态私教试听接口
            showTrailClassPop();
        }


    }

    private fun updateBottomActions(data: CoachTrailClassPop.CoachTrailClassPopBean?) {
        // A null bean hides the whole bottom area; otherwise isShowPop picks the two-button bar or
        // the scrolling-text bar.
        if (data != null) {

            mBottomLay.visibility = View.VISIBLE;


            if (data.isShowPop) {
                mCoachBottomLay.visibility = View.VISIBLE;
                mCoachBottomLay2.visibility = View.GONE;


                findViewById<TextView>(R.id.tv_title_top).text = data.tryOfflineClassText
                findViewById<TextView>(R.id.tv_title_bottom).text = data.classDescription

                findViewById<TextView>(R.id.tv_bottom_action1).also {
                    it.visibility = View.VISIBLE
                    it.text = data.detailButtonText
                    it.setOnClickListener {

                        // A null or empty consult URL falls back to the in-app IM chat; otherwise
                        // the URL is routed.
                        if (data.consultJumpUrl.isNullOrEmpty()) {
                            GalleryJumpUtil.gotoIMChat(this)
                        } else {
                            UrlRouter(this).router(data.consultJumpUrl)

                        }
                    }
                };


                //预约试听
                findViewById<TextView>(R.id.tv_bottom_action2).also {
                    it.visibility = View.VISIBLE
                    it.text = data.purchaseButtonText
                    it.setOnClickListener {

                        // The appointment URL is used only when it is non-empty and the A/B switch
                        // is on. Otherwise the lesson detail opens with the first coach id as a
                        // string, for example "0" when no coach id was passed, and
                        // trialClassGoodsNo.
                        if (!data.appointmentJumpUrl.isNullOrEmpty() && GalleryAbTestUtil.openCoachAppointJump()) {
                            UrlRouter(this).router(data.appointmentJumpUrl)
                        } else {
                            val coachIdList = mReqParams.coachIdList
                            // This falls back to 0 when coachIdList is null or empty, or its first
                            // entry is null.
                            var id: Int = 0;
                            if (coachIdList != null) {
                                val firstCoachId = coachIdList.firstOrNull()
                                if (firstCoachId != null) {
                                    id = firstCoachId
                                }
                            }

                            GalleryJumpUtil.goToLessonDetailActivity(this, id.toString(), data.trialClassGoodsNo)
                        }
                    }
                };

            } else {

                val recommendWords = data.recommendWords
                // Without recommend words both coach bars are hidden, but bottom_lay stays
                // visible.
                if (recommendWords == null || recommendWords.isEmpty()) {
                    mCoachBottomLay.visibility = View.GONE;
                    mCoachBottomLay2.visibility = View.GONE;
                    return;
                }

                mCoachBottomLay.visibility = View.GONE;
                mCoachBottomLay2.visibility = View.VISIBLE;

                findViewById<AutoScrollTextView>(R.id.astv_bottom).also {
                    it.setMList(recommendWords as ArrayList<String>)
                };

                // Paired with onStop in onDestroy, which runs only while this view is not GONE.
                findViewById<AutoScrollTextView>(R.id.astv_bottom).onStart();


                // The whole scrolling bar uses the same consult-URL-or-IM rule as the first
                // button.
                mCoachBottomLay2.setOnClickListener {

                    if (data.consultJumpUrl.isNullOrEmpty()) {
                        //私教IM
                        GalleryJumpUtil.gotoIMChat(this)
                    } else {
                        UrlRouter(this).router(data.consultJumpUrl)

                    }
                }

            }


        } else {
            mBottomLay.visibility = View.GONE;
        }
    }


    private fun initFirstTab() {


        val galleryBeanData = GalleryDataCenterManager.getData()?.data

        // hasFirstTab decides whether the first-level tab strip shows at all.
        if (galleryBeanData?.hasFirstTab() == true) {


            mTabLaySimple.visibility = View.VISIBLE

            //获取一级标签
            val firstTabSize = GalleryDataCenterManager.getData()?.data?.tabList?.size ?: 0
            // With two or more tabs only the first two names are shown and any further tabs are
            // ignored; with exactly one tab the second text is hidden. With zero, both keep their
            // layout visibility.
            if (firstTabSize >= 2) {
                mTab1.visibility = View.VISIBLE
                mTab2.visibility = View.VISIBLE

                val tab1Name = GalleryDataCenterManager.getData()?.data?.tabList?.get(0)?.tabName
                mTab1.text = tab1Name


                val tab2Name = GalleryDataCenterManager.getData()?.data?.tabList?.get(1)?.tabName
                mTab2.text = tab2Name


            } else {

                val firstTabSize = GalleryDataCenterManager.getData()?.data?.tabList?.size ?: 0
                if (firstTabSize >= 1) {
                    mTab1.visibility = View.VISIBLE
                    mTab2.visibility = View.GONE


                    val tab1Name = GalleryDataCenterManager.getData()?.data?.tabList?.get(0)?.tabName
                    mTab1.text = tab1Name;
                }
            }


        } else {


            mTabLaySimple.visibility = View.GONE

            // 设置 AppBarLayout 可折叠子 View 的 scrollFlags 属性为 0
            val params: AppBarLayout.LayoutParams = mAppBarLayout.getChildAt(0).layoutParams as AppBarLayout.LayoutParams
            // With no first-level tabs the app bar's first child stops scrolling away, since there
            // is no tab strip to collapse.
            params.scrollFlags = 0
        }


    }


    /////////////////////////////////////others//////////////////////////////////////
    private fun onTabClicked(tabPosition: Int) {

        // Position 0 shows the ViewPager area and lets the app bar child scroll; position 1 shows
        // the container fragment and pins it with flags 0. Any other value changes nothing.
        when (tabPosition) {
            0 -> {
                mTab1.setTextColor(mTab1.resources.getColor(R.color.color_FF6040))
                mTab2.setTextColor(mTab2.resources.getColor(R.color.color_534E63))
                mTab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bg_13dp_ff6040_solid)
                mTab2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

                mXTabLayout.visibility = View.VISIBLE;
                mViewPager.visibility = View.VISIBLE;
                mFragmentContainer.visibility = View.GONE;


                // 设置 AppBarLayout 可折叠子 View 的 scrollFlags 属性为 SCROLL
                val params: AppBarLayout.LayoutParams = mAppBarLayout.getChildAt(0).layoutParams as AppBarLayout.LayoutParams
                params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL


            }
            1 -> {
                mTab1.setTextColor(mTab1.resources.getColor(R.color.color_534E63))
                mTab2.setTextColor(mTab2.resources.getColor(R.color.color_FF6040))
                mTab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                mTab2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_bg_13dp_ff6040_solid)


                mXTabLayout.visibility = View.GONE;
                mViewPager.visibility = View.GONE;
                mFragmentContainer.visibility = View.VISIBLE;


                // 设置 AppBarLayout 可折叠子 View 的 scrollFlags 属性为 0
                val params: AppBarLayout.LayoutParams = mAppBarLayout.getChildAt(0).layoutParams as AppBarLayout.LayoutParams
                params.scrollFlags = 0

            }

        }
    }


    private fun showTrailClassPop() {

        // Sends the first coach id or 0, the city id only when LKLocationManager has an address
        // (else 0), and the store id from the extras.
        pend(ApiClientBusiness.showTrailClassPop(
                mReqParams.coachIdList?.firstOrNull() ?: 0,
                if (null != LKLocationManager.getInstance().address) LKLocation.getCityId() else 0,
                GalleryDataCenterManager.mStoreId,
                object : ApiRequestCallBack<CoachTrailClassPop>() {
                    // Only success is handled, so on failure the coach bottom bars stay as
                    // initBottomActions left them.
                    override fun onSuccess(response: CoachTrailClassPop) {
                        updateBottomActions(response.data);
                        // The bean is also kept in the shared manager after the bar is updated.
                        GalleryDataCenterManager.mCoachPopBean = response.data
                    }

                }
        ))

    }


    //登录刷新
    @Subscribe
    fun onEvent(event: Any?) {
        // Any RefreshLoginStateEvent refetches the trial-class bar, whatever the gallery type.
        if (event is ELoginEvent.RefreshLoginStateEvent) {
            showTrailClassPop()
        }

    }
}
