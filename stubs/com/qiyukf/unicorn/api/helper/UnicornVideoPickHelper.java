// Stand-in for the Qiyu SDK's UnicornVideoPickHelper: turns the result of the video picker or
// recorder into a video file to send.
package com.qiyukf.unicorn.api.helper;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

public class UnicornVideoPickHelper {
    public interface UincornVideoSelectListener {
        void onVideoPicked(File video, String localVideoPath);
    }

    private final UincornVideoSelectListener listener;

    public UnicornVideoPickHelper(Activity activity, UincornVideoSelectListener listener) {
        this.listener = listener;
    }

    private void pick(Intent data) {
        File f = UnicornPickImageHelper.fileOf(data);
        if (f != null) {
            listener.onVideoPicked(f, f.getPath());
        }
    }

    public void onSelectLocalVideoResult(Intent data) {
        pick(data);
    }

    public void onCaptureVideoResult(Intent data) {
        pick(data);
    }
}
