/*
 * Contract for showing, dismissing and exposing a dialog built from a NetDialogModel.
 */
package com.common.business.dialog;

import com.renmera.net.model.NetDialogModel;

public interface NetDialog {
    void  showDialog(NetDialogModel model);
    void dismissDialog();
    CustomDialog getCurrentDialog();
}
