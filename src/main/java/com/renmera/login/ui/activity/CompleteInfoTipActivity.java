/*
 * Screen that asks the user for a real name before they can continue. The confirm button is
 * enabled only while the name field holds text. A tap saves the name through ApiClientLogin, and
 * on success the cached user detail is updated and the user is sent to the merchant selector. The
 * hardware back key is swallowed, so the top-left back image is the only way out, and it clears
 * stored login data and user info before returning to login.
 */
package com.renmera.login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.common.business.base.BaseActivity;
import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.RouterHelper;
import com.renmera.log.annotation.Logable;
import com.renmera.login.R;
import com.renmera.login.model.bean.SavePassportInfoBean;
import com.renmera.login.other.ApiClientLogin;
import com.renmera.net.ApiRequestCallBack;

@Logable(id = "RegisterSuccess")
public class CompleteInfoTipActivity extends BaseActivity {

    private EditText mUserNameET;

    private View    mSureBtn;

    /**
     * Starts the screen with no extras; nothing is read from the intent.
     */
    public static void start(Activity activity) {

        activity.startActivity(new Intent(activity, CompleteInfoTipActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.login_activity_complete_info_tip);

        findViewById(R.id.img_back).setOnClickListener(view -> {

            // Login data and cached user info are cleared before routing, and this class's simple
            // name is passed to the router as the source.
            UserInfoManager.removeLoginData();
            UserInfoManager.getInstance().reomveUserInfo();
            RouterHelper.goToLogin(CompleteInfoTipActivity.this, CompleteInfoTipActivity.this.getClass().getSimpleName());
            finish();
        });


        mSureBtn = findViewById(R.id.btn_sure);
        mSureBtn.setOnClickListener(view -> {
            completeUserInfo();
        });

        mUserNameET = findViewById(R.id.edit_user_name);
        mUserNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enable state follows emptiness only, so a single space counts as text and
                // enables the button.
                if (TextUtils.isEmpty(s)) {
                    mSureBtn.setEnabled(false);
                } else {
                    mSureBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Returning true consumes the back key, which leaves img_back as the only exit from
            // this screen.
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void completeUserInfo() {

        final String realName  = mUserNameET.getText().toString();
        // An empty name is ignored silently. Any other value is sent as typed, without trimming.
        if(TextUtils.isEmpty(realName)) return;
        // Only onSuccess is overridden here, so any failure handling comes from ApiRequestCallBack
        // itself and the screen stays open.
        pend(ApiClientLogin.INSTANCE.savePassportInfo(realName,new ApiRequestCallBack<SavePassportInfoBean>() {
            @Override
            public void onSuccess(SavePassportInfoBean response) {
                UserInfoBean.UserInfoDetail userDetail = UserInfoManager.getInstance().getUserDetail();
                // If no user detail is cached, the name is not stored locally, but navigation
                // still happens.
                if(userDetail!=null)userDetail.setReal_name(realName);
                RouterHelper.gotoMerchantSelector(CompleteInfoTipActivity.this,true);
                finish();
            }
        }));
    }
}
