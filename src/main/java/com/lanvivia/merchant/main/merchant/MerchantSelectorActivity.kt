/*
 * Lets the signed-in user pick which merchant to work in, or join one, and switches the session to
 * the chosen merchant. `afterCreate` reads the `is_select_merchant` extra, and `getMerchant` loads
 * the user's merchants through `MerchantManager`. `updateView` then either switches straight to
 * the current merchant, shows the merchant list, or shows the join layout. After the first content
 * render, pending invitations are fetched once, and each one is shown as an accept/refuse dialog.
 * The nested adapter and view holder draw one row per merchant and call back into the activity's
 * `changeMerchantToken`, which posts a sticky `MerchantSelectEvent` and closes the screen.
 */
package com.lanvivia.merchant.main.merchant

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.common.business.base.AbsActivity
import com.common.business.dialog.CustomDialog
import com.common.business.event.EMerchantEvent
import com.common.business.manager.UserInfoManager
import com.common.business.router.RouterHelper
import com.common.business.utils.LkTextUtil
import com.facebook.react.ReactApplication
import com.facebook.react.ReactInstanceManager
import com.lanvivia.merchant.R
import com.lanvivia.merchant.app.MerchantApplication
import com.lanvivia.merchant.main.merchant.bean.AcceptMerchantBean
import com.lanvivia.merchant.main.merchant.bean.ChangeMerchantTokenBean
import com.lanvivia.merchant.main.merchant.bean.UserMerchantBean
import com.lanvivia.merchant.main.merchant.manager.MerchantManager
import com.renmera.login.other.ApiClientLogin
import com.renmera.rn.utils.RNUtils
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.utils.LogUtils
import kotlinx.android.synthetic.main.layout_merchant.view.*

