/*
 * Shows a horizontal pager of photo and video items and starts playback on whichever video page
 * the user lands on. initView sets up the pager, its page listener and the adapter, then setData
 * fills the adapter with a fixed list of PhotoBean items, three of them videos. The adapter's
 * videoViewMap links page positions to VideoItemView instances, and each page change releases the
 * player that was running and posts a delayed task to start the new one. Lifecycle callbacks pass
 * resume, pause and destroy on to the adapter, and destroy also cancels pending handler tasks.
 */
package com.renmera.gallery.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.common.business.base.AbsFragment
import com.renmera.commonui.view.HackyViewPager
import com.renmera.gallery.R
import com.renmera.gallery.model.bean.PhotoBean
import com.renmera.gallery.ui.adapter.BrowseAdapter
import com.renmera.gallery.view.VideoItemView
import com.renmera.gallery.viewmodel.GalleryViewModel
import com.shuyu.gsyvideoplayer.GSYVideoManager

@Deprecated(message = "已废弃")
class BrowseFragment : AbsFragment() {

    private lateinit var mViewModel: GalleryViewModel
    /**
     * The page listener and onDestroy share this handler; it only carries the delayed playback
     * tasks, so clearing all its messages cancels them.
     */
    private var mHandler = Handler()

    companion object {
        fun newInstance(): BrowseFragment {
            return BrowseFragment()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel = ViewModelProvider(this).get(GalleryViewModel::class.java)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_browse
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        // initView must run first because setData reads mViewPager and mAdapter, both lateinit and
        // assigned there.
        initView()
        setData()
    }

    override fun onResume() {
        super.onResume()
        mAdapter.onResume()
    }

    override fun onPause() {
        mAdapter.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Drops any playback task still waiting so it cannot run on a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null)
        mAdapter.onDestroy()
        super.onDestroy()
    }

    private lateinit var mViewPager: HackyViewPager
    private lateinit var mAdapter: BrowseAdapter
    fun setData() {
        showContentView()
        var list = mutableListOf<PhotoBean>()
        list.add(PhotoBean())
        list.add(PhotoBean().apply {
            type = PhotoBean.TYPE_VIDEO
        })
        list.add(PhotoBean().apply {
            type = PhotoBean.TYPE_VIDEO
        })
        list.add(PhotoBean().apply {
            type = PhotoBean.TYPE_VIDEO
        })
        list.add(PhotoBean())
        list.add(PhotoBean())
        list.add(PhotoBean())
        list.add(PhotoBean())
        list.add(PhotoBean())
        list.add(PhotoBean())
        list.add(PhotoBean())
        list.add(PhotoBean())
        mViewPager.adapter = mAdapter
        mAdapter.setData(list)
    }

    /**
     * Holds the item that is playing so the next page change can release it; it is null while
     * nothing plays.
     */
    private var mVideoItemView: VideoItemView? = null
    private fun initView() {
        mViewPager = findViewById(R.id.browse_viewpager)
        mViewPager.setOffscreenPageLimit(1)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                if (mVideoItemView != null) {
                    mVideoItemView?.release()
                    Log.e("zhaolinfeng", "release all")
                    GSYVideoManager.releaseAllVideos()
                    mVideoItemView = null
                }
                // Cancels playback still queued from an earlier fast swipe, so only the latest
                // selected page can start.
                mHandler.removeCallbacksAndMessages(null)
                // Only positions in videoViewMap have a video view; photo pages stop here after
                // the old player has been released.
                if (!mAdapter.videoViewMap.containsKey(position)) {
                    return
                }
                Log.e("zhaolinfeng", "position = $position")

                var videoItemView: VideoItemView? = mAdapter.videoViewMap.get(position)
                mHandler.removeCallbacksAndMessages(null)
                // With a 200 ms delay, swiping from page 1 to 2 to 3 within 200 ms leaves only the
                // task for page 3. mVideoItemView is set only once playback starts, so the next
                // change releases that player.
                mHandler.postDelayed({
                    videoItemView?.playVideo(
                        mAdapter.data[position].photoUrl,
                        mAdapter.data[position].videoCoverImg,
                        position
                    )
                    mVideoItemView = videoItemView
                }, 200)

            }

            override fun onPageScrollStateChanged(state: Int) {
                Log.e("zhaolinfeng", "state = $state")
            }
        })
        // The listener reads mAdapter only when a page is selected, so creating the adapter after
        // registering the listener is fine.
        mAdapter = BrowseAdapter(activity)
    }


}
