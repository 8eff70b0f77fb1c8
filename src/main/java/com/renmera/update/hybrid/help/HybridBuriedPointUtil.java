/*
 * Builds and sends analytics events for offline package upgrades. buriedPointParamsBuild fills a
 * JSONObject from a ModulesBean once its download choice is made. setUpgradeFailBuriedPointParams
 * adds failure fields and, when a failure message exists, a snapshot of the hybrid directory tree.
 * buriedPoint adds packageSize and logs through LeoLog, only when the host app has one hardcoded
 * package name.
 */
package com.renmera.update.hybrid.help;

import android.text.TextUtils;

import com.renmera.log.LeoLog;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.update.hybrid.bean.ModulesBean;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridBuriedPointUtil {

    /**
     * Null gives an empty object, and a JSONException returns whatever was filled so far. Any
     * extractType other than ZIP, including null, is reported as "7z", and any upgrade type other
     * than FULL is reported as "patch".
     */
    public static JSONObject buriedPointParamsBuild(ModulesBean upgradeVO) {
        if (upgradeVO == null) {
            return new JSONObject();
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("os", "android");
            jsonObject.put("module", upgradeVO.getName());
            jsonObject.put("version", upgradeVO.getVersionCode());
            jsonObject.put("packageType", upgradeVO.extractType == ModulesBean.ExtractType.ZIP ? "zip" : "7z");
            jsonObject.put("upgradeType", upgradeVO.actualUpgradeType == ModulesBean.UpgradeType.FULL ? "full" : "patch");
            jsonObject.put("downloadUrl", upgradeVO.actualDownLoadUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static void setUpgradeFailBuriedPointParams(JSONObject jsonObject, ModulesBean upgradeMVO) {
        if (jsonObject != null) {
            try {
                // Stored as the string "0", not a number.
                jsonObject.put("upgradeSuccess", "0");
                jsonObject.put("upgradeFailReason", upgradeMVO.upgradeFailReason);
                jsonObject.put("upgradeFailReasonMsg", TextUtils.isEmpty(upgradeMVO.upgradeFailReasonMsg) ? "" : upgradeMVO.upgradeFailReasonMsg);
                if (!TextUtils.isEmpty(upgradeMVO.upgradeFailReasonMsg)) {
                    LogUtils.d("HybridBuriedPointUtil", "threadName:" + Thread.currentThread().getName() + ",threadId:" + Thread.currentThread().getId());
                    // Recursively walks the whole hybrid directory, and only when a failure
                    // message is present; the log records which thread pays for that walk.
                    jsonObject.put("hybrid_file_tree", getOfflineFileInfo(FileHelper.getHybridDir()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void buriedPoint(JSONObject jsonObject, ModulesBean upgradeMVO) {
        try {
            // Events are sent only when the host app has this one package name; every exception,
            // including a failed LeoLog call, is printed and dropped.
            if ("com.renmera.fitness".equals(SdkConfig.getApplicationContext().getApplicationInfo().packageName)) {
                if (jsonObject != null) {
                    jsonObject.put("packageSize", upgradeMVO.packageSize);
                }
                LeoLog.logBusiness("OfflinePackageUpgrade", jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Directories become nested objects and files map to their size in bytes, e.g. a folder "a"
     * holding a 120-byte "x.js" gives {"a":{"x.js":120}}. If listFiles returns null or any step
     * throws, the exception is swallowed and the entries gathered so far are returned.
     */
    public static JSONObject getOfflineFileInfo(File destFile) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (File file : destFile.listFiles()) {
                if (file.isDirectory()) {
                    jsonObject.put(file.getName(), getOfflineFileInfo(file));
                } else if (file.isFile()) {
                    jsonObject.put(file.getName(), file.length());
                }
            }
        } catch (Exception e) {
        }
        return jsonObject;
    }

}
