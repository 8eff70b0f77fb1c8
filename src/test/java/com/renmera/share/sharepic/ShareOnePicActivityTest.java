/*
 * Opens the one-picture share screen from intent extras alone, with club sharing off and the
 * default QR area on, and clicks save. It then checks three things: the QR title text, that the
 * code image decodes back to the given link, and that the saved picture's height equals the scroll
 * card's full content plus the QR strip. Native graphics mode supplies real bitmaps for decoding.
 */
package com.renmera.share.sharepic;

import static testsupport.Pages.idle;
import static com.renmera.share.ShareTestSupport.text;
import static com.renmera.share.ShareTestSupport.toastShows;
import static testsupport.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import phone.MediaProvider;
import com.renmera.qrscanner.zxing.utils.QRCodeDecoder;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.share.R;
import com.renmera.share.sharepic.activity.ShareOnePicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The one-picture share screen (what the share bridges open for a poster): it puts the poster's QR
 * strip (title, subtitle, a code of the given link) under the card and saves the card with the strip
 * to the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareOnePicActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MediaProvider media;

    @Before
    public void setUp() {
        SdkConfig.getSdkConfig().init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered under the media authority, so the page's gallery save is captured in
        // media.saved.
        media = Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    @Test
    public void savesTheCardWithItsQrStripToTheGallery() throws Exception {
        Intent intent = new Intent(app, ShareOnePicActivity.class)
                .putExtra("pageTitle", "运动海报")
                .putExtra("isSupportClubShare", false)
                .putExtra("useDefaultQRArea", true)
                .putExtra("qrTitle", "扫码一起练")
                .putExtra("qrSubTitle", "蓝维亚健身")
                .putExtra("qrUrl", "https://m.fitness.example/join?id=12");
        ShareOnePicActivity page = Robolectric.buildActivity(ShareOnePicActivity.class, intent).setup().get();
        idle();
        View root = page.getWindow().getDecorView();
        assertTrue(text(root, "运动海报") != null);

        ((View) text(root, "保存图片").getParent()).performClick();
        // The save finishes after the click returns, so the test polls for the success toast
        // before reading the saved file.
        waitFor(() -> toastShows("图片已保存到相册"));

        assertEquals("扫码一起练", ((TextView) page.findViewById(R.id.tv_share_title)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        // Decoding the shown code checks that the qrUrl extra was encoded unchanged.
        assertEquals("https://m.fitness.example/join?id=12", QRCodeDecoder.syncDecodeQRCode(code));

        assertEquals(1, media.saved.size());
        Bitmap saved = BitmapFactory.decodeFile(media.saved.get(0).getPath());
        ScrollView card = page.findViewById(R.id.scrollview);
        View strip = page.findViewById(R.id.ll_qrcode);
        // The ScrollView's child is measured at the full card height even when part of it is
        // scrolled out of view. A 1200-pixel card plus a 200-pixel strip must therefore give a
        // 1400-pixel picture.
        assertEquals(card.getChildAt(0).getHeight() + strip.getHeight(), saved.getHeight());
    }
}
