/*
 * Single-method callback that hands a handler the clicked view together with a CustomDialog
 * instance for the confirm path.
 */
package com.common.business.dialog.listener;

import android.view.View;

import com.common.business.dialog.CustomDialog;

public interface OnDialogConfirmClickListener {

    void onDialogConfirmClick(View view, CustomDialog dialog);

}
