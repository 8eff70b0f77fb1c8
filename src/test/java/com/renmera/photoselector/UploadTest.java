/*
 * Checks that uploads through the app's upload managers land on a local Backend at the URLs the
 * managers report. Each test writes files, starts an upload through a bridge, a manager or the
 * video helper, waits for the asynchronous callback by pumping the main looper, and then reads the
 * backend's stored bytes for each returned URL through stored. setUp initialises the SDK
 * singletons and points the app hosts at the backend; tearDown resets the static upload switch and
 * stops the backend. ShadowMediaMetadataRetriever is fed metadata so the video paths can read size
 * and duration from files that hold no real video.
 */
package com.renmera.photoselector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.router.RouteTables;
import com.lanvivia.backend.AppHosts;
import com.lanvivia.backend.Backend;
import com.lanvivia.renmera_bridge.BridgeCallBack;
import com.lanvivia.renmera_bridge.ErrorResult;
import com.lanvivia.renmera_bridge.RenmeraBridgeManager;
import com.renmera.fileuploader.manager.FileUploadManager;
import com.renmera.fileuploader.manager.PutObjectFromFile;
import com.renmera.fileuploader.manager.VideoInfo;
import com.renmera.fileuploader.manager.VideoUploadManager;
import com.renmera.net.api.ApiSDK;
import com.renmera.photoselector.activity.PhotoSelectHelper;
import com.renmera.photoselector.activity.SelectVideoHelperActivity;
import com.renmera.photoselector.bridge.WukonFileUploadBridge;
import com.renmera.photoselector.util.FileIdManager;
import com.common.business.manager.UserInfoManager;
import com.renmera.map.manager.LKLocationManager;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import phone.MediaProvider;
import java.util.function.BooleanSupplier;

