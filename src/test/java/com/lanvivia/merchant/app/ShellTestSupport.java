package com.lanvivia.merchant.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;
import com.lanvivia.backend.AppHosts;
import com.lanvivia.backend.Backend;
import com.lanvivia.backend.LoginData;
import com.lanvivia.backend.MerchantData;
import com.lanvivia.merchant.main.merchant.bean.ChangeMerchantTokenBean;
import com.lanvivia.merchant.main.merchant.bean.UserMerchantBean;
import com.lanvivia.merchant.main.merchant.manager.MerchantManager;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * What the app shell's tests share: the backend stand-in, a signed-in user, opening pages, taps,
 * and waiting as the app works (the main looper's clock runs on while waiting).
 */
public class ShellTestSupport {

    public Backend backend;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    public void setUp() throws Exception {
        backend = new Backend().start(0);
        AppHosts.apply(backend.baseUrl());
        AppManager.activityStack.clear();
    }

    public void tearDown() {
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        UserInfoManager.removeLoginData();
        UserInfoManager.getInstance().reomveUserInfo();
        MerchantManager.INSTANCE.removeMtoken();
        AppManager.activityStack.clear();
        backend.stop();
    }

    /** The privacy dialog as agreed on an earlier start. */
    public void agreePrivacy() {
        SharedPreferencesManager.getInstance().setBoolean("SPLASH_PRIVACY_DIALOG_SHOW_ORNOT", true);
    }

    /** A user signed in as the login pages leave it (token and user id kept by UserInfoManager). */
    public LoginData.Account signIn(String phone) {
        LoginData.Account a = backend.store().passport.addUser(backend.store(), phone, "Secret123", "张三");
        UserInfoBean bean = new UserInfoBean();
        bean.setSso_token(backend.store().login(a.passId));
        bean.setUser_id(a.passId);
        bean.setPhone(phone);
        UserInfoManager.getInstance().setLoginUserInfo(bean);
        return a;
    }

    public MerchantData merchants() {
        return MerchantData.of(backend.store());
    }

    /** Chooses the merchant as the selector does (MerchantManager.changeMerchant). */
    public void chooseMerchant(String merchantId) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        MerchantManager.INSTANCE.changeMerchant(merchantId, new MerchantManager.MerchantCallback() {
            @Override
            public void onMerchantFetched(UserMerchantBean merchantBean) {
            }

            @Override
            public void onMerchantChanged(ChangeMerchantTokenBean changeMerchantBean) {
                assertNotNull("merchant not changed", changeMerchantBean);
                done.set(true);
            }
        });
        waitFor(done::get);
    }

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    /** The user comes back to a page (after the one above it closed). */
    public void comeBackTo(Activity activity) {
        for (ActivityController<?> c : opened) {
            if (c.get() == activity) {
                c.pause().stop().restart().start().resume();
                idle();
                return;
            }
        }
        throw new AssertionError("not opened here: " + activity);
    }

    /** The list row (RecyclerView item) that holds v. */
    public static View rowOf(View v) {
        while (v.getParent() instanceof View && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Opens the page that from started next. */
    public Activity openNext(Activity from) throws Exception {
        Intent next = nextStarted(from);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return open(type, next);
    }

    public static Intent nextStarted(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A tap as a user makes it: not within ClickUtil's 500 ms of the last one. */
    public static void tap(View v) throws InterruptedException {
        Thread.sleep(520);
        assertTrue(v.isShown());
        v.performClick();
        idle();
    }

    /** The view under root that shows text s. */
    public static View viewWithText(View root, String s) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(s) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = viewWithText(g.getChildAt(i), s);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean shows(Activity activity, String s) {
        return viewWithText(activity.getWindow().getDecorView(), s) != null;
    }

    /** Waits until the page shows s and returns that view. */
    public static View waitForText(Activity activity, String s) throws InterruptedException {
        waitFor(() -> shows(activity, s));
        return viewWithText(activity.getWindow().getDecorView(), s);
    }

    /** The dialog on top, once one with a view showing s is up. */
    public static Dialog waitForDialog(String s) throws InterruptedException {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && viewWithText(d.getWindow().getDecorView(), s) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    public static void tapText(Dialog dialog, String s) throws InterruptedException {
        View v = viewWithText(dialog.getWindow().getDecorView(), s);
        assertNotNull("no " + s + " in the dialog", v);
        tap(v);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app work (network answers, delayed posts) until condition holds; 10 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(Duration.ofMillis(20).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }
}
