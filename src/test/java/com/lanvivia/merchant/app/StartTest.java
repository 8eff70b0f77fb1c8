package com.lanvivia.merchant.app;

import static com.lanvivia.merchant.app.ShellTestSupport.nextStarted;
import static com.lanvivia.merchant.app.ShellTestSupport.tapText;
import static com.lanvivia.merchant.app.ShellTestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.common.business.PlatformLoad;
import com.common.business.bizenum.AppEnvEnum;
import com.common.business.config.UrlConstant;
import com.lanvivia.backend.LoginData;
import com.lanvivia.backend.MerchantData;
import com.lanvivia.merchant.main.MainActivity;
import com.lanvivia.merchant.main.merchant.MerchantSelectorActivity;
import com.renmera.login.R;
import com.renmera.login.ui.activity.LoginOathActivity;
import com.renmera.login.ui.activity.LoginRegisterActivity;
import com.renmera.net.HttpClients;
import com.renmera.sdk.common.manager.MMKVManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.share.ShareActivity;
import com.renmera.share.bean.ShareTemp;
import com.renmera.share.util.ShareManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The start: privacy consent on the first start, then login and the merchant, or straight to the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MerchantApplication.class)
public class StartTest {

    private final ShellTestSupport s = new ShellTestSupport();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        s.setUp();
    }

    @After
    public void tearDown() {
        s.tearDown();
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, false);
        ShareAction.clearShared();
    }

    private Intent splash() {
        return new Intent(app, SplashActivity.class);
    }

    @Test
    public void firstStartAsksForConsentAndASecondRefusalClosesTheApp() throws Exception {
        SplashActivity splash = s.open(SplashActivity.class, splash());
        Dialog consent = waitForDialog("用户协议与隐私政策");
        tapText(consent, "不同意");

        Dialog again = waitForDialog("不同意并退出");
        tapText(again, "不同意并退出");
        assertTrue(splash.isFinishing());
        assertFalse(SharedPreferencesManager.getInstance().getBoolean("SPLASH_PRIVACY_DIALOG_SHOW_ORNOT"));
    }

    @Test
    public void consentLeadsToLoginAndLoginToTheMerchantSelector() throws Exception {
        LoginData.Account account = s.backend.store().passport.addUser(s.backend.store(), "13900000021", "Secret123", "张三");
        SplashActivity splash = s.open(SplashActivity.class, splash());
        tapText(waitForDialog("用户协议与隐私政策"), "同意");
        assertTrue(SharedPreferencesManager.getInstance().getBoolean("SPLASH_PRIVACY_DIALOG_SHOW_ORNOT"));
        assertEquals(LoginRegisterActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // with consent the app reads its remote configuration (code push switched on for all)
        ShellTestSupport.waitFor(() -> SharedPreferencesManager.getInstance().getBoolean("codePush_enable"));
        // and readies sharing: a link shared from a page's chooser reaches WeChat
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareManager.goToShareActivity(splash, new ShareTemp("", "https://h5.merchant.example/demo/index.html", "会员卡", "办卡"));
        ShareActivity chooser = s.open(ShareActivity.class, nextStarted(splash));
        ShellTestSupport.tap(ShellTestSupport.viewWithText(chooser.getWindow().getDecorView(), "微信"));
        ShellTestSupport.waitFor(() -> ShareAction.getShared().size() == 1);

        // the password page of a known phone, as the login page opens it
        LoginOathActivity oath = s.open(LoginOathActivity.class, new Intent(app, LoginOathActivity.class)
                .putExtra(LoginOathActivity.PHONE_NUMBER, account.phone)
                .putExtra(LoginOathActivity.IS_REGISTER, false));
        ((ViewPager) oath.findViewById(R.id.viewpager)).setCurrentItem(1);
        ShellTestSupport.idle();
        ((EditText) oath.findViewById(R.id.edit_pwd)).setText("Secret123");
        ShellTestSupport.tap(oath.findViewById(R.id.btn_login));

        Intent selector = nextStarted(oath);
        assertEquals(MerchantSelectorActivity.class.getName(), selector.getComponent().getClassName());
        assertTrue(selector.getBooleanExtra("is_select_merchant", false));
    }

    @Test
    public void secondStartOfASignedInUserGoesStraightToTheMainScreen() throws Exception {
        s.agreePrivacy();
        LoginData.Account account = s.signIn("13900000022");
        MerchantData merchants = s.merchants();
        merchants.seedDefaults(account.passId, account.realName);
        String merchantId = merchants.members.get(account.passId).keySet().iterator().next();
        s.chooseMerchant(merchantId);

        SplashActivity splash = s.open(SplashActivity.class, splash());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals(merchantId, MMKVManager.getInstance().getString("merchant_id"));
    }

    @Test
    public void changehostAndHttpSettingExtrasSwitchTheEnvironment() throws Exception {
        s.agreePrivacy();
        s.open(SplashActivity.class, splash()
                .setData(Uri.parse("merchant://app.merchant.example/changehost?packEnv=uat"))
                .putExtra("http_setting", "test"));

        assertEquals(AppEnvEnum.ENV_UAT, PlatformLoad.getInstance().getPackEnvEnum());
        assertEquals("https://uat-lens.fitapp.example", UrlConstant.HOST_PLATFORM_API);
        Field testConfig = HttpClients.class.getDeclaredField("testNetConfig");
        testConfig.setAccessible(true);
        assertTrue((Boolean) testConfig.get(null));
    }

    @Test
    @Config(application = SophixStubApplication.class)
    public void hotFixStubStartsTheMerchantApplicationThatActivitiesSee() throws Exception {
        s.agreePrivacy();
        SplashActivity splash = s.open(SplashActivity.class, splash());
        assertTrue(splash.getApplication() instanceof MerchantApplication);
        assertSame(splash.getApplication(), MerchantApplication.sAppContext);
        assertSame(splash.getApplication(), splash.getApplicationContext());
    }
}
