/*
 * Wrapper over the private SharedPreferences file "CodePush" that keeps the server's config JSON,
 * the path and version fields copied out of it, and a scan flag. Each setter commits
 * synchronously.
 */
package com.renmera.codepush;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsManager {
    private SharedPreferences mSettings;

    public SettingsManager(Context context) {
        this.mSettings = context.getSharedPreferences("CodePush", Context.MODE_PRIVATE);
    }


    /**
     * Writes the whole JSON and three fields copied from it in one commit. Missing fields are
     * stored as empty strings, except the version, which becomes DEFAULT_BUNDLE_VERSION.
     */
    public void putConfigJson(JSONObject jsonObject) {
        this.mSettings.edit()
                .putString("CONFIG_JSON_SAVE_KEY", jsonObject.toString())
                .putString("containerVersionCode", jsonObject.optString("containerVersionCode"))
                .putString("bundlePathKey", jsonObject.optString("bundlePathKey"))
                .putString("pkgVersionCode", jsonObject.optString("pkgVersionCode",
                        CodePushConstants.DEFAULT_BUNDLE_VERSION)).commit();

    }

    public JSONObject getConfigJson() {
        try {
            // Before anything is saved, the empty default fails to parse and the method returns
            // null.
            return new JSONObject(this.mSettings.getString("CONFIG_JSON_SAVE_KEY", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getContainerVersion() {
        return this.mSettings.getString("containerVersionCode", "");
    }

    public String getBundleVersion() {
        return this.mSettings.getString("pkgVersionCode", CodePushConstants.DEFAULT_BUNDLE_VERSION);
    }

    public void setBundleVersion(String version) {
        this.mSettings.edit().putString("pkgVersionCode", version).commit();
    }

    public String getBundlePath() {
        return this.mSettings.getString("bundlePathKey", "");
    }

    public void setBundlePath(String path) {
        this.mSettings.edit().putString("bundlePathKey", path).commit();
    }

    public boolean hasScanResult() {
        return this.mSettings.getBoolean("hasScanKey", false);
    }

    public void setHasScanResult(boolean isFinish) {
        this.mSettings.edit().putBoolean("hasScanKey", isFinish).commit();
    }

    /**
     * Removes the config and the three copied fields but keeps the scan flag; afterwards
     * getBundleVersion returns the default.
     */
    public void clearWorkCache() {
        this.mSettings.edit()
                .remove("CONFIG_JSON_SAVE_KEY")
                .remove("containerVersionCode")
                .remove("bundlePathKey")
                .remove("pkgVersionCode").commit();
    }
}
