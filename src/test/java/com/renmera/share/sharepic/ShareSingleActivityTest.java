/*
 * Runs the single-picture share screen end to end under Robolectric. setUp points the networking
 * SDK at a local Backend, installs the route tables and ARouter once per JVM, grants storage
 * permissions, registers a MediaProvider and marks the note SDK as installed. The test starts
 * ShareSingleActivity through ShareActionHelper with a filled ShareTemp and waits for the QR code
 * and the 小红书 channel to appear. It then clicks two share items and checks what reached
 * XhsShareSdk and the media provider. tearDown clears the installed flag and stops the backend so
 * the next test starts from the same state.
 */
package com.renmera.share.sharepic;

import static testsupport.Pages.idle;
import static com.renmera.share.ShareTestSupport.text;
import static com.renmera.share.ShareTestSupport.toastShows;
import static testsupport.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.router.RouteTables;
import com.lanvivia.backend.AppHosts;
import com.lanvivia.backend.Backend;
import com.renmera.net.api.ApiSDK;
import com.renmera.net.reader.AppKeyPReader;
import phone.MediaProvider;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.share.R;
import com.renmera.share.bean.ShareTemp;
import com.renmera.share.sharepic.activity.ShareSingleActivity;
import com.renmera.share.sharepic.view.CommonShareSingleService;
import com.xingin.xhssharesdk.XhsShareSdkTools;
import com.xingin.xhssharesdk.core.XhsShareSdk;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The single-picture share screen with the common wall that ARouter finds: the wall's QR code is the
 * mini-program code of the shortened link the backend stand-in serves, the Xiaohongshu channel comes
 * from the scene's channels (ApiClientShare), and the picture goes to Xiaohongshu as a note and to
 * the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareSingleActivityTest {

    /**
     * Static, so it outlives each test instance: RouteTables.install and ARouter.init run only in
     * the first setUp of the JVM, and later tests reuse the router.
     */
    private static boolean routerReady;

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private MediaProvider media;

    @Before
    public void setUp() throws Exception {
        SdkConfig.getSdkConfig().init(app);
        SharedPreferencesManager.appContext(app);
        AppKeyPReader.getInstance().setValue("merchant");
        // The backend is started first because AppHosts.apply needs its baseUrl, and the hosts are
        // applied before ApiSDK.syncInit.
        backend = new Backend().start(0);
        AppHosts.apply(backend.baseUrl());
        ApiSDK.syncInit(app);
        ApiSDK.setAppKey("merchant");
        if (!routerReady) {
            RouteTables.install();
            ARouter.init(app);
            routerReady = true;
        }
        // Granted before the activity starts; the gallery save at the end of the test is then
        // expected to land in the provider's saved list.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers MediaProvider under "media", the authority of MediaStore content URIs, so a
        // saved image shows up in media.saved where the test can count it.
        media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        // A static switch of the SDK tools, so tearDown sets it back to false for other tests.
        XhsShareSdkTools.setXhsInstalled(true);
    }

    @After
    public void tearDown() {
        XhsShareSdkTools.setXhsInstalled(false);
        backend.stop();
    }

    @Test
    public void buildsThePictureWithItsCodeAndSharesItToXiaohongshuAndTheGallery() throws Exception {
        // shareCodeLink feeds the QR code and shareCodeDesc1 is the caption expected in qr_desc_1.
        // The xHSProgramParamsBean fields turn on the note channel for scene medal_single.
        // paramStart "蓝维亚" and paramEnd "继续加油" are the pieces that appear around the scene text in
        // the expected note content.
        ShareTemp temp = new ShareTemp();
        temp.shareStyle = 1;
        temp.shareAPIVersionCode = 1;
        temp.shareType = 1;
        temp.shareTitle = "本周运动勋章";
        temp.shareUrl = "https://m.fitness.example/medal/3";
        temp.shareCodeLink = "https://m.fitness.example/medal/3";
        temp.shareCodeDesc1 = "扫码查看勋章";
        temp.source = "medal_single";
        temp.xHSProgramParamsBean.isShowXhs = true;
        temp.xHSProgramParamsBean.xhsSceneCode = "medal_single";
        temp.xHSProgramParamsBean.paramStart = "蓝维亚";
        temp.xHSProgramParamsBean.paramEnd = "继续加油";
        // The plain host only captures the Intent: ShareActionHelper starts the screen from it,
        // Robolectric records the intent instead of launching it, and the real activity is then
        // built from that recorded intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActionHelper.Companion.startShareSingleActivity(host, CommonShareSingleService.ROUTER_URL, temp);
        Intent started = shadowOf(host).getNextStartedActivity();
        ShareSingleActivity page = Robolectric.buildActivity(ShareSingleActivity.class, started).setup().get();
        View root = page.getWindow().getDecorView();

        // the wall's code: the mini-program code of the shortened link
        ImageView code = root.findViewById(R.id.iv_qrcode);
        // The QR drawable is set only after the backend round trip, so the test polls instead of
        // asserting at once.
        waitFor(() -> code.getDrawable() != null);
        assertEquals("扫码查看勋章", ((android.widget.TextView) root.findViewById(R.id.qr_desc_1)).getText().toString());
        // the scene's channels offer Xiaohongshu
        waitFor(() -> text(root, "小红书") != null);
        // Drains remaining main-looper work so the channel list is laid out before one of its
        // items is clicked.
        idle();

        item(root, "小红书").performClick();
        // Advances the paused main looper by 250 ms so work the click posted with a delay runs
        // before the SDK's note list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(1, XhsShareSdk.getSharedNotes().size());
        XhsNote note = XhsShareSdk.getSharedNotes().get(0);
        assertEquals("我的运动勋章", note.getTitle());
        assertEquals("在蓝维亚拿到了新勋章，继续加油", note.getContent());
        File picture = note.getImageInfo().getImages().get(0).getFile();
        // A non-empty file shows that the share view was written out as the note's image.
        assertTrue(picture.length() > 0);

        item(root, "保存图片").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // Saving finishes asynchronously, so the test waits for the toast before it counts the
        // provider's files.
        waitFor(() -> toastShows("图片已保存到相册"));
        assertEquals(1, media.saved.size());
        assertTrue(media.saved.get(0).length() > 0);
    }

    /** The clickable share item showing label. */
    private static View item(View root, String label) {
        // Walks up from the label's TextView to the direct child of the RecyclerView, which is the
        // whole item row. If no RecyclerView is above the label, the walk ends at the last
        // ancestor that is a View.
        View v = text(root, label);
        // The label is the failure message, so a missing item names itself.
        assertNotNull(label, v);
        while (v.getParent() instanceof View && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
