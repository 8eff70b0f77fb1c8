// Stand-in for OPPO's push callback (com.heytap.msp.push.callback.ICallBackResultService).
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    /** responseCode 0: registered, registerID is the app's id on this phone. */
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onSetPushTime(int responseCode, String pushTime);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);

    void onError(int errorCode, String message);
}
