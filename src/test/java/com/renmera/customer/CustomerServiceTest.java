/*
 * Robolectric tests of the customer service flow that UnicornManager starts. Before each test a
 * local Backend server starts on a free port, the app hosts and ApiSDK are pointed at it, and a
 * fresh account is signed in as the current user. Started activities are taken from the
 * application's shadow and built by hand with an AppCompat theme. Waits poll through
 * testsupport.Pages. MessageService and the saved CRM data are cleared before each test so nothing
 * carries over from an earlier one.
 */
package com.renmera.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Pages.contains;
import static testsupport.Pages.idle;
import static testsupport.Pages.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;
import com.lanvivia.backend.AppHosts;
import com.lanvivia.backend.Backend;
import com.lanvivia.backend.LoginData;
import com.qiyukf.unicorn.api.msg.MessageService;
import com.renmera.customer.customreceive.CustomReceiveActivity;
import com.renmera.customer.manager.UnicornManager;
import com.renmera.customer.ui.ServiceActivity;
import com.renmera.customer.utils.CrmTransUtils;
import com.renmera.map.manager.LKLocationManager;
import com.renmera.net.api.ApiSDK;
import com.renmera.net.reader.AppKeyPReader;
import com.renmera.sdk.common.config.SdkConfig;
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

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Customer service through the Qiyu stand-in: the service page opens with the signed-in user's CRM
 * data from the backend stand-in and sends a message, which connects staff; a staff message while
 * the page is away comes as a notification, whose tap (CustomReceiveActivity) opens the page again.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private LoginData.Account account;

    @Before
    public void setUp() throws Exception {
        SdkConfig.getSdkConfig().init(app);
        SharedPreferencesManager.appContext(app);
        UserInfoManager.appContext(app);
        LKLocationManager.appContext(app);
        AppKeyPReader.getInstance().setValue("merchant");
        // Port 0 lets the server take any free port, and its base URL is then read back for the
        // hosts.
        backend = new Backend().start(0);
        AppHosts.apply(backend.baseUrl());
        ApiSDK.syncInit(app);
        ApiSDK.setAppKey("merchant");
        MessageService.reset();
        // Clears CRM data saved by an earlier test, so the page shows what this test's user
        // yields.
        CrmTransUtils.saveCrmBean(null);
        // A new account is added to the backend's store and logged in there; its token and pass id
        // make up the signed-in user that the service flow reads.
        account = backend.store().passport.addUser(backend.store(), "13800000021", null, "赵店长");
        UserInfoBean user = new UserInfoBean();
        user.setSso_token(backend.store().login(account.passId));
        user.setUser_id(account.passId);
        UserInfoBean.UserInfoDetail detail = new UserInfoBean.UserInfoDetail();
        detail.setId(account.passId);
        detail.setReal_name("赵店长");
        detail.setUser_name("赵店长");
        detail.setPhone("13800000021");
        user.setUserInfoDetail(detail);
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
    public void servicePageOpensWithTheUsersCrmDataAndSendsAMessageThatConnectsStaff() throws Exception {
        // The service is started from the application context, so the page's intent is read from
        // the application's shadow.
        UnicornManager.getInstance().startCustomService(app, 264763L);
        Intent started = nextStarted();
        assertEquals(ServiceActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ServiceActivity> page = open(ServiceActivity.class, started);
        ServiceActivity service = page.get();
        // The visitor line shows the signed-in account's pass id, which ties the page's data to
        // this test's user.
        assertTrue(shows(service, "访客 " + account.passId));
        assertTrue(shows(service, "商家App"));
        assertTrue(shows(service, "会员卡"));

        this.<EditText>view(service, R.id.ysf_edit_message).setText("门店的团课怎么排");
        view(service, R.id.ysf_send_button).performClick();
        // Sending completes later on the main looper, so the test polls until the text appears in
        // the page.
        waitFor(() -> shows(service, "门店的团课怎么排"));
        // staff connected: the app's connection handler saved its notice, and staff greet
        waitFor(() -> shows(service, "已为您接入人工客服"));
        assertTrue(shows(service, "您好，我是" + MessageService.STAFF_NAME));
    }

    @Test
    public void theProductCardOfTheRouteShowsOnTheServicePage() throws Exception {
        // what SpecialRouteInterceptor takes from /platform/contactCustomerService?groupTitle=…&title=…&desc=…&show=1
        UnicornManager.UnicornGoodsInfo goods = new UnicornManager.UnicornGoodsInfo();
        goods.groupTitle = "会员卡咨询";
        goods.title = "年卡";
        goods.desc = "全国门店通用";
        goods.show = 1;
        // Goods with show set to 1 appear on the page as a card with the title and description on
        // two lines.
        UnicornManager.getInstance().startCustomService(app, 264763L, goods, "");
        ServiceActivity service = open(ServiceActivity.class, nextStarted()).get();
        assertTrue(shows(service, "年卡\n全国门店通用"));
    }

    @Test
    public void aStaffMessageWhileThePageIsAwayIsNotifiedAndItsTapOpensThePage() throws Exception {
        UnicornManager.getInstance().startCustomService(app, 264763L);
        ActivityController<ServiceActivity> page = open(ServiceActivity.class, nextStarted());
        this.<EditText>view(page.get(), R.id.ysf_edit_message).setText("在吗");
        view(page.get(), R.id.ysf_send_button).performClick();
        // The page is paused after sending, so the staff reply arrives while it is away and shows
        // as a notification.
        page.pause();
        idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification's content intent wraps an Intent; the saved intent is what a tap would
        // start.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(CustomReceiveActivity.class.getName(), tap.getComponent().getClassName());

        ActivityController<CustomReceiveActivity> receive = open(CustomReceiveActivity.class, tap);
        // CustomReceiveActivity finishes itself at once and starts the service page, whose intent
        // is taken next.
        assertTrue(receive.get().isFinishing());
        Intent opened = nextStarted();
        assertEquals(ServiceActivity.class.getName(), opened.getComponent().getClassName());

        // a later return to it starts nothing more
        receive.pause().resume();
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---------- helpers ----------

    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // The AppCompat theme is set on the built activity before setup creates its views, and the
        // looper is then idled so work posted during creation runs.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        idle();
        return controller;
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V view(Activity activity, int id) {
        V v = activity.findViewById(id);
        assertNotNull("view " + activity.getResources().getResourceEntryName(id), v);
        return v;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the loop polls until one is there
     * and each call consumes a new one.
     */
    private Intent nextStarted() throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(() -> {
            next.set(shadowOf(app).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /**
     * Searches the whole decor view tree for a TextView holding the text.
     */
    private static boolean shows(Activity activity, String s) {
        return contains(activity.getWindow().getDecorView(), s);
    }
}
