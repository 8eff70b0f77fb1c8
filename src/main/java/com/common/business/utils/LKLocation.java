/*
 * Keeps the user's current city in shared preferences and broadcasts changes. setLocation stores
 * an id, a name and a source level, refuses to let a lower level overwrite a higher one, and
 * clears cached store and county ids. The getters read the same keys back with defaults of city id
 * 2 and LK_DEFAULT_CITY_NAME, and a static map supplies names for five known ids when no name is
 * stored.
 */
package com.common.business.utils;

import android.text.TextUtils;

import com.common.business.event.EUpdateCityEvent;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unused", "WeakerAccess"})
public class LKLocation {
    private static final String TAG = "LKLocation";
    /**
     * 零售默认站点ID
     */
    public static final int LK_DEFAULT_CITY_ID = 2;
    /**
     * 零售默认站点名称
     */
    public static final String LK_DEFAULT_CITY_NAME = "北京市";


    /**
     * 城市来源级别
     */
    public static final int DEFAULT_CITY = 1000;
    // Higher numbers win in setLocation: a selected city (1003) beats a located one (1002), which
    // beats a store default (1001) and the plain default (1000).
    public static final int DEFAULT_STORE_CITY = 1001;
    public static final int LOCATION_CITY = 1002;
    public static final int SELECTED_CITY = 1003;

    public static Map<String, String> map = new HashMap<>();

    static {
        LogUtils.d(TAG, "=================static first");
        if (map != null) {
            map.put("2", "北京市");
            map.put("10544", "上海市");
            map.put("19281", "济南市");
            map.put("12597", "杭州市");
            map.put("10809", "南京市");
        }
    }

    /**
     * 设置城市信息
     */
    public static void setLocation(int city_id, String city_name, int level) {
        LogUtils.i(TAG, "==============setLocation 1 cityId = " + city_id + " cityName = " + city_name + " level = " + level);
        SharedPreferencesManager sp = SharedPreferencesManager.getInstance();
        //不能被低的级别覆盖定位
        int oldLevel = sp.getInteger("level");
        // With level 1002 stored, a call with 1001 is ignored, and a call with 1002 is ignored
        // only if it names the city already stored. A call with 1003 always goes through.
        if (level < oldLevel || (level == oldLevel && city_id == getCityId())) {
            return;
        }
        LogUtils.i(TAG, "==============setLocation 2 city_id = " + city_id + " level = " + level);
        sp.setInteger("city_id", city_id);
        sp.setString("city_name", city_name);
        sp.setInteger("level", level);
        //切换定位城市，需要清除首页的缓存地址（没有的数据为0l）
        sp.setLong("coach_store_id", 0l);
        sp.setLong("coach_county_id", 0l);
        // Posted only after the new values are saved, so listeners calling getCityId see the new
        // city.
        BusProvider.getInstance().post(new EUpdateCityEvent.UpdateCity()
                .setCityId(city_id)
                .setCityName(city_name));
    }

    /**
     * 获取逻辑CityId
     *
     * @return 若发现没有选择，默认返回零售默认城市的PlatformId
     */
    public static synchronized int getCityId() {
        return SharedPreferencesManager.getInstance().getIntegerDefault("city_id", LK_DEFAULT_CITY_ID);
    }

    /**
     * 获取定位所在CityId
     *
     * @return 若发现没有选择，默认返回零售默认城市的PlatformId
     */
    public static synchronized int getLocationCityId() {
        // Reads the same key and default as getCityId, so both return the same value.
        return SharedPreferencesManager.getInstance().getIntegerDefault("city_id", LK_DEFAULT_CITY_ID);
    }


    public static synchronized String getCityName() {
        String cityName = SharedPreferencesManager.getInstance().getString("city_name");
        int cityId = getCityId();
        // When no name is stored, the name comes from the static map, and it is null for an id
        // outside the map's five entries.
        if (TextUtils.isEmpty(cityName) && cityId > 0 && map != null) {
            cityName = map.get("" + cityId);
            LogUtils.i(TAG, "=====================cityName = " + cityName);
            return cityName;
        }
        return SharedPreferencesManager.getInstance().getStringDefault("city_name", LK_DEFAULT_CITY_NAME);
    }

    public static synchronized int getLevel() {
        // Returns DEFAULT_CITY when no level has been saved.
        return SharedPreferencesManager.getInstance().getIntegerDefault("level", LKLocation.DEFAULT_CITY);
    }
}
