/*
 * Tests for RenmeraBridgeManager, which dispatches named calls to annotated module methods. A call
 * name is the module and the method joined by an underscore, for example AppTest_echo. findMethod
 * answers through the BridgeCallBack, with either onSuccess and the method's result or onFail and
 * an ErrorResult, and it records a log entry that getLogLiveData exposes. canIUse answers whether
 * a module and method, optionally with parameter names, can be called. EchoCommonBridge adds one
 * answering method and one throwing method to RenmeraCommonBridge, and Recorder collects what
 * comes back.
 */
package com.lanvivia.renmera_bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renmera.sdk.common.bridge.RenmeraCommonBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RenmeraBridgeManagerTest {

    /** RenmeraCommonBridge plus one method that answers, so a result can be observed. */
    public static class EchoCommonBridge extends RenmeraCommonBridge {
        /**
         * Registered under module AppTest, so it is reached as AppTest_echo; it answers with the
         * value parameter under "echo".
         */
        @BridgeMethod(module = "AppTest", params = {"value"}, callback = {"echo"})
        public void echo(JSONObject params, BridgeCallBack callBack) throws Exception {
            callBack.onSuccess(new JSONObject().put("echo", params.optString("value")));
        }

        @BridgeMethod(module = "AppTest")
        public void boom(JSONObject params, BridgeCallBack callBack) {
            // Throws on every call; the manager must turn this into an onFail with INVOKE_ERROR
            // rather than let it escape findMethod.
            throw new IllegalStateException("boom");
        }
    }

    /**
     * Keeps results and errors apart so that a test can check that only one side was called.
     */
    private static class Recorder implements BridgeCallBack {
        final List<Object> results = new ArrayList<>();
        final List<ErrorResult> errors = new ArrayList<>();

        @Override
        public void onSuccess(Object data) {
            results.add(data);
        }

        @Override
        public void onFail(ErrorResult errorResult) {
            errors.add(errorResult);
        }
    }

    @Test
    public void callByModuleAndMethodNameReachesTheModule() throws Exception {
        RenmeraBridgeManager manager = new RenmeraBridgeManager();
        manager.registerModule(new EchoCommonBridge());

        Recorder echo = new Recorder();
        // toLowerCaseFirstOne turns "Echo" into "echo", which gives the call name AppTest_echo.
        manager.findMethod("AppTest_" + manager.toLowerCaseFirstOne("Echo"),
                new JSONObject().put("value", "hi"), echo);
        assertEquals(1, echo.results.size());
        assertEquals("hi", ((JSONObject) echo.results.get(0)).getString("echo"));
        assertTrue(echo.errors.isEmpty());

        // RenmeraCommonBridge's own method is registered under its annotation's module and
        // runs without error (no title: nothing to show, nothing to answer).
        Recorder toast = new Recorder();
        manager.findMethod("AppView_showToast", null, toast);
        assertTrue(toast.errors.isEmpty());
        assertEquals("AppView_showToast", manager.getLogLiveData().getValue().getMethodName());
        // ShowToast with an upper-case first letter and a title parameter counts as usable. The
        // next query differs in its params value and is answered false.
        assertTrue(manager.canIUse(new JSONObject("{module:'AppView',method:'ShowToast',params:['title']}")));
        assertFalse(manager.canIUse(new JSONObject("{module:'AppView',method:'showToast',params:'color'}")));
    }

    @Test
    public void unknownOrFailingMethodAnswersWithErrorResult() throws Exception {
        RenmeraBridgeManager manager = new RenmeraBridgeManager();
        manager.registerModule(new EchoCommonBridge());

        Recorder unknown = new Recorder();
        // An unknown name gives no result and exactly one onFail with API_NOT_FOUND, and the
        // logged entry has the error type.
        manager.findMethod("AppView_noSuchMethod", new JSONObject(), unknown);
        assertTrue(unknown.results.isEmpty());
        assertEquals(ErrorCode.API_NOT_FOUND, unknown.errors.get(0).getCode());
        assertEquals(LogDataBean.LOG_ERROR, manager.getLogLiveData().getValue().getLogType());
        assertFalse(manager.canIUse(new JSONObject("{module:'AppView',method:'noSuchMethod'}")));

        Recorder boom = new Recorder();
        manager.findMethod("AppTest_boom", new JSONObject(), boom);
        ErrorResult error = boom.errors.get(0);
        assertEquals(ErrorCode.INVOKE_ERROR, error.getCode());
        // convertToJson carries the same message under the key "message".
        assertEquals(error.getMessage(), error.convertToJson().getString("message"));
    }
}
