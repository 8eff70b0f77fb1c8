/*
 * Shows native dialogs for React Native. showDialog reads optional texts from a config map, builds
 * a CustomDialog on the current activity's UI thread, and settles the promise from the button the
 * user taps: confirm resolves with an empty string, cancel rejects with ERROR_OK's code and
 * dismisses the dialog. showLoading and hideLoading toggle the host's loading indicator, but only
 * when the current activity is a BaseActivity.
 */
package com.renmera.rn.rnmodule;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.common.business.base.BaseActivity;
import com.common.business.dialog.CustomDialog;
import com.common.business.dialog.listener.OnDialogCancleClickListener;
import com.common.business.dialog.listener.OnDialogConfirmClickListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.HashMap;

public class LKRNBDialog extends ReactContextBaseJavaModule {

    Activity currentActivity = null;

    String TAG = LKRNBDialog.class.getSimpleName();


    /**
     * Keys read from the config map passed to showDialog; each one is optional.
     */
    String TAG_TEXT_TITLE = "text_title";
    String TAG_TEXT_CONTENT = "text_content";
    String TAG_TEXT_CANCEL = "text_cancel";
    String TAG_TEXT_CONFIRM = "text_confirm";
    String TAG_IS_SHOW_CLOSE = "is_show_close";
    String TAG_IS_CLOSE_OUTSIDE = "is_close_outside";

    public LKRNBDialog(ReactApplicationContext reactContext) {
        super(reactContext);
        LogUtils.i(TAG, "=======================" + TAG + " init reactContext = " + reactContext);
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    @ReactMethod
    public void showDialog(ReadableMap config, final Promise promise) {

        LogUtils.e(TAG, "==============ReactMethod showDialog currentActivity = " + currentActivity);
        // Checks run in order: a missing promise is logged and ignored, and a null config rejects
        // with ERROR_INPUT_DATA before anything is shown.
        if (promise == null) {
            LogUtils.e(TAG, "promise is null");
            return;
        }
        if (config == null) {
            promise.reject(LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getCode(), LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getDesc());
            return;
        }
        Activity currentActivity = getCurrentActivity();
        // The map is read key by key; absent text keys stay null and absent flags default to
        // false.
        HashMap objMap = config.toHashMap();
        if (objMap != null) {
            LogUtils.i(TAG, "===================objMap = " + JSON.toJSONString(objMap));
        }
        String titleStr = null;
        if (objMap.containsKey(TAG_TEXT_TITLE)) {
            titleStr = (String) objMap.get(TAG_TEXT_TITLE);
        }
        String contentStr = null;
        if (objMap.containsKey(TAG_TEXT_CONTENT)) {
            contentStr = (String) objMap.get(TAG_TEXT_CONTENT);
        }
        String cancelStr = null;
        if (objMap.containsKey(TAG_TEXT_CANCEL)) {
            cancelStr = (String) objMap.get(TAG_TEXT_CANCEL);
        }
        String confirmStr = null;
        if (objMap.containsKey(TAG_TEXT_CONFIRM)) {
            confirmStr = (String) objMap.get(TAG_TEXT_CONFIRM);
        }
        boolean isShowClose = false;
        if (objMap.containsKey(TAG_IS_SHOW_CLOSE)) {
            // The cast unboxes a Boolean from the map, so the JavaScript value is expected to be a
            // boolean.
            isShowClose = (boolean) objMap.get(TAG_IS_SHOW_CLOSE);
        }
        boolean isCloseOutside = false;
        if (objMap.containsKey(TAG_IS_CLOSE_OUTSIDE)) {
            isCloseOutside = (boolean) objMap.get(TAG_IS_CLOSE_OUTSIDE);
        }

        // These final copies exist so the anonymous Runnable can capture the strings.
        final String title = titleStr, content = contentStr, cancel = cancelStr, confirm = confirmStr;
        // React methods run off the main thread, so the dialog is built and shown on the UI thread.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomDialog mDialog = new CustomDialog(currentActivity, 0);

                // The dialog is shown first and then populated; empty or missing strings leave
                // whatever text CustomDialog already holds.
                mDialog.show();

                if (!TextUtils.isEmpty(title)) {
                    mDialog.setTitle(title);
                }
                if (!TextUtils.isEmpty(content)) {
                    mDialog.setContent(content);
                }
                if (!TextUtils.isEmpty(cancel)) {
                    mDialog.setCancelText(cancel);
                }
                if (!TextUtils.isEmpty(confirm)) {
                    mDialog.setConfirmText(confirm);
                }

                // Confirm resolves with an empty string, so JavaScript only learns that the user
                // agreed.
                mDialog.setConfirmListener(new OnDialogConfirmClickListener() {
                    @Override
                    public void onDialogConfirmClick(View v, CustomDialog dialog) {
                        if (promise != null) {
                            promise.resolve("");
                        }
                    }
                });

                mDialog.setCancleListener(new OnDialogCancleClickListener() {
                    @Override
                    public void onDialogCancleClick(View v, CustomDialog dialog) {
                        if (promise != null) {
                            // Cancel uses reject with ERROR_OK rather than an error code, so the
                            // JavaScript catch branch must treat -10000 as a normal cancel, not a
                            // failure.
                            promise.reject(LKRNBErrorCodeEnum.ERROR_OK.getCode(), LKRNBErrorCodeEnum.ERROR_OK.getDesc());
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
    }


    @ReactMethod
    public void showLoading() {
        // The activity is looked up on each call, so the loading indicator targets whichever
        // screen is current at that moment.
        Activity currentActivity = getCurrentActivity();
        LogUtils.e(TAG, "==============ReactMethod showLoading currentActivity = " + currentActivity);
        // Other activities, or none, make this a no-op; showing and hiding are left to
        // BaseActivity's own methods.
        if (currentActivity instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) currentActivity;
            activity.showLoadingDialog();
        }

    }

    @ReactMethod
    public void hideLoading() {
        Activity currentActivity = getCurrentActivity();
        LogUtils.e(TAG, "==============ReactMethod hideLoading currentActivity = " + currentActivity);
        // Same guard as showLoading, so a hide only takes effect on a BaseActivity.
        if (currentActivity instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) currentActivity;
            activity.hideLoadingDialog();
        }

    }


}
