package com.lanvivia.merchant.main.message.adapter

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.common.business.router.RouterHelper
import com.lanvivia.merchant.R
import com.lanvivia.merchant.main.MainActivityVM
import com.lanvivia.merchant.main.message.bean.MessageTypeResponse
import com.lanvivia.merchant.view.dragBallView.DragBallView
import com.renmera.commonui.utils.SimpleImgLoadUtil
import com.renmera.commonui.utils.image.IImage
import com.renmera.log.ThirdLog
import org.json.JSONObject

class MessageListAdapter(var activity: FragmentActivity?) :
    RecyclerView.Adapter<MessageListAdapter.MessageHolder>() {

    private var list: ArrayList<MessageTypeResponse.Data> = ArrayList()

    class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_message_item_type_name =
            itemView.findViewById<TextView>(R.id.tv_message_item_type_name)
        val tv_message_un_read_num = itemView.findViewById<DragBallView>(R.id.tv_message_un_read_num)
        val iv_type_logo = itemView.findViewById<ImageView>(R.id.iv_type_logo)
        val tv_message_content = itemView.findViewById<TextView>(R.id.tv_message_content)
        val tv_message_publish_time = itemView.findViewById<TextView>(R.id.tv_message_publish_time)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_message_item, parent, false)
        return MessageHolder(view)
    }

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        val bean = list[position]
        holder.itemView.setOnClickListener {

            if ("announcement" == bean.messageType) {
                val model = activity?.let { fragmentActivity ->
                    ViewModelProvider(fragmentActivity)[MainActivityVM::class.java]
                }
                model?.noticeJump?.value = true
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putString("msgType", bean.messageType)
            bundle.putString("messageTypeName", bean.messageTypeName)
            val unReadNum = if (bean.unReadNum?.isNotEmpty() == true) {
                bean.unReadNum
            } else {
                null
            }
            bundle.putInt("unread_num", unReadNum?.toInt() ?: 0)

            // 消息列表页一级消息点击
            val jsonObject = JSONObject()
            try {
                jsonObject.put("entry_name", bean.messageTypeName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            ThirdLog.logTrack("MessagePageItemLevelOneClick", jsonObject)

            RouterHelper.goRouter(activity, "/messageCenter/messageList", bundle)
        }

        holder.tv_message_item_type_name.text = bean.messageTypeName
        if (null == bean.unReadNum) {
            holder.tv_message_un_read_num.visibility = View.INVISIBLE
        }
        bean.unReadNum?.let {
            try {
                holder.tv_message_un_read_num.setUnreadNum(it.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (!TextUtils.isEmpty(bean.icon)) {
            activity?.let {
                Glide.with(it)
                    .load(SimpleImgLoadUtil.handleUrl(IImage.OriginSize.SUPPER_SMALL, bean.icon))
                    .into(holder.iv_type_logo)
            }
        }

        if (!TextUtils.isEmpty(bean.content)) {
            if (!TextUtils.isEmpty(bean.messageTagName)) {
                holder.tv_message_content.text = bean?.messageTagName + "：" + bean.content
            } else {
                holder.tv_message_content.text = bean?.content
            }
        } else {
            holder.tv_message_content.text = ""
        }

        holder.tv_message_publish_time.text = bean.publishTime

        holder.tv_message_un_read_num.setOnDragListener(object : DragBallView.OnDragListener {
            override fun onDismiss() {
                mListener?.onDismiss(bean.messageType, position)
            }

            override fun onRestore() {
            }

        })

    }


    @SuppressLint("NotifyDataSetChanged")
    fun setData(datas: List<MessageTypeResponse.Data>) {
        list.clear()
        list.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    private var mListener: OnDragBallDismissListener? = null

    interface OnDragBallDismissListener {
        fun onDismiss(messageType: String?, position: Int)
    }

    fun setDismissListener(listener: OnDragBallDismissListener) {
        mListener = listener
    }
}
