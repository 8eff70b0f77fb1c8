/*
 * Drives a horizontally paged viewer of one gallery tab's album elements, playing the current page
 * when it is a video and filling a count label, a mute button, action buttons and a bottom info
 * area from the selected element. On creation the fragment registers a data-change observer, and
 * afterCreate then binds views, attaches the view model and loads the tab's cached list from
 * GalleryDataCenterManager. Page selection updates the labels and may ask the data center to
 * prefetch more. The view model's results go back to the data center through updateData, and the
 * registered observer appends delivered lists to the adapter. Playback state lives in the
 * process-wide GSYVideoManager, so resume, pause and destroy forward to it.
 */
package com.renmera.gallery.ui.fragment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.common.business.base.AbsFragment
import com.common.business.router.UrlRouter
import com.renmera.commonui.view.CustomTextView
import com.renmera.gallery.R
import com.renmera.gallery.manager.GalleryDataCenterManager
import com.renmera.gallery.manager.GalleryDataChangeObserver
import com.renmera.gallery.model.api.ReqParamsGroupCourse
import com.renmera.gallery.model.bean.GalleryBean
import com.renmera.gallery.model.bean.GalleryBean.AlbumElement
import com.renmera.gallery.ui.activity.BrowseActivity
import com.renmera.gallery.ui.adapter.BrowseGSYAdapter
import com.renmera.gallery.ui.holder.VideoViewHolder
import com.renmera.gallery.utils.GalleryAbTestUtil
import com.renmera.gallery.utils.GalleryConstant
import com.renmera.gallery.utils.GalleryJumpUtil
import com.renmera.gallery.viewmodel.GalleryViewModel
import com.renmera.sdk.common.utils.DisplayUtil
import com.renmera.sdk.common.utils.LogUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager

class BrowseGSYFragment : AbsFragment() {

    companion object {

        fun newInstance(): BrowseGSYFragment {
            return BrowseGSYFragment()
        }
    }

    private lateinit var mAdapter: BrowseGSYAdapter

    /**
     * Read once when the fragment is constructed, so a later change to the manager's static type
     * does not affect an existing instance.
     */
    private var mGalleryType: Int = GalleryDataCenterManager.mGalleryType
    private lateinit var mCountTV: TextView
    private lateinit var mVolumeIV: ImageView
    private lateinit var mBottomLay: View
    private lateinit var mActionLay: View
    private lateinit var mScoreLay: View
    private lateinit var mTagPrentLay: View
    private lateinit var mTagLay: LinearLayout
    private lateinit var mDescTV: TextView

    private lateinit var mDivider: View
    private lateinit var mUserNameTV: TextView
    private lateinit var mStarNumberTV: TextView
    private lateinit var mStar1IV: ImageView
    private lateinit var mStar2IV: ImageView
    private lateinit var mStar3IV: ImageView
    private lateinit var mStar4IV: ImageView
    private lateinit var mStar5IV: ImageView

    /**
     * Starts muted. It is flipped by the volume button together with the global GSY mute flag so
     * the two stay in step.
     */
    private var mIsNeedMute: Boolean = true

    /**
     * Last page reported by onPageSelected. The scroll-idle handler reads it to decide which page
     * should be playing.
     */
    private var mPosition = 0
    /**
     * Previous scroll state, compared with the new one to detect a transition into idle.
     */
    private var mState = 0

    private var mTab: GalleryBean.Tab? = null
    private var mGalleyBean: GalleryBean? = null

    /**
     * Must be assigned before afterCreate runs. Otherwise initData returns early and no tab, count
     * or list is shown.
     */
    var mReqParams: ReqParamsGroupCourse? = null

    /**
     * True while a prefetch started from onPageSelected is pending. It is cleared in updateData
     * only when the returned bean contains this fragment's tab.
     */
    private var mFetching = false

    private lateinit var mViewModel: GalleryViewModel

