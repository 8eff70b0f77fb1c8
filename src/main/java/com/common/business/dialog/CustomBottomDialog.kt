/*
 * Shows a full-width dialog at the bottom of the screen. A type code picks its header style and a
 * caller-supplied adapter fills its body. Callers fill a Builder, whose build copies activity,
 * type, adapter and title into the fragment, and then call show. When the view is created, the
 * adapter's layout is inflated into the body and the adapter binds the root container. Then
 * changeType sets up the header. On dismiss the held activity is dropped and the adapter is
 * notified.
 */
package com.common.business.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.common.business.R
import com.renmera.commonui.view.RoundLinearLayout
import com.renmera.sdk.common.utils.DisplayUtil

open class CustomBottomDialog() : DialogFragment() {

    var layout_type_0: View? = null

    var layout_type_1: View? = null

    var tv_type_1_cancel: TextView? = null

    var tv_type_1_confirm: TextView? = null

    var tv_type_1_title: TextView? = null

    var fl_container: FrameLayout? = null

    var iv_type_0_close: ImageView? = null

    var tv_type_0_title: TextView? = null

    var mainView: View? = null

    var mTitle = ""

    var activity: Activity? = null
    /**
     * The value is NORMAL_TYPE, CONFIRM_TYPE or NONE_HEAD_TYPE. changeType has no branch for any
     * other value, so both header layouts stay as inflated.
     */
    var mType = 0
    var mAdapter: BottomDialogAdapter? = null

    override fun onAttach(actvity: Activity) {
        super.onAttach(actvity)
        activity = actvity
    }

    /**
     * This is the only path by which type, adapter and title reach the fragment. The no-argument
     * constructor leaves them at type 0, no adapter and an empty title.
     */
    constructor(builder: Builder) : this() {
        activity = builder.activity
        mType = builder.mType
        mAdapter = builder.mAdapter
        mTitle = builder.mTitle
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The window animation is set on the dialog before any view exists, so it applies from the
        // first show.
        val dialog = Dialog(requireActivity(), R.style.commonui_dialog)
        val window = dialog.window
        window!!.setWindowAnimations(R.style.commonbns_anim_botton_in_out_dialog)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Zero decor padding, MATCH_PARENT width and BOTTOM gravity make the dialog span the
        // bottom edge to edge, with a 0.6 dim behind it.
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        val dWindow = dialog?.window

        dWindow?.attributes?.apply {
            dimAmount = 0.6f
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }

        dialog?.window?.attributes = dWindow?.attributes

        val view = inflater.inflate(R.layout.commonbns_dialog_custom_bottom, container)
        val dialogBox = view.findViewById<View>(R.id.dialog_box) as RoundLinearLayout
        val layCustom = view.findViewById<View>(R.id.layout_custom) as FrameLayout

        layout_type_0 = view.findViewById<View>(R.id.layout_type_0) as FrameLayout
        layout_type_1 = view.findViewById<View>(R.id.layout_type_1) as LinearLayout
        fl_container = view.findViewById<View>(R.id.fl_container) as FrameLayout
        iv_type_0_close = view.findViewById<View>(R.id.iv_type_0_close) as ImageView
        tv_type_0_title = view.findViewById<View>(R.id.tv_type_0_title) as TextView
        tv_type_1_cancel = view.findViewById<View>(R.id.tv_type_1_cancel) as TextView
        tv_type_1_confirm = view.findViewById<View>(R.id.tv_type_1_confirm) as TextView
        tv_type_1_title = view.findViewById<View>(R.id.tv_type_1_title) as TextView

        dialogBox.setRadius(
            DisplayUtil.dip2px(16)
        )

        layCustom.removeAllViews()

        // A contentViewId of 0, from the adapter's default or from a missing adapter, means no
        // body is inflated. mainView is inflated only once; if the view is created again, it is
        // re-added to the freshly cleared body container.
        val contentViewId = mAdapter?.getContentViewId() ?: 0
        if (contentViewId != 0 && mainView == null) {
            mainView = layoutInflater.inflate(contentViewId, layCustom, false)
        }

        mainView?.let { layCustom.addView(it) }

        // The adapter is given fl_container to bind, not the inflated body. fl_container must
        // exist in the layout, or the !! throws.
        if (mAdapter != null) {
            mAdapter!!.onViewCreate(dialog, this, fl_container!!)
        }

        // This runs last so the header views found above are set before visibility, listeners and
        // titles are applied.
        changeType()
        return view
    }

    class Builder() {
        var activity: FragmentActivity? = null
        var mType = 0
        var mAdapter: BottomDialogAdapter? = null
        var mTitle = ""

        constructor(activity: FragmentActivity) : this() {
            this.activity = activity
        }

        fun setActivity(activity: FragmentActivity): Builder {
            this.activity = activity
            return this
        }

        fun setTitle(title: String): Builder {
            mTitle = title
            return this
        }

        fun setType(type: Int): Builder {
            mType = type
            return this
        }

        fun setAdapter(mAdapter: BottomDialogAdapter): Builder {
            this.mAdapter = mAdapter
            return this
        }

        fun build(): CustomBottomDialog {
            return CustomBottomDialog(this)
        }
    }

    companion object {
        // 常规
        const val NORMAL_TYPE = 0

        // 取消+确定
        const val CONFIRM_TYPE = 1

        // 没有头部
        const val NONE_HEAD_TYPE = 2
    }

    /**
     * Example: type 1 hides the close-button header and shows the cancel and confirm header.
     * Cancel dismisses, but confirm only calls the adapter, which must dismiss the dialog itself
     * if it should close.
     */
    private fun changeType() {
        when (mType) {
            NORMAL_TYPE -> {
                layout_type_0?.visibility = View.VISIBLE
                layout_type_1?.visibility = View.GONE
                iv_type_0_close?.setOnClickListener { dismiss() }
                tv_type_0_title?.text = mTitle
            }

            CONFIRM_TYPE -> {
                layout_type_0?.visibility = View.GONE
                layout_type_1?.visibility = View.VISIBLE

                tv_type_1_cancel?.setOnClickListener { dismiss() }
                tv_type_1_confirm?.setOnClickListener {
                    mAdapter?.onConfirmBtnClick(
                        dialog,
                        it
                    )
                }
                tv_type_1_title?.text = mTitle
            }

            NONE_HEAD_TYPE -> {
                layout_type_0?.visibility = View.GONE
                layout_type_1?.visibility = View.GONE
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Exceptions from the base dismiss or the adapter callback are printed and swallowed, so a
        // failing adapter cannot break the dismiss path.
        try {
            super.onDismiss(dialog)
            activity = null
            mAdapter?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The base class's shown flags are set by reflection as a normal show would set them. The
     * fragment is then added with commitAllowingStateLoss, so adding it after state is saved does
     * not throw. The add still happens if reflection fails.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // Keep DialogFragment's internal state consistent when adding it manually
        try {
            val dismissed =
                DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed.set(this, false)
            val shown =
                DialogFragment::class.java.getDeclaredField("mShownByMe")
            shown.isAccessible = true
            shown.set(this, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    interface BottomDialogAdapter {
        fun onViewCreate(dialog: Dialog?, fragment: Fragment, rootView: View)

        /**
         * The default of 0 means the adapter supplies no body layout. onConfirmBtnClick and
         * dismiss do nothing by default.
         */
        fun getContentViewId(): Int {
            return 0
        }

        fun onConfirmBtnClick(dialog: Dialog?, view: View) {}

        fun dismiss() {}
    }
}
