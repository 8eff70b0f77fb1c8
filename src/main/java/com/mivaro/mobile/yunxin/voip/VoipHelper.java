/*
 * Holds the settings for one call in a process-wide instance and starts either a single call, run
 * through PjManager after permission and login checks, or a double call handed to VoipCallOutUtil.
 * Builder.build creates the instance the first time and overwrites its settings on every later
 * build, so getInstance returns null until build has run once. The single-call path checks its
 * parameters and asks for permissions. It then registers a connectivity receiver once, and either
 * opens VoiceCallActivity or runs LoginAuthTask to fetch server data and register SIP. Failures
 * are posted on the default EventBus as MessageEvent objects, mostly with an error code. The host
 * Activity must forward permission results to onRequestPermissionsResult, and logout undoes the
 * receiver and PjManager setup.
 */
package com.mivaro.mobile.yunxin.voip;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.mivaro.mobile.yunxin.voip.event.MessageEvent;
import com.mivaro.mobile.yunxin.voip.model.FreeServer;
import com.mivaro.mobile.yunxin.voip.network.NetworkReceiver;
import com.mivaro.mobile.yunxin.voip.network.VoipRequest;
import com.mivaro.mobile.yunxin.voip.pj.PjManager;
import com.mivaro.mobile.yunxin.voip.ui.VoiceCallActivity;
import com.mivaro.mobile.yunxin.voip.utils.SPUtils;
import com.mivaro.mobile.yunxin.voip.utils.VoipCallOutUtil;
import com.mivaro.mobile.yunxin.voip.utils.VoipUtils;

