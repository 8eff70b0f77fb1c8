package com.renmera.photoselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renmera.photoselector.activity.CropImageActivity;
import com.renmera.photoselector.activity.CropPhotoActivity;
import com.renmera.photoselector.activity.PhotoSelectHelper;
import com.renmera.photoselector.adapter.AlbumMediaAdapter;
import com.renmera.photoselector.util.PhotoSelectOptions;
import com.renmera.map.manager.LKLocationManager;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

/**
 * Picking pictures from the device's media library (rows of a test MediaStore) and cropping them,
 * through the selector's and the croppers' own screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSelectTest {

    private Application app;
    private FakeMediaStore media;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SharedPreferencesManager.appContext(app);
        SdkConfig.getSdkConfig().init(app);
        LKLocationManager.appContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        media = Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    @After
    public void tearDown() {
        AppManager.activityStack.clear();
        PhotoSelectOptions.getInstance().clear();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /** Runs the main looper until the list shows count rows (its loader works on another thread). */
    private static RecyclerView awaitRows(Activity activity, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.id_gridView);
        long end = System.currentTimeMillis() + 10000;
        while ((list.getAdapter() == null || list.getAdapter().getItemCount() < count) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    @Test
    public void twoPicturesPickedFromTheDeviceGoBackToTheCallerAndTheLimitRefusesAThird() throws Exception {
        File dir = app.getExternalFilesDir("DCIM");
        File newest = new File(dir, "c.png");
        File middle = new File(dir, "b.png");
        File oldest = new File(dir, "a.png");
        media.addImage(oldest, Color.RED, "Camera", 100);
        media.addImage(middle, Color.GREEN, "Camera", 200);
        media.addImage(newest, Color.BLUE, "WeChat", 300);

        Intent intent = new Intent(app, PhotoSelectHelper.class)
                .putExtra(PhotoSelectHelper.INTENT_PHOTO_NUM, 2)
                .putExtra(PhotoSelectHelper.INTENT_COMPRESS, 0);
        PhotoSelectHelper selector = start(PhotoSelectHelper.class, intent);
        RecyclerView grid = awaitRows(selector, 3);

        // newest first; a third pick is refused at the limit of two
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).findViewById(R.id.id_item_select).performClick();
        }
        assertEquals(Arrays.asList(newest.getPath(), middle.getPath()), AlbumMediaAdapter.mSelectedImage);

        selector.findViewById(com.renmera.commonui.R.id.function_confirm).performClick();
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals(Arrays.asList(newest.getPath(), middle.getPath()), AlbumMediaAdapter.mSelectedImage);
    }

    /** A 200x100 picture, left half red and right half blue. */
    private File twoColourPicture(String name) throws Exception {
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(source);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 100, 100, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(100, 0, 200, 100, paint);
        File file = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The middle square of the picture: 100x100, red on its left and blue on its right. */
    private static void assertMiddleSquare(String path) {
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertNotNull(cropped);
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        assertTrue(Color.red(cropped.getPixel(20, 50)) > 200 && Color.blue(cropped.getPixel(20, 50)) < 60);
        assertTrue(Color.blue(cropped.getPixel(80, 50)) > 200 && Color.red(cropped.getPixel(80, 50)) < 60);
    }

    @Test
    public void theEditorsCropperCutsThePictureToTheChosenRatio() throws Exception {
        PhotoSelectOptions options = PhotoSelectOptions.getInstance();
        options.setNeedCrop(true);
        options.setCropRatios(Collections.singletonList(1.0));
        Intent intent = new Intent(app, CropPhotoActivity.class)
                .putExtra(CropPhotoActivity.EXTRA_INPUT_URI, twoColourPicture("wide.png").getPath())
                .putExtra(CropPhotoActivity.EXTRA_OPTIONS, options);
        CropPhotoActivity cropper = start(CropPhotoActivity.class, intent);

        cropper.findViewById(R.id.tv_crop_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertMiddleSquare(shadowOf(cropper).getResultIntent().getStringExtra(CropPhotoActivity.EXTRA_OUTPUT_URI));
    }

    @Test
    public void theImageCropperCutsThePictureToTheFixedRatio() throws Exception {
        Intent intent = new Intent(app, CropImageActivity.class)
                .putExtra("path", twoColourPicture("wide2.png").getPath())
                .putExtra(CropImageActivity.KEY_ASPECT_RATIO_X, 1)
                .putExtra(CropImageActivity.KEY_ASPECT_RATIO_Y, 1);
        CropImageActivity cropper = start(CropImageActivity.class, intent);

        cropper.findViewById(com.common.business.R.id.tv_save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertMiddleSquare(shadowOf(cropper).getResultIntent().getStringExtra("savePath"));
    }
}
