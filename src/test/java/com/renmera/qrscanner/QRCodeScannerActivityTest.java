/*
 * Robolectric tests that drive QRCodeScannerActivity end to end through its two inputs: a picture
 * returned from the album picker, and a camera preview frame pushed through the shadow camera
 * after a scan is requested over the bridge. setUp grants the camera permission, lets the shadow
 * media player accept the beep, empties the AppManager stack and subscribes an Events collector on
 * the bus. tearDown unsubscribes it and empties the static album selection, so no test sees
 * another test's picks. A scan closes the page, so waitUntilFinishing pumps the main looper until
 * then, and results are read only afterwards.
 */
package com.renmera.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.common.business.config.ConstantsCommonBusiness;
import com.lanvivia.renmera_bridge.BridgeCallBack;
import com.lanvivia.renmera_bridge.ErrorResult;
import com.lanvivia.renmera_bridge.RenmeraBridgeManager;
import com.renmera.bridge.ScannerModule;
import com.renmera.photoselector.adapter.AlbumMediaAdapter;
import com.renmera.qrscanner.event.EQrCodeEvent;
import com.renmera.qrscanner.zxing.action.QRCodeGenerate;
import com.renmera.qrscanner.zxing.camera.CameraManager;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.AppManager;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeScannerActivityTest {

    /**
     * Collects every CodeStringEvent posted while it is registered, in arrival order, so a test
     * can count the scans and read each one's text and page type.
     */
    public static class Events {
        final List<EQrCodeEvent.CodeStringEvent> codes = new ArrayList<>();

        @Subscribe
        public void onEvent(EQrCodeEvent.CodeStringEvent event) {
            codes.add(event);
        }
    }

    /**
     * JUnit builds a new test object for each test, so codes starts empty in every test.
     */
    private final Events events = new Events();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the phone can play the beep
        // The activity stack is static; clearing it keeps activities added by an earlier test,
        // such as the bridge test's host, out of this one.
        AppManager.activityStack.clear();
        BusProvider.getInstance().register(events);
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(events);
        // mSelectedImage is static, so a path left behind would be read by the next test's
        // scanner.
        AlbumMediaAdapter.mSelectedImage.clear();
    }

    /**
     * Page type 3 is checked later on the posted event, and the result and album flags of 1 turn
     * on the result intent and the album path; setup() takes the page through create, start and
     * resume.
     */
    private QRCodeScannerActivity openScanner() {
        Intent intent = new Intent(app, QRCodeScannerActivity.class)
                .putExtra(QRCodeScannerActivity.KEY_QRCODE_PAGE_TYPE, 3)
                .putExtra(QRCodeScannerActivity.KEY_QRCODE_NEED_RESULT, 1)
                .putExtra(QRCodeScannerActivity.KEY_QRCODE_NEED_ALBUM, 1);
        return Robolectric.buildActivity(QRCodeScannerActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the page closes; decoding runs on other threads. */
    private static void waitUntilFinishing(Activity activity) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds; each round idles the main looper so
        // results posted back from the decoding threads can run and finish the page.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the scanner page should close", activity.isFinishing());
    }

    private File picture(Bitmap bitmap) throws Exception {
        // The nanoTime suffix gives each pick its own file when one test picks twice.
        File file = new File(app.getCacheDir(), "album-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoder reads exactly the generated pixels; the quality
            // argument is ignored for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void pickFromAlbum(QRCodeScannerActivity scanner, Bitmap bitmap) throws Exception {
        // Clearing first leaves exactly one selected path, so the scanner can only read this
        // picture.
        AlbumMediaAdapter.mSelectedImage.clear();
        AlbumMediaAdapter.mSelectedImage.add(picture(bitmap).getPath());
        // The data intent is null because the scanner reads the chosen path from the static
        // selection, not from the result.
        scanner.onActivityResult(ConstantsCommonBusiness.PICK_PHOTO, Activity.RESULT_OK, null);
        waitUntilFinishing(scanner);
    }

    @Test
    public void codeInAlbumPictureIsReturnedAndPictureWithoutCodeSaysSo() throws Exception {
        QRCodeScannerActivity scanner = openScanner();
        pickFromAlbum(scanner, QRCodeGenerate.generateQRCode(QRCodeTest.TEXT));
        assertEquals(1, events.codes.size());
        assertEquals(QRCodeTest.TEXT, events.codes.get(0).getCodeString());
        assertEquals(3, events.codes.get(0).getPageType());
        // With the need-result flag set, the decoded text also comes back as the page's result
        // under KEY_QRCODE_RESULT_STRING.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(QRCodeTest.TEXT, shadowOf(scanner).getResultIntent().getStringExtra(QRCodeScannerActivity.KEY_QRCODE_RESULT_STRING));

        // A plain white 400x400 picture holds no code; a fresh scanner is opened for it because
        // the first one has already finished.
        Bitmap blank = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        pickFromAlbum(openScanner(), blank);
        assertEquals(2, events.codes.size());
        // A picture without a code still posts an event, with an empty string, and still closes
        // the page.
        assertEquals("", events.codes.get(1).getCodeString());
    }

    @Test
    public void scanCodeBridgeOpensTheScannerAndAnswersWithTheCodeOfACameraFrame() throws Exception {
        // The bridge starts the scanner from this host, so it is put on the AppManager stack and
        // its shadow is later asked for the started intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.getAppManager().addActivity(host);
        ScannerModule module = new ScannerModule();
        RenmeraBridgeManager.geInstance().registerModule(module);
        // Success data and ErrorResult go into one list, so the test can check that exactly one
        // answer of either kind came back.
        final List<Object> answers = new ArrayList<>();
        try {
            RenmeraBridgeManager.geInstance().findMethod("Scanner_scanCode",
                    new JSONObject().put("onlyFromCamera", true).put("needResult", true), new BridgeCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            answers.add(data);
                        }

                        @Override
                        public void onFail(ErrorResult errorResult) {
                            answers.add(errorResult);
                        }
                    });

            // The scanner is started for a result, so the intent is read from the for-result
            // queue, not from the plain one.
            Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
            assertEquals(QRCodeScannerActivity.class.getName(), started.getComponent().getClassName());
            // Building the page from the started intent lets the extras set by the bridge, here
            // camera only and need result, drive it.
            QRCodeScannerActivity scanner = Robolectric.buildActivity(QRCodeScannerActivity.class, started).setup().get();
            // the preview surface is ready: the camera opens and frames are requested
            scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder());

            // CameraManager holds the camera opened by surfaceCreated; the frame is built at its
            // preview size so the decoder reads it with matching width and height.
            Camera camera = CameraManager.get().getCamera();
            Camera.Size size = camera.getParameters().getPreviewSize();
            // invokePreviewCallback hands the bytes to the registered preview callback as if the
            // camera had delivered one frame.
            shadowOf(camera).invokePreviewCallback(frame(QRCodeGenerate.generateQRCode(QRCodeTest.TEXT), size.width, size.height));
            waitUntilFinishing(scanner);

            assertEquals(1, answers.size());
            // The bridge answers with the bare decoded string, not wrapped in an object.
            assertEquals(QRCodeTest.TEXT, answers.get(0));
        } finally {
            BusProvider.getInstance().unregister(module);
        }
    }

    /** An NV21 preview frame with the code in its middle on a white ground. */
    private static byte[] frame(Bitmap code, int width, int height) {
        // An NV21 frame is a full-size luminance plane followed by interleaved chroma at half
        // resolution in both directions; for 640x480 that is 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // The luminance plane starts all white, giving the quiet zone around the code.
        java.util.Arrays.fill(nv21, 0, width * height, (byte) 0xFF);
        // 0x80 is neutral chroma, so the frame carries no colour.
        java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 0x80);
        // The code fills three quarters of the shorter side and is centred; for 640x480, side is
        // 360, left 140 and top 60.
        int side = Math.min(width, height) * 3 / 4;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Nearest-neighbour sampling: x * codeWidth / side maps 0..side-1 onto the code's
                // pixel columns, and likewise for rows, so the code scales to any side.
                int p = code.getPixel(x * code.getWidth() / side, y * code.getHeight() / side);
                // The code is only black and white, so the red channel alone picks white (0xFF) or
                // black (0x00) luminance.
                nv21[(top + y) * width + left + x] = (byte) (Color.red(p) > 128 ? 0xFF : 0x00);
            }
        }
        return nv21;
    }
}
