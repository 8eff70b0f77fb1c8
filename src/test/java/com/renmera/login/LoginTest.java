package com.renmera.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.event.ELoginEvent;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.RouteTables;
import com.lanvivia.backend.AppHosts;
import com.lanvivia.backend.Backend;
import com.lanvivia.backend.LoginApi;
import com.lanvivia.backend.LoginData;
import com.renmera.login.model.bean.PassportInfoBeanNew;
import com.renmera.map.manager.LKLocationManager;
import com.renmera.login.other.ApiClientLogin;
import com.renmera.login.repository.LoginRepository;
import com.renmera.login.repository.ResultWrapper;
import com.renmera.login.ui.activity.CompleteInfoTipActivity;
import com.renmera.login.ui.activity.LoginOathActivity;
import com.renmera.login.ui.activity.LoginRegisterActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Signing in through the login pages against the backend stand-in: a new phone registers by the
 * code it was sent, a known user by password; wrong codes and passwords are refused as the pages
 * show them, and a logout ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static boolean routerReady;

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        SdkConfig.getSdkConfig().init(app);
        SharedPreferencesManager.appContext(app);
        UserInfoManager.appContext(app);
        LKLocationManager.appContext(app);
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
        UserInfoManager.removeLoginData();
        UserInfoManager.getInstance().reomveUserInfo();
        AppManager.activityStack.clear();
        backend.stop();
    }

    @Test
    public void newPhoneIsRefusedAWrongCodeThenRegistersWithTheSentOneAndGivesItsName() throws Exception {
        String phone = "13800000001";
        LoginRegisterActivity login = open(LoginRegisterActivity.class, new Intent(app, LoginRegisterActivity.class));
        this.<EditText>view(login, R.id.edit_phone).setText(phone);
        this.<CheckBox>view(login, R.id.login_phone_check_box).setChecked(true);
        tap(view(login, R.id.btn_next));

        // not registered: the code page of LoginOathActivity, which sends a code at once
        Intent next = nextStarted(login);
        assertEquals(LoginOathActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(LoginOathActivity.IS_REGISTER, false));
        LoginOathActivity oath = open(LoginOathActivity.class, next);
        waitFor(() -> LoginApi.lastCodeSentTo(phone) != null);
        String code = LoginApi.lastCodeSentTo(phone);

        EditText codeView = view(oath, R.id.verificationcodeview);
        String wrong = code.equals("1111") ? "2222" : "1111";
        codeView.setText(wrong);
        waitFor(() -> toastShows("验证码错误，请重新输入"));
        assertTrue(shows(oath, "登录失败"));
        assertNull(backend.store().passport.byPhone(phone));
        assertFalse(oath.isFinishing());

        codeView.setText("");
        codeView.setText(code);
        // registered and logged in; no name yet, so the name page comes next
        Intent namePage = nextStarted(oath);
        assertEquals(CompleteInfoTipActivity.class.getName(), namePage.getComponent().getClassName());
        LoginData.Account account = backend.store().passport.byPhone(phone);
        assertNotNull(account);
        assertTrue(UserInfoManager.isLogin());
        assertEquals(account.passId, UserInfoManager.getInstance().getUserInfo().getUser_id());
        waitFor(() -> UserInfoManager.getInstance().getUserDetail() != null);
        assertEquals(phone, UserInfoManager.getInstance().getUserDetail().getPhone());
        ELoginEvent.RefreshLoginStateEvent state = BusProvider.getInstance().getStickyEvent(ELoginEvent.RefreshLoginStateEvent.class);
        assertEquals(account.passId, state.userInfo.getUser_id());

        CompleteInfoTipActivity names = open(CompleteInfoTipActivity.class, namePage);
        this.<EditText>view(names, R.id.edit_user_name).setText("李四");
        tap(view(names, R.id.btn_sure));
        waitFor(names::isFinishing);
        assertEquals("李四", account.realName);
    }

    @Test
    public void knownUserIsRefusedAWrongPasswordThenSignsInWithItsOwnAndLogsOut() throws Exception {
        String phone = "13900000002";
        LoginData.Account account = backend.store().passport.addUser(backend.store(), phone, "Secret123", "张三");
        Intent intent = new Intent(app, LoginOathActivity.class)
                .putExtra(LoginOathActivity.PHONE_NUMBER, phone)
                .putExtra(LoginOathActivity.IS_REGISTER, false);
        LoginOathActivity oath = open(LoginOathActivity.class, intent);
        this.<ViewPager>view(oath, R.id.viewpager).setCurrentItem(1);
        idle();

        EditText password = view(oath, R.id.edit_pwd);
        password.setText("Wrong1234");
        tap(view(oath, R.id.btn_login));
        waitFor(() -> toastShows("账号或密码错误"));
        assertTrue(shows(oath, "登录失败"));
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
        assertNull(backend.store().userOf(token));
        ResultWrapper<PassportInfoBeanNew> after = passportInfo();
        assertEquals(ResultWrapper.ERROR, after.getStatus());
        assertEquals(Backend.CODE_TOKEN_FAIL, after.getErrorResponse().getApiResponse().getCode());
    }

    // ---------- helpers ----------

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
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V view(Activity activity, int id) {
        V v = activity.findViewById(id);
        assertNotNull("view " + activity.getResources().getResourceEntryName(id), v);
        return v;
    }

    /** A tap as a user makes it: not within ClickUtil's 500 ms of the last one. */
    private static void tap(View v) throws InterruptedException {
        Thread.sleep(520);
        assertTrue(v.isEnabled());
        v.performClick();
    }

    private static Intent nextStarted(Activity from) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(() -> {
            next.set(shadowOf(from).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /** Whether the last toast (the app's own layout in a system toast) says s. */
    private static boolean toastShows(String s) {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast != null && toast.getView() != null && contains(toast.getView(), s);
    }

    /** Whether some text on the page (the top tips included) contains s. */
    private static boolean shows(Activity activity, String s) {
        return contains(activity.getWindow().getDecorView(), s);
    }

    private static boolean contains(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (contains(g.getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(5);
        }
    }
}
