/*
 * Drives the photo selector module end to end under Robolectric. Tests seed the MediaProvider
 * content provider or write real bitmaps, start the module's activities with the intents that the
 * selector, the router or a bridge produced, click their views, and check result codes, posted bus
 * events and the bytes written. setUp wires the SDK singletons, points the app hosts at a local
 * Backend and installs the router tables once per JVM. tearDown undoes the per-test state. Screens
 * that load on other threads or open through ARouter are waited for with await and awaitRows,
 * which pump the main looper until a condition holds.
 */
package com.renmera.photoselector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.config.ConstantsCommonBusiness;
import com.common.business.event.SelectImageEvent;
import com.common.business.event.SnsImgSelectEvent;
import com.common.business.router.RouteTables;
import com.common.business.router.UrlRouter;
import com.lanvivia.backend.AppHosts;
import com.lanvivia.backend.Backend;
import com.lanvivia.renmera_bridge.BridgeCallBack;
import com.lanvivia.renmera_bridge.ErrorResult;
import com.lanvivia.renmera_bridge.RenmeraBridgeManager;
import com.renmera.business.act.LookPictureAct;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.commonui.view.xtablayout.XTabLayout;
import com.renmera.net.api.ApiSDK;
import com.renmera.photoselector.activity.AlbumPreviewActivity;
import com.renmera.photoselector.activity.ChangeImageActivity;
import com.renmera.photoselector.activity.CropImageActivity;
import com.renmera.photoselector.activity.CropPhotoActivity;
import com.renmera.photoselector.activity.EditPhotoActivity;
import com.renmera.photoselector.activity.GalleryDeleteActivity;
import com.renmera.photoselector.activity.MixedGalleryActivity;
import com.renmera.photoselector.activity.PhotoSelectHelper;
import com.renmera.photoselector.activity.PreviewBannerWithTabActivity;
import com.renmera.photoselector.activity.StickerEditActivity;
import com.renmera.photoselector.adapter.AlbumMediaAdapter;
import com.renmera.photoselector.bean.PhotoBean;
import com.renmera.photoselector.bridge.WukonImageBridge;
import com.renmera.photoselector.bridge.WukonMediaBridge;
import com.renmera.photoselector.bridge.WukonMediaBridgeActivity;
import com.renmera.photoselector.util.FileIdManager;
import com.renmera.photoselector.util.PhotoSelectOptions;
import com.renmera.photoselector.view.LKStickerPlayView;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.map.manager.LKLocationManager;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

import org.greenrobot.eventbus.Subscribe;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import phone.MediaProvider;
import java.util.function.BooleanSupplier;

