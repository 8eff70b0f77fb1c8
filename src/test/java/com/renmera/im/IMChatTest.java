/*
 * Robolectric tests of the IM module against a local Backend server and the in-process
 * RongCloudServer. Before each test an account is signed in, and the route tables are installed on
 * first use. The tests drive the chat page, the unread count, the lazy login, the chat settings,
 * the complaint form and a custom card message. Pages are built by hand and kept in OPENED so that
 * tearDown can close them. Helpers poll the main looper, lay out the decor view at 720 by 1280 and
 * search view trees depth-first.
 */
package com.renmera.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Pages.idle;
import static testsupport.Pages.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.bean.UserInfoBean;
import com.common.business.businessrouter.IMChatJumpProvider;
import com.common.business.config.ConstantsCommonBusiness;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.RouteTables;
import com.lanvivia.backend.AppHosts;
import com.lanvivia.backend.Backend;
import com.lanvivia.backend.ImApi;
import com.lanvivia.backend.LoginData;
import com.renmera.im.activity.ChatComplaintsActivity;
import com.renmera.im.activity.ChatSettingActivity;
import com.renmera.im.activity.ConversationActivity;
import com.renmera.im.custom.AddClassMessageContent;
import com.renmera.im.extension.plugins.MyImagePlugin;
import com.renmera.im.utils.IMChatOperateManager;
import com.renmera.map.manager.LKLocationManager;
import com.renmera.net.api.ApiSDK;
import com.renmera.net.reader.AppKeyPReader;
import com.renmera.photoselector.adapter.AlbumMediaAdapter;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.picture.PictureSelectorActivity;
import io.rong.imlib.RongCloudServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Chatting with a member through the RongCloud stand-in, signed in against the backend stand-in:
 * the chat opens from its entry, texts and pictures go to the member and show in the list, the
 * member's messages arrive and count as unread until the chat is open; the settings and complaint
 * screens of a chat; the class invitation card.
 */
@RunWith(RobolectricTestRunner.class)
public class IMChatTest {

