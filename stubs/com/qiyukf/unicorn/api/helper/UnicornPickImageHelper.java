// Stand-in for the Qiyu SDK's UnicornPickImageHelper: turns the result of the album or camera
// activity (a file URI in the result's data, or its "path" extra) into a picture file to send.
package com.qiyukf.unicorn.api.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class UnicornPickImageHelper {
    public interface SendImageCallback {
        void sendImage(File file, String path, boolean isOrignalPic);
    }

    private final SendImageCallback callback;

    public UnicornPickImageHelper(Activity activity, SendImageCallback callback) {
        this.callback = callback;
    }

    static File fileOf(Intent data) {
        if (data == null) {
            return null;
        }
        String path = data.getStringExtra("path");
        if (path == null) {
            Uri uri = data.getData();
            path = uri == null ? null : uri.getPath();
        }
        File f = path == null ? null : new File(path);
        return f != null && f.isFile() ? f : null;
    }

    private void send(Intent data) {
        File f = fileOf(data);
        if (f != null) {
            callback.sendImage(f, f.getPath(), false);
        }
    }

    public void onAlbumResult(Intent data) {
        send(data);
    }

    public void onCapturePhotoResult(Intent data, int processRequestCode) {
        send(data);
    }

    public void onCapturePhotoPorcessResult(Intent data, int captureRequestCode) {
        send(data);
    }
}
