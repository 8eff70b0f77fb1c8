/*
 * Shows a list of permission explanations fetched from the server and lets the user open the
 * system app-details settings screen from any row. onCreate builds the RecyclerView and adapter
 * before starting the request, so the success callback always finds mAdapter set. On success the
 * adapter copies the first data entry's position list into its own list. Each holder binds a name
 * and an introduction and attaches the same settings intent to its row.
 */
package com.lanvivia.merchant.main.self

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.common.business.api.ApiClientCommon
import com.common.business.base.BaseActivity
import com.common.business.bean.common.SmallPicEntrance
import com.lanvivia.merchant.R
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse

import okhttp3.Request

class PermissionSettingActivity : BaseActivity() {
    /**
     * Nullable only because it is created in initView; after onCreate it is always set.
     */
    private var mAdapter: PermissionSettingAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_setting)
        ARouter.getInstance().inject(this)
        initView()
        initData()
    }

    private fun initView() {
        // The layout manager is set before the adapter so rows can be laid out as soon as data
        // arrives.
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this)
        mAdapter = PermissionSettingAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
    }

    /**
     * The request is handed to pend on the base class; onError and onFailure only defer to super,
     * so a failed call leaves the list empty.
     */
    private fun initData() {
        pend(ApiClientCommon.getExhibitionBoothByScene("merSysPermManage", "merSystemManage", object :
            ApiRequestCallBack<SmallPicEntrance>() {
            override fun onError(netModel: ApiResponse) {
                super.onError(netModel)
            }

            override fun onSuccess(data: SmallPicEntrance?) {
                mAdapter?.setData(data)
            }

            override fun onFailure(apiRequest: ApiRequest, callback: ApiRequestCallBack<*>?, request: Request) {
                super.onFailure(apiRequest, callback, request)
            }

        }))
    }

    class PermissionSettingAdapter(private var activity: Activity) : RecyclerView.Adapter<PermissionSettingHolder>() {
        /**
         * The adapter's own copy of the rows; setData replaces its contents rather than keeping a
         * reference to the response.
         */
        private var mDataList = ArrayList<SmallPicEntrance.DataBean.PositionListBean>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionSettingHolder {
            return PermissionSettingHolder.onCreateView(parent)
        }

        override fun getItemCount(): Int {
            return mDataList.size
        }

        override fun onBindViewHolder(holder: PermissionSettingHolder, position: Int) {
            // The position comes from the RecyclerView and is always below getItemCount, so get
            // does not go out of range.
            val permissionInfo = mDataList.get(position)
            holder.onBindView(activity, permissionInfo)
        }

        /**
         * Only data[0].positionList is used. If data is null or empty, or that list is null or
         * empty, the method returns early and the current rows stay unchanged with no refresh. For
         * example, a response holding two data entries with 3 and 5 positions shows just the 3.
         */
        fun setData(bean: SmallPicEntrance?) {
            val size = bean?.data?.size ?: 0
            if (size == 0) {
                return
            }
            val positionListSize = bean?.data!![0].positionList?.size ?: 0
            if (positionListSize == 0) {
                return
            }
            this.mDataList.clear()
            // The early returns above guarantee data and positionList are non-empty here, so the
            // !! assertions hold.
            this.mDataList.addAll(bean?.data!![0].positionList!!)
            notifyDataSetChanged()
        }
    }

    class PermissionSettingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {
            fun onCreateView(parent: ViewGroup): PermissionSettingHolder {
                return PermissionSettingHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_permission_setting, parent, false)
                )
            }
        }

        fun onBindView(activity: Activity, permissionInfo: SmallPicEntrance.DataBean.PositionListBean) {
            itemView.findViewById<TextView>(R.id.tv_title).text = permissionInfo.name
            itemView.findViewById<TextView>(R.id.tv_content).text = permissionInfo.introduce
            // Every row opens the same screen; the clicked item's fields are not used by the
            // intent.
            itemView.setOnClickListener {
                val intent = Intent()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                // Builds a URI of the form package:<this app's package>, which the app-details
                // settings action needs to pick the app.
                val uri = Uri.fromParts("package", activity.packageName, null)
                intent.setData(uri)
                activity.startActivity(intent)
            }
        }

    }
}
