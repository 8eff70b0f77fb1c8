/*
 * Shows the media of one album folder full screen in a swipeable pager and lets the user select or
 * deselect the current item. The intent extras are read first, because the loader needs the folder
 * path and the pager needs the start index. The pager is built only once the loader's cursor has
 * been read into imageList. Each select toggle updates selectImageList, removeImageList and the
 * shared static resultMap, then posts a SelectImageSync on the bus so other screens can pick up
 * the new selection. Paths are compared as real file paths, not as URI strings.
 */
package com.renmera.photoselector.activity

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.common.business.base.BaseActivity
import com.common.business.event.SelectImageEvent
import com.renmera.commonui.utils.SimpleImgLoadUtil
import com.renmera.commonui.utils.fresco.ImageLoadFactory
import com.renmera.commonui.view.HackyViewPager
import com.renmera.photoselector.R
import com.renmera.photoselector.adapter.AlbumMediaAdapter
import com.renmera.photoselector.bean.Item
import com.renmera.photoselector.bridge.bean.WukonMediaOutBean
import com.renmera.photoselector.loader.AlbumSource
import com.renmera.photoselector.util.PathUtils
import com.renmera.sdk.common.independent.otto.BusProvider
import java.io.Serializable
import org.json.JSONObject
import uk.co.senab.photoview.PhotoView

/**
 *
 * Description: 全局的相册预览
 *
 *
 * PS: 全屏预览页，已选择的图片列表，使用SelectImageEvent.SelectImageSync传回
 */


class AlbumPreviewActivity : BaseActivity(), View.OnClickListener {
    private var albumSource: AlbumSource? = null
    /**
     * Holds real file paths, not URIs, because entries are compared against getRealPath results.
     * It starts as a copy of the selection passed in the extras.
     */
    var selectImageList: ArrayList<String>? = null
    private var mediaType = 0
    /**
     * Filled from the loader cursor. Pages index straight into this list, so the page number and
     * the list index always match.
     */
    var imageList: ArrayList<Item>? = ArrayList()
    private var imageUrl: String? = null
    /**
     * The index of the page being shown. It comes from the extras, clamped to zero or above, and
     * is updated on every page change.
     */
    var position = 0
    var path = ""
    val FOLDPATH = "folderPath"

    /**
     * The item on the current page. Its size and video flag go into the TempFile created when the
     * item is selected.
     */
    private var tempItem: Item? = null

    companion object {

        /**
         * Kept in the companion so the map handed to startInstance can be changed in place while
         * the activity runs. It is keyed by real file path.
         */
        var resultMap: HashMap<String, WukonMediaOutBean.TempFile>? = null

        /**
         * The current adapter selection is sent as a Serializable extra. The result map cannot
         * travel in the intent, so it is stored statically before the activity starts.
         */
        fun startInstance(context: Context, position: Int, path: String, sourceMode: Int, folderPath: String, resultMap: HashMap<String, WukonMediaOutBean.TempFile>?) {
            val intent = Intent(context, AlbumPreviewActivity::class.java)
            intent.putExtra("select_image_list", AlbumMediaAdapter.mSelectedImage as Serializable)
            intent.putExtra("position", position)
            intent.putExtra("url", path)//查看某个特定的大图片
            intent.putExtra("wukon_mediaType", sourceMode)
            intent.putExtra("folderPath", folderPath)
            this.resultMap = resultMap
            context.startActivity(intent)
        }
    }


