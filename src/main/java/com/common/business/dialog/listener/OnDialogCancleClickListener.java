/*
 * Single-method callback that hands a handler the clicked view together with a CustomDialog
 * instance for the cancel path.
 */
package com.common.business.dialog.listener;

import android.view.View;

import com.common.business.dialog.CustomDialog;

public interface OnDialogCancleClickListener {

    void onDialogCancleClick(View view, CustomDialog dialog);

}