    /**
     * Static so that the route tables are installed and ARouter initialised only in the first
     * setUp of this class; later tests reuse them.
     */
    private static boolean routerReady;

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
        backend = new Backend().start(0);
        AppHosts.apply(backend.baseUrl());
        ApiSDK.syncInit(app);
        ApiSDK.setAppKey("merchant");
        if (!routerReady) {
            RouteTables.install();
            ARouter.init(app);
            routerReady = true;
        }
        // Clears the chat server's state and resets isInit, so that each test's IM login starts as
        // if the manager had not been initialised.
        RongCloudServer.reset();
        IMChatOperateManager.attachContext(app);
        IMChatOperateManager.isInit = false;
        // A new account is added to the backend's store and logged in there; its token and pass id
        // make up the signed-in user that the IM login uses.
        account = backend.store().passport.addUser(backend.store(), "13800000011", null, "王店长");
        UserInfoBean user = new UserInfoBean();
        user.setSso_token(backend.store().login(account.passId));
        user.setUser_id(account.passId);
        UserInfoBean.UserInfoDetail detail = new UserInfoBean.UserInfoDetail();
        detail.setId(account.passId);
        detail.setReal_name("王店长");
        detail.setUser_name("王店长");
        user.setUserInfoDetail(detail);
        UserInfoManager.getInstance().setLoginUserInfo(user);
    }

    @After
    public void tearDown() {
        // Every page a test opened goes through pause, stop and destroy before IM logs out and the
        // user and page stack are cleared.
        for (ActivityController<?> c : OPENED) {
            c.pause().stop().destroy();
        }
        OPENED.clear();
        RongIM.getInstance().logout();
        UserInfoManager.removeLoginData();
        UserInfoManager.getInstance().reomveUserInfo();
        AppManager.activityStack.clear();
        backend.stop();
    }

    /** Signs in to IM as the app does and waits for the connection; returns the own IM id. */
    private String connected() throws InterruptedException {
        // true asks for a direct connection, unlike the false form in the lazy-login test, which
        // first asks the backend for unread counts.
        IMChatOperateManager.loginIM(true);
        waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        return RongIMClient.getInstance().getCurrentUserId();
    }

    /** The member's chat opened from its entry (IMChatJumpUtil), as other modules start it. */
    private ConversationActivity openChat() throws InterruptedException {
        return openChatPage().get();
    }

    private ActivityController<ConversationActivity> openChatPage() throws InterruptedException {
        // other modules reach IMChatJumpUtil as the ARouter service IMChatJumpProvider
        ARouter.getInstance().navigation(IMChatJumpProvider.class).enginPrivateChat(app, ImApi.MEMBER_ID);
        // null reads the intent from the application's shadow, since the jump starts the chat from
        // the application context.
        Intent started = nextStarted(null);
        assertEquals(ConversationActivity.class.getName(), started.getComponent().getClassName());
        // The chat is built only once IM reports CONNECTED, and it counts as open when the
        // member's name shows.
        waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        ActivityController<ConversationActivity> chat = controller(ConversationActivity.class, started);
        waitFor(() -> shows(chat.get(), "张晓雨"));
        return chat;
    }

    @Test
    public void chatOpensFromItsEntryAndSendsATextAndAPictureToTheMember() throws Exception {
        ConversationActivity chat = openChat();
        String me = RongIMClient.getInstance().getCurrentUserId();

        EditText input = view(chat, R.id.rc_edit_text);
        input.setText("周六的课改到下午三点");
        view(chat, R.id.rc_send_toggle).performClick();
        waitFor(() -> shows(chat, "周六的课改到下午三点"));
        // The server keeps what was sent, looked up by target, conversation type and sender; index
        // 0 is the first message this test sent.
        List<Message> atMember = RongCloudServer.messages(ImApi.MEMBER_ID, Conversation.ConversationType.PRIVATE, me);
        assertEquals("周六的课改到下午三点", ((TextMessage) atMember.get(0).getContent()).getContent());

        // the picture plugin opens the picture picker; the picked picture is sent and shown
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        ConversationFragment fragment = (ConversationFragment) chat.getSupportFragmentManager().findFragmentById(R.id.rong_content);
        // The plugin is called directly with the chat fragment and its extension, as a tap on its
        // icon would, and it starts the picture picker from the chat.
        new MyImagePlugin().onClick(fragment, fragment.getRongExtension());
        Intent picker = nextStarted(chat);
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        Uri picture = Uri.fromFile(picture("a.png"));
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(picture);
        // The picker's result is delivered to the chat as the picker would return it: a list of
        // picked URIs under EXTRA_RESULT.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PictureSelectorActivity.EXTRA_RESULT, picked));
        // The shown picture is the ImageView whose content description is the picture's URI; the
        // server must then hold two messages, the text first and the image second.
        waitFor(() -> find(chat.getWindow().getDecorView(), v -> v instanceof ImageView && picture.toString().equals(v.getContentDescription())) != null);
        waitFor(() -> RongCloudServer.messages(ImApi.MEMBER_ID, Conversation.ConversationType.PRIVATE, me).size() == 2);
        assertTrue(RongCloudServer.messages(ImApi.MEMBER_ID, Conversation.ConversationType.PRIVATE, me).get(1).getContent() instanceof ImageMessage);
    }

    @Test
    public void aMemberMessageRaisesTheUnreadCountUntilTheChatIsOpen() throws Exception {
        String me = connected();
        AtomicInteger unread = new AtomicInteger(-1);
        // The observer writes the latest private unread total; -1 marks that it has not reported
        // yet, and idling lets it report 0.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(unread::set, Conversation.ConversationType.PRIVATE);
        idle();
        assertEquals(0, unread.get());

        // A message from the member to this user's IM id raises the private unread count to 1.
        RongCloudServer.sendFromUser(ImApi.MEMBER_ID, me, TextMessage.obtain("教练，明天能约课吗"));
        waitFor(() -> unread.get() == 1);
        assertEquals(1, RongIMClient.getInstance().getTotalUnreadCount());

        ConversationActivity chat = openChat();
        waitFor(() -> shows(chat, "教练，明天能约课吗"));
        // Once the chat is open and shows the message, the observer and the client's total both
        // fall back to 0.
        assertEquals(0, unread.get());
        assertEquals(0, RongIMClient.getInstance().getTotalUnreadCount());
    }

    @Test
    public void theLazyLoginConnectsOnlyWhenTheServerHasUnreadMessages() throws Exception {
        // With no unread messages on the server the lazy login must not connect; the sleep and the
        // idle give any connection time to happen before the check.
        IMChatOperateManager.loginIM(false);
        waitFor(() -> backend.lastCall() != null && backend.lastCall().path.endsWith("unreadNum"));
        Thread.sleep(300);
        idle();
        assertFalse(RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);

        // a member writes while the staff member is offline: the next lazy login connects
        RongCloudServer.sendFromUser(ImApi.MEMBER_ID, "u" + account.passId, TextMessage.obtain("在吗"));
        IMChatOperateManager.loginIM(false);
        waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        assertEquals(1, RongIMClient.getInstance().getTotalUnreadCount());
    }

    @Test
    public void settingsMuteAndPinTheMembersChatAndLeadToTheComplaint() throws Exception {
        ActivityController<ConversationActivity> chatPage = openChatPage();
        ConversationActivity chat = chatPage.get();
        // The right-hand icon starts the settings page, and its intent carries the member as
        // targetId.
        view(chat, R.id.iv_right).performClick();
        Intent settingsIntent = nextStarted(chat);
        assertEquals(ImApi.MEMBER_ID, settingsIntent.getStringExtra("targetId"));
        ChatSettingActivity settings = open(ChatSettingActivity.class, settingsIntent);

        // Turning both switches on mutes and pins the chat; the conversation is then read back
        // from the IM client to check both.
        this.<com.renmera.commonui.view.SwitchButton>view(settings, R.id.sw_friend_notfaction).setChecked(true);
        this.<com.renmera.commonui.view.SwitchButton>view(settings, R.id.sw_freind_top).setChecked(true);
        idle();
        AtomicReference<Conversation> conversation = new AtomicReference<>();
        // getConversation answers through a callback, so the result is handed out through an
        // AtomicReference and polled; onError leaves it null.
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, ImApi.MEMBER_ID, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                conversation.set(c);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        waitFor(() -> conversation.get() != null);
        assertTrue(conversation.get().isTop());
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, conversation.get().getNotificationStatus());

        // opened again, the settings show the member's chat as pinned and muted
        ChatSettingActivity again = open(ChatSettingActivity.class, settingsIntent);
        waitFor(() -> this.<com.renmera.commonui.view.SwitchButton>view(again, R.id.sw_freind_top).isChecked()
                && this.<com.renmera.commonui.view.SwitchButton>view(again, R.id.sw_friend_notfaction).isChecked());

        // back in the chat, the title shows the do-not-disturb mark
        chatPage.pause().resume();
        waitFor(() -> view(chat, R.id.iv_notdisturb).getVisibility() == View.VISIBLE);

        // This row on the first settings page starts the complaint page with the same target id.
        view(settings, R.id.clean_friend).performClick();
        Intent complaint = nextStarted(settings);
        assertEquals(ChatComplaintsActivity.class.getName(), complaint.getComponent().getClassName());
        assertEquals(ImApi.MEMBER_ID, complaint.getStringExtra("targetId"));
    }

    @Test
    public void aComplaintWithItsReasonAndPictureIsFiledAndAnEmptyReasonRefused() throws Exception {
        connected();
        ChatComplaintsActivity page = open(ChatComplaintsActivity.class,
                new Intent(app, ChatComplaintsActivity.class).putExtra("targetId", ImApi.MEMBER_ID));
        RecyclerView reasons = view(page, R.id.recycleview);
        // Complaint reasons load from the backend; the list must hold 4 before the page is laid
        // out and searched.
        waitFor(() -> reasons.getAdapter().getItemCount() == 4);
        layout(page);
        // The option is found by its text and the click goes to the text's parent row; choosing it
        // shows the text field, and submit stays disabled while there is no picture.
        View other = find(reasons, v -> v instanceof TextView && "其他".contentEquals(((TextView) v).getText()));
        assertNotNull(other);
        ((View) other.getParent()).performClick();
        assertEquals(View.VISIBLE, view(page, R.id.ll_content).getVisibility());
        assertFalse(view(page, R.id.tv_sure).isEnabled());

        // a screenshot from the photo selector
        AlbumMediaAdapter.mSelectedImage.clear();
        AlbumMediaAdapter.mSelectedImage.add(picture("shot.png").getPath());
        // The result goes straight to the page under PICK_PHOTO; the intent carries nothing
        // because the picture was already put in the selector's list, and submit becomes enabled.
        page.onActivityResult(ConstantsCommonBusiness.PICK_PHOTO, Activity.RESULT_OK, new Intent());
        assertTrue(view(page, R.id.tv_sure).isEnabled());

        // With no reason text the page shows a toast and files nothing with the backend.
        tap(view(page, R.id.tv_sure));
        waitFor(() -> toastShows("请您填写投诉原因"));
        assertTrue(ImApi.data(backend).complaints.isEmpty());

        this.<EditText>view(page, R.id.et_content).setText("多次发送广告");
        tap(view(page, R.id.tv_sure));
        waitFor(() -> !ImApi.data(backend).complaints.isEmpty());
        // The backend records the form: the member as target, option id "4" for the chosen reason,
        // the cause text and the uploaded picture's http address.
        Map<String, Object> filed = ImApi.data(backend).complaints.get(0);
        assertEquals(ImApi.MEMBER_ID, filed.get("tipoffToUserId"));
        assertEquals("4", filed.get("cOptionId"));
        assertEquals("多次发送广告", filed.get("tipoffCause"));
        assertTrue(String.valueOf(filed.get("tipoffPic")).startsWith("http"));
        // A dialog confirming success ends the flow.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && contains(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "投诉成功"));
    }

    @Test
    public void aClassInvitationShowsAsItsCard() throws Exception {
        String me = connected();
        // The card carries a title, a link and a button label; it is sent from the member before
        // the chat opens, so it must show when the chat loads.
        AddClassMessageContent card = AddClassMessageContent.obtain("体验课邀请：周六燃脂团课", "fitnessapp://app.fitclub.example/course/detail?id=9", "立即预约");
        RongCloudServer.sendFromUser(ImApi.MEMBER_ID, me, card);
        ConversationActivity chat = openChat();
        waitFor(() -> shows(chat, "体验课邀请：周六燃脂团课"));
        // The card's button is found by its id anywhere in the decor view and must carry the given
        // label.
        View button = find(chat.getWindow().getDecorView(), v -> v.getId() == R.id.lk_add_class_button);
        assertNotNull(button);
        assertEquals("立即预约", ((TextView) button).getText().toString());
    }

    // ---------- helpers ----------

    private File picture(String name) throws Exception {
        // Writes an 8 by 8 ARGB PNG into the app's files directory, so a real file exists for the
        // picture URI and for the upload.
        File f = new File(app.getFilesDir(), name);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Pages opened by a test, closed after it (an open chat marks its messages read). */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    /**
     * The AppCompat theme is set before setup creates the views; each controller is recorded in
     * OPENED for tearDown, and the looper is idled so work posted during creation runs.
     */
    private static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        OPENED.add(controller);
        idle();
        return controller;
    }

    /**
     * Lays out the whole decor view at 720 by 1280 and idles, so list rows and other children
     * built during layout exist before the tree is searched.
     */
    private static void layout(Activity a) {
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        idle();
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V view(Activity activity, int id) {
        // Fails with the resource entry name when the id is absent, so a missing view shows by
        // name rather than as a later null pointer.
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

    /** The next activity started from an activity, or (null) from the application. */
    private Intent nextStarted(Activity from) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(() -> {
            // getNextStartedActivity removes the intent it returns, so each found intent is
            // consumed once and a later call waits for a new start.
            next.set(from == null ? shadowOf(app).getNextStartedActivity() : shadowOf(from).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    private static boolean toastShows(String s) {
        // Only a toast with a view is searched, so a toast without a view counts as not showing
        // the text.
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast != null && toast.getView() != null && contains(toast.getView(), s);
    }

    private static boolean shows(Activity activity, String s) {
        // Lays the page out first, so rows that are added during layout are in the tree when it is
        // searched.
        layout(activity);
        return contains(activity.getWindow().getDecorView(), s);
    }

    private static boolean contains(View v, String s) {
        // Substring match, so a longer text that holds s also counts.
        return find(v, x -> x instanceof TextView && ((TextView) x).getText().toString().contains(s)) != null;
    }

    /**
     * Depth-first search that tests the view itself and then each child in order; the first match
     * is returned, or null if nothing matches.
     */
    private static View find(View v, java.util.function.Predicate<View> p) {
        if (p.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), p);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
