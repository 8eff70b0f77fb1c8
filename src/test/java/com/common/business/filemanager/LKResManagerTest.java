/*
 * Robolectric test of LKResManager.loadUrl against a local Backend that serves one stored file and
 * counts its downloads. Each load blocks until either callback fires. The download count after
 * each load shows whether the network or the disk answered.
 */
package com.common.business.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvivia.backend.Backend;
import com.renmera.sdk.common.config.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A remote resource is downloaded once, then served from the disk cache unless a refresh is forced. */
@RunWith(RobolectricTestRunner.class)
public class LKResManagerTest {

    private static final String PATH = "cdn/res/like.json";
    private static final String CONTENT = "{\"frames\":24}";

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        SdkConfig.getSdkConfig().init(app);
        backend = new Backend().start(0);
        backend.store().business.file(PATH, CONTENT.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String[] load(boolean focusRefresh) throws InterruptedException {
        // Slot 0 holds the local path and slot 1 the content, both from onResourceReady; slot 2
        // holds the failure message from onLoadFailed.
        String[] result = new String[3];
        CountDownLatch done = new CountDownLatch(1);
        LKResManager.Companion.loadUrl(app, backend.baseUrl() + "/" + PATH, focusRefresh, false, new ResourceCallback() {
            @Override
            public void onResourceReady(String localPath, String content) {
                result[0] = localPath;
                result[1] = content;
                done.countDown();
            }

            @Override
            public void onLoadFailed(ResResponse response) {
                result[2] = response.getMsg();
                done.countDown();
            }
        });
        // The callback may come on another thread. The latch waits for it and makes the array
        // writes visible here, and after ten seconds without a callback the test fails.
        assertTrue("loaded", done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void downloadsOnceThenServesFromDisk() throws Exception {
        String[] first = load(false);
        // The failure message, null on success, is the assertion message, so a failed load reports
        // its reason.
        assertEquals(first[2], CONTENT, first[1]);
        assertNotNull(first[0]);
        assertTrue(new File(first[0]).isFile());
        assertEquals(1, backend.store().business.downloads(PATH));

        String[] second = load(false);
        // Same local path and still one download, so the second load was served from the file
        // written by the first.
        assertEquals(first[0], second[0]);
        assertEquals(CONTENT, second[1]);
        assertEquals(1, backend.store().business.downloads(PATH));

        // focusRefresh true fetches again although the file exists, raising the count to 2.
        load(true);
        assertEquals(2, backend.store().business.downloads(PATH));
    }
}
