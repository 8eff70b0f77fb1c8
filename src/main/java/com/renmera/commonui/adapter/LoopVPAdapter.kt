/*
 * Wraps a list for an endlessly looping ViewPager. When there is more than one item, a copy of the
 * last item is put in front and a copy of the first at the end, and one view per padded item is
 * built up front through getItemView. The constructor attaches itself as the adapter and page
 * listener, then selects index 1, the first real item. When a scroll settles on an end copy, the
 * pager jumps without animation to the matching real page and reports the unpadded index to
 * onPageChangeListener.
 */
package com.renmera.commonui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

// 定义一个无限循环的ViewPagerAdapter,头尾各复制一条数据实现 viewpager 循环
abstract class LoopVPAdapter<T>(context: Context, source: ArrayList<T>?, viewPager: ViewPager, var onPageChangeListener: OnPageSelectListener?) : PagerAdapter(), ViewPager.OnPageChangeListener {

    protected var mDatas = ArrayList<T>()
    protected var views: ArrayList<View>
    protected var mViewPager: ViewPager
    protected var mContext: Context
    /**
     * Last selected index in the padded list, read once scrolling goes idle.
     */
    private var currentPosition = 0

    init {
        mContext = context
        views = ArrayList()
        if (source != null){
            mDatas.addAll(source)
        }
        if (mDatas.size > 1) {
            //头尾添加数据,复制头尾具体内容实现viewpager 循环
            mDatas.add(0, mDatas[mDatas.size - 1])
            // Index 1 now holds the original first item, since the last item was just inserted at
            // 0; [A,B,C] becomes [C,A,B,C,A].
            mDatas.add(mDatas[1])
        }
        //构造每个itemview
        for (data in mDatas) {
            views.add(getItemView(data))
        }

        mViewPager = viewPager
        mViewPager.adapter = this
        mViewPager.addOnPageChangeListener(this)
        mViewPager.setCurrentItem(1, true)

    }

    protected abstract fun getItemView(data:T):View

    override fun getCount(): Int {
        return views.size
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        // Identity check works because instantiateItem returns the page view itself as the key.
        return view === any
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Views are built once and kept, so pages only get attached here and detached in
        // destroyItem.
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(views[position])
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        currentPosition = position
    }

    override fun onPageScrollStateChanged(state: Int) {
        if (ViewPager.SCROLL_STATE_IDLE == state){
            // Size is at most 1 only for an empty or single-item source, because padding makes any
            // longer list at least 3; index 0 is still reported when the list is empty.
            if (mDatas.size <= 1){//无数据/只有一个数据 不循环
                if (onPageChangeListener != null){//固定选中第一条信息
                    onPageChangeListener?.onPageSelected(0)
                }
            }else{
                //位置修正
                var realPosition = currentPosition - 1
                // With [C,A,B,C,A], settling on 0 jumps to 3 and reports 2, settling on 4 jumps to
                // 1 and reports 0, and settling on 2 reports 1.
                if (currentPosition == 0){
                    mViewPager.setCurrentItem(views.size - 2,false)
                    realPosition = views.size - 2 -1
                }else if (currentPosition == views.size -1){
                    mViewPager.setCurrentItem(1,false)
                    realPosition = 0
                }
                if (onPageChangeListener != null){
                    onPageChangeListener?.onPageSelected(realPosition)
                }
            }
        }
    }

    interface OnPageSelectListener{
        fun onPageSelected(position: Int)
    }
}