    /**
     * The order matters: parsetBundle sets position and path, which initData uses for loading.
     * initClick only wires views that exist once the layout is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.photoselect_activity_preview)
        parsetBundle()
        initData()
        initClick()
    }

    private fun initData() {

        albumSource = AlbumSource(this)
        var type = 0
        if (intent != null) {
            type = intent.getIntExtra("wukon_mediaType", 0)
        }
        if (albumSource != null) {
            // Every cursor row becomes an Item. A null or empty cursor returns before initView, so
            // the pager then has no adapter.
            albumSource!!.startLoad(type, object : AlbumSource.ImgsLoadListener {
                override fun onLoadFinished(cursor: Cursor?) {

                    var arrayList = ArrayList<Item>()
                    while (cursor != null && cursor.moveToNext()) {
                        arrayList.add(Item.valueOf(cursor))
                    }
                    if (arrayList.isEmpty()) return

                    imageList?.addAll(arrayList)
                    // The opening position indexes the freshly loaded list. The url extra is
                    // replaced by that item's URI, and tempItem starts at this item.
                    imageUrl = arrayList[position].uri.toString()
                    tempItem = arrayList[position]
                    initView()

                }
            }, path)
        }

    }

    private fun initView() {
        // The first icon state comes from the starting item's URI, converted to a file path so it
        // can be matched against selectImageList.
        if (selectImageList?.contains(getRealPath(imageUrl)) == true) {
            findViewById<ImageView>(R.id.iv_image_select).setImageResource(R.mipmap.icon_select)
        } else {
            findViewById<ImageView>(R.id.iv_image_select).setImageResource(R.mipmap.icon_unselect)
        }

        val pageAdapter: PagerAdapter = object : PagerAdapter() {
            override fun destroyItem(viewgroup: ViewGroup, position: Int, obj: Any) {
                (viewgroup as ViewPager).removeView(obj as View)
            }

            // Videos are loaded through their resolved file path, images through their URI string.
            // Only the page matching the current position changes the select button: it is hidden
            // for a video and shown for an image. For example, when the start index is 3 and item
            // 3 is a video, the button is hidden.
            override fun instantiateItem(viewgroup: ViewGroup, position: Int): Any {
                val layoutinflater = LayoutInflater.from(this@AlbumPreviewActivity)
                val view = layoutinflater.inflate(R.layout.photoselect_big_pic, null)
                val imageView = view.findViewById<View>(R.id.iv) as? PhotoView
                val item = imageList?.get(position)
                if (item != null && item.isVideo()) {
                    SimpleImgLoadUtil.loadImg(imageView, PathUtils.getPath(this@AlbumPreviewActivity, item.uri))
                    if (position == this@AlbumPreviewActivity.position) findViewById<ImageView>(R.id.iv_image_select).visibility = View.GONE
                } else {
                    ImageLoadFactory.getLoad().loadSDImage(item?.uri?.toString(), imageView, -1)
                    if (position == this@AlbumPreviewActivity.position) findViewById<ImageView>(R.id.iv_image_select).visibility = View.VISIBLE
                }

                imageView?.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        // A single tap anywhere on the photo closes the preview.
                        finish()
                        return false
                    }

                    override fun onDoubleTap(e: MotionEvent): Boolean {
                        return false
                    }

                    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                        return false
                    }

                })

                (viewgroup as ViewPager).addView(view)
                return view
            }

            override fun getCount(): Int {
                // With a null list the count is zero, so no page is created.
                return imageList?.size ?: 0
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view === obj
            }

        }
        findViewById<HackyViewPager>(R.id.vp_img).setAdapter(pageAdapter)
        if (position >= 0) {
            findViewById<HackyViewPager>(R.id.vp_img).setCurrentItem(position)
        }

    }

    override fun finish() {
        super.finish()
        // Closes with the alpha_out fade, which pairs with the scale_in transition set when the
        // screen opens.
        overridePendingTransition(0, R.anim.alpha_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (albumSource != null)
            // Releases the loader when the activity is destroyed.
            albumSource!!.onDestory()
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.iv_image_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_image_select).setOnClickListener(this)
        findViewById<HackyViewPager>(R.id.vp_img).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps position, imageUrl and tempItem in step with the visible page. The select
            // button is hidden for videos, and its icon is set from whether the page's real path
            // is already selected.
            override fun onPageSelected(position: Int) {
                this@AlbumPreviewActivity.position = position
                imageUrl = imageList?.get(position)?.uri?.toString()
                tempItem = imageList?.get(position)
                findViewById<ImageView>(R.id.iv_image_select).visibility = if (tempItem?.isVideo() == true) View.GONE else View.VISIBLE
                if (selectImageList?.contains(getRealPath(imageUrl)) == true) {
                    findViewById<ImageView>(R.id.iv_image_select).setImageResource(R.mipmap.icon_select)
                } else {
                    findViewById<ImageView>(R.id.iv_image_select).setImageResource(R.mipmap.icon_unselect)
                }
            }

        })
    }

    private fun parsetBundle() {
        val extras: Bundle? = intent.extras
        if (extras != null) {
            if (extras.containsKey("position")) {
                this.position = extras.getInt("position")
                if (this.position < 0) {
                    this.position = 0
                }
            }
            if (extras.containsKey("select_image_list")) {
                val selected_image_list = extras.getSerializable("select_image_list")
                // Only a List<String> is accepted; any other value leaves selectImageList null.
                // The values are copied into a new ArrayList.
                this.selectImageList = (selected_image_list as? List<String>)?.let { ArrayList(it) }
            }
            if (extras.containsKey(FOLDPATH)) {
                path = extras.getString(FOLDPATH, "")
            }
            if (extras.containsKey("url")) {
                imageUrl = extras.getString("url")
            }
        }
        try {
            val jOb = JSONObject()
            jOb.put("position", this.position)
            jOb.put(FOLDPATH, path)
            jOb.put("url", imageUrl)
            jOb.put("selected_count", if (selectImageList == null) 0 else selectImageList!!.size)
        } catch (e: Exception) {
        }

        // Sets the scale_in opening animation as soon as the extras have been read.
        overridePendingTransition(R.anim.scale_in, 0)
    }

    /**
     * Collects every path deselected on this screen. It is never cleared, so deselecting the same
     * path twice adds it twice.
     */
    var removeImageList = ArrayList<String>()


