/*
 * Signs a user in against a local Backend server before opening the gathered share page for a
 * date. The app key, API hosts and SDK point at that server, the router loads its route tables
 * once per process, and a MediaProvider captures gallery saves. The test waits for text the page
 * loads from the server, checks which entries the router could back, then clicks save and counts
 * the saved media. tearDown signs the user out, empties the activity stack and stops the server.
 */
package com.renmera.share.sharepic;

import static testsupport.Pages.idle;
import static com.renmera.share.ShareTestSupport.text;
import static com.renmera.share.ShareTestSupport.toastShows;
import static testsupport.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.RouteTables;
import com.lanvivia.backend.AppHosts;
import com.lanvivia.backend.Backend;
import com.lanvivia.backend.LoginData;
import com.renmera.map.manager.LKLocationManager;
import com.renmera.net.api.ApiSDK;
import com.renmera.net.reader.AppKeyPReader;
import phone.MediaProvider;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.share.sharepic.activity.ShareGatherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The gathered share page: its tabs are the signed-in user's share items that the backend stand-in
 * lists and that have a share wall behind their route; the shown wall's picture is saved to the
 * gallery.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareGatherActivityTest {

    /**
     * Static, so RouteTables.install and ARouter.init run once for all tests in the process, while
     * the server and user are set up again for each test.
     */
    private static boolean routerReady;

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private MediaProvider media;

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
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers MediaProvider under the media authority, so a gallery save made through that
        // authority is recorded in its saved list.
        media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The account is created in the server's store and logged in there. Its token and id then
        // go into UserInfoManager, so the page's requests carry that session.
        LoginData.Account account = backend.store().passport.addUser(backend.store(), "13800000031", null, "钱店长");
        UserInfoBean user = new UserInfoBean();
        user.setSso_token(backend.store().login(account.passId));
        user.setUser_id(account.passId);
        UserInfoManager.getInstance().setLoginUserInfo(user);
    }

    @After
    public void tearDown() {
        UserInfoManager.removeLoginData();
        UserInfoManager.getInstance().reomveUserInfo();
        AppManager.activityStack.clear();
        backend.stop();
    }

    @Test
    public void showsTheWallOfTheListedItemAndSavesItsPicture() throws Exception {
        Intent intent = new Intent(app, ShareGatherActivity.class).putExtra("date", "20261216");
        ShareGatherActivity page = Robolectric.buildActivity(ShareGatherActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        // The list arrives over HTTP after setup, so the test polls for the text. idle then runs
        // the layout work that follows.
        waitFor(() -> text(root, "今日跑步 5 公里") != null);
        idle();
        // 团课 (outerType 1) is listed too, but no wall answers its route here
        assertNotNull(text(root, "今日运动"));
        assertNull(text(root, "团课"));

        ((View) text(root, "保存图片").getParent()).performClick();
        waitFor(() -> toastShows("图片已保存到相册"));
        // Exactly one save: only the shown wall's picture is written.
        assertEquals(1, media.saved.size());
    }
}