import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VoipHelper {
    public static final int ENVIRONMENT_SIT = 1;
    public static final int ENVIRONMENT_XGPRE = 2;
    public static final int ENVIRONMENT_PRD = 3;
    private static final String TAG = "VoipHelper";
    private static final int REQUEST_AUDIO_CAMERA_PERMISSION_CODE = 1;
    /**
     * The single instance, written only by Builder.build and never reset, not even by logout.
     */
    private static VoipHelper mInstance;

    private int mEnvironment = ENVIRONMENT_PRD;
    private boolean mIsDebug = false;
    private boolean mIsCanReturn = false;
    /**
     * Used to check permissions, register the receiver and start the call page; once logout sets
     * it to null, singleCall and doubleCall fail their checks and a pending LoginAuthTask result
     * is dropped.
     */
    private Activity mContext;
    private boolean mIsSingleCall;
    private String mUserName;
    private String mCalledHostNumber;
    private String mEncodeCalledHostNumber;
    private String mCalledExtensionNumber;
    private String mSerialNumber;
    private String mCallerNumber;
    private String mCalleeNumber;
    private String mEncodeCallerNumber;
    private String mEncodeCalleeNumber;
    private String mDoubleUuid;
    /**
     * Registered at most once, from singleCall, and unregistered in logout; updateVoipHelper does
     * not touch it, so it survives rebuilds.
     */
    private NetworkReceiver mNetworkReceiver;
    private OnPrintStatisticsListener mOnPrintStatisticsListener;
    private String mDisplayName;
    private String mHeadUserName;

    /**
     * These public call fields are not touched by updateVoipHelper, so their values stay across
     * builds.
     */
    public String mLastCallId;
    public long lastStartTime;
    public long lastStartTimeMillis;
    public boolean lastIsConnected;
    public Timer mTimerInCall;

    public static VoipHelper getInstance() {
        return mInstance;
    }

    private VoipHelper(Builder builder) {
        updateVoipHelper(builder);
    }

    /**
     * Copies every builder field, so a setting not given to the new builder replaces the old value
     * with the builder default or null.
     */
    private void updateVoipHelper(Builder builder) {
        mEnvironment = builder.mEnvironment;
        mIsDebug = builder.mIsDebug;
        mIsCanReturn = builder.mIsCanReturn;
        mContext = builder.mContext;
        mIsSingleCall = builder.mIsSingleCall;
        mUserName = builder.mUserName;
        mSerialNumber = builder.mSerialNumber;
        // The host and extension are cleared first and only set again when a called number is
        // given, so nothing from a previous build carries over.
        mCalledHostNumber = null;
        mEncodeCalledHostNumber = null;
        mCalledExtensionNumber = null;
        if (!TextUtils.isEmpty(builder.mCalledNumber)) {
            // The limit of 2 splits only at the first ';': "5551234;12" gives host "5551234" and
            // extension "12", and "1;2;3" gives host "1" and extension "2;3".
            String[] split = builder.mCalledNumber.split(";", 2);
            mCalledHostNumber = split[0];
            // Only the host is encoded; the extension is kept as given and reported as is by
            // printStatistics.
            mEncodeCalledHostNumber = encodeNumber(mCalledHostNumber);
            // If there is no ';', the extension stays null.
            if (split.length >= 2) {
                mCalledExtensionNumber = split[1];
            }
        }
        mCallerNumber = builder.mCallerNumber;
        // encodeNumber passes null and empty values through unchanged.
        mEncodeCallerNumber = encodeNumber(mCallerNumber);

        mCalleeNumber = builder.mCalleeNumber;
        mEncodeCalleeNumber = encodeNumber(mCalleeNumber);

        mDoubleUuid = builder.mDoubleUuid;

        mOnPrintStatisticsListener = builder.mOnPrintStatisticsListener;
        mDisplayName = builder.mDisplayName;
        mHeadUserName = builder.mHeadUserName;
    }

    /**
     * 每个字符偏移 0x11，用于统计上报时隐藏号码
     */
    private String encodeNumber(final String originalNumber) {
        if (TextUtils.isEmpty(originalNumber)) {
            return originalNumber;
        }

        // Each char is raised by 17: "13" becomes "BD", since '1' (0x31) turns into 'B' (0x42) and
        // '3' (0x33) into 'D' (0x44).
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = originalNumber.length(); i < length; i++) {
            sb.append((char) (originalNumber.charAt(i) + 0x11));
        }
        return sb.toString();
    }

    public Activity getContext() {
        return mContext;
    }

    public void call() {
        // PjManager is initialised before every single call, even when singleCall then stops on a
        // failed check.
        if (mIsSingleCall) {
            PjManager.getInstance().init();
            singleCall();
        } else {
            doubleCall();
        }
    }

    /**
     * Delegates straight to VoipCallOutUtil; nothing here checks that a double call was started.
     */
    public void getDoubleCallResult() {
        VoipCallOutUtil.getDoubleCallResult();
    }

    /**
     * 单呼
     */
    private void singleCall() {
        // Error 10001 when the Activity, user name or host number is missing; the extension is
        // optional.
        if (mContext == null || TextUtils.isEmpty(mUserName) || TextUtils.isEmpty(mCalledHostNumber)) {
            MessageEvent messageEvent = new MessageEvent("single_call_initiate_fail", null);
            messageEvent.setErrorCode("10001");
            messageEvent.setContent("参数为空");
            EventBus.getDefault().post(messageEvent);
            return;
        }

        // When a permission is missing, the system dialog is shown and this returns false; the
        // call then resumes from onRequestPermissionsResult.
        if (requestPermission(mContext)) {
            // The null check keeps the receiver from being registered twice when singleCall runs
            // again, for example after the permission dialog.
            if (mNetworkReceiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mNetworkReceiver = new NetworkReceiver();
                // Registered on the application context, which logout also uses to unregister it.
                mContext.getApplicationContext().registerReceiver(mNetworkReceiver, filter);
            }

            // With SIP already registered the page opens at once; otherwise login and registration
            // come first.
            if (PjManager.getInstance().isRegistered()) {
                showSingleCallPage();
            } else {
                new LoginAuthTask().execute();
            }
        }
    }

    /**
     * 打开单呼通话页面
     */
    public void showSingleCallPage() {
        // Relies on mContext being set; unlike singleCall it makes no check of its own.
        Intent intent = new Intent(mContext, VoiceCallActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 登录鉴权，获取 SIP 服务器信息后注册 SIP
     */
    private class LoginAuthTask extends AsyncTask<String, Void, String> {
        /**
         * AsyncTask runs doInBackground on a worker thread and the pre and post hooks on the main
         * thread.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            VoipUtils.print(TAG, "begin login auth");
        }

        @Override
        protected String doInBackground(String... params) {
            // An empty reply is treated as a failed login in onPostExecute.
            return VoipRequest.loginAuth();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // logout clears mContext, so a result that arrives after logout is dropped without an
            // event.
            if (mContext == null) {
                return;
            }
            if (TextUtils.isEmpty(result)) {
                VoipUtils.print(TAG, "login auth failed");
                MessageEvent messageEvent = new MessageEvent("single_call_initiate_fail", "login auth failed");
                messageEvent.setErrorCode("10003");
                EventBus.getDefault().post(messageEvent);
            } else {
                try {
                    FreeServer freeServer = new FreeServer(result);
                    if (freeServer.isSuccess()) {
                        // Server data is saved in preferences before SIP registration; this task
                        // itself does not open the call page.
                        SPUtils.put(mContext, "sessionId", freeServer.sessionId);
                        SPUtils.put(mContext, "serverName", freeServer.ip);
                        SPUtils.put(mContext, "serverPort", freeServer.port);
                        SPUtils.put(mContext, "prefix", freeServer.prefix);
                        PjManager.getInstance().registerSip(freeServer.ip, freeServer.port);
                    } else {
                        // A reply that parses but does not report success is posted with the raw
                        // reply as content.
                        MessageEvent messageEvent = new MessageEvent("single_call_initiate_fail", null);
                        messageEvent.setErrorCode("10003");
                        messageEvent.setContent(result);
                        EventBus.getDefault().post(messageEvent);
                    }
                } catch (Exception e) {
                    // Parsing or storage errors share code 10003 with the other login failures,
                    // with the exception message as the event's second value.
                    MessageEvent messageEvent = new MessageEvent("single_call_initiate_fail", e.getLocalizedMessage());
                    messageEvent.setErrorCode("10003");
                    EventBus.getDefault().post(messageEvent);
                    VoipUtils.print(TAG, "数据解析错误:" + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * 双呼
     */
    private void doubleCall() {
        // Posts a failure event with no error code when any field needed for the double call is
        // missing.
        if (mContext == null || TextUtils.isEmpty(mUserName) || TextUtils.isEmpty(mCallerNumber) || TextUtils.isEmpty(mCalleeNumber)) {
            MessageEvent messageEvent = new MessageEvent("double_call_initiate_fail ", null);
            EventBus.getDefault().post(messageEvent);
        } else {
            VoipCallOutUtil.doubleCall();
        }
    }

    private static boolean requestPermission(Activity activity) {
        // If any one of the three permissions is missing, all three are requested again in this
        // order, which onRequestPermissionsResult relies on.
        int permissionRecord = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        int permissionPhoneState = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        int permissionWriteExternal = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionRecord != PackageManager.PERMISSION_GRANTED || permissionPhoneState != PackageManager.PERMISSION_GRANTED
                || permissionWriteExternal != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    REQUEST_AUDIO_CAMERA_PERMISSION_CODE);
            return false;
        }

        return true;
    }

    /**
     * The host Activity must call this from its own permission callback; other request codes are
     * ignored.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_AUDIO_CAMERA_PERMISSION_CODE: {
                // Fewer than three results, as when the request is interrupted and the array is
                // empty, end here with no event.
                if (grantResults == null || grantResults.length < 3) {
                    //grantResults is nullPointException maybe
                    return;
                }

                // Indexes follow the order used in requestPermission; when all are granted,
                // singleCall starts over and runs every check again.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    singleCall();
                } else {
                    // Any single denial gives error 10002.
                    MessageEvent messageEvent = new MessageEvent("single_call_initiate_fail", null);
                    messageEvent.setErrorCode("10002");
                    messageEvent.setContent("sip连接之前请允许访问麦克风权限");
                    EventBus.getDefault().post(messageEvent);
                }
            }
        }
    }

    /**
     * 打印通话统计
     */
    public void printStatistics(String result, String errMsg) {
        // Nothing is built or sent when no listener is set.
        if (mOnPrintStatisticsListener != null) {
            JSONObject object = new JSONObject();
            try {
                // Numbers go out encoded except the extension; org.json drops a key whose value is
                // null, so unset fields are left out rather than sent as null.
                object.put("userName", mUserName);
                object.put("calledHostNumber", mEncodeCalledHostNumber);
                object.put("calledExtensionNumber", mCalledExtensionNumber);
                object.put("callerNumber", mEncodeCallerNumber);
                object.put("calleeNumber", mEncodeCalleeNumber);
                object.put("serialNumber", mSerialNumber);
            } catch (JSONException e) {
            }
            // A JSONException is swallowed, so the listener still gets whatever keys were added
            // before it.
            mOnPrintStatisticsListener.printStatistics(object.toString(), result, errMsg);
        }
    }

    /**
     * setEnvironment accepts any int, so the value is not limited to the three constants.
     */
    public int getEnvironment() {
        return mEnvironment;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public boolean isCanReturn() {
        return mIsCanReturn;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getCalledHostNumber() {
        return mCalledHostNumber;
    }

    public String getEncodeCalledHostNumber() {
        return mEncodeCalledHostNumber;
    }

    public String getCalledExtensionNumber() {
        return mCalledExtensionNumber;
    }

    public String getCallerNumber() {
        return mCallerNumber;
    }

    public String getCalleeNumber() {
        return mCalleeNumber;
    }

    public String getEncodeCallerNumber() {
        return mEncodeCallerNumber;
    }

    public String getEncodeCalleeNumber() {
        return mEncodeCalleeNumber;
    }

    public String getDoubleUuid() {
        return mDoubleUuid;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getHeadUserName() {
        return mHeadUserName;
    }

    public void logout() {
        // The receiver is unregistered only while mContext is still set; PjManager.deinit runs in
        // either case.
        if (mContext != null && mNetworkReceiver != null) {
            mContext.getApplicationContext().unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
        PjManager.getInstance().deinit();

        // After this, calls fail their checks until build supplies a new Activity; the instance
        // and its other settings stay.
        mContext = null;
    }

    /**
     * Defaults match VoipHelper's own; the called number is stored raw here and split into host
     * and extension only when build runs.
     */
    public static class Builder {
        private int mEnvironment = ENVIRONMENT_PRD;
        private boolean mIsDebug = false;
        private boolean mIsCanReturn = false;
        private Activity mContext;
        private boolean mIsSingleCall;
        private String mUserName;
        private String mCalledNumber;
        private String mSerialNumber;
        private String mCallerNumber;
        private String mCalleeNumber;
        private String mDoubleUuid;
        private OnPrintStatisticsListener mOnPrintStatisticsListener;
        private String mDisplayName;
        private String mHeadUserName;

        public Builder setEnvironment(int environment) {
            mEnvironment = environment;
            return this;
        }

        public Builder setDebug(boolean isDebug) {
            mIsDebug = isDebug;
            return this;
        }

        public Builder setCanReturn(boolean isCanReturn) {
            mIsCanReturn = isCanReturn;
            return this;
        }

        public Builder setContext(Activity context) {
            mContext = context;
            return this;
        }

        public Builder setSingleCall(boolean isSingleCall) {
            mIsSingleCall = isSingleCall;
            return this;
        }

        public Builder setUserName(String userName) {
            mUserName = userName;
            return this;
        }

        public Builder setSerialNumber(String serialNumber) {
            mSerialNumber = serialNumber;
            return this;
        }

        public Builder setCalledNumber(String calledNumber) {
            mCalledNumber = calledNumber;
            return this;
        }

        public Builder setCallerNumber(String callerNumber) {
            mCallerNumber = callerNumber;
            return this;
        }

        public Builder setCalleeNumber(String calleeNumber) {
            mCalleeNumber = calleeNumber;
            return this;
        }

        public Builder setDoubleUuid(String doubleUuid) {
            mDoubleUuid = doubleUuid;
            return this;
        }

        public Builder setOnPrintStatisticsListener(OnPrintStatisticsListener onPrintStatisticsListener) {
            mOnPrintStatisticsListener = onPrintStatisticsListener;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            mDisplayName = displayName;
            return this;
        }

        public Builder setHeadUserName(String headUserName) {
            mHeadUserName = headUserName;
            return this;
        }

        /**
         * A later build reuses the single instance, overwriting all its call settings but keeping
         * its receiver and public call fields.
         */
        public VoipHelper build() {
            if (mInstance == null) {
                mInstance = new VoipHelper(this);
            } else {
                mInstance.updateVoipHelper(this);
            }
            return mInstance;
        }
    }
}
