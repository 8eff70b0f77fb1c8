/*
 * Holds the open-city list as a process-wide singleton. The list is cached in memory and in
 * persistent app config. Reads check memory first, then storage. init fetches the list from the
 * server only when neither source has any cities, and the success callback writes it back through
 * setOpenCity. Lookups by id or name walk the cached list linearly.
 */
package com.common.business.manager;

import android.text.TextUtils;
import android.util.Log;

import com.common.business.bean.location.CityResult;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.utils.AppConfigUtil;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
    static final String KEY_DATA_PRE = "com.renmera.fitness.";
    static final String KEY_DATA_VERSION = KEY_DATA_PRE + "data";
    static final String KEY_DATA_OPEN_CITY = KEY_DATA_PRE + "opencity";
    static final String TAG = "DatabaseManager";
    private static DatabaseManager sInstance;
    private List<CityResult.DataBean.OpenCityBean> openCityList;

    public static synchronized DatabaseManager getInstance() {
        if (sInstance == null) {
            synchronized (DatabaseManager.class) {
                if (sInstance == null)
                    sInstance = new DatabaseManager();
            }
        }
        return sInstance;
    }

    public void init() {
        // getOpenCity never returns null, so only the size check decides. The fetch runs only when
        // nothing is cached or stored.
        List<CityResult.DataBean.OpenCityBean> openCities = getOpenCity();
        if (openCities != null && openCities.size() == 0) {
            BusinessApiCilent.getOpenCity(new ApiRequestCallBack<CityResult>() {
                @Override
                public void onSuccess(CityResult cityResult) {
                    // Goes through the singleton, so the cache and storage are both updated when
                    // the response arrives.
                    DatabaseManager.getInstance().setOpenCity(cityResult.getData().getList());
                    LogUtils.i(TAG, "====== loction setOpenCity");
                }
            });
        }
    }

    public synchronized void setOpenCity(List<CityResult.DataBean.OpenCityBean> data) {
        // A null list is ignored, so the existing cache and stored copy survive a failed response.
        if (data == null) {
            return;
        }
        AppConfigUtil.getAppConfig(SdkConfig.getApplicationContext()).writeObj(KEY_DATA_OPEN_CITY, data);
        openCityList =  data;
        Log.e("DatabaseManager", "==================setDatebaseInfo openCityList count = " + openCityList.size());
    }

    /**
     * The list is loaded from storage lazily and only once. On an empty store or a read or cast
     * exception it returns a fresh empty list without setting the field, so the next call tries
     * storage again.
     */
    public synchronized List<CityResult.DataBean.OpenCityBean> getOpenCity() {
        try {
            if (openCityList != null)
                return openCityList;
            Object object = AppConfigUtil.getAppConfig(SdkConfig.getApplicationContext()).readObj(KEY_DATA_OPEN_CITY);
            if (object != null){
                openCityList = (List<CityResult.DataBean.OpenCityBean>) object;
                return openCityList;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
        return new ArrayList<>();
    }

    public CityResult.DataBean.OpenCityBean getCityById(int cityId) {
        // Called for its side effect of filling openCityList from storage. If nothing is stored
        // the field stays null and the method returns null.
        getOpenCity();
        if (openCityList != null) {
            for (CityResult.DataBean.OpenCityBean cityBean : openCityList) {
                if (cityBean.getCity_id() == cityId) {
                    return cityBean;
                }
            }
        }
        return null;
    }

    public CityResult.DataBean.OpenCityBean getCityByName(String cityName) {
        getOpenCity();
        if (openCityList != null) {
            for (CityResult.DataBean.OpenCityBean cityBean : openCityList) {
                // Entries that are null or have an empty name are skipped, so an empty cityName
                // never matches. The match is exact and case-sensitive.
                if (cityBean == null || TextUtils.isEmpty(cityBean.getCity_name())) {
                    continue;
                }
                if (cityBean.getCity_name().equals(cityName)) {
                    Log.e(TAG, "==================1 getCityByName cityName = " + cityName);
                    return cityBean;
                }
            }
        }
        Log.e(TAG, "==================2 getCityByName cityName = " + cityName);
        return null;
    }
}
