/*
 * Calls the two share modules by method name through the bridge manager, with a callback that
 * keeps the last success data or failure. setUp registers both modules and pushes a plain activity
 * onto AppManager's stack as the page the chooser is started from. tearDown resets the static
 * WeChat-installed flag, the pending WeChat state, the recorded shares and the stack. WeChat's
 * reply is simulated by handing a SendMessageToWX response to the library's WeChat event handler.
 */
package com.renmera.share.bridge;

import static testsupport.Pages.idle;
import static com.renmera.share.ShareTestSupport.text;
import static testsupport.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.lanvivia.renmera_bridge.BridgeCallBack;
import com.lanvivia.renmera_bridge.ErrorResult;
import com.lanvivia.renmera_bridge.RenmeraBridgeManager;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.share.ShareActivity;
import com.renmera.share.bean.ShareTemp;
import com.renmera.share.util.ShareManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A page's share request through RenmeraBridgeManager: ShareBridge shares a link straight to the
 * named channel and answers with the platform's outcome; AppShareBridge opens the share chooser and
 * answers once the chooser's share is done.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareBridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity page;
    /**
     * Overwritten on every callback, so each assert sees the latest answer. Neither field is reset
     * between the two shares of the first test.
     */
    private Object success;
    private ErrorResult failure;

    private final BridgeCallBack callBack = new BridgeCallBack() {
        @Override
        public void onSuccess(Object data) {
            success = data;
        }

        @Override
        public void onFail(ErrorResult errorResult) {
            failure = errorResult;
        }
    };

    @Before
    public void setUp() {
        SdkConfig.getSdkConfig().init(app);
        ShareManager.initShareSDK("test");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity has no code that joins the stack, so it is added by hand. The menu test
        // later reads the chooser intent started from this page.
        AppManager.getAppManager().addActivity(page);
        RenmeraBridgeManager.geInstance().registerModule(new ShareBridge());
        RenmeraBridgeManager.geInstance().registerModule(new AppShareBridge());
    }

    @After
    public void tearDown() {
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, false);
        UMShareAPI.get(app).takeWeixinPending();
        ShareAction.clearShared();
        AppManager.activityStack.clear();
    }

    /**
     * The request a page sends. Channel WXFriend names the target directly, and the first test's
     * platform assert confirms it maps to WEIXIN.
     */
    private static JSONObject linkRequest() throws Exception {
        return new JSONObject().put("title", "周末燃脂团课").put("desc", "一起来练")
                .put("link", "https://m.fitness.example/class/8").put("shareType", 0).put("channel", "WXFriend");
    }

    private void wechatAnswers(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        UMShareAPI.get(app).getHandler(SHARE_MEDIA.WEIXIN).getWXEventHandler().onResp(resp);
    }

    @Test
    public void linkToWechatFriendsIsSharedAndAnsweredWithWechatsOutcome() throws Exception {
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, true);
        RenmeraBridgeManager.geInstance().findMethod("SocialShare_share", linkRequest(), callBack);
        // The share is recorded after findMethod returns, so the test polls for it. idle then
        // flushes the main looper before the media is read.
        waitFor(() -> ShareAction.getShared().size() == 1);
        idle();
        UMWeb web = (UMWeb) ShareAction.getShared().get(0).getMedia();
        assertEquals("https://m.fitness.example/class/8", web.toUrl());
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getShared().get(0).getPlatform());

        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        assertTrue(((JSONObject) success).getBoolean("success"));

        // a second share the user cancels in WeChat fails with the bridge's code
        RenmeraBridgeManager.geInstance().findMethod("SocialShare_share", linkRequest(), callBack);
        // The count reaches 2 because ShareAction's record is only cleared in tearDown.
        waitFor(() -> ShareAction.getShared().size() == 2);
        idle();
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        // A cancel is reported with the same code and message as the missing-WeChat case in the
        // next test.
        assertEquals("300", failure.getCode());
        assertEquals("分享失败", failure.getMessage());
    }

    @Test
    public void withoutWechatTheLinkShareFails() throws Exception {
        RenmeraBridgeManager.geInstance().findMethod("SocialShare_share", linkRequest(), callBack);
        // Without WeChat no share is recorded, so the test waits on the callback instead.
        waitFor(() -> failure != null);
        assertEquals("300", failure.getCode());
        assertEquals("分享失败", failure.getMessage());
    }

    @Test
    public void menuRequestOpensTheChooserAndAnswersItsShare() throws Exception {
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, true);
        JSONObject menu = linkRequest().put("showMenu", true);
        // The menu request is the link request with showMenu added and channel removed.
        menu.remove("channel");
        RenmeraBridgeManager.geInstance().findMethod("SocialShare_showShareMenu", menu, callBack);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        // The chooser receives the request as a fastjson-serialized ShareTemp under the shareData
        // extra. Parsing it back checks that the link landed in shareUrl.
        ShareTemp asked = JSON.parseObject(started.getStringExtra("shareData"), ShareTemp.class);
        assertEquals("https://m.fitness.example/class/8", asked.shareUrl);

        ShareActivity chooser = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
        idle();
        text(chooser.getWindow().getDecorView(), "微信").performClick();
        waitFor(() -> ShareAction.getShared().size() == 1);
        idle();
        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        // Unlike the direct share, the chooser's answer may reach the callback only later, so the
        // test polls for it. errorCode 0 accompanies the success flag.
        waitFor(() -> success != null);
        assertTrue(((JSONObject) success).getBoolean("success"));
        assertEquals(0, ((JSONObject) success).getInt("errorCode"));
    }
}