/**
 * Uploads through the app's own upload managers land in the backend stand-in's CDN, at the URLs
 * the managers return: pictures sent through the upload bridge (Qiniu, through its served SDK)
 * and through the TOS path, and a video (compressed, then published to VOD), also one picked from
 * the device for a web page.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SharedPreferencesManager.appContext(app);
        SdkConfig.getSdkConfig().init(app);
        LKLocationManager.appContext(app);
        // UserInfoManager also gets the context here, as the upload code reads user data from it.
        UserInfoManager.appContext(app);
        backend = new Backend().start(0);
        AppHosts.apply(backend.baseUrl());
        ApiSDK.syncInit(app);
        ApiSDK.setAppKey("fitness");
        ApiSDK.setAppVersion("2.8.0");
        ApiSDK.setAppChannel("renmera");
    }

    @After
    public void tearDown() {
        // The static switch set by the CDN upload test would otherwise carry into later tests.
        PutObjectFromFile.Android_fitness_CDN0829_upload = false;
        backend.stop();
    }

    private File file(String name, byte[] bytes) throws IOException {
        // Written to internal storage, overwriting a file of the same name left by an earlier
        // test.
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 20 s; idle runs only tasks already due on the main looper, without
        // advancing its clock, and the 10 ms sleep lets upload threads progress.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("callback reached", done.getAsBoolean());
    }

    /** The bytes the backend keeps for one of its CDN URLs. */
    private byte[] stored(String url) {
        // A URL outside the backend's /cdn/ path fails at once, with the URL as the message.
        assertTrue(url, url.startsWith(backend.baseUrl() + "/cdn/"));
        // The key is the URL without the base and its slash: base + "/cdn/x.jpg" is looked up as
        // "cdn/x.jpg".
        byte[] bytes = backend.store().business.files.get(url.substring(backend.baseUrl().length() + 1));
        assertNotNull(url, bytes);
        return bytes;
    }

    @Test
    public void picturesSentThroughTheUploadBridgeLandAtTheUrlsItAnswers() throws Exception {
        // the bridge takes the pictures by the file ids the picker handed out; uploads go with the Qiniu token
        byte[] first = {1, 2, 3, (byte) 0xff, 0};
        byte[] second = "second picture".getBytes();
        JSONArray sources = new JSONArray();
        for (File f : Arrays.asList(file("a.jpg", first), file("b.jpg", second))) {
            // Each source names its file by the id FileIdManager hands out for its path, with type
            // image.
            sources.put(new JSONObject().put("url", FileIdManager.INSTANCE.generateFileIdAndPut(f.getPath(), true)).put("type", "image"));
        }
        RenmeraBridgeManager.geInstance().registerModule(new WukonFileUploadBridge());
        AtomicReference<Object> answer = new AtomicReference<>();

        RenmeraBridgeManager.geInstance().findMethod("UploadFile_uploadFiles", new JSONObject().put("sources", sources), new BridgeCallBack() {
            @Override
            public void onSuccess(Object data) {
                answer.set(data);
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                answer.set(errorResult.getMessage());
            }
        });
        // Waits for either callback; a failure stores a String, so the cast below fails the test.
        await(() -> answer.get() != null);

        JSONObject result = (JSONObject) answer.get();
        // A status of 1 is the success the test expects.
        assertEquals(1, result.getInt("status"));
        JSONArray urls = result.getJSONArray("mediaUrls");
        assertEquals(2, urls.length());
        // The order of mediaUrls is not asserted: each file's bytes only have to appear under one
        // of the two URLs.
        List<byte[]> contents = Arrays.asList(stored(urls.getJSONObject(0).getString("mediaUrl")), stored(urls.getJSONObject(1).getString("mediaUrl")));
        assertTrue(contents.stream().anyMatch(b -> Arrays.equals(b, first)));
        assertTrue(contents.stream().anyMatch(b -> Arrays.equals(b, second)));
    }

    @Test
    public void picturesUploadedWithTheCdnCredentialLandAtTheReturnedUrls() throws Exception {
        // Turns on the path this test exercises; tearDown turns it off again.
        PutObjectFromFile.Android_fitness_CDN0829_upload = true;
        byte[] first = {1, 2, 3, (byte) 0xff, 0};
        byte[] second = "second picture".getBytes();
        List<String> paths = Arrays.asList(file("a.jpg", first).getPath(), file("b.jpg", second).getPath());
        AtomicReference<List<String>> urls = new AtomicReference<>();
        // A thread-safe list, since the callback may run off the test thread; it records every
        // report, so a second call would show up as a second entry.
        List<Boolean> reports = new java.util.concurrent.CopyOnWriteArrayList<>();

        FileUploadManager.getInstance().uploadPics(paths, (list, isSuccess) -> {
            // The list is copied in case the manager reuses it after the callback.
            urls.set(new ArrayList<>(list));
            reports.add(isSuccess);
        });
        // one report, once both files are up
        await(() -> !reports.isEmpty());

        // Exactly one report, and it is a success.
        assertEquals(Arrays.asList(true), reports);
        assertEquals(2, urls.get().size());
        List<byte[]> contents = Arrays.asList(stored(urls.get().get(0)), stored(urls.get().get(1)));
        assertTrue(contents.stream().anyMatch(b -> Arrays.equals(b, first)));
        assertTrue(contents.stream().anyMatch(b -> Arrays.equals(b, second)));
    }

    /** What the device's media framework tells of a 3 s 640x360 video at path. */
    private static void videoMetadata(String path) {
        // Registers the values per path, so they only apply to files looked up by that exact path.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, "800000");
        // The duration is in milliseconds: 3000 ms is 3 s.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
    }

    @Test
    public void aVideoUploadedThroughTheVideoManagerLandsAtTheReturnedUrl() throws Exception {
        byte[] bytes = "a short video".getBytes();
        String path = file("clip.mp4", bytes).getPath();
        videoMetadata(path);
        AtomicReference<VideoInfo> done = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();

        VideoUploadManager.getInstance().uploadVideo(path, new VideoUploadManager.TaskCallBack() {
            @Override
            public void onProgress(int type, int progress) {
            }

            @Override
            public void onSuccess(VideoInfo videoInfo) {
                done.set(videoInfo);
            }

            @Override
            public void onCompressFail(String msg) {
                failed.set("compress: " + msg);
            }

            @Override
            public void onUploadFail(String msg) {
                failed.set("upload: " + msg);
            }
        });
        // Ends on success or on either failure; the failure text then shows in the assert below.
        await(() -> done.get() != null || failed.get() != null);

        assertEquals(null, failed.get());
        // videoDuration is whole seconds as a string: 3000 ms gives "3".
        assertEquals("3", done.get().videoDuration);
        // The upload must carry the original bytes to the returned CDN URL.
        assertArrayEquals(bytes, stored(done.get().videoCDNUrl));
    }

    @Test
    public void aVideoPickedForAWebPageIsUploadedAndItsUrlsAnswered() throws Exception {
        // Only this test reads the media store, so permissions, storage state, the provider and
        // the router are set up here instead of in setUp.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        RouteTables.install();
        ARouter.init(app);
        byte[] bytes = "a picked video".getBytes();
        File clip = file("picked.mp4", bytes);
        // A single video row, dated 100 and lasting 3000 ms.
        media.add(clip, "video/mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "Camera", 100, 3000);
        videoMetadata(clip.getPath());
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        // A green 64x36 frame at time 1, for the retriever to return as the video's cover.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, frame);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object> answer = new AtomicReference<>();

        SelectVideoHelperActivity.selectVideoPhotoAlbumThenUpload(page, 60, answer::set);
        SelectVideoHelperActivity helper = start(SelectVideoHelperActivity.class, shadowOf(page).getNextStartedActivity());
        // the helper opens the selector for videos; a pick closes it
        Intent pick = shadowOf(helper).getNextStartedActivity();
        PhotoSelectHelper selector = start(PhotoSelectHelper.class, pick);
        RecyclerView grid = selector.findViewById(R.id.id_gridView);
        // The grid is measured and laid out on each round, because its rows exist as child views
        // only after a layout; one child means the video row has loaded.
        await(() -> {
            grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 720, 1280);
            return grid.getChildCount() == 1;
        });
        grid.getChildAt(0).findViewById(R.id.id_item_select).performClick();
        // A single tap finishes the selector straight away, with no confirm step.
        assertTrue(selector.isFinishing());

        // The selector's result is passed to the helper by hand; the helper then uploads the video
        // and its cover and answers through answer::set.
        shadowOf(helper).receiveResult(pick, shadowOf(selector).getResultCode(), null);
        await(() -> answer.get() != null);
        JSONObject result = (JSONObject) answer.get();
        assertEquals(1, result.getInt("status"));
        // videoUrl must hold the picked file's bytes, and imageUrl must exist in the store.
        assertArrayEquals(bytes, stored(result.getString("videoUrl")));
        stored(result.getString("imageUrl")); // the cover went up too
        assertTrue(helper.isFinishing());
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The theme is set before setup runs onCreate, because these screens use AppCompat
        // widgets.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }
}
