/*
 * Static launchers that open MapActivity with a MapInfo under the extra key "map_info". The three
 * variants differ only in how they guard the caller and whether they add FLAG_ACTIVITY_NEW_TASK.
 */
package com.renmera.map.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renmera.map.ui.MapActivity;
import com.renmera.map.ui.MapInfo;
import com.renmera.sdk.common.manager.AppManager;

/**
 * 高德地图管理接口
 */

public final class LKMapManager {

    private LKMapManager() {

    }

    /**
     * 进入高德地图 本方法需要在Activity里面跳转,非Activity内请切换到{@link #goToMapNewTask}
     *
     * @param activity 当前页面
     */
    public static void goToMap(Context activity, MapInfo mapInfo) {
        if (activity == null || mapInfo == null) {
            return;
        }
        Intent intent = new Intent(activity, MapActivity.class);
        intent.putExtra("map_info", mapInfo);
        activity.startActivity(intent);
    }

    /**
     * 请注意,如果页面不在Activity中,请使用这种方式调起地图页面
     */
    public static void goToMapNewTask(Context activity, MapInfo mapInfo) {
        if (activity == null || mapInfo == null) {
            return;
        }
        Intent intent = new Intent(activity, MapActivity.class);
        intent.putExtra("map_info", mapInfo);
        // The new-task flag is added only for a non-Activity context, since starting an activity
        // from such a context requires it.
        if (!(activity instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    /**
     * @param activity 当前页面
     */
    public static void goToMap(Activity activity, MapInfo mapInfo) {
        // An argument typed as Activity resolves to this overload rather than the Context one; the
        // launch is skipped when AppManager reports the activity as finishing.
        if (AppManager.getAppManager().isActivityFinish(activity)) {
            return;
        }
        Intent intent = new Intent(activity, MapActivity.class);
        intent.putExtra("map_info", mapInfo);
        activity.startActivity(intent);
    }

}
