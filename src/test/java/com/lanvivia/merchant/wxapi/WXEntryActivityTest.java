/*
 * Tests that feed WeChat SDK answers straight into WXEntryActivity.onResp and check what comes out
 * on the app's event bus. In setUp the inner Events subscriber is registered on BusProvider's bus,
 * and it collects every ShareEvent.ShareSuccess and EWXEvent into one list, so assertions count
 * events in arrival order. The share tests first start a share, through ShareAction or the
 * mini-program helper, so that a share is pending. They then call wechatSentTheShare, which builds
 * the entry activity, answers ERR_OK and expects exactly one WEIXIN success event. tearDown
 * unregisters the subscriber and resets the WeChat installed flag and ShareAction's shared state
 * so tests don't affect each other.
 */
package com.lanvivia.merchant.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.common.business.bizenum.WXActionEnum;
import com.common.business.event.EWXEvent;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.share.event.ShareEvent;
import com.renmera.share.util.AppShareListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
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
 * WeChat's entry activity hands WeChat's answers back as the app's events: a share's answer reaches
 * the share's listener (ShareEvent), a refused sign-in is an EWXEvent; the page then closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * The Robolectric application; setUp passes it to the SDK config and the preference managers.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both handlers write here, and one list keeps arrival order, so events.get(0) is the first
     * event posted. JUnit creates a new test instance per method, so each test starts with an
     * empty list.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * An inner, non-static class, so its handlers write into this test instance's list.
     */
    public class Events {
        @Subscribe
        public void on(ShareEvent.ShareSuccess e) {
            events.add(e);
        }

        @Subscribe
        public void on(EWXEvent e) {
            events.add(e);
        }
    }

    private final Events subscriber = new Events();

    /**
     * The SDK config and the managers get the application context before the tests use them.
     * Registration comes last so that no event posted during a test is missed.
     */
    @Before
    public void setUp() {
        SdkConfig.getSdkConfig().init(app);
        SharedPreferencesManager.appContext(app);
        com.renmera.sdk.common.manager.MMKVManager.appContext(app);
        BusProvider.getInstance().register(subscriber);
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(subscriber);
        // WeChat counts as not installed again for the next test.
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, false);
        ShareAction.clearShared();
    }

    @Test
    public void shareAnswerReachesTheSharesListener() {
        // Set for this test only; tearDown clears it.
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ShareAction(host).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new AppShareListener())
                .withMedia(new UMWeb("https://m.fitness.example/class/8")).share();
        // Runs the main-looper work that the share posted, so the share is fully started before
        // WeChat's answer arrives.
        shadowOf(Looper.getMainLooper()).idle();

        // Besides the one share event, the answer also closes the entry activity.
        assertTrue(wechatSentTheShare().isFinishing());
    }

    @Test
    public void aMiniProgramShareAnswerIsTheShareEvent() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.renmera.share.bean.ShareTemp share = new com.renmera.share.bean.ShareTemp();
        share.shareTitle = "年卡";
        share.wxminiProgramParamsBean = new com.renmera.share.bean.ShareTemp.WXMINIProgramParamsBean();
        // Starts a mini-program share; the helper below then checks that its ERR_OK answer gives
        // one WEIXIN success event.
        com.renmera.share.util.ShareManager.shareWXMiniPro(host, share);

        wechatSentTheShare();
    }

    /** WeChat answers that the share went out: one share event for WeChat, whoever started it. */
    private WXEntryActivity wechatSentTheShare() {
        // create() alone is enough to get an activity that can receive onResp.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // ERR_OK is the success code, which turns into ShareEvent.ShareSuccess.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);

        // Exactly one: a share answer delivered twice would make this 2.
        assertEquals(1, events.size());
        assertEquals(SHARE_MEDIA.WEIXIN, ((ShareEvent.ShareSuccess) events.get(0)).platform);
        return entry;
    }

    @Test
    public void refusedSignInIsTheWechatEvent() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // This is a sign-in (SendAuth) answer refused by the user. Unlike a share answer it comes
        // out as an EWXEvent carrying ACTION_AUTH_DENIED, and the page still closes.
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        entry.onResp(resp);

        assertEquals(1, events.size());
        assertEquals(WXActionEnum.ACTION_AUTH_DENIED, ((EWXEvent) events.get(0)).actionEnum);
        assertTrue(entry.isFinishing());
    }
}
