/*
 * Lists shops in a RecyclerView for single selection and highlights the chosen one. setData sets
 * the colour style and the items. onBindViewHolder styles each row from its bean's localSelect and
 * activeStatus. A tap moves the selection, tells the OnSelectLabel listener and redraws the rows.
 */
package com.lanvivia.merchant.main.message.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvivia.merchant.R
import com.lanvivia.merchant.main.message.bean.ShopListBean
import com.renmera.commonui.view.RoundRelativeLayout

class ShopListAdapter(var activity : Activity?, var listener: OnSelectLabel?) : RecyclerView.Adapter<ShopListAdapter.MHolder>() {

    /**
     * The localSelect flag on each bean is the selection state that rows are drawn from.
     */
    var list = ArrayList<ShopListBean>()
    var isWhiteUiStyle = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_select_merchant_list_item, parent, false)
        return MHolder(view)
    }

    override fun onBindViewHolder(holder: MHolder, position: Int) {
        val shopListBean = list[position]
        holder.tv_merchant_list_item_name.text = shopListBean.organizationName

        // Both branches set colour and boldness because holders are reused across rows.
        if (shopListBean.localSelect) {
            holder.tv_merchant_list_item_name.setTextColor(Color.parseColor("#FF8800"))
            holder.tv_merchant_list_item_name.paint.setFakeBoldText(true)
        } else {
            holder.tv_merchant_list_item_name.setTextColor(Color.parseColor("#333333"))
            holder.tv_merchant_list_item_name.paint.setFakeBoldText(false)
        }

        // Sets only the tapped bean's flag and calls the listener once. With three rows, a tap on
        // row 1 gives false, true, false and onSelect(list[1]). The full refresh redraws both the
        // old and the new selection.
        holder.itemView.setOnClickListener {
            for (i in 0 until list.size){
                list[i].localSelect = i == position
                if (i == position){
                    listener?.onSelect(list[i])
                }
            }
            notifyDataSetChanged()
        }

        if (isWhiteUiStyle){
            holder.itemView.setBackgroundColor(Color.WHITE)
        }else{
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
        }

        // activeStatus 0 shows the tag. In the white style the tag is light grey, so it stands out
        // against the white row.
        if (shopListBean.activeStatus == 0) {
            holder.layout_active_tag.visibility = View.VISIBLE
            if (isWhiteUiStyle){
                holder.layout_active_tag.setBackgroundColor(Color.parseColor("#F5F6F7"))
            }else{
                holder.layout_active_tag.setBackgroundColor(Color.WHITE)
            }
        } else {
            holder.layout_active_tag.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The style is stored before the refresh, so the rebind uses it. Null clears the list.
     */
    fun setData(datas: ArrayList<ShopListBean>?, isWhiteUiStyle: Boolean){
        this.isWhiteUiStyle = isWhiteUiStyle
        list.clear()
        if (datas != null){
            list.addAll(datas)
        }
        notifyDataSetChanged()
    }

    class MHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_merchant_list_item_name: TextView = itemView.findViewById(R.id.tv_merchant_list_item_name)
        val layout_active_tag : RoundRelativeLayout = itemView.findViewById(R.id.layout_active_tag)
    }

    interface OnSelectLabel {
        fun onSelect(shopBean: ShopListBean)
    }
}
