/*
 * Dismissing a dialog through this adapter reopens the global push channel so queued dialogs can
 * continue.
 */
package com.common.business.power

import com.common.business.dialog.CustomBottomDialog

abstract class GlobalPagePushDialogAdapter : CustomBottomDialog.BottomDialogAdapter {

    override fun dismiss() {
        super.dismiss()
        GlobalPagePushDialogManager.openPushChannel()
    }
}
