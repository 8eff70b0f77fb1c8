/*
 * A bottom sheet dialog with up to five option rows and a cancel row. The caller picks which rows
 * show through type, and can add an optional custom top row with its own listener. Setters called
 * before show only cache their values. onCreate finds the views and then replays the cache, so
 * text and color may be set either before or after the dialog is created. All rows except the
 * cancel row report clicks to one shared listener, which has to tell them apart by view.
 */
package com.renmera.commonui.view4

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renmera.commonui.R

/**
 * 自定义布局的弹框
 */
open class CustomBottomListDialog(
    context: Activity,
    private val itemsOnClick: View.OnClickListener,
    private val type: Int,
    private val customText: String?,
    private val customClickListener: View.OnClickListener?
) : Dialog(context, R.style.commonui_dialog) {

    /**
     * Builds the dialog without the custom top row. customText is null, so row 0 starts hidden.
     */
    constructor(context: Activity, itemsOnClick: View.OnClickListener, type: Int) :
            this(context, itemsOnClick, type, null, null)

    private var tv_popup1: TextView? = null
    private var tv_popup2: TextView? = null
    private var tv_popup_cancel: TextView? = null
    private var v20: View? = null
    private var tv_popup3: TextView? = null
    private var tv_popup0: TextView? = null
    private var tv_popup4: TextView? = null
    private var v_popup_line3: View? = null
    private var v_popup_line4: View? = null
    private var v_popup_line0: View? = null

    /**
     * Values cached by the setters while the views do not exist yet. onCreate applies them once
     * the layout is inflated.
     */
    private var popup1Text: String? = null
    private var popup2Text: String? = null
    private var popup3Text: String? = null
    private var popup0Text: String? = null
    private var popup4Text: String? = null
    private var popupCancelText: String? = null
    private var popup1TextColor: Int? = null

    /**
     * Used only to resolve color resources. dismiss sets it to null, after which
     * setPopup1TextColor only caches its value.
     */
    var mContext: Activity? = context


    /**
     * This runs in the constructor, before onCreate, so the window animation is already in place
     * when the dialog first shows.
     */
    init {
        window!!.setWindowAnimations(R.style.commonui_popupAnimation2)  // 添加动画
    }

    /**
     * Configures the window as a full-width, wrap-height panel pinned to the bottom, with a 0.6
     * dim behind it and padding removed so the panel reaches the screen edges.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.dimAmount = 0.6f
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.BOTTOM
        window?.attributes = lp
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.commonui_custom_bottom_list)


        tv_popup0 = findViewById<View>(R.id.tv_popup0) as TextView
        tv_popup1 = findViewById<View>(R.id.tv_popup1) as TextView
        tv_popup2 = findViewById<View>(R.id.tv_popup2) as TextView
        tv_popup3 = findViewById<View>(R.id.tv_popup3) as TextView
        tv_popup4 = findViewById<View>(R.id.tv_popup4) as TextView
        tv_popup_cancel = findViewById<View>(R.id.tv_popup_cancel) as TextView
        v20 = findViewById<View>(R.id.v20)
        v_popup_line3 = findViewById<View>(R.id.v_popup_line3)
        v_popup_line4 = findViewById<View>(R.id.v_popup_line4)
        v_popup_line0 = findViewById<View>(R.id.v_popup_line0)

        // Row 0 gets customClickListener only when customText is non-empty and that listener is
        // non-null. In every other case it falls back to itemsOnClick.
        if (!TextUtils.isEmpty(customText)) {
            tv_popup0?.visibility = View.VISIBLE
            v_popup_line0?.visibility = View.VISIBLE
            tv_popup0?.text = customText
            tv_popup0?.setOnClickListener(customClickListener)
        } else {
            tv_popup0?.visibility = View.GONE
            v_popup_line0?.visibility = View.GONE
        }
        tv_popup_cancel?.setOnClickListener {
            dismiss()
        }

        // Each type only sets visibility to VISIBLE on its rows, apart from v20 being hidden for
        // type 2. A type with no branch leaves the visibility defined in the layout.
        if (type == 3) {//合并2个
            tv_popup1?.visibility = View.VISIBLE
            tv_popup2?.visibility = View.VISIBLE
            tv_popup_cancel?.visibility = View.VISIBLE
            v20?.visibility = View.VISIBLE
        }

        if (type == 2) {
            tv_popup1?.visibility = View.VISIBLE
            tv_popup_cancel?.visibility = View.VISIBLE
            v20?.visibility = View.GONE
        }

        if (type == 4) {//合并3个
            tv_popup1?.visibility = View.VISIBLE
            tv_popup2?.visibility = View.VISIBLE
            tv_popup3?.visibility = View.VISIBLE
            v_popup_line3?.visibility = View.VISIBLE
            tv_popup_cancel?.visibility = View.VISIBLE
            v20?.visibility = View.VISIBLE
        }

        // Type 5 forces row 0 visible even after the block above hid it for empty customText. Its
        // divider v_popup_line0 stays hidden in that case.
        if (type == 5) {
            tv_popup0?.visibility = View.VISIBLE
            tv_popup1?.visibility = View.VISIBLE
            tv_popup2?.visibility = View.VISIBLE
            tv_popup3?.visibility = View.VISIBLE
            v_popup_line3?.visibility = View.VISIBLE
            tv_popup4?.visibility = View.VISIBLE
            v_popup_line4?.visibility = View.VISIBLE
            tv_popup_cancel?.visibility = View.VISIBLE
            v20?.visibility = View.VISIBLE
        }
        // 设置按钮监听
        if (TextUtils.isEmpty(customText) || customClickListener == null) tv_popup0?.setOnClickListener(itemsOnClick)
        tv_popup1?.setOnClickListener(itemsOnClick)
        tv_popup2?.setOnClickListener(itemsOnClick)
        tv_popup3?.setOnClickListener(itemsOnClick)
        tv_popup4?.setOnClickListener(itemsOnClick)

        // The replay runs after the type logic, so cached values win. A cached empty popup0Text
        // hides row 0 even when customText or type 5 showed it.
        popup0Text?.let { setPopup0Text(it) }
        popup1Text?.let { setPopup1Text(it) }
        popup2Text?.let { setPopup2Text(it) }
        popup3Text?.let { setPopup3Text(it) }
        popup4Text?.let { setPopup4Text(it) }
        popupCancelText?.let { setPopupCancelText(it) }
        popup1TextColor?.let { setPopup1TextColor(it) }
    }

    /**
     * Like the other text setters, this stores the value first and only touches the view once
     * onCreate has assigned it.
     */
    open fun setPopup1Text(text: String?) {
        popup1Text = text
        if (tv_popup1 != null) {
            if (tv_popup1 != null) tv_popup1!!.text = text
        }
    }

    /**
     * Unlike the other text setters, this also controls visibility: non-empty text shows row 0 and
     * its divider, while null or empty text hides both.
     */
    open fun setPopup0Text(text: String?) {
        popup0Text = text
        if (tv_popup0 != null) {
            if (!TextUtils.isEmpty(text)) {
                tv_popup0?.text = text
                tv_popup0?.visibility = View.VISIBLE
                v_popup_line0?.visibility = View.VISIBLE
            } else {
                tv_popup0?.visibility = View.GONE
                v_popup_line0?.visibility = View.GONE
            }
        }
    }

    open fun setPopup2Text(text: String?) {
        popup2Text = text
        if (tv_popup2 != null) {
            if (tv_popup2 != null) tv_popup2!!.text = text
        }
    }

    open fun setPopupCancelText(text: String?) {
        popupCancelText = text
        if (tv_popup_cancel != null) {
            if (tv_popup_cancel != null) tv_popup_cancel!!.text = text
        }
    }

    open fun setPopup3Text(text: String?) {
        popup3Text = text
        if (tv_popup3 != null) {
            if (tv_popup3 != null) tv_popup3!!.text = text
        }
    }

    open fun setPopup4Text(text: String?) {
        popup4Text = text
        if (tv_popup4 != null) {
            if (tv_popup4 != null) tv_popup4!!.text = text
        }
    }

    /**
     * textColor is a color resource id resolved through the Activity, not a packed color value. A
     * null value is cached but changes nothing.
     */
    open fun setPopup1TextColor(textColor: Int?) {
        popup1TextColor = textColor
        if (tv_popup1 != null && mContext != null) {
            if (textColor != null && tv_popup1 != null) {
                tv_popup1!!.setTextColor(ContextCompat.getColor(mContext!!, textColor))
            }
        }
    }

    /**
     * If super.dismiss throws, the exception is printed and swallowed, and mContext is left set.
     */
    override fun dismiss() {
        try {
            super.dismiss()
            mContext = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
