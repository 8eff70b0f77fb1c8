/*
 * Sends code-push events to PlatformMonitorCollection, always under platform event code 10012. The
 * string overloads take their default arguments from the LKCodePushReactPackage singleton, while
 * logCodePush builds its own JSON from a numeric code.
 */
package com.renmera.codepush;

import android.util.Log;

import com.renmera.log.PlatformMonitorCollection;

import org.json.JSONException;
import org.json.JSONObject;

public class CodePushLogUtils {


    /**
     * Also writes the code and message to Logcat under the codePush tag before forwarding to
     * logCodePush.
     */
    @Deprecated
    public static void log(int code, String data) {
        Log.d(CodePushConstants.TAG_CODE_PUSH, String.format("[CodePush] code is %s " +
                " message is %s", code, data));
        logCodePush(code, data);
    }

    public static void logCodePush(int code, String response) {
        JSONObject jsonObject = new JSONObject();
        String eventListName = "";
        String eventMessageName = "";
        // Maps the numeric code to an event name: 2001 is a patch download, 2002 a full download,
        // and 4001 to 4998 an error, with both bounds excluded; any other code leaves the name
        // empty.
        if (code == 2001) {
            eventListName = "patch_download";
            eventMessageName = "errorinfo";
        } else if (code == 2002) {
            eventListName = "full_download";
        } else if (code > 4000 && code < 4999) {
            eventListName = "error";
        }
        try {
            jsonObject.put(eventMessageName, response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlatformMonitorCollection.Companion.logFlatformEvent(
                "10012"
                , eventListName
                , ""
                , jsonObject
        );
    }

    public static void log(String resurceName, String eventName) {
        JSONObject defaultArgs = LKCodePushReactPackage.getInstance().getArgs();
        log(resurceName, eventName, defaultArgs);
    }

    /**
     * Adds errormsg to the object getArgs returns and logs it as the error event. Any exception,
     * including one from a missing singleton, is caught and printed.
     */
    public static void logError(String errorMsg) {
        try {
            JSONObject defaultArgs = LKCodePushReactPackage.getInstance().getArgs();
            defaultArgs.put("errormsg", errorMsg);
            log(CodePushConstants.EventCode_CodePush_ERROR, CodePushConstants.EventName_CodePush_ERROR, defaultArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void log(String resurceName, String eventName, JSONObject args) {
        PlatformMonitorCollection.Companion.logFlatformEvent(
                "10012"
                , eventName
                , resurceName
                , args
        );
    }

}
