// Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage (the Umeng share SDK is not
// served): an image to share, from a URL, a bitmap or a resource (no platform here shows it).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public enum CompressStyle {
        SCALE,
        QUALITY
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, int resId) {
    }

    public void setThumb(UMImage thumb) {
    }
}
