/*
 * Drives the login module's activities under Robolectric against a local Backend whose store the
 * tests read and seed directly. Each test fills views, taps buttons, follows every started Intent
 * into the next page, and checks both the shown text and the backend's account records. setUp
 * wires contexts, the app key and the backend URL before ApiSDK init, and installs the route
 * tables and ARouter only once through a static flag. Every page opens through controller, which
 * records it in a static list so closePages can take it down after each test. The helpers turn
 * repository callbacks into blocking results, fetch sent codes from the store, and tap with a
 * pause that clears the app's click throttle.
 */
package com.renmera.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Pages.contains;
import static testsupport.Pages.idle;
import static testsupport.Pages.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.bean.UserInfoBean;
import com.common.business.event.ELoginEvent;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.RouteTables;
import com.lanvivia.backend.AppHosts;
import com.lanvivia.backend.Backend;
import com.lanvivia.backend.LoginApi;
import com.lanvivia.backend.LoginData;
import com.renmera.login.manager.AuthGroup;
import com.renmera.login.model.bean.LoginPasswordResultBean;
import com.renmera.login.model.bean.PassportInfoBeanNew;
import com.renmera.login.other.ApiClientLogin;
import com.renmera.login.other.ConstansLogin;
import com.renmera.login.repository.LoginRepository;
import com.renmera.login.repository.ResultWrapper;
import com.renmera.login.secure.AccountSecureInputCaptureActivity;
import com.renmera.login.secure.AccountSecureMessageActivity;
import com.renmera.login.ui.activity.AccountActivity;
import com.renmera.login.ui.activity.AccountSecurityActivity;
import com.renmera.login.ui.activity.CompleteInfoTipActivity;
import com.renmera.login.ui.activity.LoginOathActivity;
import com.renmera.login.ui.activity.LoginRegisterActivity;
import com.renmera.login.ui.activity.ModifyNameActivity;
import com.renmera.login.ui.activity.ModifyPasswordActivity;
import com.renmera.login.ui.activity.ModifyPhoneLandingActivity;
import com.renmera.login.ui.activity.ModifyPwdActivity;
import com.renmera.login.ui.activity.NewAccountActivity;
import com.renmera.login.ui.activity.NewForgetPwdActivity;
import com.renmera.login.ui.activity.NewModifyPhoneActivity;
import com.renmera.login.ui.activity.SetPwdActivity;
import com.renmera.login.viewmodel.AccountViewModel;
import com.renmera.map.manager.LKLocationManager;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiSDK;
import com.renmera.net.model.CommonResponse;
import com.renmera.net.reader.AppKeyPReader;
import com.renmera.net.reader.SSOTokenPReader;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Signing in and the account through the login pages against the backend stand-in: a new phone
 * registers by the code it was sent, a known user by password; wrong codes and passwords are
 * refused as the pages show them, and a logout ends the session. A forgotten password is reset by
 * code; the account pages set and change the password, the name and the phone (which the next
 * login takes and the pages show on return), and apply for and revoke the account's deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Static because JUnit makes a new test instance per test, while ARouter.init is to run only
     * once per run.
     */
    private static boolean routerReady;

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        SdkConfig.getSdkConfig().init(app);
        SharedPreferencesManager.appContext(app);
        UserInfoManager.appContext(app);
        LKLocationManager.appContext(app);
        // The app key is set in the preference reader before the backend starts, and again through
        // ApiSDK.setAppKey after init.
        AppKeyPReader.getInstance().setValue("merchant");
        backend = new Backend().start(0);
        AppHosts.apply(backend.baseUrl());
        ApiSDK.syncInit(app);
        ApiSDK.setAppKey("merchant");
        if (!routerReady) {
            RouteTables.install();
            ARouter.init(app);
            routerReady = true;
        }
    }

    @After
    public void tearDown() {
        // Clearing login data and user info makes the next test start signed out; the activity
        // stack is cleared because pages opened here may still be registered in it.
        UserInfoManager.removeLoginData();
        UserInfoManager.getInstance().reomveUserInfo();
        AppManager.activityStack.clear();
        backend.stop();
    }

    @Test
    public void newPhoneIsRefusedAWrongCodeThenRegistersWithTheSentOneAndGivesItsName() throws Exception {
        // A phone the backend does not know, so the next step is registration.
        String phone = "13800000001";
        LoginRegisterActivity login = open(LoginRegisterActivity.class, new Intent(app, LoginRegisterActivity.class));
        this.<EditText>view(login, R.id.edit_phone).setText(phone);
        this.<CheckBox>view(login, R.id.login_phone_check_box).setChecked(true);
        tap(view(login, R.id.btn_next));

        // not registered: the code page of LoginOathActivity, which sends a code at once
        Intent next = nextStarted(login);
        assertEquals(LoginOathActivity.class.getName(), next.getComponent().getClassName());
        // IS_REGISTER true marks the code page as the registration path.
        assertTrue(next.getBooleanExtra(LoginOathActivity.IS_REGISTER, false));
        LoginOathActivity oath = open(LoginOathActivity.class, next);
        // The code page sends a code as soon as it opens; LoginApi records the last code per
        // phone, and sending is asynchronous, hence the wait.
        waitFor(() -> LoginApi.lastCodeSentTo(phone) != null);
        String code = LoginApi.lastCodeSentTo(phone);

        EditText codeView = view(oath, R.id.verificationcodeview);
        // Any code other than the sent one: "1111", or "2222" when "1111" was sent.
        String wrong = code.equals("1111") ? "2222" : "1111";
        // No button is tapped; filling the code view is what submits it.
        codeView.setText(wrong);
        waitFor(() -> toastShows("验证码错误，请重新输入"));
        assertTrue(shows(oath, "登录失败"));
        // The refused attempt creates no account and leaves the page open.
        assertNull(backend.store().passport.byPhone(phone));
        assertFalse(oath.isFinishing());

        codeView.setText("");
        codeView.setText(code);
        // registered and logged in; no name yet, so the name page comes next
        Intent namePage = nextStarted(oath);
        assertEquals(CompleteInfoTipActivity.class.getName(), namePage.getComponent().getClassName());
        // The account exists only once the right code is accepted.
        LoginData.Account account = backend.store().passport.byPhone(phone);
        assertNotNull(account);
        assertTrue(UserInfoManager.isLogin());
        assertEquals(account.passId, UserInfoManager.getInstance().getUserInfo().getUser_id());
        // isLogin and the user id hold by the time the name page starts, but the user detail comes
        // in later, hence the wait before reading its phone.
        waitFor(() -> UserInfoManager.getInstance().getUserDetail() != null);
        assertEquals(phone, UserInfoManager.getInstance().getUserDetail().getPhone());
        // Login posts a sticky RefreshLoginStateEvent carrying the new user's id.
        ELoginEvent.RefreshLoginStateEvent state = BusProvider.getInstance().getStickyEvent(ELoginEvent.RefreshLoginStateEvent.class);
        assertEquals(account.passId, state.userInfo.getUser_id());

        CompleteInfoTipActivity names = open(CompleteInfoTipActivity.class, namePage);
        this.<EditText>view(names, R.id.edit_user_name).setText("李四");
        tap(view(names, R.id.btn_sure));
        waitFor(names::isFinishing);
        // The name is saved into the backend's account object, which the test holds, so realName
        // shows the change directly.
        assertEquals("李四", account.realName);
    }

    @Test
    public void theRouteAfterLoginReachesOneClickLogin() {
        // The route given as router_url is expected to be kept by AuthGroup as the URL to close
        // to.
        String route = "merchant://app.merchant.example/app/settings";
        open(LoginRegisterActivity.class, new Intent(app, LoginRegisterActivity.class).putExtra("router_url", route));
        assertEquals(route, AuthGroup.INSTANCE.getCloseRouterUrl());
    }

    @Test
    public void knownUserIsRefusedAWrongPasswordThenSignsInWithItsOwnAndLogsOut() throws Exception {
        String phone = "13900000002";
        // Seeded straight into the store with password and name, so no registration step is
        // needed.
        LoginData.Account account = backend.store().passport.addUser(backend.store(), phone, "Secret123", "张三");
        Intent intent = new Intent(app, LoginOathActivity.class)
                .putExtra(LoginOathActivity.PHONE_NUMBER, phone)
                .putExtra(LoginOathActivity.IS_REGISTER, false);
        LoginOathActivity oath = open(LoginOathActivity.class, intent);
        // Page 1 of the view pager is the password page; idling lets it lay out before edit_pwd is
        // looked up.
        this.<ViewPager>view(oath, R.id.viewpager).setCurrentItem(1);
        idle();

        EditText password = view(oath, R.id.edit_pwd);
        password.setText("Wrong1234");
        tap(view(oath, R.id.btn_login));
        // A wrong password is shown on the page itself; the user stays signed out and the page
        // open.
        waitFor(() -> shows(oath, "登录失败 账号或密码错误"));
        assertFalse(UserInfoManager.isLogin());
        assertFalse(oath.isFinishing());

        password.setText("Secret123");
        tap(view(oath, R.id.btn_login));
        // has a name: no name page, the page closes for the merchant selector
        waitFor(oath::isFinishing);
        assertTrue(UserInfoManager.isLogin());
        assertEquals(account.passId, UserInfoManager.getInstance().getUserInfo().getUser_id());
        waitFor(() -> UserInfoManager.getInstance().getUserDetail() != null);
        assertEquals("张三", UserInfoManager.getInstance().getUserDetail().getReal_name());
        // passportInfo goes through the repository with the stored token, so a matching id shows
        // the session works.
        assertEquals(account.passId, passportInfo().getResponse().getData().getId());

        // the session ends at the backend: the same token is refused afterwards
        String token = SSOTokenPReader.getInstance().getValue();
        AtomicReference<CommonResponse> out = new AtomicReference<>();
        ApiClientLogin.INSTANCE.logout(new ApiRequestCallBack<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                out.set(response);
            }
        });
        waitFor(() -> out.get() != null);
        // userOf returning null means the backend no longer maps the token to a user.
        assertNull(backend.store().userOf(token));
        ResultWrapper<PassportInfoBeanNew> after = passportInfo();
        assertEquals(ResultWrapper.ERROR, after.getStatus());
        // The same stored token now fails with the backend's token-failure code.
        assertEquals(Backend.CODE_TOKEN_FAIL, after.getErrorResponse().getApiResponse().getCode());
    }

    @Test
    public void forgottenPasswordGoesBackToTheCodeOnAWrongOneThenTakesTheNextLogin() throws Exception {
        String phone = "13900000003";
        // The forgotten-password page sends its code on opening, which codeSentTo waits for.
        backend.store().passport.addUser(backend.store(), phone, "Secret123", "张三");
        // "忘记密码" on the password page opens the forgotten-password page for that phone
        LoginOathActivity oath = open(LoginOathActivity.class, new Intent(app, LoginOathActivity.class)
                .putExtra(LoginOathActivity.PHONE_NUMBER, phone)
                .putExtra(LoginOathActivity.IS_REGISTER, false));
        this.<ViewPager>view(oath, R.id.viewpager).setCurrentItem(1);
        idle();
        tap(view(oath, R.id.tv_forget));
        Intent next = nextStarted(oath);
        assertEquals(NewForgetPwdActivity.class.getName(), next.getComponent().getClassName());
        NewForgetPwdActivity forget = open(NewForgetPwdActivity.class, next);

        String code = codeSentTo(phone);
        String wrong = code.equals("1111") ? "2222" : "1111";
        // The wrong code passes the page's own code step; the server refuses it only when the new
        // password is submitted.
        enterCode(forget, wrong);
        newPassword(forget, "NewPass456");
        // the server refuses the code: back to the code step, the old password still holds
        waitFor(() -> shows(forget, "验证码错误，请重新输入"));
        // edit_pwd_2 gone means the page has returned to the code step.
        assertNull(forget.findViewById(R.id.edit_pwd_2));
        // The refused attempt did not change the password.
        assertEquals(ResultWrapper.ERROR, passwordLogin(phone, "NewPass456"));

        enterCode(forget, code);
        newPassword(forget, "NewPass456");
        waitFor(forget::isFinishing);
        // The success text is still found in the window after the page finishes.
        assertTrue(shows(forget, "找回密码成功"));
        assertEquals(ResultWrapper.ERROR, passwordLogin(phone, "Secret123"));
        assertEquals(ResultWrapper.SUCCESS, passwordLogin(phone, "NewPass456"));
    }

    @Test
    public void accountSecuritySetsAFirstPasswordThenChangesItByCodeAndByTheOldOne() throws Exception {
        String phone = "13900000004";
        // A null password leaves the account without one, so the security page shows the to-be-set
        // label.
        signedIn(phone, null, "张三");
        // The controller is kept so pause().resume() can make the page reload its status.
        ActivityController<AccountSecurityActivity> securityPage = controller(AccountSecurityActivity.class,
                new Intent(app, AccountSecurityActivity.class));
        AccountSecurityActivity security = securityPage.get();
        TextView status = view(security, R.id.password_status_tv);
        waitFor(() -> status.getText().toString().equals("待设置"));

        // no password yet: the code of the phone, then the new password
        tap(view(security, R.id.password_lay));
        Intent next = nextStarted(security);
        assertEquals(SetPwdActivity.class.getName(), next.getComponent().getClassName());
        SetPwdActivity setPwd = open(SetPwdActivity.class, next);
        enterCode(setPwd, codeSentTo(phone));
        newPassword(setPwd, "FirstPass1");
        waitFor(setPwd::isFinishing);
        assertEquals(ResultWrapper.SUCCESS, passwordLogin(phone, "FirstPass1"));
        // After the password is set, pausing and resuming the page refreshes the label to set.
        securityPage.pause().resume();
        waitFor(() -> status.getText().toString().equals("已设置"));

        // set: the bottom sheet leads to the change by code (a minute later, the code may be sent again)
        SharedPreferencesManager.getInstance().setLong(ConstansLogin.KEY_LAST_CAPTCHA_TIME, System.currentTimeMillis() - 61000);
        tap(view(security, R.id.password_lay));
        // With a password set, the tap opens a bottom sheet instead of going straight to a page.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.modify_pwd_tv));
        next = nextStarted(security);
        assertEquals(ModifyPwdActivity.class.getName(), next.getComponent().getClassName());
        ModifyPwdActivity modify = open(ModifyPwdActivity.class, next);
        enterCode(modify, codeSentTo(phone));
        newPassword(modify, "SecondPass2");
        waitFor(modify::isFinishing);
        // The first password no longer works once changed by code.
        assertEquals(ResultWrapper.ERROR, passwordLogin(phone, "FirstPass1"));
        assertEquals(ResultWrapper.SUCCESS, passwordLogin(phone, "SecondPass2"));

        // by the old password: a wrong one changes nothing, the right one does
        ModifyPasswordActivity byOld = open(ModifyPasswordActivity.class, new Intent(app, ModifyPasswordActivity.class));
        // Each password field is a shared layout with an inner edit_pwd; the outer id picks which
        // one.
        EditText old = view(byOld, R.id.lay_input_login_old_password).findViewById(R.id.edit_pwd);
        ((EditText) view(byOld, R.id.lay_input_login_password1).findViewById(R.id.edit_pwd)).setText("ThirdPass3");
        ((EditText) view(byOld, R.id.lay_input_login_password2).findViewById(R.id.edit_pwd)).setText("ThirdPass3");
        // FirstPass1 was the password before the last change, so it is refused as the old
        // password.
        old.setText("FirstPass1");
        tap(view(byOld, R.id.btn_confirm));
        waitFor(() -> toastShows("原密码错误"));
        assertFalse(byOld.isFinishing());
        old.setText("SecondPass2");
        tap(view(byOld, R.id.btn_confirm));
        waitFor(byOld::isFinishing);
        assertEquals(ResultWrapper.SUCCESS, passwordLogin(phone, "ThirdPass3"));
    }

    @Test
    public void accountSettingsChangeTheNameAndThePhoneByBothCodes() throws Exception {
        String phone = "13900000005";
        String newPhone = "13900000006";
        // Signed in with a password so the new phone can be checked by a password login.
        LoginData.Account account = signedIn(phone, "Secret123", "张三");
        AccountSecurityActivity security = open(AccountSecurityActivity.class, new Intent(app, AccountSecurityActivity.class));
        tap(view(security, R.id.account_lay));
        Intent next = nextStarted(security);
        assertEquals(NewAccountActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<NewAccountActivity> accountPage = controller(NewAccountActivity.class, next);
        NewAccountActivity settings = accountPage.get();
        TextView name = view(settings, R.id.name_tv);
        waitFor(() -> name.getText().toString().equals("张三"));
        // Masked as the first three digits, four stars and the last four: 13900000005 shows as
        // 139****0005.
        assertEquals("139****0005", this.<TextView>view(settings, R.id.phone_tv).getText().toString());

        tap(view(settings, R.id.name_lay));
        ModifyNameActivity modifyName = open(ModifyNameActivity.class, nextStarted(settings));
        EditText edit = view(modifyName, R.id.edit_name);
        assertEquals("张三", edit.getText().toString());
        // Surrounding spaces are expected trimmed before saving: "  王五 " becomes "王五".
        edit.setText("  王五 ");
        tap(view(modifyName, R.id.tv_save));
        waitFor(modifyName::isFinishing);
        assertEquals("王五", account.realName);
        accountPage.pause().resume();
        waitFor(() -> name.getText().toString().equals("王五"));

        // the phone: confirm the 90-day rule, the old phone's code, a new number and its code
        waitFor(() -> Boolean.TRUE.equals(new ViewModelProvider(settings).get(AccountViewModel.class).requestPhoneModify().getValue()));
        tap(view(settings, R.id.phone_lay));
        // The dialog's confirm accepts the 90-day rule before the change page opens.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        next = nextStarted(settings);
        assertEquals(NewModifyPhoneActivity.class.getName(), next.getComponent().getClassName());
        NewModifyPhoneActivity modifyPhone = open(NewModifyPhoneActivity.class, next);
        // First the old phone's code; idling lets the page move on to the new-number step.
        enterCode(modifyPhone, codeSentTo(phone));
        idle();
        this.<EditText>view(modifyPhone, R.id.edit_phone).setText(newPhone);
        tap(view(modifyPhone, R.id.btn_next));
        // Then the code sent to the new number completes the change.
        enterCode(modifyPhone, codeSentTo(newPhone));
        next = nextStarted(modifyPhone);
        assertEquals(ModifyPhoneLandingActivity.class.getName(), next.getComponent().getClassName());
        // The backend account now holds the new number.
        assertEquals(newPhone, account.phone);
        ModifyPhoneLandingActivity landing = open(ModifyPhoneLandingActivity.class, next);
        assertTrue(shows(landing, "手机号修改成功"));
        assertTrue(shows(landing, "+86 " + newPhone));
        assertEquals(ResultWrapper.SUCCESS, passwordLogin(newPhone, "Secret123"));
        assertEquals(ResultWrapper.ERROR, passwordLogin(phone, "Secret123"));

        // once changed, not again for 90 days
        AccountActivity again = open(AccountActivity.class, new Intent(app, AccountActivity.class));
        // A fresh account page shows the new number masked once it has loaded.
        waitFor(() -> this.<TextView>view(again, R.id.tv_phone).getText().toString().equals("139****0006"));
        tap(view(again, R.id.lay_modify_phone));
        // A second change within 90 days is met by the restriction dialog instead of the change
        // page.
        assertTrue(contains(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "手机号修改限制"));
    }

    @Test
    public void accountSettingsChangeThePasswordByTheOldOne() throws Exception {
        String phone = "13900000008";
        signedIn(phone, "Secret123", "张三");
        AccountActivity settings = open(AccountActivity.class, new Intent(app, AccountActivity.class));
        // The label switches to the change label once the page knows a password is set; waiting
        // for it makes the tap lead to the change page.
        waitFor(() -> this.<TextView>view(settings, R.id.tv_set_pwd).getText().toString().equals("去修改"));
        tap(view(settings, R.id.lay_modify_password));
        Intent next = nextStarted(settings);
        assertEquals(ModifyPasswordActivity.class.getName(), next.getComponent().getClassName());
        ModifyPasswordActivity modify = open(ModifyPasswordActivity.class, next);
        ((EditText) view(modify, R.id.lay_input_login_old_password).findViewById(R.id.edit_pwd)).setText("Secret123");
        ((EditText) view(modify, R.id.lay_input_login_password1).findViewById(R.id.edit_pwd)).setText("NewPass789");
        ((EditText) view(modify, R.id.lay_input_login_password2).findViewById(R.id.edit_pwd)).setText("NewPass789");
        tap(view(modify, R.id.btn_confirm));
        waitFor(modify::isFinishing);
        assertEquals(ResultWrapper.SUCCESS, passwordLogin(phone, "NewPass789"));
        assertEquals(ResultWrapper.ERROR, passwordLogin(phone, "Secret123"));
    }

    @Test
    public void accountDeletionIsAppliedForByTheCodeAndRevoked() throws Exception {
        String phone = "13900000007";
        LoginData.Account account = signedIn(phone, "Secret123", "张三");
        AccountActivity settings = open(AccountActivity.class, new Intent(app, AccountActivity.class));
        waitFor(() -> this.<TextView>view(settings, R.id.tv_set_pwd).getText().toString().equals("去修改"));
        assertEquals("139****0007", this.<TextView>view(settings, R.id.tv_phone).getText().toString());

        // the "申请注销" link of the page
        TextView link = view(settings, R.id.login_settingpage_logout);
        ((android.text.Spanned) link.getText()).getSpans(0, link.length(), android.text.style.ClickableSpan.class)[0].onClick(link);
        Intent next = nextStarted(settings);
        assertEquals(AccountSecureMessageActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<AccountSecureMessageActivity> messagePage = controller(AccountSecureMessageActivity.class, next);
        AccountSecureMessageActivity message = messagePage.get();
        tap(view(message, R.id.login_account_secure_btn));
        // With the agreement box unticked, the button starts no page.
        assertNull(shadowOf(message).getNextStartedActivity());
        this.<CheckBox>view(message, R.id.login_exit_phone_check_box).setChecked(true);
        tap(view(message, R.id.login_account_secure_btn));
        AccountSecureInputCaptureActivity capture = open(AccountSecureInputCaptureActivity.class, nextStarted(message));
        enterCode(capture, codeSentTo(phone));
        waitFor(capture::isFinishing);
        // A cancelAt later than now means the deletion is scheduled for the future.
        assertTrue(account.cancelAt > System.currentTimeMillis());

        // back on the page: the deletion is pending and may be revoked
        messagePage.pause().resume();
        View revoke = view(message, R.id.login_account_secure_resume);
        waitFor(() -> revoke.getVisibility() == View.VISIBLE);
        assertTrue(shows(message, "账号注销申请将在"));
        tap(revoke);
        // The dialog's confirm carries out the revocation.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        waitFor(() -> revoke.getVisibility() == View.GONE);
        // A cancelAt of 0 means no deletion is pending.
        assertEquals(0, account.cancelAt);
    }

    // ---------- helpers ----------

    /** A user with an open session on this device, as after a login (password may be null). */
    private LoginData.Account signedIn(String phone, String password, String name) {
        // Adds the user, opens a session with store().login and stores its token, id and details
        // on the device through setLoginUserInfo, as a login would.
        LoginData.Account account = backend.store().passport.addUser(backend.store(), phone, password, name);
        UserInfoBean user = new UserInfoBean();
        user.setSso_token(backend.store().login(account.passId));
        user.setUser_id(account.passId);
        user.setPhone(phone);
        UserInfoBean.UserInfoDetail detail = new UserInfoBean.UserInfoDetail();
        detail.setPhone(phone);
        detail.setReal_name(name);
        user.setUserInfoDetail(detail);
        UserInfoManager.getInstance().setLoginUserInfo(user);
        return account;
    }

    /** The status of a password login as the login pages send it. */
    private static int passwordLogin(String phone, String password) throws InterruptedException {
        // The Kotlin callback must return Unit; the status is ResultWrapper.SUCCESS or ERROR.
        AtomicReference<ResultWrapper<LoginPasswordResultBean>> result = new AtomicReference<>();
        LoginRepository.INSTANCE.passwordLogin(phone, password, r -> {
            result.set(r);
            return kotlin.Unit.INSTANCE;
        });
        waitFor(() -> result.get() != null);
        return result.get().getStatus();
    }

    /** The code the stand-in holds for phone, once a page has had one sent. */
    private String codeSentTo(String phone) throws InterruptedException {
        // Sending a code is asynchronous, so this waits until the store has one for the phone.
        waitFor(() -> backend.store().passport.codes.get(phone) != null);
        return backend.store().passport.codes.get(phone);
    }

    private void enterCode(Activity page, String code) {
        // Idling first lets the page finish pending work before the code view is looked up.
        idle();
        EditText codeView = view(page, R.id.verificationcodeview);
        codeView.setText(code);
    }

    /** The new-password step: the password twice, then "确认". */
    private void newPassword(Activity page, String password) throws InterruptedException {
        // The password fields appear only once the page has moved past its code step.
        waitFor(() -> page.findViewById(R.id.edit_pwd_2) != null);
        this.<EditText>view(page, R.id.edit_pwd_2).setText(password);
        this.<EditText>view(page, R.id.edit_pwd_3).setText(password);
        tap(view(page, R.id.btn_login));
    }

    private ResultWrapper<PassportInfoBeanNew> passportInfo() throws InterruptedException {
        AtomicReference<ResultWrapper<PassportInfoBeanNew>> result = new AtomicReference<>();
        LoginRepository.INSTANCE.getPassportInfo(r -> {
            result.set(r);
            return kotlin.Unit.INSTANCE;
        });
        waitFor(() -> result.get() != null);
        return result.get();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    /**
     * Static because controller is static; closePages empties it after each test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Pages close after each test: a code page's countdown would otherwise tick into later tests. */
    @After
    public void closePages() {
        // A page the app has already finished and destroyed throws on these calls, which is
        // ignored.
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished and destroyed by the app itself
            }
        }
        opened.clear();
    }

    /** An opened page, kept to come back to (pause().resume()). */
    private static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        // The AppCompat theme is set before setup() creates the activity and inflates its layout.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        idle();
        return controller;
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V view(Activity activity, int id) {
        V v = activity.findViewById(id);
        // On failure the message names the missing view by its resource entry name.
        assertNotNull("view " + activity.getResources().getResourceEntryName(id), v);
        return v;
    }

    /** A tap as a user makes it: not within ClickUtil's 500 ms of the last one. */
    private static void tap(View v) throws InterruptedException {
        // 520 ms is just past the 500 ms window; asserting enabled makes a tap on a disabled view
        // fail instead of doing nothing.
        Thread.sleep(520);
        assertTrue(v.isEnabled());
        v.performClick();
    }

    private static Intent nextStarted(Activity from) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(() -> {
            // getNextStartedActivity takes the intent off the queue, so polling returns each
            // started page once.
            next.set(shadowOf(from).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /** Whether the last toast (the app's own layout in a system toast) says s. */
    private static boolean toastShows(String s) {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // A text-only toast has no view; the app's toasts use their own layout, which is searched
        // for s.
        return toast != null && toast.getView() != null && contains(toast.getView(), s);
    }

    /** Whether some text on the page (the top tips included) contains s. */
    private static boolean shows(Activity activity, String s) {
        // Searching the decor view also finds text outside the content view, such as the top tips.
        return contains(activity.getWindow().getDecorView(), s);
    }
}
