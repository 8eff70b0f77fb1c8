/*
 * Each test signs in a fresh account, seeds the default merchant data, chooses one merchant the
 * account belongs to, and opens the message tab on the main screen. The first test follows unread
 * counts in three places: a type's row, the tab badge and the launcher badge. It checks that all
 * three drop by one once a message is read in the detail screen and the user comes back. The
 * others check the store search inside a type's detail screen, and that the notice entry opens
 * NoticeListActivity with the seeded notices.
 */
package com.lanvivia.merchant.main.message;

import static com.lanvivia.merchant.app.ShellTestSupport.nextStarted;
import static com.lanvivia.merchant.app.ShellTestSupport.rowOf;
import static com.lanvivia.merchant.app.ShellTestSupport.tap;
import static com.lanvivia.merchant.app.ShellTestSupport.viewWithText;
import static com.lanvivia.merchant.app.ShellTestSupport.waitFor;
import static com.lanvivia.merchant.app.ShellTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivia.backend.LoginData;
import com.lanvivia.backend.MerchantData;
import com.lanvivia.merchant.R;
import com.lanvivia.merchant.app.MerchantApplication;
import com.lanvivia.merchant.app.ShellTestSupport;
import com.lanvivia.merchant.main.MainActivity;
import com.lanvivia.merchant.view.dragBallView.DragBallView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import phone.Phone;

/** The message tab of the main screen: types with unread counts, a type's messages, the notices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MerchantApplication.class)
public class MessagePageTest {

    private final ShellTestSupport s = new ShellTestSupport();
    private Application app;
    private MerchantData data;
    private LoginData.Account account;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        s.setUp();
        s.agreePrivacy();
        account = s.signIn("13900000041");
        data = s.merchants();
        data.seedDefaults(account.passId, account.realName);
        // Takes the first key of the account's membership map, which is whichever merchant that
        // map iterates first.
        s.chooseMerchant(data.members.get(account.passId).keySet().iterator().next());
    }

    @After
    public void tearDown() {
        s.tearDown();
    }

    /**
     * waitForText blocks until the personnel type's label appears, which marks the tab as loaded.
     */
    private MainActivity openMessageTab() throws Exception {
        MainActivity main = s.open(MainActivity.class, new Intent(app, MainActivity.class));
        tap(main.findViewById(R.id.tab_main_message));
        waitForText(main, "人事消息");
        return main;
    }

    /**
     * Row counts come from the DragBallView inside the row, not from its text.
     */
    private static int countIn(View row) {
        return ((DragBallView) row.findViewById(R.id.tv_message_un_read_num)).getUnreadNum();
    }

    @Test
    public void readingAMessageBringsItsTypesCountTheTabAndTheLauncherBadgeDown() throws Exception {
        MainActivity main = openMessageTab();
        View personnel = rowOf(waitForText(main, "人事消息"));
        // Personnel and reviews each start with 2 unread. The tab and launcher badge wait for 6,
        // so the other types hold the remaining 2.
        assertEquals(2, countIn(personnel));
        assertEquals(2, countIn(rowOf(waitForText(main, "评价消息"))));
        DragBallView tab = main.findViewById(R.id.main_message_unread);
        waitFor(() -> tab.getUnreadNum() == 6 && Phone.launcherBadge(app) == 6);

        tap(personnel);
        Intent detailIntent = nextStarted(main);
        assertEquals(MessageDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals("personnel", detailIntent.getStringExtra("msgType"));
        // The started intent is opened by hand, since a started intent is only recorded and no
        // activity is created for it.
        Activity detail = s.open(MessageDetailActivity.class, detailIntent);
        waitFor(() -> detail.findViewById(R.id.tv_message_un_read_num) != null);
        DragBallView unreadTab = detail.findViewById(R.id.tv_message_un_read_num);
        waitFor(() -> unreadTab.getUnreadNum() == 2);

        // reading the newest one in the list marks it read
        tap(rowOf(waitForText(detail, "员工离职")));
        waitFor(() -> unreadTab.getUnreadNum() == 1);
        // The backend's own count for this account, its last merchant and the personnel type must
        // agree with the screen: 2 − 1 = 1.
        assertEquals(1, data.unread(account.passId, data.lastMerchant.get(account.passId), "personnel", null));

        detail.finish();
        s.comeBackTo(main);
        // After the detail is finished and main resumed, both badges must show 5, one below the 6
        // seen before reading.
        waitFor(() -> tab.getUnreadNum() == 5 && Phone.launcherBadge(app) == 5);
        assertEquals(1, countIn(rowOf(waitForText(main, "人事消息"))));
    }

    @Test
    public void searchingTheStorePickerForPartOfAChineseStoreNameListsThatStore() throws Exception {
        MainActivity main = openMessageTab();
        tap(rowOf(waitForText(main, "评价消息")));
        Activity detail = s.openNext(main);
        View picker = detail.findViewById(R.id.layout_select_store);
        waitFor(picker::isShown);
        tap(picker);
        ((EditText) detail.findViewById(R.id.edit_search_shop)).setText("滨江");
        // Setting the search text alone must filter the list, with no submit pressed. Exactly one
        // store must then match the partial name.
        RecyclerView found = detail.findViewById(R.id.rv_search_shops);
        waitFor(() -> viewWithText(found, "滨江店") != null);
        assertEquals(1, found.getAdapter().getItemCount());
    }

    @Test
    public void theNoticeEntryOpensTheNoticeList() throws Exception {
        MainActivity main = openMessageTab();
        tap(rowOf(waitForText(main, "公告")));
        Activity notices = s.openNext(main);
        assertTrue(notices instanceof NoticeListActivity);
        waitForText(notices, "店管家新版本上线：消息中心改版");
        waitForText(notices, "系统升级通知");
    }
}