    /**
     * Steps in order: check file access, toggle the path in the selection, toggle the resultMap
     * entry, post the sync event, and close when only one item may be chosen. Files that PathUtils
     * reports as not openable are ignored.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.iv_image_select -> {
                val realPath = getRealPath(imageUrl)
                if (!PathUtils.isFileOpenAccess(realPath)) {
                    return
                }
                if (selectImageList?.contains(realPath) == true) {
                    selectImageList?.remove(realPath)
                    if (realPath != null) {
                        this.removeImageList.add(realPath)
                    }
                    findViewById<ImageView>(R.id.iv_image_select).setImageResource(R.mipmap.icon_unselect)
                } else {
                    // The limit applies only when adding. For example, with a limit of 9 and 9
                    // already selected, a toast is shown and the method returns before resultMap
                    // or the event are touched.
                    if (selectImageList!!.size >= AlbumMediaAdapter.USER_SELECT_PHOTOS) {

                        showToast("最多选择" + AlbumMediaAdapter.USER_SELECT_PHOTOS + "张图片")
                        return
                    }
                    if (realPath != null) {
                        selectImageList?.add(realPath)
                    }
                    findViewById<ImageView>(R.id.iv_image_select).setImageResource(R.mipmap.icon_select)
                }

                // resultMap is toggled on its own key presence rather than following the selection
                // state. An existing entry is removed; otherwise a TempFile is built from
                // tempItem, with a null path stored under an empty key.
                if (resultMap?.containsKey(realPath) == true) {
                    resultMap?.remove(realPath)
                } else if (tempItem != null) {
                    val tempFile = WukonMediaOutBean.TempFile()
                    tempFile.size = tempItem!!.size
                    tempFile.path = realPath
                    tempFile.fileType = if (tempItem!!.isVideo()) "video" else "image"
                    resultMap?.put(realPath ?: "", tempFile)
                }

                // The event carries the whole current selection plus every removal made so far,
                // not just this click.
                val sync = SelectImageEvent.SelectImageSync()
                sync.setSelectImage(selectImageList)
                sync.setRemoveImage(removeImageList)
                BusProvider.getInstance().post(sync)
                // In single-select mode one tap both selects the item and closes the preview.
                if (AlbumMediaAdapter.USER_SELECT_PHOTOS == 1) {
                    finish()
                }
            }
        }
    }

    /**
     * A null input gives an empty string. Otherwise the current URI string is parsed and turned
     * into a file path by PathUtils.getPath, so selection entries stay as file paths.
     */
    private fun getRealPath(path: String?): String? {
        if (path == null) {
            return ""
        }
        return PathUtils.getPath(this, Uri.parse(imageUrl))
    }

    override fun needWhiteStatusBar(): Boolean {
        return false
    }
}
