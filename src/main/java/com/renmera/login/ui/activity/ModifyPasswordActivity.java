/*
 * Lets a user change their password by entering the old password and the new one twice. The three
 * inputs are copies of one included layout, so each field, title, clear icon and eye toggle is
 * looked up inside its own container. Every text change updates that field's clear icon and
 * re-runs checkLoginState, which enables confirm only when all three fields are non-empty. Confirm
 * validates the trimmed values locally and calls ModifyPwdViewModel.resetPassword. The activity
 * observes requestPwdResult and shows a success tip and finishes when the status is SUCCESS.
 * Autofill is switched off for the whole window on API 26 and above.
 */
package com.renmera.login.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.common.business.base.BaseActivity;
import com.common.business.utils.FuncUtils;
import com.renmera.login.R;
import com.renmera.login.repository.ResultWrapper;
import com.renmera.login.viewmodel.ModifyPwdViewModel;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener{

    /**
     * These views are bound in initFindViewById and onCreate, so they are null until onCreate has
     * run.
     */
    Button btn_confirm;

    EditText et_old_password,et_password,et_password_thesame;
    ImageView btn_control_old_password,btn_control_password,btn_control_password_thesame, img_clear_pwd_old,img_clear_pwd_new, img_clear_pwd_again;
    View lay_input_login_password1,lay_input_login_password2,lay_input_login_old_password;
    View btn_back;
    TextView tv_page_title;

    /**
     * Optional extras; each stays null when its key is absent from the intent or there are no
     * extras at all.
     */
    String from,phoneNum;

    /**
     * Each eye toggle has its own flag, which starts as masked and flips on every tap.
     */
    private boolean isShowOldPassword = false;
    private boolean isShowPassword = false;
    private boolean isShowPasswordTheSame = false;

    private ModifyPwdViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS exists only from API 26, hence the version
        // check. Applied to the decor view, it keeps autofill off for it and every child,
        // including the password fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        setContentView(R.layout.login_activity_modify_password);
        viewModel = ViewModelProviders.of(this).get(ModifyPwdViewModel.class);

        // Views must be bound before initOnClick, which attaches listeners to btn_confirm and
        // btn_back and would throw on null references.
        initFindViewById();
        initOnClick();

        // 接收参数
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("from")) {
                from = bundle.getString("from");
            }
            if (bundle.containsKey("phoneNum")) {
                phoneNum = bundle.getString("phoneNum");
            }

        }

        // 初始化原密码,新密码,确认密码
        et_old_password = lay_input_login_old_password.findViewById(R.id.edit_pwd);
        et_old_password.setHint("请输入原密码");
        // Each container includes the same ids (edit_pwd, tv_title, img_clear, img_eye), so
        // lookups are scoped to the container. Searching from the activity would return the first
        // match each time.
        et_password = lay_input_login_password1.findViewById(R.id.edit_pwd);
        et_password.setHint("输入6-16位密码");
        et_password_thesame = lay_input_login_password2.findViewById(R.id.edit_pwd);
        et_password_thesame.setHint("再次输入密码");

        TextView tvTitleOld = lay_input_login_old_password.findViewById(R.id.tv_title);
        tvTitleOld.setText("原密码");
        TextView tvTitleNew = lay_input_login_password1.findViewById(R.id.tv_title);
        tvTitleNew.setText("新密码");
        TextView tvTitleConfirm = lay_input_login_password2.findViewById(R.id.tv_title);
        tvTitleConfirm.setText("确认新密码");

        img_clear_pwd_old = lay_input_login_old_password.findViewById(R.id.img_clear);
        img_clear_pwd_new = lay_input_login_password1.findViewById(R.id.img_clear);
        img_clear_pwd_again = lay_input_login_password2.findViewById(R.id.img_clear);

        // Setting empty text fires afterTextChanged, which hides this icon and disables confirm
        // through checkLoginState.
        img_clear_pwd_old.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_old_password.setText("");
            }
        });

        img_clear_pwd_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_password.setText("");
            }
        });

        img_clear_pwd_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_password_thesame.setText("");
            }
        });

        btn_control_old_password = lay_input_login_old_password.findViewById(R.id.img_eye);
        btn_control_password = lay_input_login_password1.findViewById(R.id.img_eye);
        btn_control_password_thesame = lay_input_login_password2.findViewById(R.id.img_eye);
        // Each eye icon toggles only the field in its own container, through the matching
        // lay_control method.
        btn_control_old_password.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                lay_control_old_password();
            }
        });
        btn_control_password.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                lay_control_password();
            }
        });
        btn_control_password_thesame.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                lay_control_password_thesame();
            }
        });

        et_old_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the field has text. checkLoginState then
                // re-checks all three fields, not only this one.
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    img_clear_pwd_old.setVisibility(View.GONE);
                } else {
                    img_clear_pwd_old.setVisibility(View.VISIBLE);
                }
                checkLoginState();
            }
        });

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s == null || TextUtils.isEmpty(s.toString())) {
                    img_clear_pwd_new.setVisibility(View.GONE);
                } else {
                    img_clear_pwd_new.setVisibility(View.VISIBLE);
                }

                checkLoginState();
            }
        });

        et_password_thesame.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s == null || TextUtils.isEmpty(s.toString())) {
                    img_clear_pwd_again.setVisibility(View.GONE);
                } else {
                    img_clear_pwd_again.setVisibility(View.VISIBLE);
                }

                checkLoginState();
            }
        });

        // Only SUCCESS is handled; any other status leaves the screen open with no message from
        // this observer. Because the activity is the lifecycle owner, updates stop once it is
        // destroyed.
        viewModel.requestPwdResult().observe(this, new Observer<ResultWrapper<Object>>() {
            @Override
            public void onChanged(ResultWrapper<Object> objectResultWrapper) {
                // 1 表示请求成功
                if (objectResultWrapper.getStatus() == ResultWrapper.SUCCESS) {
                    FuncUtils.TipSuccess(ModifyPasswordActivity.this, "重置密码成功");
                    finish();
                }
            }
        });
    }

    private void initOnClick() {
        // The activity itself handles confirm clicks in onClick below.
        btn_confirm.setOnClickListener(this);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void checkLoginState(){
        // Raw lengths are used, so spaces count. For example, a field holding only "  " enables
        // confirm, and btn_confirm then rejects it after trimming.
        if(et_old_password.getText().length() > 0 && et_password.getText().length() > 0 && et_password_thesame.getText().length() > 0){
            btn_confirm.setEnabled(true);
        }else{
            btn_confirm.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only btn_confirm is registered with this listener, so other ids do nothing.
        if (v.getId() == R.id.btn_confirm) {
            btn_confirm();
        }
    }

    public void btn_confirm() {
        // All three values are trimmed, so " abc " and "abc" are treated as the same password and
        // the spaces are never submitted.
        String oldPassword = et_old_password.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        String passwordAgain = et_password_thesame.getText().toString().trim();

        // Checks run in order and stop at the first failure, so each tap shows at most one error
        // tip.
        if (TextUtils.isEmpty(oldPassword)) {
            FuncUtils.TipError(this, "原密码不能为空");
            return;
        }

        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain)) {
            FuncUtils.TipError(this, "密码不能为空");
            return;
        }

        // Comparison uses String.equals on the trimmed values, so it is case-sensitive.
        if (!password.equals(passwordAgain)) {
            FuncUtils.TipError(this, "两次输入的新密码不一致");
            return;
        }

        // The outcome arrives asynchronously through the requestPwdResult observer registered in
        // onCreate.
        viewModel.resetPassword(oldPassword, password);

    }

    /**
     * Switching between the VISIBLE_PASSWORD and PASSWORD variations shows or masks the text. Both
     * keep TYPE_CLASS_TEXT, so the keyboard class stays the same.
     */
    public void lay_control_old_password() {
        isShowOldPassword = !isShowOldPassword;
        if(isShowOldPassword){
            et_old_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            btn_control_old_password.setImageResource(R.mipmap.login_pwd_show);
        }else{
            btn_control_old_password.setImageResource(R.mipmap.login_pwd_hide);
            et_old_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * Same show and mask toggle as lay_control_old_password, applied to the new-password field.
     */
    public void lay_control_password() {
        isShowPassword = !isShowPassword;
        if(isShowPassword){
            et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            btn_control_password.setImageResource(R.mipmap.login_pwd_show);
        }else{
            btn_control_password.setImageResource(R.mipmap.login_pwd_hide);
            et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * Same toggle again, for the confirmation field, with the icon set before the input type.
     */
    public void lay_control_password_thesame() {
        isShowPasswordTheSame = !isShowPasswordTheSame;
        if(isShowPasswordTheSame){
            btn_control_password_thesame.setImageResource(R.mipmap.login_pwd_show);
            et_password_thesame.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else{
            btn_control_password_thesame.setImageResource(R.mipmap.login_pwd_hide);
            et_password_thesame.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    private void initFindViewById(){
        // Binds only top-level views; the fields inside the three containers are looked up later
        // in onCreate.
        btn_confirm = $(R.id.btn_confirm);
        lay_input_login_old_password = $(R.id.lay_input_login_old_password);
        lay_input_login_password1 = $(R.id.lay_input_login_password1);
        lay_input_login_password2 = $(R.id.lay_input_login_password2);

        btn_back = $(R.id.btn_back);
        tv_page_title =$(R.id.tv_page_title);
    }
}
