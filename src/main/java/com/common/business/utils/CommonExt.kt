/*
 * Kotlin extension helpers for chainable click binding, toggling visibility between visible and
 * gone, routing toasts through ToastUtil, and setting margins given in dp.
 */
package com.common.business.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.renmera.sdk.common.utils.DisplayUtil
import com.renmera.sdk.common.utils.ToastUtil

/**
 * Both onClick overloads return the receiver so calls can be chained.
 */
fun View.onClick(listener: View.OnClickListener): View {
    setOnClickListener(listener)
    return this
}

fun View.onClick(method: () -> Unit): View {
    setOnClickListener { method() }
    return this
}

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}


/**
 * Any duration other than LENGTH_LONG, including a custom value, shows a short toast.
 */
fun Context.toast(message: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    if (Toast.LENGTH_LONG == duration) {
        ToastUtil.showLong(message)
    } else {
        ToastUtil.showShort(message)
    }
}

/**
 * Does nothing unless the layout params are MarginLayoutParams; sides left at the 0 default
 * overwrite any existing margin with 0.
 */
fun View.setMargins(
    leftMar: Float = 0F,
    topMar: Float = 0F,
    rightMar: Float = 0F,
    bottomMar: Float = 0F
) {
    // leftMar、topMar、rightMar、bottomMar 单位为dp
    val mlp = layoutParams as? ViewGroup.MarginLayoutParams
    mlp?.apply {
        mlp.setMargins(
            DisplayUtil.dip2px(context, leftMar),
            DisplayUtil.dip2px(context, topMar),
            DisplayUtil.dip2px(context, rightMar),
            DisplayUtil.dip2px(context, bottomMar)
        )
        // Requests a new layout so the changed margins take effect.
        this@setMargins.requestLayout()
    }
}
