/*
 * Robolectric tests that send POSTs through HttpFactory to a local Backend server and check what
 * reaches ApiRequestCallBack and the event bus. setUp starts the server, points AppHosts at its
 * base URL and sets ApiSDK's key, version and channel, which then show up as request headers.
 * tearDown unregisters the bus listener, clears the SSO token and stops the server, so each test
 * starts logged out. post wraps the data in a CommonRequest and blocks in Recorder.await until
 * onComplete has run. The cases are a signed success, a wrong sign, a request with and without a
 * login, a non-JSON 404 body and a dropped connection.
 */
package com.renmera.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.lanvivia.backend.AppHosts;
import com.lanvivia.backend.Backend;
import com.lanvivia.backend.CommonApi;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.api.ApiSDK;
import com.renmera.net.event.ENetLib;
import com.renmera.net.factory.HttpFactory;
import com.renmera.net.handler.ApiResponseHelper;
import com.renmera.net.model.CommonBean;
import com.renmera.net.model.CommonRequest;
import com.renmera.net.reader.SSOTokenPReader;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/**
 * Requests built with the net layer's own classes (ApiInfo, HttpFactory's delegate, OkHttpUtils3)
 * against the backend stand-in: signing, common parameters, the envelope's success and each error path.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestDelegateTest {

    /** Records what reaches the caller's callback; T is read by ApiRequestCallBack from the subclass. */
    static class Recorder<T> extends ApiRequestCallBack<T> {
        /**
         * Each field is written by a single callback: success or error stays null depending on the
         * path, failed is set only by onFailure, and done alone ends await.
         */
        T success;
        ApiResponse error;
        boolean failed;
        boolean done;

        @Override
        public void onSuccess(T t) {
            success = t;
        }

        @Override
        public void onError(ApiResponse netModel) {
            error = netModel;
        }

        @Override
        public void onFailure(ApiRequest apiRequest, ApiRequestCallBack callBack, Request request) {
            failed = true;
        }

        @Override
        public void onComplete() {
            done = true;
        }

        /**
         * Callbacks come back through the main looper while the HTTP call runs on another thread,
         * so the looper is idled every 5 ms until onComplete sets done or 10000 ms pass, and then
         * the assertion fails.
         */
        Recorder<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue("callback reached", done);
            return this;
        }
    }

    /** Bus events the net layer posts for app-wide handling (ResponseUIManager). */
    public static class Events {
        /**
         * Events are kept in arrival order, and the tests read seen by position, so an extra event
         * from an earlier step shifts every later index.
         */
        final List<Object> seen = new ArrayList<>();

        @Subscribe
        public void on(ENetLib.SystemErrorTokenFailEvent e) {
            seen.add(e);
        }

        @Subscribe
        public void on(ENetLib.ExceptionJsonFormat e) {
            seen.add(e);
        }

        @Subscribe
        public void on(ENetLib.ExceptionResquestFail e) {
            seen.add(e);
        }
    }

    private Backend backend;
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesManager.appContext(app);
        SdkConfig.getSdkConfig().init(app);
        // The server's address comes from baseUrl() and is handed to AppHosts before ApiSDK is
        // initialised, so every request built afterwards goes to this server.
        backend = new Backend().start(0);
        AppHosts.apply(backend.baseUrl());
        ApiSDK.syncInit(app);
        ApiSDK.setAppKey("fitness");
        ApiSDK.setAppVersion("2.8.0");
        ApiSDK.setAppChannel("renmera");
        // Registered after ApiSDK is configured and removed in tearDown, so each test's Events
        // instance sees only the posts made during that test.
        BusProvider.getInstance().register(events);
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(events);
        // Clearing the token keeps the login made in refusalsTakeTheErrorPaths from carrying into
        // later tests.
        SSOTokenPReader.getInstance().setValue("");
        backend.stop();
    }

    /**
     * Returns only after the callback has completed, so the Recorder's fields are settled by the
     * time the caller reads them.
     */
    private static <T> Recorder<T> post(ApiInfo apiInfo, Map<String, String> requestData, Recorder<T> callBack) throws InterruptedException {
        CommonRequest<Map<String, String>> request = new CommonRequest<>();
        request.setRequestData(requestData);
        HttpFactory.getInstance().post(apiInfo, request, callBack);
        return callBack.await();
    }

    @Test
    public void signedRequestWithCommonParamsGetsItsAnswerInTheBean() throws Exception {
        // The trailing {} makes an anonymous subclass, so CommonBean can be recovered as T; a
        // plain new Recorder<CommonBean>() would carry no type argument at runtime.
        Recorder<CommonBean> r = post(new ApiInfo(CommonApi.GENERATE_SHORT_URL),
                Collections.singletonMap("sourceUrl", "https://h5.fitapp.example/a?id=7"), new Recorder<CommonBean>() {});

        assertNull(r.error);
        assertEquals(0, r.success.getCode());
        assertTrue(((Map<?, ?>) r.success.getData()).get("shortUrl").toString().startsWith("https://s.fitapp.example/"));

        // lastCall() gives the headers of the request just made; the sign and the timestamp differ
        // from call to call, so only their presence is checked.
        Map<String, String> h = backend.lastCall().headers;
        assertEquals("fitness", h.get("lk-appkey"));
        assertEquals("2.8.0", h.get("lk-appv"));
        assertEquals("renmera", h.get("lk-channel"));
        assertEquals("2.0.0", h.get("lk-pv"));
        assertEquals("2.0.0", h.get("lk-sdkv"));
        assertEquals("2", h.get("lk-city"));
        assertNotNull(h.get("lk-timestamp"));
        assertNotNull(h.get("lk-sign"));
    }

    @Test
    public void refusalsTakeTheErrorPaths() throws Exception {
        // a wrong sign: business error (code in the toast range) -> onError
        ApiInfo badSign = new ApiInfo(CommonApi.GENERATE_SHORT_URL);
        HashMap<String, String> extra = new HashMap<>();
        // The extra header takes the place of the computed lk-sign, so the server rejects the
        // signature, and onError receives CODE_SIGN_ERROR with its message.
        extra.put("lk-sign", "0");
        badSign.setExtraHeaderParams(extra);
        Recorder<CommonBean> r = post(badSign, Collections.singletonMap("sourceUrl", "x"), new Recorder<CommonBean>() {});
        assertNull(r.success);
        assertEquals(Backend.CODE_SIGN_ERROR, r.error.getCode());
        assertEquals("签名校验失败", r.error.getMsg());

        // no login: system error -1 -> token-fail event + onError; with a session token it succeeds
        Map<String, String> msg = Collections.singletonMap("msgId", "m1");
        r = post(new ApiInfo(CommonApi.READ_PUSH_MESSAGE_BACK), msg, new Recorder<CommonBean>() {});
        assertEquals(-1, r.error.getCode());
        // Index 0 holds only because the bad-sign refusal posted no bus event, which makes the
        // token failure the first one.
        assertTrue(events.seen.get(0) instanceof ENetLib.SystemErrorTokenFailEvent);

        // login("u1") returns a session token; once it is stored, the same request passes and the
        // server records "u1:m1".
        SSOTokenPReader.getInstance().setValue(backend.store().login("u1"));
        r = post(new ApiInfo(CommonApi.READ_PUSH_MESSAGE_BACK), msg, new Recorder<CommonBean>() {});
        assertEquals(Boolean.TRUE, r.success.getData());
        assertTrue(backend.store().readMessages.contains("u1:m1"));

        // a body that isn't the JSON envelope (the gateway's 404 page): format error -> onError
        r = post(new ApiInfo("lens/conduct/app/rpc/v2/no.such.Service/nothing"), msg, new Recorder<CommonBean>() {});
        assertNull(r.success);
        // The response keeps its HTTP status 404 while its code is set to
        // ApiResponseHelper.TOAST_NUM_MAX, and the second bus event is the JSON format error.
        assertEquals(404, r.error.getStatus());
        assertEquals(ApiResponseHelper.TOAST_NUM_MAX, r.error.getCode());
        assertTrue(events.seen.get(1) instanceof ENetLib.ExceptionJsonFormat);
    }

    @Test
    public void droppedConnectionTakesTheFailurePath() throws Exception {
        // This route's handler throws Backend.Drop, so the call gets no response at all.
        backend.route("lens/drop", call -> {
            throw new Backend.Drop();
        });
        Recorder<CommonBean> r = post(new ApiInfo("lens/drop"), Collections.singletonMap("a", "b"), new Recorder<CommonBean>() {});
        // A dropped connection reaches onFailure only: neither onSuccess nor onError runs, yet
        // onComplete still does, or await would fail.
        assertTrue(r.failed);
        assertNull(r.success);
        assertNull(r.error);
        assertTrue(events.seen.get(0) instanceof ENetLib.ExceptionResquestFail);
    }
}
