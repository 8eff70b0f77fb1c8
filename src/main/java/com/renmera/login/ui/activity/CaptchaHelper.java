/*
 * Requests a text or voice captcha through CaptchaHelperViewModel for the phone number and
 * check-user type held in a GetCaptchaBO. getCaptcha sends text requests to the view model at
 * once. Voice requests first show a confirmation dialog that cannot be cancelled, and the request
 * is made only when the user confirms. Both paths clear afsToken on the shared request object
 * first, and the view model receives only the phone number, the voice flag and the check-user
 * code.
 */
package com.renmera.login.ui.activity;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.common.business.dialog.CustomDialog;
import com.common.business.dialog.listener.OnDialogCancleClickListener;
import com.common.business.dialog.listener.OnDialogConfirmClickListener;
import com.renmera.login.model.bizenum.CheckUserTypeEnum;
import com.renmera.login.viewmodel.CaptchaHelperViewModel;

public class CaptchaHelper {

    private static final String TAG = "LKBuried-CaptchaHelper";

    /**
     * Mutable request holder passed by reference through the helper, so the afsToken reset made
     * before each request stays visible on the caller's object afterwards.
     */
    public static class GetCaptchaBO {
        public boolean isVoice;
        public String phoneNum;
        public CheckUserTypeEnum checkUser;
        public String afsToken;
        public String sessionId;

        public GetCaptchaBO() {

        }

        public GetCaptchaBO(String phoneNum, boolean isVoice, CheckUserTypeEnum checkUser) {
            this.phoneNum = phoneNum;
            this.isVoice = isVoice;
            this.checkUser = checkUser;
        }
    }

    public static void getCaptcha(FragmentActivity activity, CaptchaHelperViewModel viewModel,
            final GetCaptchaBO getCaptureBO) {
        if (getCaptureBO.isVoice) {
            getVoiceCaptcha(activity, viewModel, getCaptureBO);
        } else {
            getCaptureBO.afsToken = "";
            doCaptcha(viewModel, getCaptureBO);
        }
    }

    private static void doCaptcha(CaptchaHelperViewModel viewModel, final GetCaptchaBO getCaptureBO) {
        // checkUser must be non-null here, because getCode is called on it without a check; on the
        // voice path isVoice arrives as true.
        viewModel.getCaptcha(getCaptureBO.phoneNum, getCaptureBO.isVoice, getCaptureBO.checkUser.getCode());
    }

    private static void getVoiceCaptcha(final FragmentActivity activity, final CaptchaHelperViewModel viewModel,
            final GetCaptchaBO getCaptureBO) {
        final CustomDialog dialog = new CustomDialog(activity, 0);
        dialog.show();
        dialog.setTitle("语音验证码");
        dialog.setContent("我们将以电话的形式告知您验证码，您可能会接到来电，请放心接听");
        // Making the dialog non-cancelable keeps back presses and outside touches from closing it,
        // so it closes only through its buttons.
        dialog.setCancelable(false);
        dialog.setConfirmText("现在接听");
        dialog.setCancelText("取消");
        dialog.setConfirmListener(new OnDialogConfirmClickListener() {
            @Override
            public void onDialogConfirmClick(View v, CustomDialog dialog) {
                getCaptureBO.afsToken = "";
                doCaptcha(viewModel, getCaptureBO);
            }
        });
        dialog.setCancleListener(new OnDialogCancleClickListener() {
            @Override
            public void onDialogCancleClick(View v, CustomDialog dialog) {
                // Cancel only dismisses the dialog, and no captcha request is sent.
                dialog.dismiss();
            }
        });
    }
}
