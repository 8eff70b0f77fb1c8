// Stand-in for React Native's com.facebook.react.bridge.JSBundleLoader: where an instance loads its
// JS bundle from. Loading here only checks that a bundle file is there; no JavaScript runs.
package com.facebook.react.bridge;

import android.content.Context;

import java.io.File;

public class JSBundleLoader {

    private final String sourceUrl;
    private final boolean isFile;

    private JSBundleLoader(String sourceUrl, boolean isFile) {
        this.sourceUrl = sourceUrl;
        this.isFile = isFile;
    }

    /** A bundle in the APK's assets, e.g. "assets://index.android.bundle". */
    public static JSBundleLoader createAssetLoader(Context context, String assetUrl, boolean loadSynchronously) {
        return new JSBundleLoader(assetUrl, false);
    }

    /** A bundle file on the device, e.g. one that code push installed. */
    public static JSBundleLoader createFileLoader(String fileName) {
        return new JSBundleLoader(fileName, true);
    }

    /** Returns the source url; a missing bundle file fails as React Native fails on it. */
    public String loadScript() {
        if (isFile && !new File(sourceUrl).isFile()) {
            throw new RuntimeException("Could not open file " + sourceUrl);
        }
        return sourceUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }
}
