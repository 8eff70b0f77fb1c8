/*
 * Drives the share chooser in Robolectric. openChooser shares a link from a plain host activity,
 * checks that the started intent targets ShareActivity and builds that activity from it. Each test
 * then clicks the WeChat entry and inspects the shares the library recorded. The installed flag
 * and recorded shares are static library state, so tearDown resets them. The Events subscriber
 * collects bus events into a list for the asserts. WeChat's answer is fed in by hand through the
 * library's WeChat event handler.
 */
package com.renmera.share;

import static testsupport.Pages.idle;
import static com.renmera.share.ShareTestSupport.text;
import static com.renmera.share.ShareTestSupport.toastShows;
import static testsupport.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.share.bean.ShareTemp;
import com.renmera.share.event.ShareEvent;
import com.renmera.share.util.ShareManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The share chooser: it lists the channels of ShareChannelAdapter, shares a web link to WeChat
 * friends through ShareManager (configured by UmengShareManager) and tells its listener, the bus and
 * a broadcast of WeChat's answer; without WeChat it only says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();

    public class Events {
        @Subscribe
        public void on(ShareEvent.ShareSuccess e) {
            events.add(e);
        }

        @Subscribe
        public void on(ShareEvent.ShareFailed e) {
            events.add(e);
        }
    }

    private final Events subscriber = new Events();

    @Before
    public void setUp() {
        SdkConfig.getSdkConfig().init(app);
        ShareManager.initShareSDK("test");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered before each test and unregistered after it, so events raised in one test do
        // not land in another test's list.
        BusProvider.getInstance().register(subscriber);
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(subscriber);
        // Resets the static WeChat-installed flag, takes any pending WeChat state out of
        // UMShareAPI and forgets recorded shares, so the next test starts with nothing shared.
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, false);
        UMShareAPI.get(app).takeWeixinPending();
        ShareAction.clearShared();
    }

    private ShareActivity openChooser() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareTemp link = new ShareTemp("", "https://m.fitness.example/class/8", "周末燃脂团课", "一起来练");
        ShareManager.goToShareActivity(host, link);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        ShareActivity chooser = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
        // idle runs queued main-looper work, so the channel list is laid out before text()
        // searches it for shown views.
        idle();
        return chooser;
    }

    @Test
    public void sharesTheLinkToWechatFriendsAndReportsWechatsAnswer() throws Exception {
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, true);
        ShareActivity chooser = openChooser();
        // a link share offers WeChat and Moments, no saving
        assertNotNull(text(chooser.getWindow().getDecorView(), "朋友圈"));
        assertNull(text(chooser.getWindow().getDecorView(), "保存图片"));

        text(chooser.getWindow().getDecorView(), "微信").performClick();
        // The share may be recorded after the click returns, so the test polls until exactly one
        // share exists before reading it.
        waitFor(() -> ShareAction.getShared().size() == 1);
        idle();
        ShareAction shared = ShareAction.getShared().get(0);
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        UMWeb web = (UMWeb) shared.getMedia();
        assertEquals("https://m.fitness.example/class/8", web.toUrl());
        assertEquals("周末燃脂团课", web.getTitle());
        assertEquals("一起来练", web.getDescription());
        // The chooser stays open until WeChat's answer below arrives.
        assertFalse(chooser.isFinishing());

        // WeChat answers through its entry activity: shared
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // Calling onResp directly plays the part of WeChat's entry activity receiving ERR_OK.
        UMShareAPI.get(app).getHandler(SHARE_MEDIA.WEIXIN).getWXEventHandler().onResp(resp);

        assertTrue(chooser.isFinishing());
        assertEquals(1, events.size());
        assertEquals(SHARE_MEDIA.WEIXIN, ((ShareEvent.ShareSuccess) events.get(0)).platform);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, so broadcasts sent earlier in the run do not affect
        // the assertion.
        assertEquals("share success", broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void withoutWechatItSaysSoAndSharesNothing() throws Exception {
        // WeChat counts as not installed here, either by default or through the previous test's
        // tearDown reset, so the click ends at the toast.
        ShareActivity chooser = openChooser();
        text(chooser.getWindow().getDecorView(), "微信").performClick();
        waitFor(() -> toastShows("您未安装微信"));
        idle();
        assertTrue(ShareAction.getShared().isEmpty());
        assertTrue(events.isEmpty());
        assertFalse(chooser.isFinishing());
    }
}
