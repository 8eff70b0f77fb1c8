package com.renmera.share.sharepic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.renmera.photoselector.activity.CropPhotoActivity;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.share.R;
import com.renmera.share.sharepic.activity.ShareCropPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The share picture's photo cropper: a two-line card (bottomLine 2) crops to 304:356, and its
 * confirm button hands the cropped picture back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareCropPhotoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void twoLineCardCropsToItsRatioAndConfirmReturnsThePicture() throws Exception {
        SdkConfig.getSdkConfig().init(app);
        // The source is wide (2:1), so the 304:356 crop (about 0.854) is limited by height: it
        // keeps the full 100 pixels of height and about 85 of width.
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.GREEN);
        File file = new File(app.getExternalFilesDir(null), "group_photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, ShareCropPhotoActivity.class)
                .putExtra(CropPhotoActivity.EXTRA_INPUT_URI, file.getPath())
                .putExtra(ShareCropPhotoActivity.BOTTOM_LINE, 2);
        ShareCropPhotoActivity cropper = Robolectric.buildActivity(ShareCropPhotoActivity.class, intent).setup().get();
        // Flushes the main looper, so work the cropper posted during setup has run before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();

        cropper.findViewById(R.id.ctv_bottom_sure).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(shadowOf(cropper).getResultIntent().getStringExtra(CropPhotoActivity.EXTRA_OUTPUT_URI));
        assertNotNull(cropped);
        assertEquals(100, cropped.getHeight());
        // The 0.02 tolerance absorbs integer rounding: 85/100 = 0.85 against 304/356 ≈ 0.854.
        assertEquals(304f / 356f, cropped.getWidth() / (float) cropped.getHeight(), 0.02f);
    }
}
