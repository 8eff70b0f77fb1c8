/*
 * Drives the log SDK end to end under Robolectric. Each test records events through LeoLog, forces
 * one upload pass with LeoLogSdk.triggerOneUpload, then polls LOGClient.postedRequests() until the
 * expected logs appear and checks their fields, grouping and removal from the MMKV store. setUp
 * starts a local Backend, points AppHosts at it and sets the app key before asserting the SDK is
 * available, so uploads take their STS token from that backend. tearDown resets the server clock
 * and stops it. posted scans every request recorded so far, including earlier tests' requests, so
 * tests use random UUID element names to keep earlier logs from matching.
 */
package com.renmera.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.model.LogGroupJava;
import com.aliyun.sls.android.sdk.model.LogJava;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.common.business.manager.UserInfoManager;
import com.lanvivia.backend.AppHosts;
import com.lanvivia.backend.Backend;
import com.lanvivia.backend.LogApi;
import com.renmera.log.storage.LogStorage;
import com.renmera.log.upload.UploadManager;
import com.renmera.log.utils.LogGroupAdapter;
import com.renmera.log.utils.RecordFactory;
import com.renmera.map.manager.LKLocationManager;
import com.renmera.net.api.ApiSDK;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.time.OnlineTimeManager;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The log SDK as the app starts it (LeoLogSdk.available() with an app key set): buried points are
 * stored, then uploaded by the upload schedule through UploadManager to the SLS client stand-in,
 * signed with an STS token from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LeoLogUploadTest {

    /**
     * A new backend for each test; a test may replace its routes, as the STS token test does.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Contexts are handed out first and the backend URL is applied before ApiSDK.syncInit; the
        // app key "merchant" set last is what uploaded logs are expected to carry as app_key.
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesManager.appContext(app);
        SdkConfig.getSdkConfig().init(app);
        UserInfoManager.appContext(app);
        LKLocationManager.appContext(app);
        backend = new Backend().start(0);
        AppHosts.apply(backend.baseUrl());
        ApiSDK.syncInit(app);
        ApiSDK.setAppKey("merchant");
        assertTrue(LeoLogSdk.available());
    }

    @After
    public void tearDown() {
        // The token test moves the server clock hours ahead; syncing it back to local time keeps
        // later tests from seeing their tokens as expired.
        OnlineTimeManager.syncTime(System.currentTimeMillis());
        backend.stop();
    }

    /**
     * Polls for up to 20 s. Each round idles the main looper so posted main-thread work runs, then
     * sleeps 20 ms so background upload threads can progress; on timeout the assertion fails with
     * the given description.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Posted logs whose element starts with prefix, by element. */
    private static Map<String, Map<String, String>> posted(String prefix) {
        // A LinkedHashMap keeps first-seen order; a later log with the same element overwrites the
        // content stored for it.
        Map<String, Map<String, String>> found = new LinkedHashMap<>();
        for (PostLogRequest request : LOGClient.postedRequests()) {
            for (LogJava log : request.mLogGroup.GetLogs()) {
                String element = log.GetContent().get("element");
                if (element != null && element.startsWith(prefix)) {
                    found.put(element, log.GetContent());
                }
            }
        }
        return found;
    }

    @Test
    public void businessEventIsStoredThenUploadedAsALogGroupAndLeavesTheStore() throws Exception {
        // The random suffix keeps this element distinct from any log another test posted.
        String element = "LoginSubmit-" + UUID.randomUUID();
        JSONObject args = new JSONObject().put("channel", "phone");

        LeoLog.logBusiness(element, "submit", args);
        LeoLogSdk.triggerOneUpload();
        waitFor("log uploaded", () -> posted(element).containsKey(element));

        Map<String, String> log = posted(element).get(element);
        // A business event is expected with event_id 10000 and log_type 0, with arg holding the
        // second argument and args the JSON string of the third.
        assertEquals("10000", log.get("event_id"));
        assertEquals("Business", log.get("event_name"));
        assertEquals("submit", log.get("arg"));
        assertEquals(args.toString(), log.get("args"));
        assertEquals("merchant", log.get("app_key"));
        assertEquals("0", log.get("log_type"));
        // log_id is expected as the session_id, an underscore, then a suffix.
        assertTrue(log.get("log_id").startsWith(log.get("session_id") + "_"));
        // empty fields are left out
        assertFalse(log.containsKey("page"));

        // A second scan finds the request itself, so its project, logstore and the log's own time
        // can be checked.
        PostLogRequest request = null;
        for (PostLogRequest r : LOGClient.postedRequests()) {
            for (LogJava l : r.mLogGroup.GetLogs()) {
                if (element.equals(l.GetContent().get("element"))) {
                    request = r;
                    // server_time (ms) becomes the log's time in seconds
                    assertEquals(Long.parseLong(log.get("server_time")) / 1000, l.GetTime());
                }
            }
        }
        // The group is expected in the project and logstore named here.
        assertEquals("lanvivia-frontend-data", request.mProject);
        assertEquals("release", request.mLogStoreName);
        // an uploaded record is removed from the store
        waitFor("removed from the store", () -> LogStorage.pullLog().values().stream()
                .noneMatch(r -> element.equals(r.getElement())));
    }

    @Test
    public void aPassUploadsInGroupsOfAtMostHundredAndEachRecordOnce() throws Exception {
        // before records how many requests already existed, so only requests posted by this pass
        // are examined.
        String prefix = "Batch-" + UUID.randomUUID() + "-";
        int before = LOGClient.postedRequests().size();
        // 250 records at no more than 100 per group need at least three groups: 100, 100 and 50.
        for (int i = 0; i < 250; i++) {
            LeoLog.logBusiness(prefix + i, "tick", null);
        }
        LeoLogSdk.triggerOneUpload();
        waitFor("all 250 uploaded", () -> posted(prefix).size() == 250);

        Set<String> logIds = new HashSet<>();
        int groupsWithBatch = 0;
        List<PostLogRequest> requests = LOGClient.postedRequests();
        for (PostLogRequest r : requests.subList(before, requests.size())) {
            assertTrue(r.mLogGroup.GetLogs().size() <= 100);
            boolean hasBatch = false;
            for (LogJava l : r.mLogGroup.GetLogs()) {
                if (l.GetContent().get("element").startsWith(prefix)) {
                    hasBatch = true;
                    // HashSet.add returns false for a log_id already seen, so a record uploaded
                    // twice fails here.
                    assertTrue("uploaded once", logIds.add(l.GetContent().get("log_id")));
                }
            }
            groupsWithBatch += hasBatch ? 1 : 0;
        }
        // At least three rather than exactly three, since groups may also carry other stored
        // records and spread the 250 further.
        assertTrue(groupsWithBatch >= 3);
    }

    @Test
    public void undecodableStoredEntryIsDroppedWhileTheOthersUpload() throws Exception {
        // Opens the same MMKV instance the SDK stores into, by the storage name in its log option.
        MMKV store = MMKV.mmkvWithID(LeoLogSdk.getLogOption().getStorageName());
        // Three raw bytes under a key of no record; the test expects the pass to remove this entry
        // while the valid record still posts.
        store.encode("broken-entry", new byte[]{1, 2, 3});
        String element = "AfterBroken-" + UUID.randomUUID();

        LeoLog.logBusiness(element, "x", null);
        LeoLogSdk.triggerOneUpload();
        waitFor("log uploaded", () -> posted(element).containsKey(element));

        assertFalse(store.contains("broken-entry"));
    }

    @Test
    public void refusedCredentialsAreRetriedOnceWithTheCachedTokenThenReported() throws Exception {
        // now anchors both clock shifts and the token expiration below.
        long now = System.currentTimeMillis();
        AtomicInteger tokenRequests = new AtomicInteger();
        // server time moves 2 h on, so any cached token has expired; the STS answer lacks keys
        OnlineTimeManager.syncTime(now + 2 * 3600_000L);
        // The route counts fetches and answers empty keys. Expiration is in seconds: (now +
        // 7,200,000 ms) / 1000 + 600, ten minutes past the shifted server time.
        backend.route(LogApi.STS_TOKEN, call -> {
            tokenRequests.incrementAndGet();
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("AccessKeyId", "");
            token.put("AccessKeySecret", "");
            token.put("SecurityToken", "");
            token.put("Expiration", (now + 2 * 3600_000L) / 1000 + 600);
            return token;
        });
        // Callbacks arrive on the upload thread while waitFor reads on the test thread, hence a
        // CopyOnWriteArrayList.
        List<Object> outcome = new CopyOnWriteArrayList<>();
        UploadManager.UploadCallback callback = new UploadManager.UploadCallback() {
            @Override
            public void onSuccess() {
                outcome.add("success");
            }

            @Override
            public void onFailure(int code, String msg) {
                outcome.add(code);
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        // One base record converted into one log group; the same object is reused so containsGroup
        // can match it by identity.
        LogGroupJava group = LogGroupAdapter.convert(RecordFactory.createBaseRecord());

        uploadInBackground(app, group, callback);
        waitFor("upload finished", () -> !outcome.isEmpty());

        // Expected: one token fetch, a failure with the after-retry code, and the group never
        // posted.
        assertEquals(UploadManager.UploadCallback.ERROR_CODE_AFTER_RETRY, outcome.get(0));
        assertEquals(1, tokenRequests.get());
        assertFalse(containsGroup(group));

        // a null group is refused before any request
        outcome.clear();
        // Called on the test thread; the invalid-params answer is read at once without waiting, so
        // it is expected synchronously.
        UploadManager.getInstance(app).asyncUpload(null, callback);
        assertEquals(UploadManager.UploadCallback.ERROR_CODE_INVALID_PARAMS, outcome.get(0));

        // once that token has expired too, a fresh, complete one is fetched and the post goes through
        OnlineTimeManager.syncTime(now + 3 * 3600_000L);
        new LogApi().addTo(backend);
        outcome.clear();
        uploadInBackground(app, group, callback);
        waitFor("upload finished", () -> !outcome.isEmpty());
        assertEquals("success", outcome.get(0));
        assertTrue(containsGroup(group));
    }

    /** As LogController does: the upload blocks for its token, so it runs off the main thread. */
    private static void uploadInBackground(Application app, LogGroupJava group, UploadManager.UploadCallback callback) {
        // The thread is not joined; the result arrives only through the callback.
        new Thread(() -> UploadManager.getInstance(app).asyncUpload(group, callback)).start();
    }

    private static boolean containsGroup(LogGroupJava group) {
        for (PostLogRequest r : LOGClient.postedRequests()) {
            // Identity comparison: only this exact LogGroupJava object counts as posted.
            if (r.mLogGroup == group) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aClickCarriesThePreviousClickAsItsReferrer() throws Exception {
        String first = "ClickFirst-" + UUID.randomUUID();
        String second = "ClickSecond-" + UUID.randomUUID();
        // The first click carries JSON args; the second passes the plain string "tab".
        JSONObject firstArgs = new JSONObject().put("slot", 1);

        LeoLog.logElementClick(first, "Home", firstArgs);
        LeoLog.logElementClick(second, "Home", "tab");
        LeoLogSdk.triggerOneUpload();
        waitFor("clicks uploaded", () -> posted(second).containsKey(second));

        Map<String, String> log = posted(second).get(second);
        // Element clicks are expected with event_id 3001 and the page name given.
        assertEquals("3001", log.get("event_id"));
        assertEquals("Home", log.get("page"));
        assertEquals(first, log.get("element_pre"));
        // a click without args keeps the previous click's args as elementscm_pre
        assertEquals(firstArgs.toString(), log.get("elementscm_pre"));
    }
}
