/*
 * Decides whether to show a schedule recommendation pop-up, and shows it. showHelpAppointPop acts
 * only for a logged-in user and asks checkAppoingCount whether the scene's display interval has
 * passed. It then builds a ScheduleRecommendReq from the city, scene, optional store and current
 * location, and sends it. Only a response with a non-empty schedule list opens a HelpAppointPop
 * over the activity. pvAnalytics separately posts an analytics event on the bus listing the
 * recommended schedule ids.
 */
package com.renmera.webview.appoint;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;

import com.common.business.event.AnalyticsPointEvent;
import com.common.business.manager.UserInfoManager;
import com.common.business.utils.LKLocation;
import com.renmera.map.bean.LKAddress;
import com.renmera.map.manager.LKLocationManager;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.model.CommonRequest;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.webview.appoint.api.ApiClientHelpAppoint;
import com.renmera.webview.appoint.api.ScheduleRecommendReq;
import com.renmera.webview.appoint.api.ScheduleRecommendResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointU {
    final static String TAG = "AppointU";


    public static void showHelpAppointPop(Activity activity, HelpAppointTemp event) {
        // This default is used only when no event is given; otherwise the event's scene replaces
        // it, even if that scene is null.
        String sceneSource = ApiClientHelpAppoint.SPORT_SCENE;//场景值（字典）
        if (event != null) {
            sceneSource = event.sceneSource;
        }
        if (UserInfoManager.isLogin()) {
            //判断是否让显示了
            if (!checkAppoingCount(sceneSource)) {
                return;
            }
            CommonRequest<ScheduleRecommendReq> request = new CommonRequest<>();
            request.setUserId("");
            final ScheduleRecommendReq scheduleRecommendReq = new ScheduleRecommendReq();
            scheduleRecommendReq.cityId = LKLocation.getCityId();
            scheduleRecommendReq.sceneSourceId = sceneSource;
            // A store id limits the request to that single store; without one, the store list is
            // left unset.
            if (event != null && !TextUtils.isEmpty(event.storeId)){
                List<String> storeIdList = new ArrayList<>();
                storeIdList.add(event.storeId);
                scheduleRecommendReq.storeIdList = storeIdList;
            }
            LKAddress address = LKLocationManager.getInstance().getAddress();
            if (address != null) {
                scheduleRecommendReq.lat = address.lat;
                scheduleRecommendReq.lon = address.lng;
            }
            request.setRequestData(scheduleRecommendReq);
            ApiClientHelpAppoint.getScheduleRecommend(request, new ApiRequestCallBack<ScheduleRecommendResp>() {
                @Override
                public void onSuccess(final ScheduleRecommendResp scheduleRecommendResp) {
                // The response arrives asynchronously, so the activity may already be closing, and
                // showing a pop-up then would attach a window to a finishing activity.
                if (activity.isFinishing()) {
                    return;
                }
                if (scheduleRecommendResp != null && scheduleRecommendResp.getData()!= null &&scheduleRecommendResp.getData().getScheduleList() != null && scheduleRecommendResp.getData().getScheduleList().size()>0) {
                    showPop(scheduleRecommendResp, activity, scheduleRecommendReq);
                }
                }

            });
        }
    }

    private static void showPop(ScheduleRecommendResp scheduleRecommendResp, Activity activity, ScheduleRecommendReq scheduleRecommendReq) {
        HelpAppointPop helpAppointPop = new HelpAppointPop(activity, scheduleRecommendResp, scheduleRecommendReq.sceneSourceId);
        // Gravity.FILL at offset 0,0 over the decor view lays the pop-up over the whole window.
        helpAppointPop.showAtLocation(activity.getWindow().getDecorView(), Gravity.FILL, 0, 0);
    }

    /**
     * Keys are numbered from 1 in list order. For example, schedules with ids 7 and 9 give
     * recommend_reserve_schedule_id_1=7 and recommend_reserve_schedule_id_2=9.
     */
    public static void pvAnalytics(String pageName, String recommend_reserve_scenes_id, ScheduleRecommendResp resp) {
    HashMap<String,String> params = new HashMap<>();
    params.put("recommend_reserve_scenes_id", recommend_reserve_scenes_id);
    List<ScheduleRecommendResp.DataBean.ScheduleListBean> scheduleList = resp.getData().getScheduleList();
    for(int i = 0;i < scheduleList.size(); ++i){
        params.put("recommend_reserve_schedule_id_" + (i + 1), scheduleList.get(i).getScheduleId() + "");
    }
    BusProvider.getInstance().post(new AnalyticsPointEvent(pageName,params));
}



    /**
     * Returns whether the pop-up may show now for the scene, using the hour interval configured in
     * AppointWebViewUrl.helpDatingTimes. A scene with no entry, a missing map or no preferences
     * store is never limited.
     */
    public static boolean checkAppoingCount(String sceneSource) {
        SharedPreferencesManager instance = SharedPreferencesManager.getInstance();
        if(instance != null){
            //判断是否让显示了
            if(AppointWebViewUrl.helpDatingTimes == null || !AppointWebViewUrl.helpDatingTimes.containsKey(sceneSource)){
                LogUtils.e(TAG,"9999999999");
                LogUtils.e(TAG,"succeed");
                return true;
            }
            LogUtils.e(TAG,"1111111111");
            String time = AppointWebViewUrl.helpDatingTimes.get(sceneSource);
            long intervalHours = 0;
            // A value that is not a number leaves intervalHours at 0, which the next check treats
            // as no limit.
            try {
                intervalHours = Long.parseLong(time.trim());
                LogUtils.e(TAG,"2222222222");
            } catch (NumberFormatException e) {
                LogUtils.e(TAG,"3333333333");
                e.printStackTrace();
            }
            if(intervalHours == 0){
                LogUtils.e(TAG,"44444444444");
                return true;
            }
            else{
                // Converts hours to milliseconds in long arithmetic; for example, 24 gives
                // 86,400,000.
                long interval = 60l *60l *1000l * intervalHours;
                // The stored time is keyed by user id only, so all scenes of one user share one
                // last-shown time.
                long lastShowTime = instance.getLong(IMChatUserInfoManagerTemp.getUserId() + "currentTime");
                LogUtils.e(TAG, "lastRecord == " + lastShowTime);
                long currentTimeMillis = System.currentTimeMillis();
                LogUtils.e(TAG, "currentTimeMillis == " + currentTimeMillis);
                if (lastShowTime > 0) {
                    LogUtils.e(TAG,"5555555555");
                    // With a 24-hour interval and a last show 10 hours ago, 36,000,000 is not
                    // above 86,400,000, so this returns false and keeps the old time.
                    if (currentTimeMillis - lastShowTime > interval) {
                        instance.setLong(IMChatUserInfoManagerTemp.getUserId() + "currentTime",currentTimeMillis);
                        LogUtils.e(TAG,"66666666666");
                        return true;
                    } else {
                        LogUtils.e(TAG,"77777777777");
                        return false;
                    }
                } else {
                    LogUtils.e(TAG,"88888888888");
                    // The time is saved here, before the request is sent, so a passing check
                    // starts the next interval even if no pop-up ends up shown.
                    instance.setLong(IMChatUserInfoManagerTemp.getUserId() + "currentTime", currentTimeMillis);
                    return true;
                }
            }
        }
        LogUtils.e(TAG,"succeed");
        return true;
    }
}
