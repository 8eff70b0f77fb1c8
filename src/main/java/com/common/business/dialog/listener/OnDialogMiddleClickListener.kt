/*
 * Callback that receives the clicked view, which may be null, and its CustomDialog.
 */
package com.common.business.dialog.listener

import android.view.View
import com.common.business.dialog.CustomDialog

/**
 * Description:dialog中中间位置按钮点击
 */
interface OnDialogMiddleClickListener  {
    fun onClick(v: View?,dialog: CustomDialog)
}
