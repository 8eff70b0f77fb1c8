// Stand-in for the Xiaohongshu share SDK's com.xingin.xhssharesdk.core.XhsShareSdk (the Xiaohongshu
// share SDK is not served). shareNote records the note (getSharedNotes) and answers the callback as
// the SDK would: an error when the app is not installed (XhsShareSdkTools), else a success.
package com.xingin.xhssharesdk.core;

import android.content.Context;

import com.xingin.xhssharesdk.XhsShareSdkTools;
import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;

import java.util.ArrayList;
import java.util.List;

public class XhsShareSdk {

    public static final String RESULT_SUCCESS = "SUCCESS";
    public static final String ERROR_NOT_INSTALLED = "XHS_NOT_INSTALLED";

    private static XhsShareCallback callback;
    private static final List<XhsNote> SHARED = new ArrayList<>();

    public static void setShareCallback(XhsShareCallback shareCallback) {
        callback = shareCallback;
    }

    public static void shareNote(Context context, XhsNote note) {
        synchronized (SHARED) {
            SHARED.add(note);
        }
        XhsShareCallback cb = callback;
        if (cb == null) {
            return;
        }
        if (XhsShareSdkTools.isXhsInstalled(context)) {
            cb.onShareResult(RESULT_SUCCESS);
        } else {
            cb.onShareResultError(ERROR_NOT_INSTALLED);
        }
    }

    public static List<XhsNote> getSharedNotes() {
        synchronized (SHARED) {
            return new ArrayList<>(SHARED);
        }
    }
}