/**
 * Picking pictures and videos from the device's media library (rows of a test MediaStore), previewing,
 * cropping and editing them, through the selector's, previews', croppers' and editors' own screens and
 * the H5 media bridges; stickers come from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSelectTest {

    /**
     * Static because JUnit builds a new instance for each test, so RouteTables.install and
     * ARouter.init run only in the first setUp of the JVM.
     */
    private static boolean routerReady;
    private Application app;
    /**
     * Provider registered afresh in each setUp; tests add rows to it, and its saved list records
     * files the code under test inserts.
     */
    private MediaProvider media;
    /**
     * Started in each setUp and stopped in tearDown; baseUrl is read from it for expected CDN
     * addresses.
     */
    private Backend backend;
    /** What the bus carried during a test. */
    private final Posted posted = new Posted();

    public static class Posted {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onEvent(Object event) {
            events.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The context goes into the shared managers and SdkConfig before ApiSDK.syncInit, and
        // AppHosts.apply points the hosts at the backend before ApiSDK is set up.
        app = RuntimeEnvironment.getApplication();
        SharedPreferencesManager.appContext(app);
        SdkConfig.getSdkConfig().init(app);
        LKLocationManager.appContext(app);
        // Storage permissions are granted and external storage is marked mounted so the selector's
        // media queries and the getExternalFilesDir writes below go through.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        backend = new Backend().start(0);
        AppHosts.apply(backend.baseUrl());
        ApiSDK.syncInit(app);
        ApiSDK.setAppKey("fitness");
        ApiSDK.setAppVersion("2.8.0");
        ApiSDK.setAppChannel("renmera");
        // Installing the tables and calling ARouter.init again in later tests is avoided through
        // the static flag.
        if (!routerReady) {
            RouteTables.install();
            ARouter.init(app);
            routerReady = true;
        }
        // Registered per test and unregistered in tearDown, so events from one test never land in
        // a later test's list.
        BusProvider.getInstance().register(posted);
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(posted);
        // Clears what webPage pushed, so the next test's bridge calls find their own page on top.
        AppManager.activityStack.clear();
        // Options is a singleton that the crop test fills; clearing it keeps crop settings out of
        // later selector tests.
        PhotoSelectOptions.getInstance().clear();
        backend.stop();
    }

    /** Runs the main looper (frames included) until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 15 s of wall time. Each round advances the main looper clock by 20 ms,
        // running delayed tasks and frames, then sleeps 10 ms so background loaders can progress.
        // The final assert fails the test with "reached" if the condition never held.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("reached", done.getAsBoolean());
    }

    /** The H5 page a bridge call comes from: the top activity. */
    private static Activity webPage() {
        // Bridge code that starts screens from the top activity starts them from this page, so
        // tests read the started intent off its shadow.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.getAppManager().addActivity(page);
        return page;
    }

    /**
     * Success stores the data and failure stores the error message string, so an await on a
     * non-null value ends either way; a failure then shows up when the test parses the answer.
     */
    private static BridgeCallBack into(AtomicReference<Object> answer) {
        return new BridgeCallBack() {
            @Override
            public void onSuccess(Object data) {
                answer.set(data);
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                answer.set(errorResult.getMessage());
            }
        };
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The theme is set on the instance before setup runs onCreate, because the screens use
        // AppCompat widgets that need an AppCompat theme; setup then takes the activity through
        // create, start and resume.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /** Runs the main looper until the list shows count rows (its loader works on another thread). */
    private static RecyclerView awaitRows(Activity activity, int count) throws InterruptedException {
        // Polls for up to 10 s, idling the main looper, until the adapter exists and holds at
        // least count items, then asserts the count exactly. The list is then measured and laid
        // out at 720x1280 so its first rows exist as child views for getChildAt.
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
        // The last argument orders the rows: a (100), b (200), c (300); the grid lists them c, b,
        // a.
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
        // The selection lives in the adapter's static list, in tap order: c, then b; a was
        // refused.
        assertEquals(Arrays.asList(newest.getPath(), middle.getPath()), AlbumMediaAdapter.mSelectedImage);

        selector.findViewById(com.renmera.commonui.R.id.function_confirm).performClick();
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        // The caller reads the picks from this static list, which confirming leaves unchanged.
        assertEquals(Arrays.asList(newest.getPath(), middle.getPath()), AlbumMediaAdapter.mSelectedImage);
    }

    @Test
    public void aRoutesPhotoNumLimitsTheSelector() throws Exception {
        File dir = app.getExternalFilesDir("DCIM");
        for (int i = 0; i < 4; i++) {
            media.addImage(new File(dir, "p" + i + ".png"), Color.RED, "Camera", 100 + i);
        }
        Activity page = webPage();
        ApiSDK.setAppKey("merchant"); // the app's own scheme stays in the app
        // router returns true when it handles the URL; the selector is started later from the main
        // looper, hence the await.
        assertTrue(new UrlRouter(page).router("merchant://app.merchant.example/photoSelector/home?photoNum=3"));
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        PhotoSelectHelper selector = start(PhotoSelectHelper.class, shadowOf(page).getNextStartedActivity());
        RecyclerView grid = awaitRows(selector, 4);
        for (int i = 0; i < 4; i++) {
            grid.getChildAt(i).findViewById(R.id.id_item_select).performClick();
        }
        // Four taps on four rows, but photoNum=3 from the query string caps the selection at
        // three.
        assertEquals(3, AlbumMediaAdapter.mSelectedImage.size());
    }

    @Test
    public void theImageBridgesPreviewOpensThePicturesAtTheGivenOne() throws Exception {
        Activity page = webPage();
        RenmeraBridgeManager.geInstance().registerModule(new WukonImageBridge());
        JSONArray urls = new JSONArray().put(backend.baseUrl() + "/cdn/gallery/class1.png").put(backend.baseUrl() + "/cdn/gallery/class2.png");
        // Index 1 selects the second of the two URLs, so the viewer must open on page 1 of 2.
        RenmeraBridgeManager.geInstance().findMethod("Media_previewImage", new JSONObject().put("urls", urls).put("index", 1), into(new AtomicReference<>()));

        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        LookPictureAct viewer = start(LookPictureAct.class, shadowOf(page).getNextStartedActivity());
        ViewPager pictures = viewer.findViewById(R.id.vp_img);
        assertEquals(2, pictures.getAdapter().getCount());
        assertEquals(1, pictures.getCurrentItem());
    }

    /** A 200x100 picture, left half red and right half blue. */
    private File twoColourPicture(String name) throws Exception {
        // Worked example: a centred 1:1 crop of this 200x100 picture keeps x 50..150, i.e. 50 px
        // of red then 50 px of blue, which assertMiddleSquare checks.
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(source);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 100, 100, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(100, 0, 200, 100, paint);
        File file = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the colours read back exactly; the quality of 100 has no effect
            // on PNG.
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
        // Crop x 20 is source x 70, inside the red half; crop x 80 is source x 130, in the blue
        // half. The thresholds allow some blending from scaling.
        assertTrue(Color.red(cropped.getPixel(20, 50)) > 200 && Color.blue(cropped.getPixel(20, 50)) < 60);
        assertTrue(Color.blue(cropped.getPixel(80, 50)) > 200 && Color.red(cropped.getPixel(80, 50)) < 60);
    }

    @Test
    public void theEditorsCropperCutsThePictureToTheChosenRatio() throws Exception {
        // The options singleton is filled and then also passed as an extra; tearDown clears it.
        PhotoSelectOptions options = PhotoSelectOptions.getInstance();
        options.setNeedCrop(true);
        // A single ratio of 1.0, so confirming without moving the frame should give the middle
        // square.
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

    @Test
    public void aPictureSelectedInItsPreviewIsSelectedInThePicker() throws Exception {
        File dir = app.getExternalFilesDir("DCIM");
        File older = new File(dir, "p1.png");
        media.addImage(older, Color.RED, "Camera", 100);
        media.addImage(new File(dir, "p2.png"), Color.GREEN, "Camera", 200);
        Intent intent = new Intent(app, PhotoSelectHelper.class).putExtra(PhotoSelectHelper.INTENT_COMPRESS, 0);
        PhotoSelectHelper selector = start(PhotoSelectHelper.class, intent);
        RecyclerView grid = awaitRows(selector, 2);

        // a tap on the older picture previews the album from there
        ((CustomImageView) grid.getChildAt(1).findViewById(R.id.customImageView)).getImageView().performClick();
        // The preview is started from the intent the tap left on the selector's shadow.
        AlbumPreviewActivity preview = start(AlbumPreviewActivity.class, shadowOf(selector).getNextStartedActivity());
        ViewPager pages = preview.findViewById(R.id.vp_img);
        // The pager's adapter is set only after the album loads, so the test waits for it before
        // counting pages.
        await(() -> pages.getAdapter() != null);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());

        // Selecting in the preview writes straight into the adapter's static list, so the still
        // open selector can confirm it without a result from the preview.
        preview.findViewById(R.id.iv_image_select).performClick();
        assertEquals(Collections.singletonList(older.getPath()), AlbumMediaAdapter.mSelectedImage);
        selector.findViewById(com.renmera.commonui.R.id.function_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
    }

    @Test
    public void deletingInThePreviewDropsThePictureAndTellsTheCaller() throws Exception {
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList(twoColourPicture("d1.png").getPath(),
                twoColourPicture("d2.png").getPath(), twoColourPicture("d3.png").getPath()));
        // Three pictures, opened at position 1 (the second).
        Intent intent = new Intent(app, GalleryDeleteActivity.class).putExtra("image_list", pictures).putExtra("position", 1);
        GalleryDeleteActivity viewer = start(GalleryDeleteActivity.class, intent);
        ViewPager pages = viewer.findViewById(R.id.vp_img);

        viewer.findViewById(R.id.iv_delete).performClick();
        PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
        // tv_popup1 is the confirm entry of the popup the delete button opened.
        confirm.getContentView().findViewById(R.id.tv_popup1).performClick();

        // The caller learns of the deletion only through a DeleteEvent on the bus carrying the
        // deleted position 1; the pager drops from three pages to two.
        assertEquals(1, ((SnsImgSelectEvent.DeleteEvent) posted.events.get(posted.events.size() - 1)).getPos());
        assertEquals(2, pages.getAdapter().getCount());
        assertFalse(confirm.isShowing());
        // Pictures remain, so the viewer stays open after the delete.
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void theTabbedPreviewKeepsItsTabsAndPagesInStep() throws Exception {
        ArrayList<ArrayList<String>> groups = new ArrayList<>();
        // Only the paths of this group are never read as files; the pager flattens both groups
        // into 3 + 2 = 5 pages.
        groups.add(new ArrayList<>(Arrays.asList("a.png", "b.png", "c.png")));
        groups.add(new ArrayList<>(Arrays.asList(twoColourPicture("t1.png").getPath(), twoColourPicture("t2.png").getPath())));
        Bundle data = new Bundle();
        data.putStringArrayList(PreviewBannerWithTabActivity.ARGUMENT_TITLE, new ArrayList<>(Arrays.asList("门店", "器械")));
        data.putSerializable(PreviewBannerWithTabActivity.ARGUMENT_IMAGE_URL, groups);
        PreviewBannerWithTabActivity preview = start(PreviewBannerWithTabActivity.class,
                new Intent(app, PreviewBannerWithTabActivity.class).putExtra("data", data));
        XTabLayout tabs = preview.findViewById(R.id.tl_banner_title);
        ViewPager pages = preview.findViewById(R.id.vp_banner);
        TextView indicator = preview.findViewById(R.id.tv_detail_indicator);
        // A tab's title is its group title with the group size in brackets.
        assertEquals("器械(2)", tabs.getTabAt(1).getText().toString());
        assertEquals("1/5", indicator.getText().toString());

        // Selecting tab 1 jumps to the first page of the second group: index 3, after the first
        // group's three pages; the indicator shows index + 1 over the total, 4/5.
        tabs.getTabAt(1).select();
        assertEquals(3, pages.getCurrentItem());
        assertEquals("4/5", indicator.getText().toString());

        // Page 1 lies in the first group (pages 0..2), so the pager moves the selection back to
        // tab 0.
        pages.setCurrentItem(1);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals("2/5", indicator.getText().toString());
    }

    @Test
    public void theMixedPreviewShowsLocalAndWebPicturesAndHandsBackTheSelection() throws Exception {
        ArrayList<PhotoBean> beans = new ArrayList<>(Arrays.asList(new PhotoBean(twoColourPicture("m1.png").getPath(), false),
                new PhotoBean(backend.baseUrl() + "/cdn/sticker/s1.png", true)));
        ArrayList<String> selected = new ArrayList<>(Collections.singletonList("DCIM/m1.png"));
        Intent intent = new Intent(app, MixedGalleryActivity.class).putExtra("extra_photo_beans", beans)
                .putExtra("position", 1).putExtra("type", 2).putExtra("select_image_list", selected);
        // The controller is kept so the test can later drive pause, stop and destroy itself.
        ActivityController<MixedGalleryActivity> controller = Robolectric.buildActivity(MixedGalleryActivity.class, intent);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        MixedGalleryActivity preview = controller.setup().get();
        ViewPager pages = preview.findViewById(R.id.vp_img);
        LinearLayout dots = preview.findViewById(R.id.ll_view);

        // both pictures arrive, the local one from its file and the other from the web
        await(() -> pages.getChildCount() == 2 && pictureShown(pages.getChildAt(0)) && pictureShown(pages.getChildAt(1)));
        assertEquals(1, pages.getCurrentItem());
        assertEquals(2, dots.getChildCount());
        pages.setCurrentItem(0);
        // The dot of the current page takes the page_pressed image and the others page_normal,
        // checked by the resource each background was made from.
        assertEquals(R.mipmap.page_pressed, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.page_normal, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

        controller.pause().stop().destroy();
        // Destroying the preview posts a SelectImageSync whose selection must equal the list
        // passed in.
        SelectImageEvent.SelectImageSync sync = (SelectImageEvent.SelectImageSync) posted.events.get(posted.events.size() - 1);
        assertEquals(selected, sync.getSelectImage());
    }

    private static boolean pictureShown(View page) {
        // A null page counts as not shown; otherwise the page is taken as an ImageView, and only a
        // BitmapDrawable counts as shown.
        Drawable d = page == null ? null : ((ImageView) page).getDrawable();
        return d instanceof BitmapDrawable;
    }

    @Test
    public void aPhotoEditedWithAStickerThroughTheImageBridgeIsSavedAndAnswered() throws Exception {
        File photo = twoColourPicture("plain.png");
        Activity page = webPage();
        RenmeraBridgeManager.geInstance().registerModule(new WukonImageBridge());
        AtomicReference<Object> answer = new AtomicReference<>();
        // The bridge takes the photo by a file id that FileIdManager maps back to this path.
        JSONObject params = new JSONObject().put("src", FileIdManager.INSTANCE.generateFileIdAndPut(photo.getPath(), true))
                .put("needCrop", false).put("needStick", true);
        RenmeraBridgeManager.geInstance().findMethod("Media_editImage", params, into(answer));

        await(() -> shadowOf(page).peekNextStartedActivity() != null); // ARouter opens it from the main looper
        EditPhotoActivity editor = start(EditPhotoActivity.class, shadowOf(page).getNextStartedActivity());
        // needCrop false hides the crop entry of the editor.
        assertEquals(View.GONE, editor.findViewById(R.id.layout_crop).getVisibility());
        editor.findViewById(R.id.layout_add_sticker).performClick();
        Intent stickerIntent = shadowOf(editor).getNextStartedActivity();
        StickerEditActivity stickers = start(StickerEditActivity.class, stickerIntent);

        // the backend's sticker set fills the panel; a tap puts its first sticker on the photo
        ViewPager panel = stickers.findViewById(R.id.sticker_panel_pager);
        await(() -> panel.getChildCount() > 0 && ((RecyclerView) panel.getChildAt(0)).getChildCount() > 0);
        ((RecyclerView) panel.getChildAt(0)).getChildAt(0).findViewById(R.id.iv_image).performClick();
        LKStickerPlayView play = stickers.findViewById(R.id.sticker_play_view);
        await(() -> play.getStickerImageGroupList().size() == 1);
        assertEquals(backend.baseUrl() + "/cdn/sticker/s1.png", play.getStickerImageGroupList().get(0).imageUrl);
        stickers.findViewById(R.id.iv_sticker_gou).performClick();
        await(stickers::isFinishing);

        // Results between separately built activities are not passed on by Robolectric, so the
        // sticker screen's result is handed to the editor by hand.
        shadowOf(editor).receiveResult(stickerIntent, shadowOf(stickers).getResultCode(), shadowOf(stickers).getResultIntent());
        // tv_function saves the edit; the bridge callback then answers asynchronously.
        editor.findViewById(R.id.tv_function).performClick();
        await(() -> answer.get() != null);

        // the page gets the id of the new picture, and the album a copy of it
        String edited = FileIdManager.INSTANCE.getPathByFileId(new JSONObject(answer.get().toString()).getString("tempFilePath"));
        // The saved picture is the file the sticker screen returned, not the original photo.
        assertEquals(shadowOf(stickers).getResultIntent().getStringExtra("result"), edited);
        assertNotEquals(photo.getPath(), edited);
        assertTrue(new File(edited).length() > 0);
        // The first file the code inserted into the media provider must have the same bytes as the
        // edited picture.
        assertArrayEquals(Files.readAllBytes(new File(edited).toPath()), Files.readAllBytes(media.saved.get(0).toPath()));
    }

    @Test
    public void theMediaBridgeAnswersWithAPictureAndAVideoPickedFromTheDevice() throws Exception {
        File dir = app.getExternalFilesDir("DCIM");
        File picture = new File(dir, "pick.png");
        File video = new File(dir, "clip.mp4");
        // The video file only needs to exist with some bytes; its duration of 3000 comes from the
        // row added below.
        Files.write(video.toPath(), "a short video".getBytes());
        media.addImage(picture, Color.RED, "Camera", 100);
        media.add(video, "video/mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "Camera", 200, 3000);
        webPage();
        RenmeraBridgeManager.geInstance().registerModule(new WukonMediaBridge());
        AtomicReference<Object> answer = new AtomicReference<>();
        JSONObject params = new JSONObject().put("mediaType", new JSONArray().put("image").put("video")).put("count", 2);
        // count 2 allows both the picture and the video to be picked.
        RenmeraBridgeManager.geInstance().findMethod("Media_chooseMedia", params, into(answer));

        // the bridge's own screen opens the album for pictures and videos
        Activity chooser = start(WukonMediaBridgeActivity.class, shadowOf(app).getNextStartedActivity());
        Intent pick = shadowOf(chooser).getNextStartedActivity();
        PhotoSelectHelper selector = start(PhotoSelectHelper.class, pick);
        RecyclerView grid = awaitRows(selector, 2);
        grid.getChildAt(0).findViewById(R.id.id_item_select).performClick();
        grid.getChildAt(1).findViewById(R.id.id_item_select).performClick();
        selector.findViewById(com.renmera.commonui.R.id.function_confirm).performClick();
        await(selector::isFinishing);

        // The result intent is null: the chooser takes the picks from the selector's static list.
        shadowOf(chooser).receiveResult(pick, shadowOf(selector).getResultCode(), null);
        JSONArray files = new JSONObject(answer.get().toString()).getJSONArray("tempFiles");
        Map<String, String> byType = new HashMap<>();
        for (int i = 0; i < files.length(); i++) {
            // Keyed by fileType so the test does not depend on the order of tempFiles.
            byType.put(files.getJSONObject(i).getString("fileType"), FileIdManager.INSTANCE.getPathByFileId(files.getJSONObject(i).getString("path")));
        }
        assertEquals(picture.getPath(), byType.get("image"));
        assertEquals(video.getPath(), byType.get("video"));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void aPictureChosenToChangeIsCroppedAndHandedToTheScreen() throws Exception {
        File picture = twoColourPicture("avatar.png");
        ChangeImageActivity screen = start(ChangeImageActivity.class, new Intent(app, ChangeImageActivity.class));
        AtomicReference<String> chosen = new AtomicReference<>();
        AtomicReference<Bitmap> image = new AtomicReference<>();
        screen.setOnImageListener((bitmap, path) -> {
            image.set(bitmap);
            chosen.set(path);
        });

        screen.showPopupWindow(screen.getWindow().getDecorView(), 0);
        // tv_popup2 is the popup entry that opens the album in single-pick mode.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popup2).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null); // ARouter opens it from the main looper
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoSelectHelper.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra(PhotoSelectHelper.IS_SINGLE_SELECTED, false));
        // the selector answers with its pick (see the picking test)
        AlbumMediaAdapter.mSelectedImage = new LinkedList<>(Collections.singletonList(picture.getPath()));
        // Returning RESULT_OK makes the screen start the cropper on the picked path.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, null);

        Intent crop = shadowOf(screen).getNextStartedActivity();
        CropImageActivity cropper = start(CropImageActivity.class, crop);
        cropper.findViewById(com.common.business.R.id.tv_save).performClick();
        // The crop result goes back to the screen, which calls the listener with the saved path
        // and a bitmap of the same size as the saved file.
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        assertEquals(shadowOf(cropper).getResultIntent().getStringExtra("savePath"), chosen.get());
        Bitmap saved = BitmapFactory.decodeFile(chosen.get());
        assertEquals(saved.getWidth(), image.get().getWidth());
        assertEquals(saved.getHeight(), image.get().getHeight());
    }
}
