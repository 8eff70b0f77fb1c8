/*
 * Shows notices in a RecyclerView, with an optional footer row after them. Notices and Footer
 * markers share one list; getItemViewType picks the type from each item's class,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it. Tapping a notice
 * logs a tracking event and then opens its jump URL through UrlRouter.
 */
package com.lanvivia.merchant.main.message.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.common.business.router.UrlRouter
import com.lanvivia.merchant.R
import com.lanvivia.merchant.main.message.bean.NoticeListBean
import com.renmera.commonui.utils.DisplayableItem
import com.renmera.log.ThirdLog

import org.json.JSONObject

class NoticeListAdapter(var activity: Activity?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Notices and Footer markers in display order; an index here is the adapter position.
     */
    private val mDataList = ArrayList<DisplayableItem>()

    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_FOOTER = 1
    }

    /**
     * Replaces every item with the given notices, which also drops any footer; null leaves the
     * list empty.
     */
    fun setData(datas: List<NoticeListBean.Data>?) {
        mDataList.clear()
        if (datas != null) {
            mDataList.addAll(datas)
        }
    }

    /**
     * Appends after the current items, so if a footer was already added, these notices land after
     * it.
     */
    fun addData(datas: List<NoticeListBean.Data>?){
        if (datas != null) {
            mDataList.addAll(datas)
        }
    }

    /**
     * Reports the insert at the new last index, e.g. index 10 after ten notices.
     */
    fun addFooter(){
        mDataList.add(Footer())
        notifyItemInserted(mDataList.size - 1)
    }

    override fun getItemViewType(position: Int): Int {
        return when(mDataList[position]){
            is Footer -> TYPE_FOOTER
            else -> TYPE_NORMAL
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_FOOTER -> FooterHolder(FooterHolder.onCreateView(parent))
            else -> NoticeViewHolder(NoticeViewHolder.onCreateView(parent))
        }
    }

    /**
     * Any holder that is not a FooterHolder is cast to NoticeViewHolder and its item to
     * NoticeListBean.Data, so the list may hold only those two kinds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FooterHolder -> holder.onBindView()
            else -> (holder as NoticeViewHolder).onBindView(mDataList[position] as NoticeListBean.Data)
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    class NoticeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            fun onCreateView(parent: ViewGroup): View {
                return LayoutInflater.from(parent.context).inflate(R.layout.layout_notice_list_item, parent, false)
            }
        }

        fun onBindView(bean: NoticeListBean.Data){
            itemView.findViewById<TextView>(R.id.notice_title).text = bean.title
            itemView.findViewById<TextView>(R.id.notice_time).text = bean.pushTime
            val noticeFrom = itemView.findViewById<TextView>(R.id.notice_from)
            // A null or empty merchant name hides the sender line. VISIBLE is set again because a
            // recycled view may come from a hidden row.
            if (TextUtils.isEmpty(bean.merchantName)){
                noticeFrom.visibility = View.GONE
            }else{
                noticeFrom.visibility = View.VISIBLE
                noticeFrom.text = "来自 ${bean.merchantName}"
            }
            itemView.setOnClickListener {
                val jsonObject = JSONObject()
                // Tracking failures are caught, so the routing below still runs.
                try {
                    jsonObject.put("entry_name",bean.title)
                    jsonObject.put("page_title","announcement")
                    ThirdLog.logTrack("MessagePageItemLevelTwoClick",jsonObject)
                }catch (e : Exception){
                    e.printStackTrace()
                }

                // Rows without a jump URL only log the tap.
                if (!bean.jumpUrl.isNullOrEmpty()) {
                    UrlRouter(itemView.context).router(bean.jumpUrl)
                }
            }
        }
    }

    class Footer : DisplayableItem

    class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            fun onCreateView(parent: ViewGroup): View {
                return LayoutInflater.from(parent.context).inflate(R.layout.layout_notice_footer, parent, false)
            }
        }

        fun onBindView() {
        }
    }
}