class MerchantSelectorActivity : AbsActivity() {
    companion object {

        /**
         * Puts no extra on the intent, so `mIsSelectMerchant` reads false and the screen opens in
         * browse mode, where back simply closes it.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, MerchantSelectorActivity::class.java)
            activity.startActivity(intent)
        }
    }

    private lateinit var mAdapter: MerchantAdapter
    // True when the screen is a mandatory selection step. It changes the back behaviour, enables
    // the automatic switch in `updateView`, and hides the row badge for the current merchant.
    private var mIsSelectMerchant: Boolean = false
    private lateinit var mReactInstanceManager: ReactInstanceManager

    override fun afterCreate(savedInstanceState: Bundle?) {
        mReactInstanceManager = (application as ReactApplication).reactNativeHost.reactInstanceManager
        mIsSelectMerchant = intent.getBooleanExtra("is_select_merchant",false)

        // Both branches show the back icon, but in select mode it logs the user out and routes to
        // login. Leaving this screen without a merchant is treated as abandoning the login.
        if(mIsSelectMerchant)
        {
            findViewById<ImageView>(R.id.img_back).visibility=View.VISIBLE
            findViewById<ImageView>(R.id.img_back).setOnClickListener{
                ApiClientLogin.logout(null)
                MerchantApplication.doUserLogout()
                RouterHelper.goToLogin(this@MerchantSelectorActivity,javaClass.name)
                finish()
            }
        }else{
            findViewById<ImageView>(R.id.img_back).visibility=View.VISIBLE
            findViewById<ImageView>(R.id.img_back).setOnClickListener{
                finish()
            }
            // Browse mode shows the main title and hides the welcome heading and the tip line.
            findViewById<TextView>(R.id.tv_main_title).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_title_welcome).visibility=View.GONE
            findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
        }
        findViewById<TextView>(R.id.join_merchant_tv).setOnClickListener {
            RNUtils.navigateTo("ZhaoShang")
        }
        initData()
    }

    override fun onBackPressed() {
        // In select mode the system back key is swallowed, so the user must pick a merchant or use
        // the back icon, which logs out.
        if(mIsSelectMerchant)
            return
        else
        super.onBackPressed()
    }
    override fun reloadData() {
        initData()
    }

    private fun initData(){
        getMerchant()
    }

    // Guards `getAcceptMerchant` so invitations are queried only after the first successful
    // render. Later `getMerchant` calls, such as the one after accepting an invite, do not raise
    // the same dialogs again.
    private var mIsNeedFetch: Boolean = true

    fun getMerchant() {
        // Only the fetch callback is used here; the change callback is left empty because this
        // call never switches merchants.
        MerchantManager.getUserMerchant(object : MerchantManager.MerchantCallback {
            override fun onMerchantFetched(merchantBean: UserMerchantBean?) {
                mUserMerchantBean = merchantBean
                updateView()
            }

            override fun onMerchantChanged(changeMerchantBean: ChangeMerchantTokenBean?) {

            }

        })
    }

    private var mUserMerchantBean:UserMerchantBean?=null

    private fun updateView(){
        val merchantBean=mUserMerchantBean
        // A null result, for example from a failed request, shows the network error view.
        // `reloadData` can retry from there.
        if(merchantBean==null) {
            showNetErrorView()
            return
        }

        // 选择商户时，若当前商户中的账号状态为 2，直接切换到该商户
        val currentMerchantId = merchantBean.data?.currentMerchantId
        // Finds the list entry whose `merchantId` equals `currentMerchantId`. The comparison is
        // false when the list is null, empty or has no match, because null == 2 is false. Example:
        // current id "m1" and list [{m1, status 2}] gives true.
        val isCurrentMerchantActive = merchantBean.data?.merchantInVOList
                ?.takeIf { it.isNotEmpty() }
                ?.firstOrNull { it.merchantId == currentMerchantId }
                ?.userStatusInMerchant == 2

        // All three conditions must hold. The method then returns before any layout is shown,
        // because the switch finishes the activity on success.
        if (mIsSelectMerchant && !currentMerchantId.isNullOrEmpty() && isCurrentMerchantActive) {
            LogUtils.e("dev-aaaa","11111")
            changeMerchantToken(currentMerchantId)
            return
        }

        // A null `hasOrganization` counts as false and leads to the join layout.
        if(merchantBean.data?.hasOrganization==true){
            LogUtils.e("dev-aaaa","22222")
            initMerchantLay()
        }else{
            LogUtils.e("dev-aaaa","33333")
            initAddLay()
        }
        showContentView()
        // Runs after `showContentView`, so invitation dialogs appear over visible content rather
        // than over a loading or error view.
        if(mIsNeedFetch){
            mIsNeedFetch=false
            getAcceptMerchant()
        }
    }

    // Join layout for a user with no organization: it shows the two add sections and hides the
    // merchant list.
    private fun initAddLay(){
        findViewById<LinearLayout>(R.id.lay_add_group).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lay_add_merchant).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.merchant_recyclerView).visibility = View.GONE
        val userInfoBean=UserInfoManager.getInstance().userDetail
        val phoneNumber = userInfoBean?.phone.toString()
        // Builds a coloured HTML fragment around the phone number, which `Html.fromHtml` renders
        // inside the tip sentence.
        val htmlText: String = LkTextUtil.setHtmlText(resources.getColor(R.color.login_color_FF8800).toString(), "+86 $phoneNumber");
        findViewById<TextView>(R.id.tv_tip).text = Html.fromHtml("你的账号 $htmlText 尚未加入任何组织，请根据你的身份进行加入")

        val stringBuilder = SpannableStringBuilder("如果你是 示例健身、ACMEBRAND、ZenoClub员工，请联系上级主管或区域经理加入组织。")
            // Each brand name's character range in the sentence is found with `indexOf` and then
            // covered by an icon span. The icon is drawn in place of those characters while the
            // text itself stays unchanged.
            val imageSpanLk = VerticalCenterImageSpan(this, R.mipmap.login_icon_merchant_lk)
            val start_lk = stringBuilder.toString().indexOf("示例健身")
            val end_lk: Int = start_lk + "示例健身".length
            val imageSpanFm = VerticalCenterImageSpan(this, R.mipmap.login_icon_merchant_fm)
            val start_fm = stringBuilder.toString().indexOf("ACMEBRAND")
            val end_fm: Int = start_fm + "ACMEBRAND".length
            val imageSpanFt = VerticalCenterImageSpan(this, R.mipmap.login_icon_merchant_ft)
            val start_ft = stringBuilder.toString().indexOf("ZenoClub")
            val end_ft: Int = start_ft + "ZenoClub".length
            if (stringBuilder.isNotEmpty()) {

                // 替换成图片 lk
                stringBuilder.setSpan(imageSpanLk, start_lk, end_lk, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                // 替换成图片 fm
                stringBuilder.setSpan(imageSpanFm, start_fm, end_fm, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                // 替换成图片 ft
                stringBuilder.setSpan(imageSpanFt, start_ft, end_ft, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        findViewById<TextView>(R.id.group_tip_tv).text = stringBuilder

        // Uses the same route as the join link set up in `afterCreate`.
        findViewById<Button>(R.id.btn_add_merchant).setOnClickListener{
            RNUtils.navigateTo("ZhaoShang")
        }
    }

    // List layout: it hides the join sections and builds a fresh adapter on each call. A refetch
    // after accepting an invite therefore rebuilds the rows from the new `mUserMerchantBean`.
    private fun initMerchantLay(){
        findViewById<LinearLayout>(R.id.lay_add_group).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lay_add_merchant).visibility = View.GONE
        findViewById<RecyclerView>(R.id.merchant_recyclerView).visibility = View.VISIBLE

        val userInfoBean=UserInfoManager.getInstance().userDetail
        val phoneNumber = userInfoBean?.phone.toString()
        val htmlText: String = LkTextUtil.setHtmlText(resources.getColor(R.color.login_color_FF8800).toString(), "+86 $phoneNumber");
        findViewById<TextView>(R.id.tv_tip).text = Html.fromHtml("你的账号 $htmlText 已加入以下商户，请选择需要进入的商户")

        // The adapter is given this activity as its context, and `MerchantViewHolder` depends on
        // that. It casts each row's context back to `MerchantSelectorActivity`, which only works
        // because rows are inflated from this context.
        mAdapter=MerchantAdapter(this@MerchantSelectorActivity)
        findViewById<RecyclerView>(R.id.merchant_recyclerView).layoutManager= LinearLayoutManager(this@MerchantSelectorActivity)
        findViewById<RecyclerView>(R.id.merchant_recyclerView).adapter=mAdapter
        mUserMerchantBean?.let {
            it.data?.merchantInVOList?.let { merchantList ->
                mAdapter.addData(merchantList = merchantList)
            }
        }
    }

    // Asks `MerchantManager` to switch to `merchantId`. It is called both by the automatic switch
    // in `updateView` and by a row's enter button.
    private fun changeMerchantToken(merchantId: String){
        MerchantManager.changeMerchant(merchantId, object : MerchantManager.MerchantCallback {
            override fun onMerchantFetched(merchantBean: UserMerchantBean?) {

            }

            override fun onMerchantChanged(changeMerchantBean: ChangeMerchantTokenBean?) {
                LogUtils.e("dev-merchant", "post merchant select event.")
                // Posted as sticky so that a subscriber which registers after this screen closes
                // still receives the selection.
                BusProvider.getInstance().postSticky(EMerchantEvent.MerchantSelectEvent())
                finish()
            }

        })
    }

    // Pending invitations arrive as a list, and one dialog is opened per entry, so several invites
    // stack as several dialogs.
    private fun getAcceptMerchant() {
        MerchantManager.queryAcceptMerchant(object : MerchantManager.MerchantAcceptCallback {
            override fun onMerchantAccept(acceptMerchantBean: AcceptMerchantBean?) {
                acceptMerchantBean?.let { it ->
                    for (acceptMerchantBean in it.data) {
                        this@MerchantSelectorActivity.showAcceptDialog(acceptMerchantBean)
                    }
                }
            }

        })
    }

    private fun showAcceptDialog(accept: AcceptMerchantBean.AcceptMerchantInfo) {
        CustomDialog(this@MerchantSelectorActivity, CustomDialog.NORMAL_TYPE).run {
            // `show()` comes before the text and listeners are set. The setters therefore act on
            // an already displayed dialog.
            show()
            setTitle("加入商户邀请")
            setContent(accept.inviterName + "邀请你加入" + accept.merchantName + "，是否接受邀请加入该组织？")
            setConfirmText("接受邀请")
            setCancelText("拒绝邀请")

            // The dialog closes only when the accept call reports success. It then re-runs
            // `getMerchant`, so the newly joined merchant appears in the list.
            setConfirmListener { view, dialog ->
                MerchantManager.acceptInvite(accept.merchantId, object : MerchantManager.AcceptCallback {
                    override fun onAccept() {
                        this@MerchantSelectorActivity.getMerchant()
                        dialog.dismiss()
                    }
                })
            }

            // The refuse path only dismisses on success; the merchant list is not refetched.
            setCancleListener { view, dialog ->
                MerchantManager.refuseInvite(accept.merchantId, object : MerchantManager.RefuseCallback {
                    override fun onRefuse() {
                        dialog.dismiss()
                    }
                })
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_merchant_selector
    }

    // Holds the rows for the list layout. `addData(list)` replaces all rows, while `addData(info)`
    // appends one row; both redraw the whole list.
    class MerchantAdapter(context: Context) :
        RecyclerView.Adapter<MerchantViewHolder>() {

        private var mContext: Context = context
        private var mMerchantInfoList: ArrayList<UserMerchantBean.MerchantInfo> =
            ArrayList<UserMerchantBean.MerchantInfo>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MerchantViewHolder {
            var view =
                LayoutInflater.from(mContext).inflate(R.layout.layout_merchant, parent, false)
            return MerchantViewHolder(view)
        }

        override fun onBindViewHolder(holder: MerchantViewHolder, position: Int) {
            holder.onBind(mMerchantInfoList[position])
        }

        override fun getItemCount(): Int {
            return mMerchantInfoList.size
        }

        fun addData(merchantList: ArrayList<UserMerchantBean.MerchantInfo>) {
            // Clearing first makes a repeat call with the same list show each merchant once
            // instead of duplicating rows.
            mMerchantInfoList.clear()
            mMerchantInfoList.addAll(merchantList)
            this.notifyDataSetChanged()
        }

        fun addData(info: UserMerchantBean.MerchantInfo) {
            mMerchantInfoList.add(info)
            this.notifyDataSetChanged()
        }
    }

    // Rows are recycled, so every branch below sets the visibility of each badge, tip and button
    // it touches. Otherwise a reused row would keep the previous merchant's state.
    class MerchantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun onBind(merchantInfo: UserMerchantBean.MerchantInfo) {
            Glide.with(itemView.merchant_logo_iv).load(
                merchantInfo.brandLogo
            ).into(itemView.merchant_logo_iv)
            itemView.merchant_name_tv.text = merchantInfo.merchantName

            val userInfoBean=UserInfoManager.getInstance().userDetail
            // The default name is the user's real name. Only the normal-status branch below
            // replaces it with the name used inside that merchant.
            itemView.user_mame_tv.text = userInfoBean?.real_name

            // The "当前" badge for the current merchant appears only in browse mode. In select mode
            // `isSelected` is ignored and only the "新增" badge can appear.
            if (!(itemView.context as MerchantSelectorActivity).mIsSelectMerchant && merchantInfo.isSelected) {
                itemView.selected_tv.visibility = View.VISIBLE
                itemView.selected_tv.text = "当前"
                itemView.selected_tv.setTextColor(Color.parseColor("#ff8800"))
                itemView.selected_tv.setSolidColor(Color.parseColor("#1aff8800"))
                itemView.selected_tv_2.visibility=View.VISIBLE
            } else {
                if(merchantInfo.isNew) {
                    itemView.selected_tv.visibility = View.VISIBLE
                    itemView.selected_tv.text = "新增"
                    itemView.selected_tv.setSolidColor(Color.parseColor("#1aff8800"))
                    itemView.selected_tv.setTextColor(Color.parseColor("#FF4E33"))
                    itemView.selected_tv_2.visibility=View.GONE
                }else {
                    itemView.selected_tv.visibility = View.GONE
                    itemView.selected_tv_2.visibility=View.GONE
                }
            }

            // The merchant's frozen status takes precedence over the user's lock inside it. Either
            // one hides the status text, the action tip and the enter button.
            if(merchantInfo.status== UserMerchantBean.STATUS_MERCHANT_FROZEN){
                itemView.account_block_tv.visibility=View.VISIBLE
                itemView.account_block_tv.text="商户已冻结"
                itemView.account_block_tip_tv.visibility=View.VISIBLE
                itemView.account_block_tip_tv.text="你所在的商户已被冻结，如需正常使用，请主管理员联系示例运营人员解冻。"

                itemView.check_state_tv.visibility=View.GONE
                itemView.action_tip_tv.visibility=View.GONE
                itemView.btn_add_merchant.visibility=View.GONE
            }
            else
            {
                if(merchantInfo.userStatusInMerchant==UserMerchantBean.USER_STATUS_IN_MERCHANT_LOCK){
                    itemView.account_block_tv.visibility=View.VISIBLE
                    itemView.account_block_tv.text="账号已锁定"
                    itemView.account_block_tip_tv.visibility=View.VISIBLE
                    itemView.account_block_tip_tv.text="由于长时间未登录，你的账号被锁定；如需正常使用请联系您的上级主管或区域经理进行解锁。"

                    itemView.check_state_tv.visibility=View.GONE
                    itemView.action_tip_tv.visibility=View.GONE
                    itemView.btn_add_merchant.visibility=View.GONE
                }else if(merchantInfo.status== UserMerchantBean.STATUS_MERCHANT_NORMAL){
                    itemView.user_mame_tv.text = merchantInfo.userNameInMerchant

                    itemView.account_block_tv.visibility=View.GONE
                    itemView.account_block_tip_tv.visibility=View.GONE

                    itemView.check_state_tv.visibility=View.GONE
                    itemView.action_tip_tv.visibility=View.GONE

                    itemView.btn_add_merchant.visibility=View.VISIBLE

                    itemView.btn_add_merchant.setOnClickListener {
                        (itemView.context as MerchantSelectorActivity).changeMerchantToken(merchantInfo.merchantId)
                    }
                }else{
                    itemView.account_block_tv.visibility=View.GONE
                    itemView.account_block_tip_tv.visibility=View.GONE

                    itemView.check_state_tv.visibility=View.VISIBLE
                    itemView.check_state_tv.text= merchantInfo.statusDesc
                    if(merchantInfo.status==UserMerchantBean.STATUS_MERCHANT_FAIL){
                        itemView.action_tip_tv.visibility=View.VISIBLE
                    }else {
                        itemView.action_tip_tv.visibility=View.GONE
                    }

                    itemView.btn_add_merchant.visibility=View.GONE
                }
            }
        }
    }

    // Draws the span's image centred on the text's vertical midline instead of resting it on the
    // baseline as the default drawing does.
    private class VerticalCenterImageSpan(context: Context, resourceId: Int) : ImageSpan(context, resourceId) {
        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val drawable: Drawable = getDrawable()
            val fontMetricsInt: Paint.FontMetricsInt = paint.fontMetricsInt
            // Center the image on the text's vertical midline
            val transY: Int = y + (fontMetricsInt.descent + fontMetricsInt.ascent) / 2 - drawable.bounds.bottom / 2
            // Saving and restoring keeps the translation from shifting whatever the canvas draws
            // after this span.
            canvas.save()
            canvas.translate(x, transY.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }
    }
}
