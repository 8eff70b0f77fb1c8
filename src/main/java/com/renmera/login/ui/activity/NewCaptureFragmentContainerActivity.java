/*
 * Hosts a two-step flow in one fragment container: phone-number input first, then captcha input.
 * The activity receives both fragments' submit callbacks, checks the phone and captcha with
 * FuncUtils, and keeps the phone across recreation through the saved state. Once a captcha passes
 * the check, the phone and captcha are returned to the caller as result extras and the activity
 * finishes.
 */
package com.renmera.login.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.common.business.base.BaseActivity;
import com.common.business.utils.FuncUtils;
import com.renmera.login.R;
import com.renmera.login.ui.fragment.InputCaptchaFragment;
import com.renmera.login.ui.fragment.InputPhoneFragment;

public class NewCaptureFragmentContainerActivity extends BaseActivity implements InputPhoneFragment.OnFragmentInteractionListener,
        InputCaptchaFragment.OnFragmentInteractionListener {

    private String oldPhone;
    private String oldCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved phone is restored, so a captcha submitted after recreation still carries the
        // number entered before it.
        if (savedInstanceState != null) {
            oldPhone = savedInstanceState.getString("state_old_phone");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        setContentView(R.layout.login_activity_modify_phone2);
        initView();
        // On recreation the FragmentManager restores the existing fragments, so adding the phone
        // fragment again would stack a duplicate.
        if (savedInstanceState == null) {
            InputPhoneFragment fragment = InputPhoneFragment.Companion.newInstance(InputPhoneFragment.SCENE_UNBIND_THIRDPART_ACCOUNT);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            // commitAllowingStateLoss lets the commit go through even after state was saved, but
            // such a transaction may be lost on restore.
            supportFragmentManager.beginTransaction()
                    .add(R.id.fl_fragment_container, fragment)
                    .commitAllowingStateLoss();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("state_old_phone", oldPhone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {


    }


    /**
     * 进入验证码输入界面
     *
     * @param phoneNum 手机号
     * @param paramScene 验证码类型
     */
    private void gotoCaptchaVerify(String phoneNum, int paramScene) {

        // Returns early when the captcha fragment is already showing, for example on a repeated
        // phone submit, so no second back-stack entry is pushed.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof InputCaptchaFragment) {
            return;
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // addToBackStack lets the back key return from the captcha fragment to the phone fragment.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_fragment_container, InputCaptchaFragment.Companion.newInstance(phoneNum, paramScene, 0))
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }


    @Override
    public void onCaptchaSubmit(String phoneNum, String captcha,int caprtchaScene) {

        // When the captcha fails the check, nothing happens here and the captcha fragment stays
        // shown.
        if (FuncUtils.checkInputCaptcha(getApplicationContext(), captcha)) {
            oldCode = captcha;
            // 验证成功
            Intent intent = new Intent();
            // The result carries a true flag, the phone from the first step and the captcha just
            // entered.
            intent.putExtra("capture_phone_modify", true);
            intent.putExtra("capture_phone_oldphone_modify", oldPhone);
            intent.putExtra("capture_phone_oldcode_modify", oldCode);
            // Callers must read the capture_phone_modify extra instead of relying on RESULT_OK.
            setResult(RESULT_CANCELED, intent);
            finish();

        }
    }

    @Override
    public void onPhoneNumberSubmit(String phone, int scene) {

        // Only a phone that passes the check is stored and moves the flow on; otherwise the phone
        // fragment stays.
        if (FuncUtils.checkInputPhoneNum(getApplicationContext(), phone)) {
            // 获取验证码
            oldPhone = phone;
            // The incoming scene is not forwarded; the captcha fragment always receives
            // SCENE_LOGIN_HIT_THIEF_AND_UNBIND.
            gotoCaptchaVerify(phone, InputCaptchaFragment.SCENE_LOGIN_HIT_THIEF_AND_UNBIND);
        }
    }
}
