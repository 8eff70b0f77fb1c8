/*
 * Shows the gallery browser: a pager of BrowseGSYFragment pages, one per tab, with a tab bar when
 * needed and a title bar whose like icon collects or uncollects a coach. Request parameters arrive
 * as a serializable intent extra set by start(). The gallery data, gallery type, titles, store id
 * and collected flag are read from the shared GalleryDataCenterManager. afterCreate must run
 * initView first, because setData hands the tab list to the adapter created there. A successful
 * collect call writes the new state back to GalleryDataCenterManager and posts a CollectEvent on
 * the bus.
 */
package com.renmera.gallery.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.common.business.base.AbsActivity
import com.common.business.event.CollectEvent
import com.common.business.manager.UserInfoManager
import com.common.business.router.RouterHelper
import com.common.business.utils.LKLocation
import com.renmera.commonui.view.xtablayout.XTabLayout
import com.renmera.gallery.R
import com.renmera.gallery.manager.GalleryDataCenterManager
import com.renmera.gallery.model.api.ApiClientBusiness
import com.renmera.gallery.model.api.ReqParamsGroupCourse
import com.renmera.gallery.model.bean.CollectBean
import com.renmera.gallery.model.bean.GalleryBean
import com.renmera.gallery.ui.adapter.GalleryFragmentAdapter
import com.renmera.gallery.ui.fragment.BrowseGSYFragment
import com.renmera.gallery.utils.GalleryConstant
import com.renmera.gallery.view.GalleryNoScrollViewPager
import com.renmera.gallery.viewmodel.GalleryViewModel
import com.renmera.net.ApiRequestCallBack
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.utils.ToastUtil

class BrowseActivity : AbsActivity() {


    //翻页视图
    private lateinit var mViewPager: GalleryNoScrollViewPager
    //指示器
    private lateinit var mXTabLayout: XTabLayout
    //适配器
    private lateinit var mFragmentAdapter: GalleryFragmentAdapter<BrowseGSYFragment>
    //ViewModel
    private lateinit var mViewModel: GalleryViewModel

    //参数
    private var mGalleyBean: GalleryBean? = null
    /**
     * Read once when the activity object is built, so a later change to the manager's type does
     * not retitle a page that is already open.
     */
    private var mGalleryType = GalleryDataCenterManager.mGalleryType
    private var mReqParams: ReqParamsGroupCourse = ReqParamsGroupCourse()

    override fun getContentViewId(): Int {
        return R.layout.activity_browse
    }

    /**
     * Order matters: the adapter and pager set up by initView must exist before initData calls
     * setData.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        initViewModel()
        initData()

    }

    /**
     * The like icon sends "0" to cancel when the shared flag says the coach is already collected,
     * and "1" to collect otherwise.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_close -> finish()
            R.id.iv_like -> collectCoach(if (GalleryDataCenterManager.mCoachCollected) "0" else "1")
        }
    }

    private fun initView() {
        findViewById<View>(R.id.iv_close).setOnClickListener(this)
        findViewById<View>(R.id.iv_like).setOnClickListener(this)

        mViewPager = findViewById(R.id.fragment_viewpager)
        mXTabLayout = findViewById(R.id.fragment_tab_lay)
        //适配器
        mFragmentAdapter = GalleryFragmentAdapter(supportFragmentManager)
        mViewPager.setAdapter(mFragmentAdapter)
    }

    private fun initViewModel() {
        mViewModel = ViewModelProvider(this).get(GalleryViewModel::class.java)
        mViewModel.galleryBeanLiveData.observe(this, Observer {
        })
    }

    private fun initData() {
        //设置标题
        initTitle()
        // If the extra is missing or of another type, the empty default params are kept; start()
        // leaves the extra out when it is passed null.
        mReqParams = intent.getSerializableExtra(EXTRA_KEY_PARAMS) as? ReqParamsGroupCourse ?: mReqParams
        mGalleyBean = GalleryDataCenterManager.getData()
        setData()
    }

    private fun setData() {
        // Content is shown before the null checks, so an empty page is displayed when there is no
        // gallery data or no tab list for the tabId.
        showContentView()
        if (mGalleyBean == null) {
            return
        }

        val list: ArrayList<GalleryBean.Tab> = GalleryDataCenterManager.getData()?.data?.getTabListByTabId(mReqParams.tabId)
                ?: return
        mFragmentAdapter.setData(mReqParams, list, BrowseGSYFragment::class.java)
        val size = list.size
      // The tab bar appears only for two or more tabs; a single tab is shown alone with the bar
      // hidden.
      if (size > 1) {
            mXTabLayout.visibility = (View.VISIBLE)
            mXTabLayout.setupWithViewPager(mViewPager)
            mXTabLayout.addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: XTabLayout.Tab?) {
                    // Selecting a tab moves the pager, then asks the fragment at that position to
                    // start playback if it needs to.
                    mViewPager.setCurrentItem(mXTabLayout.selectedTabPosition)
                    val fragment: BrowseGSYFragment = mFragmentAdapter.getItem(mXTabLayout.selectedTabPosition) as BrowseGSYFragment
                    fragment.playIfNeed()
                }
                override fun onTabUnselected(tab: XTabLayout.Tab?) {
                }
                override fun onTabReselected(tab: XTabLayout.Tab?) {
                }
            })
            // Picks the page for the requested tabId. If several tabs match, the last one wins;
            // with no match the first page stays. For tab ids [3, 7, 9] and tabId 7, position
            // becomes 1.
            var position = 0
            for (tabListBean in list) {
                if (mReqParams.tabId == tabListBean.tabId) {
                    position = list.indexOf(tabListBean)
                }
            }
            mViewPager.setCurrentItem(position)
        } else {
            mXTabLayout.visibility = (View.GONE)
        }

    }

    /**
     * Maps the pager's current index to a tab id through the adapter, so it only works after
     * initView has created both.
     */
    fun getCurrentTabId(): Int {
        return mFragmentAdapter.getCurrentTab(mViewPager.getCurrentItem())
    }

