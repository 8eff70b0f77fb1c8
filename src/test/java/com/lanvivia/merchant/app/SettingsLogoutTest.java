package com.lanvivia.merchant.app;

import static com.lanvivia.merchant.app.ShellTestSupport.nextStarted;
import static com.lanvivia.merchant.app.ShellTestSupport.tap;
import static com.lanvivia.merchant.app.ShellTestSupport.tapText;
import static com.lanvivia.merchant.app.ShellTestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.common.business.manager.UserInfoManager;
import com.lanvivia.backend.LoginData;
import com.lanvivia.merchant.R;
import com.lanvivia.merchant.main.MainActivity;
import com.lanvivia.merchant.main.self.SettingActivity;
import com.renmera.login.ui.activity.AccountActivity;
import com.renmera.login.ui.activity.LoginRegisterActivity;
import com.renmera.sdk.common.manager.DataCleanManager;
import com.renmera.sdk.common.manager.MMKVManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The settings page: clearing the cache, and logging out back to the login page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MerchantApplication.class)
public class SettingsLogoutTest {

    private final ShellTestSupport s = new ShellTestSupport();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        s.setUp();
        s.agreePrivacy();
    }

    @After
    public void tearDown() {
        s.tearDown();
    }

    @Test
    public void clearsTheCacheThenLogsOutThroughTheDialogBackToLogin() throws Exception {
        LoginData.Account account = s.signIn("13900000051");
        s.merchants().seedDefaults(account.passId, account.realName);
        s.chooseMerchant(s.merchants().members.get(account.passId).keySet().iterator().next());
        MainActivity main = s.open(MainActivity.class, new Intent(app, MainActivity.class));
        SettingActivity settings = s.open(SettingActivity.class, new Intent(app, SettingActivity.class));

        File junk = new File(settings.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[20 * 1024]);
        }
        tap(settings.findViewById(R.id.clean_lay));
        waitForDialog("缓存已清空");
        assertFalse(junk.exists());
        assertEquals(DataCleanManager.getFormatSize(0), ((TextView) settings.findViewById(R.id.size_tv)).getText().toString());

        tap(settings.findViewById(R.id.logout_tv));
        tapText(waitForDialog("取消"), "退出登录");
        assertTrue(settings.isFinishing());
        assertEquals(LoginRegisterActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(UserInfoManager.isLogin());
        assertEquals("", MMKVManager.getInstance().getString("m_token"));
    }

    @Test
    public void loggingOutFromAccountSettingsClosesItWithTheMainPage() throws Exception {
        s.signIn("13900000052");
        MainActivity main = s.open(MainActivity.class, new Intent(app, MainActivity.class));
        AccountActivity account = s.open(AccountActivity.class, new Intent(app, AccountActivity.class));

        account.logout(); // the page only tells the app (LogoutEvent)
        assertTrue(account.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals(LoginRegisterActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
