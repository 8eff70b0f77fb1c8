/*
 * Helpers that hand one MapInfo destination to an external map app. isInstallMap reports which of
 * the two known map packages are installed. mapByBaidu and mapByGaode choose between showing the
 * point and planning a route by whether the start latitude is 0, then launch a URI for that app.
 * The market methods open the store page when an app is missing; Baidu gets coordinates converted
 * by gcj02_To_Bd09, Gaode gets them unchanged.
 */
package com.renmera.map.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.renmera.sdk.common.utils.StringUtils;
import com.renmera.sdk.common.utils.ToastUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * @Description: 地图 跳转功能
 */

public class MapUtils {

    private static final String PUBLIC_TYPE_BAIDU = "baidu";
    private static final String PUBLIC_TYPE_GAODE = "gaode";
    /**
     * GCJ-02:国测局坐标系 （谷歌、高德、腾讯） （GPS写成高德坐标，叫国测局坐标系）
     * BD-09:百度墨卡托 （百度）
     */
    public static final String BAIDU_PKG = "com.baidu.BaiduMap";
    public static final String GAODE_PKG = "com.autonavi.minimap";
    /**
     * Multiplier inside the sine and cosine correction terms of gcj02_To_Bd09; it is public and
     * not final, so changing it alters every later conversion.
     */
    public static double x_pi = 52.35987755982988;

    /**
     * Returns 0.0 for text StringUtils.isEmpty accepts and for unparseable text, so 0.0 doubles as
     * the failure value.
     */
    public static double parseDouble(String dest) {
        if (StringUtils.isEmpty(dest)) {
            return 0.0;
        }
        try {
            return Double.parseDouble(dest);
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * 判断手机是否安装了指定包名的应用
     */
    public static boolean checkMapAppsIsExist(Context context, String packagename) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws when the package is absent; the exception is printed,
            // packageInfo stays null and the result is false.
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Lists Gaode before Baidu and holds at most two entries; MapActivity reads its size, and its
     * single entry when the size is 1.
     */
    public static List<String> isInstallMap(Context mContext) {

        List<String> pkgList = new LinkedList<>();
        if (checkMapAppsIsExist(mContext, GAODE_PKG)) {
            pkgList.add(PUBLIC_TYPE_GAODE);
        }
        if (checkMapAppsIsExist(mContext, BAIDU_PKG)) {
            pkgList.add(PUBLIC_TYPE_BAIDU);
        }
        return pkgList;
    }

    /**
     * 跳到百度Market
     */
    public static void gotoBaiduMarket(Context mContext) {

        ToastUtil.showLong("您尚未安装百度地图");
        // The market URI lets the device's store app show the page; if no app handles it,
        // startActivity throws and the exception is only printed.
        Uri uri = Uri.parse("market://details?id=" + BAIDU_PKG);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳到高德Market
     */
    public static void gotoGaodeMarket(Context mContext) {

        ToastUtil.showLong("您尚未安装高德地图");
        Uri uri = Uri.parse("market://details?id=" + GAODE_PKG);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void mapByBaidu(MapInfo singlePoint, Context mContext) {
        double startX = singlePoint.getStartLatitude();// 为0时只做标注，否则做路线规划
        if (startX != 0) {
            mapByBaiduDirection(singlePoint, mContext);
        } else {
            mapByBaiduMarker(singlePoint, mContext);
        }
    }

    /**
     * 百度地图-标注
     */
    private static void mapByBaiduMarker(MapInfo singlePoint, Context mContext) {
        // GCJ-02 to BD-09
        double latitude = singlePoint.getLatitude();
        double longitude = singlePoint.getLongitude();
        // ds holds latitude then longitude, matching the location=lat,lng order in the URI.
        double[] ds = gcj02_To_Bd09(latitude, longitude);
        try {
            Intent intent = new Intent();
            // Only the title is URI-encoded; the numbers are appended in Java's default double
            // formatting.
            intent.setData(Uri.parse("baidumap://map/marker?location=" + ds[0] + "," + ds[1] + "&title=" + Uri.encode(singlePoint.getTitle())));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 百度地图-路线规划
     */
    private static void mapByBaiduDirection(MapInfo singlePoint, Context mContext) {
        // GCJ-02 to BD-09
        double startX = singlePoint.getStartLatitude();
        double startY = singlePoint.getStartLongitude();
        double[] st = gcj02_To_Bd09(startX, startY);

        double endX = singlePoint.getLatitude();
        double endY = singlePoint.getLongitude();
        double[] ds = gcj02_To_Bd09(endX, endY);
        try {
            Intent intent = new Intent();
            // The destination carries both a name and the converted coordinates, joined by a pipe.
            intent.setData(Uri.parse("baidumap://map/direction?origin=" + st[0] + "," + st[1] + "&destination=name:" + Uri.encode(singlePoint.getTitle()) + "|latlng:" + ds[0] + "," + ds[1]));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void mapByGaode(MapInfo singlePoint, Context mContext) {
        double startX = singlePoint.getStartLatitude();
        // Same rule as mapByBaidu: a start latitude of 0 means no origin, so the point is only
        // shown; the start longitude is not checked.
        if (startX == 0) {
            viewAMap(singlePoint, mContext);
        } else {
            routeAMap(singlePoint, mContext);
        }
    }

    /**
     * 高德地图-POI显示
     */
    private static void viewAMap(MapInfo singlePoint, Context mContext) {
        try {
            Intent intent = new Intent();
            // Gaode receives the coordinates without conversion; only the title is encoded.
            intent.setData(Uri.parse("androidamap://viewMap?sourceApplication=lanvivia&poiname=" + Uri.encode(singlePoint.getTitle()) + "&lat=" + singlePoint.getLatitude() + "&lon=" + singlePoint.getLongitude() + "&dev=0"));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 高德地图-路线规划
     */
    private static void routeAMap(MapInfo singlePoint, Context mContext) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("amapuri://route/plan/?sourceApplication=lanvivia&dname=" + Uri.encode(singlePoint.getTitle())
                    + "&slat=" + singlePoint.getStartLatitude() + "&slon=" + singlePoint.getStartLongitude()
                    + "&dlat=" + singlePoint.getLatitude() + "&dlon=" + singlePoint.getLongitude() + "&dev=0"));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes latitude first and returns latitude first. With x as longitude and y as latitude, it
     * takes the point's distance and angle from (0,0), nudges each by a small sine or cosine term,
     * converts back, and adds 0.0065 to longitude and 0.006 to latitude.
     */
    public static double[] gcj02_To_Bd09(double gg_lat, double gg_lon) {
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lat, bd_lon};
    }
}