    private fun initTitle() {
        // Only the course and coach types set a title. Any other type leaves the layout's own
        // title text and like-icon visibility.
        when (mGalleryType) {
            GalleryConstant.TYPE_GALLERY_COURSE -> {
                findViewById<TextView>(R.id.tv_title).text = GalleryDataCenterManager.mClassName
                findViewById<ImageView>(R.id.iv_like).visibility = (View.GONE)
            }
            GalleryConstant.TYPE_GALLERY_COACH -> {
                findViewById<TextView>(R.id.tv_title).text = GalleryDataCenterManager.mCoachName
                findViewById<ImageView>(R.id.iv_like).visibility = (View.VISIBLE)
                findViewById<ImageView>(R.id.iv_like).isSelected = GalleryDataCenterManager.mCoachCollected
            }
        }

    }

    //收藏教练
    private fun collectCoach(operateType: String) {
        // A guest is sent to login and no request is made.
        if (!UserInfoManager.isLogin()) {
            RouterHelper.goToLogin(this, "相册浏览")
            return
        }
        val cityId = LKLocation.getCityId()
        // Only the first coach id is sent; a null or empty list sends 0.
        val coachId = mReqParams.coachIdList?.firstOrNull() ?: 0
        ApiClientBusiness.collectCoach(
                coachId, operateType, GalleryDataCenterManager.mStoreId, cityId, object : ApiRequestCallBack<CollectBean>() {
            override fun onSuccess(bean: CollectBean) {
                // bean.data tells whether the server applied the change. Only then are the icon,
                // the shared flag and the bus event updated together, so listeners on CollectEvent
                // see the same state as this page.
                if (bean.data) {
                    if ("1" == operateType) {
                        ToastUtil.showShort("已收藏")
                        findViewById<ImageView>(R.id.iv_like).isSelected = true
                        GalleryDataCenterManager.mCoachCollected = true
                        BusProvider.getInstance().post(CollectEvent(true))
                    } else {
                        ToastUtil.showShort("取消收藏")
                        findViewById<ImageView>(R.id.iv_like).isSelected = false
                        GalleryDataCenterManager.mCoachCollected = false
                        BusProvider.getInstance().post(CollectEvent(false))
                    }
                } else {
                    if ("1" == operateType) {
                        ToastUtil.showShort("收藏失败")
                    } else {
                        ToastUtil.showShort("取消收藏失败")
                    }
                }
            }
        })
    }

    companion object {
        const val EXTRA_KEY_PARAMS = "extra_key_params"

        /**
         * params may be null; then no extra is added and the activity keeps its default request
         * params.
         */
        fun start(context: Context, params: ReqParamsGroupCourse?) {
            val intent = Intent(context, BrowseActivity::class.java)
            if (params != null) {
                intent.putExtra(EXTRA_KEY_PARAMS, params)
            }
            context.startActivity(intent)
        }
    }

}
