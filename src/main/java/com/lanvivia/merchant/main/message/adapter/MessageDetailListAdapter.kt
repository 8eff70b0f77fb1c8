/*
 * Shows message rows in a RecyclerView from an internal list that setData replaces and addData
 * appends to. For each row, onBindViewHolder fills in the title, content, time and an optional
 * source label. It also sets an action label and a red tag from the row's handleType and status,
 * and installs a click listener. The listener logs a tracking event and routes to linkUrl, and for
 * an unread "read" message it asks the viewModel to mark it read. Neither setData nor addData
 * calls a notify method, so the caller must notify the adapter after changing the list.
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
import com.lanvivia.merchant.main.message.MessageDetailActivity
import com.lanvivia.merchant.main.message.bean.MessageListResponse
import com.lanvivia.merchant.main.message.bean.MessageTypeEnum
import com.lanvivia.merchant.main.message.viewModel.MessageDetailViewModel
import com.lanvivia.merchant.view.LoadMoreWrapper
import com.renmera.commonui.view.RoundConstraintLayout
import com.renmera.commonui.view.RoundRelativeLayout
import com.renmera.log.ThirdLog
import com.renmera.sdk.common.utils.DisplayUtil
import org.json.JSONObject

class MessageDetailListAdapter(var activity: Activity?, var viewModel: MessageDetailViewModel?) :
    RecyclerView.Adapter<MessageDetailListAdapter.ListItemHolder>() {

    var mLoadMoreWrapper: LoadMoreWrapper? = null
    /**
     * Bound by position in onBindViewHolder, so its contents must match what the RecyclerView was
     * last notified of.
     */
    var list: ArrayList<MessageListResponse.Data> = ArrayList()

    class ListItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val layout_container = itemView.findViewById<RoundConstraintLayout>(R.id.layout_container)
        val layout_new_tag = itemView.findViewById<RoundRelativeLayout>(R.id.layout_new_tag)
        val tv_message_detail_list_item_title =
            itemView.findViewById<TextView>(R.id.tv_message_detail_list_item_title)
        val tv_message_detail_list_item_time = itemView.findViewById<TextView>(R.id.tv_message_detail_list_item_time)
        val tv_message_detail_list_item_content =
            itemView.findViewById<TextView>(R.id.tv_message_detail_list_item_content)
        val tv_message_detail_list_item_from = itemView.findViewById<TextView>(R.id.tv_message_detail_list_item_from)
        val tv_message_detail_list_item_handle_type =
            itemView.findViewById<TextView>(R.id.tv_message_detail_list_item_handle_type)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListItemHolder {
        // Passing parent with false takes layout params from the parent but leaves attaching the
        // view to the RecyclerView.
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_message_detail_list_item, parent, false)
        return ListItemHolder(view)
    }

    override fun onBindViewHolder(holder: ListItemHolder, position: Int) {
        val data = list[position]
        // Corner radii are set in pixels on every bind: 8dp for the card and 3dp for the tag,
        // converted with dip2px.
        holder.layout_container.radius = DisplayUtil.dip2px(8).toFloat()
        holder.layout_new_tag.radius = DisplayUtil.dip2px(3).toFloat()

        holder.tv_message_detail_list_item_title.text = data.title
        holder.tv_message_detail_list_item_content.text = data.content
        holder.tv_message_detail_list_item_time.text = data.publishTime


        // A null or empty orgName hides the source line, and any other value shows it with the
        // prefix.
        if(TextUtils.isEmpty(data.orgName)){
            holder.tv_message_detail_list_item_from.visibility = View.GONE
        }else {
            holder.tv_message_detail_list_item_from.visibility = View.VISIBLE
            holder.tv_message_detail_list_item_from.text = "来自 " + data.orgName
        }

        // The listener is replaced on each bind, so a recycled view always acts on the data of its
        // current position.
        holder.itemView.setOnClickListener {
            // 消息列表页二级消息点击
            val jsonObject = JSONObject()
            // put can throw, and the catch lets the event still be logged with whichever fields
            // were added.
            try {
                jsonObject.put("entry_name", data.title)
                jsonObject.put("page_title", MessageDetailActivity.PAGE_TITLE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            ThirdLog.logTrack("MessagePageItemLevelTwoClick", jsonObject)


            // A "read" message routes and may be marked read, a "link" message only routes, and
            // any other type only logs the click.
            if ("read" == data.handleType) {

                if (!TextUtils.isEmpty(data.linkUrl)) {
                    UrlRouter(activity).router(data.linkUrl)
                }

                //如果该条消息已读,那不用调用接口标记已读，只有未读的待阅读的才需调用
                if (null != data.readStatus &&  MessageTypeEnum.READ_STATUS_UNREAD == data.readStatus) {
                    // A null messageId sends no read request.
                    data.messageId?.let {
                        viewModel?.updateMessageReadStatus(it)
                    }
                }


            } else if ("link" == data.handleType) {

                if (!TextUtils.isEmpty(data.linkUrl)) {
                    UrlRouter(activity).router(data.linkUrl)
                }

            }
        }

        // Each branch sets the tag's visibility, because a recycled view may still show the tag
        // from an earlier row; INVISIBLE keeps the tag's space in the layout.
        if ("read" == data.handleType) {
            holder.tv_message_detail_list_item_handle_type.text = "查看"

            //如果该条消息已读,那不用显示未读红点，只有未读的待阅读的才需显示红点
            if (null != data.readStatus && MessageTypeEnum.READ_STATUS_UNREAD == data.readStatus) {
                holder.layout_new_tag.visibility = View.VISIBLE
            } else {
                holder.layout_new_tag.visibility = View.INVISIBLE
            }
        } else if ("link" == data.handleType) {
            holder.tv_message_detail_list_item_handle_type.text = "去处理"

            //如果该条消息已处理,那不用显示未处理红点，只有未处理的待处理的才需显示红点
            if (null != data.handleStatus && MessageTypeEnum.HANDLE_STATUS_NONE == data.handleStatus){
                holder.layout_new_tag.visibility = View.VISIBLE
            } else {
                holder.layout_new_tag.visibility = View.INVISIBLE
            }
        } else {
            // Any other handleType clears the action label and hides the tag.
            holder.tv_message_detail_list_item_handle_type.text = ""
            holder.layout_new_tag.visibility = View.INVISIBLE
        }

    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    /**
     * Clears the list before copying the new items, so setData(null) on a list of 3 leaves 0
     * items.
     */
    fun setData(datas: ArrayList<MessageListResponse.Data>?) {
        list.clear()
        datas?.let {
            list.addAll(datas)
        }
    }

    /**
     * Appends for the next page without checking for duplicates, and a null argument leaves the
     * list unchanged.
     */
    fun addData(datas: ArrayList<MessageListResponse.Data>?) {
        datas?.let {
            list.addAll(datas)
        }
    }

}