    /**
     * Pixel sizes are computed once and reused for tag chip padding, radius and margins.
     */
    private val mDp3 = DisplayUtil.dip2px(3)
    private val mDp8 = DisplayUtil.dip2px(8)
    private val mDp10 = DisplayUtil.dip2px(10)
    private val mDp9 = DisplayUtil.dip2px(9)

    private var mViewPager: ViewPager2? = null


    /**
     * Receives lists for every tab but appends only those whose tabId matches mReqParams. With no
     * params set, it appends only when the reported tabId is null. Appending then rebinding the
     * whole adapter keeps existing pages in place.
     */
    private val mDataChangeObserver = object : GalleryDataChangeObserver {
        override fun onDataChanged(tabId: Int?, albumElementList: ArrayList<AlbumElement>) {
            LogUtils.e(
                "jdoe-gsy",
                "onDataChanged,  tabId=${tabId}, mReqParams.tabId=${mReqParams?.tabId}" + " | size = ${albumElementList.size}"
            )
            if (mReqParams?.tabId == tabId) {
                mAdapter.addData(albumElementList)
                mAdapter.notifyDataSetChanged()
            }
        }
    }
    


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and removed in onDestroy, so updates delivered while the view is not yet
        // created still reach mAdapter once it exists.
        GalleryDataCenterManager.registerObserver(mDataChangeObserver)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_browse_gsy
    }

    /**
     * The order matters. initView creates mAdapter and the views that initData writes to, and
     * initViewModel must run before initData because setData may pass mViewModel::fetchGallery to
     * a prefetch.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        initViewModel()
        initData()
    }


    private fun initViewModel() {
        mViewModel = ViewModelProvider(this).get(GalleryViewModel::class.java)
        // Results are not applied to the adapter directly. They are handed to the data center, and
        // the adapter changes through mDataChangeObserver.
        mViewModel.galleryBeanLiveData.observe(this, Observer { galleryBean ->
            updateData(galleryBean)
        })
    }

    private fun initData() {
        initActionLay()
        initBottomLay()

        mGalleyBean = GalleryDataCenterManager.getData()

        val reqParams = mReqParams ?: return
        // A tab missing from the cached bean ends setup here, leaving the pager empty.
        mTab = GalleryDataCenterManager.getData()?.data?.getCurrentTab(reqParams.tabId)
        val tab = mTab ?: return
        updateCount(reqParams.position, tab.num)
        
        setData()
    }


    /**
     * Looks up this tab's cached list. An empty list triggers a prefetch from position 0, and a
     * non-empty one replaces the adapter data; either way the pager then jumps, without animation,
     * to the requested start page. The non-null assertions rely on initData having already
     * confirmed mReqParams and mTab.
     */
    private fun setData() {
        showContentView()
        LogUtils.e(
            "jdoe-gsy",
            "BrowseGSYFragment.setData()"
        )
        val galleyBean = mGalleyBean
        if (galleyBean == null || this.mReqParams == null) {
            return
        }
        for (data in galleyBean.data.dataList) {
            if (mReqParams!!.tabId != data.tabId) {
                continue
            }
            LogUtils.e(
                "jdoe-gsy",
                "tabId=${mReqParams!!.tabId} | size=${data.albumElementList.size}"
            )
            if (data.albumElementList.size == 0) {
                GalleryDataCenterManager.preFetchIfNeed(
                    0,
                    mTab!!,
                    mReqParams!!,
                    mViewModel::fetchGallery
                )

            } else {
                mAdapter.setData(data.albumElementList)
            }
            // Tab ids are expected to be unique, so the first match ends the search.
            break
        }
        mViewPager?.setCurrentItem(mReqParams!!.position, false)
        
    }

    private fun updateData(galleryBean: GalleryBean) {
        for (data in galleryBean.data.dataList) {
            // Beans that do not contain this fragment's tab leave mFetching unchanged.
            if (this.mReqParams == null || mReqParams!!.tabId != data.tabId) {
                continue
            }
            LogUtils.e(
                "jdoe-gsy",
                "updateData, tabId=${mReqParams?.tabId} | size=${data.albumElementList.size}"
            )
            GalleryDataCenterManager.updateData(mReqParams?.tabId, galleryBean)
            mFetching = false
            break
        }

    }

    override fun onResume() {
        super.onResume()
        // GSYVideoManager is global, so resuming and pausing here affect whichever player it
        // currently holds.
        GSYVideoManager.onResume(false)
    }

    override fun onPause() {
        GSYVideoManager.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Releases every GSY video, not only those in this fragment's pages.
        GSYVideoManager.releaseAllVideos()
        GalleryDataCenterManager.unregisterObserver(mDataChangeObserver)
        super.onDestroy()
    }

    fun isNeedMute(): Boolean {
        return mIsNeedMute
    }

    private fun initVolumeIV() {
        // Each tap toggles between muted and normal. Example: starting muted, the first tap sets
        // mIsNeedMute and the GSY flag to false and shows the normal icon.
        mVolumeIV.setOnClickListener {
            if (!mIsNeedMute) {
                mIsNeedMute = true
                GSYVideoManager.instance().isNeedMute = true
                mVolumeIV.setImageResource(R.mipmap.icon_volume_mute)
            } else {
                mIsNeedMute = false
                GSYVideoManager.instance().isNeedMute = false
                mVolumeIV.setImageResource(R.mipmap.icon_volume_normal)
            }
        }
    }

    private fun updateVolumeIV(albumElement: AlbumElement ) {
        if (albumElement.type == GalleryConstant.TYPE_VIDEO ) {
            mVolumeIV.visibility = View.VISIBLE
        } else {
            mVolumeIV.visibility = View.GONE
        }
    }

    private fun initView() {
        mCountTV = findViewById(R.id.count_tv)
        mVolumeIV = findViewById(R.id.iv_volume)
        initVolumeIV()

        mBottomLay = findViewById(R.id.bottom_lay)
        mActionLay = findViewById(R.id.action_lay)

        mDivider = findViewById(R.id.divider)
        mScoreLay = findViewById(R.id.score_layout)

        mTagPrentLay = findViewById(R.id.tag_parent_layout)
        mTagLay = findViewById(R.id.tag_layout)
        mDescTV = findViewById(R.id.description_tv)
        mUserNameTV = findViewById(R.id.user_name_tv)
        mStarNumberTV = findViewById(R.id.tv_star_number)

        mStar1IV = findViewById(R.id.iv_star_1)
        mStar2IV = findViewById(R.id.iv_star_2)
        mStar3IV = findViewById(R.id.iv_star_3)
        mStar4IV = findViewById(R.id.iv_star_4)
        mStar5IV = findViewById(R.id.iv_star_5)

        mViewPager = findViewById(R.id.browse_viewpager)
        // Offscreen limit 1 keeps the pages on each side of the current one bound, so a neighbour
        // video holder is ready when swiped to.
        mViewPager?.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)

        mViewPager?.setOffscreenPageLimit(1)

        mViewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                LogUtils.e(
                    "jdoe-gsy-scroll",
                    "onPageScrollStateChanged, mState= $mState | state = $state"
                )
                // Acts only on arrival at idle from another state. Example: a swipe from page 2 to
                // 3 goes dragging, settling, idle; at idle mPosition is 3 while GSY still reports
                // 2, so page 3 is started. This applies only when the current player carries the
                // VideoViewHolderPlayer tag.
                if (mState != state && state == ViewPager2.SCROLL_STATE_IDLE) {
                    if (mPosition < mAdapter.data.size &&
                        mAdapter.data.get(mPosition)?.type == GalleryConstant.TYPE_VIDEO
                    ) {
                        val playPosition = GSYVideoManager.instance().getPlayPosition();
                        LogUtils.e(
                            "jdoe-gsy-scroll",
                            "onPageScrollStateChanged, mPosition = $mPosition | playPosition=$playPosition"
                        )
                        if (GSYVideoManager.instance().playTag == "VideoViewHolderPlayer"
                            && mPosition != playPosition) {
                            playPosition(mPosition)
                        }
                    }
                }
                mState = state
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                mPosition = position
                val albumElement : AlbumElement = mAdapter.data.get(position)

                if (albumElement?.type == GalleryConstant.TYPE_VIDEO) {

                    val playPosition = GSYVideoManager.instance().getPlayPosition();
                    LogUtils.e(
                        "jdoe-gsy-play",
                        "onPageSelected, position=$position | playPosition=$playPosition"
                    )
                    // A negative play position means GSY has no active item, so playback starts.
                    // The start is posted so it runs after this callback returns; otherwise a
                    // video already playing is handled by the idle branch above.
                    if (playPosition < 0) {
                        mViewPager?.post {
                            playPosition(position)
                        }
                    }
                }

                updateCount(position, mTab?.num)
                updateVolumeIV(albumElement)
                updateBottomLay(albumElement)
                // Prefetch is skipped while one is pending. mFetching is set only when the data
                // center reports that it started one.
                if (!mFetching && mReqParams != null && mTab != null) {
                    if (GalleryDataCenterManager.preFetchIfNeed(
                            position,
                            mTab!!,
                            mReqParams!!,
                            mViewModel::fetchGallery
                        )
                    ) {
                        mFetching = true
                    }
                }
            }
        })
        mAdapter = BrowseGSYAdapter(this)
        mViewPager?.adapter = mAdapter
    }

    /**
     * Only the fragment whose tab is the activity's current tab may start playback, so hidden tabs
     * stay silent. ViewPager2's first child is its internal RecyclerView, whose holder at the
     * given adapter position owns the player. The activity cast assumes the host is
     * BrowseActivity.
     */
    private fun playPosition(position: Int) {
        var currentTabId = (activity as BrowseActivity).getCurrentTabId()
        LogUtils.e(
            "jdoe-gsy-play",
            "currentTabId=$currentTabId | tabId=${mTab?.tabId}"
        )
        if (mTab == null || currentTabId != mTab?.tabId) {
            return
        }
        val recyclerView: RecyclerView = mViewPager?.getChildAt(0) as RecyclerView;
        val holder: RecyclerView.ViewHolder? = recyclerView.findViewHolderForAdapterPosition(position)
        if (holder != null && holder is VideoViewHolder) {
            val player = holder.getPlayer()
            player?.startPlayLogic()
        }
    }

    /**
     * Re-evaluates playback for the page currently shown. It starts it on the next frame if
     * nothing is playing, or immediately if the active player is a pager video holder. Non-video
     * pages and an empty adapter do nothing.
     */
    fun playIfNeed() {
        if (mViewPager == null) {
            return
        }
        if (mAdapter.data.size == 0) {
            return
        }
        val position: Int = mViewPager!!.getCurrentItem()
        if (position < mAdapter.data.size
            && mAdapter.data.get(position)?.type == GalleryConstant.TYPE_VIDEO
        ) {
            var playPosition = GSYVideoManager.instance().getPlayPosition();
            LogUtils.e(
                "jdoe-gsy-playIfNeed",
                "position=$position | playPosition=$playPosition"
            )
            if (playPosition < 0) {
                mViewPager?.post {
                    playPosition(position)
                }
            } else if (GSYVideoManager.instance().playTag == "VideoViewHolderPlayer") {
                // 否则重新播放
                playPosition(position)
            }
        }
    }



    /**
     * Shows a 1-based index over the tab total. Example: position 0 with count 12 formats
     * gallery_count with "1" and "12". A null count leaves the label unchanged.
     */
    private fun updateCount(position: Int, count: Int?) {
        if (count == null) {
            return
        }
        mCountTV?.setText(
            resources.getString(
                R.string.gallery_count,
                (position + 1).toString(),
                count.toString()
            )
        )
    }

    /**
     * Course galleries hide the action bar. Coach galleries show it only when the data center
     * holds a coach pop bean, with two labelled buttons when isShowPop is set and otherwise a
     * single consultation button. Other gallery types keep the layout's default visibility.
     */
    private fun initActionLay() {
        if (mGalleryType == GalleryConstant.TYPE_GALLERY_COURSE) {
            mActionLay.visibility = View.GONE
        } else if (mGalleryType == GalleryConstant.TYPE_GALLERY_COACH) {
            val popBean = GalleryDataCenterManager.mCoachPopBean
            if (popBean != null) {
                mActionLay.visibility = View.VISIBLE
                val tv1 = findViewById<TextView>(R.id.tv_action1)
                val tv2 = findViewById<TextView>(R.id.tv_action2)
                if (popBean.isShowPop) {
                    tv1.visibility = View.VISIBLE
                    tv1.text = popBean.detailButtonText
                    tv2.visibility = View.VISIBLE
                    tv2.text = popBean.purchaseButtonText
                    tv1.setOnClickListener {
                        // Checked so that requireActivity does not throw when the click arrives
                        // after the fragment is detached.
                        if (activity != null) {
                            GalleryJumpUtil.gotoIMChat(requireActivity())
                        }
                    }
                    tv2.setOnClickListener {
                        // The appointment URL is used only when it is non-empty and the AB switch
                        // allows it. Otherwise the order detail opens with the first coach id, or
                        // 0 when the list is null or empty.
                        if (!popBean.appointmentJumpUrl.isNullOrEmpty()
                            && GalleryAbTestUtil.openCoachAppointJump()
                        ) {
                            UrlRouter(requireActivity()).router(popBean.appointmentJumpUrl)
                        } else {
                            GalleryJumpUtil.goToOrderDetail(
                                mReqParams?.coachIdList?.firstOrNull() ?: 0,
                                popBean.trialClassGoodsNo
                            )
                        }
                    }
                } else {
                    tv1.visibility = View.VISIBLE
                    tv1.text = "在线咨询"
                    tv1.setOnClickListener {
                        if (activity != null) {
                            GalleryJumpUtil.gotoIMChat(requireActivity())
                        }
                    }
                    tv2.visibility = View.GONE
                }
            } else {
                mActionLay.visibility = View.GONE
            }
        }
    }

    /**
     * Sets the initial visibility per gallery type. updateBottomLay later adjusts the same views
     * for each selected element.
     */
    private fun initBottomLay() {
        if (mGalleryType == GalleryConstant.TYPE_GALLERY_COURSE) {
            mBottomLay.visibility = View.GONE
            mScoreLay.visibility = View.VISIBLE

            mTagLay.visibility = View.GONE
        } else if (mGalleryType == GalleryConstant.TYPE_GALLERY_COACH) {
            mBottomLay.visibility = View.VISIBLE
            mScoreLay.visibility = View.GONE
            mTagLay.visibility = View.VISIBLE
        }
    }

    /**
     * Runs on every page selection, so every view it touches is set explicitly in both branches to
     * avoid keeping values from the previous element.
     */
    private fun updateBottomLay(albumElement: GalleryBean.AlbumElement) {
        if (!TextUtils.isEmpty(albumElement.desc)) {
            mDescTV.text = albumElement.desc
            mDescTV.setOnClickListener {
                // Certificate entries in a coach gallery open the certificate page for the first
                // coach id, or 0 when the list is null or empty. All other entries route to the
                // element's jumpUrl.
                if (mGalleryType == GalleryConstant.TYPE_GALLERY_COACH && albumElement.isCertificate) {
                    GalleryJumpUtil.gotoCertificate(mReqParams?.coachIdList?.firstOrNull() ?: 0)
                } else {
                    UrlRouter(activity).router(albumElement.jumpUrl)
                }
            }
            mDescTV.visibility = View.VISIBLE
        } else {
            mDescTV.visibility = View.GONE
        }

        if (mGalleryType == GalleryConstant.TYPE_GALLERY_COURSE) {
            if (TextUtils.isEmpty(albumElement.userName)) {
                mUserNameTV.visibility = View.GONE
            } else {
                mUserNameTV.visibility = View.VISIBLE
                mUserNameTV.text = albumElement.userName
            }
            // A score of 0 hides the stars. The divider appears only when a user name sits beside
            // the score.
            if (albumElement.score != 0) {
                mDivider.visibility = if (TextUtils.isEmpty(albumElement.userName)) View.GONE
                else View.VISIBLE
                mScoreLay.visibility = View.VISIBLE
                setStarNumber(albumElement.score)
            } else {
                mDivider.visibility = View.GONE
                mScoreLay.visibility = View.GONE
            }
        } else if (mGalleryType == GalleryConstant.TYPE_GALLERY_COACH) {
            // Certificate entries show their own name instead of the uploader's user name.
            val name = if (albumElement.isCertificate) albumElement.name else albumElement.userName

            if (TextUtils.isEmpty(name)) {
                if (albumElement.appraiseLabel.isNullOrEmpty()) {
                    mUserNameTV.visibility = View.GONE
                } else {
                    // INVISIBLE keeps the empty name view in the layout while the tag row's left
                    // margin drops to 0. With a name, the margin is 9dp to separate the tags from
                    // it.
                    mUserNameTV.visibility = View.INVISIBLE
                    mUserNameTV.text = ""
                    var tagParentParams =
                        mTagPrentLay.layoutParams as ConstraintLayout.LayoutParams
                    tagParentParams.leftMargin = 0;
                }
            } else {
                mUserNameTV.visibility = View.VISIBLE
                mUserNameTV.text = name
                var tagParentParams =
                    mTagPrentLay.layoutParams as ConstraintLayout.LayoutParams
                tagParentParams.leftMargin = mDp9
            }
            if (albumElement.appraiseLabel.isNullOrEmpty()) {

                mDivider.visibility = View.GONE
                mTagLay.visibility = View.GONE
            } else {
                mDivider.visibility = if (TextUtils.isEmpty(name)) View.GONE
                else View.VISIBLE
                mTagLay.visibility = View.VISIBLE
                // Cleared first because the same container is reused for each page.
                mTagLay.removeAllViews()
                for (label: String in albumElement.appraiseLabel) {
                    val labelView = CustomTextView(activity)
                    labelView.gravity = Gravity.CENTER
                    labelView.setPadding(mDp8, mDp3, mDp8, mDp3)
                    labelView.setTextSize(10f)
                    labelView.setTextColor(resources.getColor(R.color.color_A7AAB6))
                    labelView.setText(label)
                    val drawable = GradientDrawable()
                    drawable.setColor(Color.parseColor("#1affffff"))
                    labelView.setSolidColor(drawable)
                    labelView.setRadius(drawable, mDp10, mDp10, mDp10, mDp10)
                    val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Every chip after the first gets an 8dp left gap. indexOf finds the first
                    // occurrence, so a later duplicate of the first label also gets no gap.
                    if (albumElement.appraiseLabel.indexOf(label) != 0) {
                        params.leftMargin = mDp8
                    }
                    mTagLay.addView(labelView, params)
                }
            }

        }

    }

    /**
     * Shows the score as a decimal and lights the stars up to it. Example: score 3 shows "3.0"
     * with stars 1 to 3 selected and 4 to 5 unselected. Scores above 5 light all five stars.
     */
    private fun setStarNumber(score: Int) {
        mStarNumberTV.text = (score * 1f).toString()
        mStar1IV.setImageResource(if (score >= 1) R.drawable.leoaobns_ic_star_selected else R.drawable.leoaobns_ic_star_unselected)
        mStar2IV.setImageResource(if (score >= 2) R.drawable.leoaobns_ic_star_selected else R.drawable.leoaobns_ic_star_unselected)
        mStar3IV.setImageResource(if (score >= 3) R.drawable.leoaobns_ic_star_selected else R.drawable.leoaobns_ic_star_unselected)
        mStar4IV.setImageResource(if (score >= 4) R.drawable.leoaobns_ic_star_selected else R.drawable.leoaobns_ic_star_unselected)
        mStar5IV.setImageResource(if (score >= 5) R.drawable.leoaobns_ic_star_selected else R.drawable.leoaobns_ic_star_unselected)
    }
}
