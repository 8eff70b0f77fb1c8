/*
 * Tests for the app's image loading, run with native graphics so that decoded bitmaps have real
 * pixels. setUp serves an 8x8 solid red PNG from a local HttpServer on a free port and counts the
 * requests; tearDown stops the server and tears down Glide so no cache or request carries into the
 * next test. The load tests put a 40x40 ImageView on screen, start a load through ImageFactory or
 * ImageLoadFactory, then poll until a BitmapDrawable appears and check its pixels. The last test
 * checks handleUrl's rewriting of image URLs without using the network.
 */
package com.renmera.commonui.utils.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renmera.commonui.utils.SimpleImgLoadUtil;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.sdk.common.config.SdkConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadTest {

    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // The SDK config gets the application before any loader uses it.
        SdkConfig.getSdkConfig().init(RuntimeEnvironment.getApplication());
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so every pixel decodes back as pure red.
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();

        // Port 0 picks a free port, and posterUrl reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/poster.png", exchange -> {
            hits.incrementAndGet();
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // A fixed length equal to the body, so the whole PNG is sent in one response.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Resets Glide so that neither its caches nor its running requests reach the next test.
        Glide.tearDown();
    }

    private ImageView imageViewOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView imageView = new ImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        // The fixed 40x40 size is the loader's target size; the round-image test expects a bitmap
        // 40 pixels wide.
        root.addView(imageView, new FrameLayout.LayoutParams(40, 40));
        activity.setContentView(root);
        return imageView;
    }

    private Bitmap awaitBitmap(ImageView imageView) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        // Loading finishes off the main thread and is delivered on the main looper, so the looper
        // is idled between 20 ms sleeps for up to 10 s.
        while (!(imageView.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails here if no bitmap arrived before the deadline.
        assertTrue(imageView.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    private String posterUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/poster.png";
    }

    @Test
    public void urlLoadsIntoImageView() throws Exception {
        ImageView imageView = imageViewOnScreen();

        ImageFactory.start().fromUrl(posterUrl()).originSize(IImage.OriginSize.LARGE).imageview(imageView).load();

        Bitmap shown = awaitBitmap(imageView);
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // The image was fetched from the server exactly once.
        assertEquals(1, hits.get());
    }

    @Test
    public void roundImageCutsItsCorners() throws Exception {
        ImageView imageView = imageViewOnScreen();

        ImageLoadFactory.getLoad().loadRoundImage(imageView, posterUrl(), 10, 0);

        // The 8x8 image is scaled to the 40x40 view; the corner pixel (0,0) comes out fully
        // transparent while the centre (20,20) stays red.
        Bitmap shown = awaitBitmap(imageView);
        assertEquals(40, shown.getWidth());
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        assertEquals(Color.RED, shown.getPixel(20, 20));
    }

    @Test
    public void cdnUrlsGetSizeParameters() {
        // On one image host NORMAL adds a 640-wide webp parameter, and on the other LARGE adds a
        // 1280-wide webp parameter in that host's own syntax.
        assertEquals("https://img.fitapp.example/a/b.jpg?imageView2/2/w/640/format/webp",
                SimpleImgLoadUtil.handleUrl(IImage.OriginSize.NORMAL, "https://img.fitapp.example/a/b.jpg"));
        assertEquals("https://res.fitapp.example/a/b.jpg?x-tos-process=image/resize,w_1280/format,webp",
                SimpleImgLoadUtil.handleUrl(IImage.OriginSize.LARGE, "https://res.fitapp.example/a/b.jpg"));
        // other hosts are loaded as they are
        assertEquals("http://127.0.0.1:8080/a.png",
                SimpleImgLoadUtil.handleUrl(IImage.OriginSize.NORMAL, "http://127.0.0.1:8080/a.png"));
    }
}
