/*
 * Drives the choice of merchant through ShellTestSupport, which owns the backend, sign-in and
 * activity helpers. Each result is checked on both sides: the screens the app starts and what the
 * backend's MerchantData records. One test follows a new sign-in from the splash screen through
 * two invitation dialogs to the main screen. The other seeds two memberships, switches from the
 * first to the second, and checks that the stored merchant token changes and later requests carry
 * the new merchant. setUp agrees to privacy before any sign-in.
 */
package com.lanvivia.merchant.main.merchant;

import static com.lanvivia.merchant.app.ShellTestSupport.nextStarted;
import static com.lanvivia.merchant.app.ShellTestSupport.rowOf;
import static com.lanvivia.merchant.app.ShellTestSupport.tap;
import static com.lanvivia.merchant.app.ShellTestSupport.tapText;
import static com.lanvivia.merchant.app.ShellTestSupport.viewWithText;
import static com.lanvivia.merchant.app.ShellTestSupport.waitFor;
import static com.lanvivia.merchant.app.ShellTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lanvivia.backend.Backend;
import com.lanvivia.backend.LoginData;
import com.lanvivia.backend.MerchantData;
import com.lanvivia.merchant.R;
import com.lanvivia.merchant.app.MerchantApplication;
import com.lanvivia.merchant.app.ShellTestSupport;
import com.lanvivia.merchant.app.SplashActivity;
import com.lanvivia.merchant.main.MainActivity;
import com.renmera.sdk.common.manager.MMKVManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Choosing the merchant to work in: invitations, the choice, and switching later. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MerchantApplication.class)
public class MerchantSelectorTest {

    /**
     * JUnit creates a new test instance for each method, so each test gets its own support object
     * and backend.
     */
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

    /** The merchant of the merchant token the last request carried. */
    private String merchantOfLastRequest(String pathEnd) {
        // Returns null instead of failing when there is no call yet or the last call hit another
        // path, so it can be polled inside waitFor. The lk-mtoken header is looked up in the
        // backend's token table, and a missing or unknown token also gives null.
        Backend.Call call = s.backend.lastCall();
        if (call == null || !call.path.endsWith(pathEnd)) {
            return null;
        }
        MerchantData.Token token = s.merchants().tokens.get(call.headers.get("lk-mtoken"));
        return token == null ? null : token.merchantId;
    }

    /**
     * Only dialogs still showing count, so one dismissed earlier with the same text is skipped.
     * The first match in the shown list wins, and having no match fails the test.
     */
    private static Dialog shownDialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && viewWithText(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    @Test
    public void acceptingOneInvitationAndRefusingAnotherThenChoosingItOpensTheMainScreenWithIt() throws Exception {
        LoginData.Account account = s.signIn("13900000031");
        SplashActivity splash = s.open(SplashActivity.class, new Intent(app, SplashActivity.class));
        MerchantSelectorActivity selector = (MerchantSelectorActivity) s.openNext(splash);
        waitForText(selector, "示例健身");
        MerchantData data = s.merchants();
        String acme = data.invites.get(account.passId).get(0).merchantId;
        String zeno = data.invites.get(account.passId).get(1).merchantId;

        // Both invitations arrive as dialogs, so the test waits until at least two have been shown
        // before it taps either.
        waitFor(() -> ShadowDialog.getShownDialogs().size() >= 2);
        // One invite is refused and the other accepted. After that the account's invite list must
        // be empty and the refused merchant must be absent from its memberships.
        tapText(shownDialogWith("李经理邀请你加入ZenoClub，是否接受邀请加入该组织？"), "拒绝邀请");
        tapText(shownDialogWith("王店长邀请你加入ACMEBRAND 健身，是否接受邀请加入该组织？"), "接受邀请");
        View acmeName = waitForText(selector, "ACMEBRAND 健身");
        assertTrue(data.invites.get(account.passId).isEmpty());
        assertFalse(data.members.get(account.passId).containsKey(zeno));

        // The row's button commits the choice. MainActivity is started from the splash activity,
        // the id is stored under merchant_id, and the backend records it as the account's last
        // merchant.
        tap(rowOf(acmeName).findViewById(R.id.btn_add_merchant));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals(acme, MMKVManager.getInstance().getString("merchant_id"));
        assertEquals(acme, data.lastMerchant.get(account.passId));

        s.open(MainActivity.class, new Intent(app, MainActivity.class));
        // Any one of three main-page requests is enough. merchantOfLastRequest only sees the
        // latest call, and these requests finish in no fixed order.
        waitFor(() -> acme.equals(merchantOfLastRequest("queryLatestAnnouncementId")) // the main page's requests, in any order
                || acme.equals(merchantOfLastRequest("queryMessageTypeList")) || acme.equals(merchantOfLastRequest("unreadNum")));
    }

    @Test
    public void switchingMerchantChangesWhatTheNextRequestsCarry() throws Exception {
        LoginData.Account account = s.signIn("13900000032");
        MerchantData data = s.merchants();
        data.setUp(account.passId);
        MerchantData.Merchant first = data.addMerchant("示例健身", "西湖店");
        MerchantData.Merchant second = data.addMerchant("城东健身", "东门店");
        data.addMember(account.passId, first, "张三");
        data.addMember(account.passId, second, "张三");
        data.seedMessages(second);
        s.chooseMerchant(first.merchantId);
        // The first merchant token is kept so the test can prove that switching replaces it.
        String firstToken = MMKVManager.getInstance().getString("m_token");

        MainActivity main = s.open(MainActivity.class, new Intent(app, MainActivity.class));
        // With is_select_merchant set to false, the tap is expected to finish the selector and
        // leave the already open main screen running, as the last asserts check.
        MerchantSelectorActivity selector = s.open(MerchantSelectorActivity.class,
                new Intent(app, MerchantSelectorActivity.class).putExtra("is_select_merchant", false));
        View secondName = waitForText(selector, "城东健身");
        tap(rowOf(secondName).findViewById(R.id.btn_add_merchant));

        // The new token and merchant id are read only after the selector finishes.
        waitFor(selector::isFinishing);
        String secondToken = MMKVManager.getInstance().getString("m_token");
        assertNotEquals(firstToken, secondToken);
        assertEquals(second.merchantId, MMKVManager.getInstance().getString("merchant_id"));
        // the main screen reloads its messages, now as the second merchant
        waitFor(() -> second.merchantId.equals(merchantOfLastRequest("queryMessageTypeList")));
        assertFalse(main.isFinishing());
    }
}
