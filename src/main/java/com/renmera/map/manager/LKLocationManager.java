/*
 * Wraps the AMap location SDK in a singleton that runs one-shot location requests, caches the last
 * successful result and broadcasts each outcome. It also offers static helpers that walk the user
 * through turning on the system location switch and granting the runtime permission. Each request
 * builds its own AMapLocationClient, and that client's listener hands the result to
 * doLocationChange. doLocationChange converts the fix to an LKAddress, stores the coordinates and
 * posts an EGPSLocationChange to both the LiveData and the event bus. appContext(Context) must be
 * called before getInstance(), and init() before any request so the SDK privacy flags are set.
 */
package com.renmera.map.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapsInitializer;
import com.common.business.dialog.CustomDialog;
import com.common.business.dialog.PermissionTipDialog;
import com.common.business.dialog.listener.OnDialogCancleClickListener;
import com.common.business.dialog.listener.OnDialogConfirmClickListener;
import com.common.business.permission.LKPermissionConstant;
import com.common.business.permission.LkPermissionManager;
import com.common.business.utils.NoViscousMutableLiveData;
import com.common.business.utils.PermissionUtil;
import com.renmera.map.bean.LKAddress;
import com.renmera.map.event.EGPSLocationChange;
import com.renmera.map.event.LocationExceptionEvent;
import com.renmera.map.utils.LogTraceHelper;
import com.renmera.net.reader.LocationPReader;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.LogUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 高德定位管理
 */
public class LKLocationManager {

    public static final String TAG = "LKLocationManager";
    /**
     * Last successful address result. Only doLocationChange writes it, on success. getAddress()
     * and non-full getLocation calls read it. It stays null until the first success, and a later
     * failure does not clear it.
     */
    private LKAddress mAddress = null;
    private static long lastQueryLocationTime = 0;
    private static final long INTERVAL_THRESHOLD = 1000;
    /**
     * Millisecond interval given to both option builders, which also switch the client to
     * once-location mode.
     */
    private static final int INTERVAL_LOCATION = 1000;
    /**
     * Wall-clock milliseconds of the last successful fix, set in doLocationChange; 0 until then.
     */
    private Long mLastLacationTime = 0l;
    /**
     * Gets an EGPSLocationChange for every address-bearing result, success or failure. postValue
     * lets the SDK callback post from any thread. As with LiveData in general, several posts made
     * before the main thread runs can collapse into the last one.
     */
    public MutableLiveData<EGPSLocationChange> locationChangeLiveData = new NoViscousMutableLiveData<>();

    public Long getLastLacationTime() {
        return mLastLacationTime;
    }

    private static LKLocationManager sInstance;
    /**
     * Context used to build every AMapLocationClient and the privacy calls; must be set before
     * getInstance() is first called.
     */
    private static Context appContext;

    public static void appContext(Context context) {
        appContext = context;
    }


    /**
     * Throws UnsupportedOperationException while appContext is unset, so the static permission
     * helpers that call it also fail in that state. Otherwise it creates the single instance
     * lazily under the class lock.
     */
    public static LKLocationManager getInstance() {
        synchronized (LKLocationManager.class) {

            if (appContext == null) {
                // Don't permit instantiation.
                throw new UnsupportedOperationException(
                        "cannot be instantiated"
                );
            }

            if (sInstance == null) {
                synchronized (LKLocationManager.class) {
                    if (sInstance == null) {
                        sInstance = new LKLocationManager();
                    }
                }
            }
            return sInstance;
        }
    }

    /**
     * 初始化高德定位SDK
     */
    public void init() {
        //在定位前设置
        MapsInitializer.updatePrivacyShow(appContext, true, true);
        //在定位前同意
        MapsInitializer.updatePrivacyAgree(appContext, true);
    }

    /**
     * 获取位置信息
     *
     * @param pageTag 页面标识
     */
    public void getLocation(final String pageTag) {
        // Full request with no callback, so results reach listeners only through the LiveData and
        // the bus.
        getLocation(pageTag, null, true);
    }

    public void getJSLocation(final String pageTag, int httpTimeOut) {
        // Asks for address data and passes no coordinate listener, so results flow through
        // doLocationChange like getLocation.
        getJSLocation(pageTag, httpTimeOut, true, null);
    }

    /**
     * 获取前端页面定位
     *
     * @param pageTag     页面标识
     * @param httpTimeOut 网络请求超时时间
     */
    public void getJSLocation(final String pageTag, int httpTimeOut, final boolean needAddress, final OnlyCoordinateListener onlyCoordinateListener) {
        LogUtils.i(TAG, "================getLocation onLocationChanged");
        // Captured so the listener can log how long the one-shot request took.
        final long startTime = System.currentTimeMillis();
        try {
            // Each call gets a new client that is stopped and destroyed inside its own listener
            // after the first result, so overlapping calls do not share a client.
            AMapLocationClient mLocationClient = new AMapLocationClient(appContext);
            //设置定位回调监听
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    // With needAddress, the result goes through doLocationChange, which updates
                    // the cache, preferences and broadcasts. Without it, only
                    // onlyCoordinateListener sees the raw AMapLocation, and mAddress, the LiveData
                    // and the bus are left untouched.
                    if (needAddress) {
                        doLocationChange(pageTag, amapLocation, mLocationClient);
                        if (amapLocation != null &&
                                amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                            LogTraceHelper.INSTANCE.locationResultSuccess(amapLocation);
                        } else if (amapLocation != null) {
                            LogTraceHelper.INSTANCE.locationResultError(amapLocation.getErrorCode() + "", amapLocation.getErrorInfo());
                        }
                    } else {
                        if (onlyCoordinateListener != null) {
                            // May get null or a location with a non-success error code; the
                            // listener has to check getErrorCode itself.
                            onlyCoordinateListener.onResult(amapLocation);
                        }
                        if (amapLocation != null &&
                                amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                            LogTraceHelper.INSTANCE.locationResultSuccess(amapLocation);
                        } else if (amapLocation != null) {
                            LogTraceHelper.INSTANCE.locationResultError(amapLocation.getErrorCode() + "", amapLocation.getErrorInfo());
                        }
                    }
                    LogUtils.e(TAG, "================getLocation cost = " + (System.currentTimeMillis() - startTime));
                    mLocationClient.stopLocation();
                    mLocationClient.onDestroy();

                }
            });
            //设置定位参数
            mLocationClient.setLocationOption(getJsLocationOption(httpTimeOut, needAddress));
            // 启动定位
            mLocationClient.startLocation();
            // Logs the HTTP timeout as passed, even when it is 0 or negative and the option keeps
            // the SDK default.
            LogTraceHelper.INSTANCE.locationStart(httpTimeOut + "", "30000", "1");
        } catch (Exception e) {
            // A failure to build or start the client is only logged; no listener, LiveData or bus
            // event is notified.
            e.printStackTrace();
            LogUtils.e(TAG, "getJSLocation is error because " + e.getMessage());
        }
    }

    /**
     * Single-shot high-accuracy option. It differs from initLocationOption only in making the
     * address lookup and the HTTP timeout configurable.
     */
    private AMapLocationClientOption getJsLocationOption(int httpTimeOut, boolean needAddress) {
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔
        option.setInterval(INTERVAL_LOCATION);
        //设置是否返回地址信息
        option.setNeedAddress(needAddress);
        //设置网络请求超时时间
        if (httpTimeOut > 0) {
            // Non-positive values leave the SDK's own timeout in place.
            option.setHttpTimeOut(httpTimeOut);
        }
        //设置是否允许模拟定位
        option.setMockEnable(false);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        return option;
    }

    /**
     * 获取位置信息
     *
     * @param pageTag  页面标识
     * @param callback 获取位置监听
     */
    public void getLocation(final String pageTag, final ILocationCallback callback, boolean isFull) {
        LogUtils.i(TAG, "================getLocation onLocationChanged");
        // A non-full call answers from the cached address. If nothing is cached yet, it falls
        // through to a full location request.
        LKAddress cachedAddress = mAddress;
        if (!isFull && cachedAddress != null) {
            if (callback != null) {
                callback.onSuccess(cachedAddress);
            }
            return;
        }
        // Reached for every full call and for a non-full call made while nothing is cached.
        if (isFull || cachedAddress == null) {
            final long startTime = System.currentTimeMillis();
            try {
                AMapLocationClient mLocationClient = new AMapLocationClient(appContext);
                //设置定位回调监听
                mLocationClient.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation amapLocation) {
                        // Runs first so mAddress is refreshed before callback.onSuccess reads it
                        // below.
                        doLocationChange(pageTag, amapLocation, mLocationClient);
                        if (amapLocation != null &&
                                amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                            if (callback != null) {
                                // Passes the converted LKAddress that doLocationChange just
                                // stored, not the raw location.
                                callback.onSuccess(mAddress);
                            }
                            LogTraceHelper.INSTANCE.locationResultSuccess(amapLocation);
                        } else {
                            if (callback != null) {
                                // Called for a null result as well as for an error code; the
                                // failure trace below needs a non-null location.
                                callback.onFail();
                            }

                            if (amapLocation != null) {
                                LogTraceHelper.INSTANCE.locationResultError(amapLocation.getErrorCode() + "", amapLocation.getErrorInfo());
                            }
                        }
                        LogUtils.e(TAG, "================getLocation cost = " + (System.currentTimeMillis() - startTime));
                        mLocationClient.stopLocation();
                        mLocationClient.onDestroy();

                    }
                });
                //设置定位参数
                mLocationClient.setLocationOption(initLocationOption());
                // 启动定位
                mLocationClient.startLocation();
                LogTraceHelper.INSTANCE.locationStart("30000", "30000", "1");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "getLocation is error because " + e.getMessage());
            }
        }

    }

    /**
     * Shared result handler for the address-bearing paths. On success it refreshes mAddress,
     * rawAmapLocation and the last-fix time, stores the coordinates and pushes them to
     * LocationPReader. On failure it posts a false event with no location, keeps the previous
     * cache, and adds a LocationExceptionEvent only when the SDK returned an object carrying an
     * error code.
     */
    private void doLocationChange(String pageTag, AMapLocation amapLocation, AMapLocationClient mLocationClient) {
        if (amapLocation != null &&
                amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            // getAddress(AMapLocation) always returns a new LKAddress, so the block below runs on
            // every success.
            mAddress = getAddress(amapLocation);
            rawAmapLocation = amapLocation;
            if (mAddress != null) {
                LogUtils.i(TAG, "================mAddress = " + mAddress + " cityName = " + mAddress.city);
                // Coordinates are stored as strings under the keys Latitude and Longitude; for
                // example, 31.2304 is saved as "31.2304".
                SharedPreferencesManager.getInstance().setString("Latitude", mAddress.lat + "");
                SharedPreferencesManager.getInstance().setString("Longitude", mAddress.lng + "");

                //缓存完毕之后，记录定位缓存日志
                LogTraceHelper.INSTANCE.regeoLocationCache(amapLocation);
                LogTraceHelper.INSTANCE.locationCache(amapLocation);

                // Must come after the mAddress assignment because it reads mAddress to build the
                // "lng,lat" value.
                initThird();
            }
            mLastLacationTime = System.currentTimeMillis();
            // The true flag marks success; the failure branch sends false with a null location.
            EGPSLocationChange location = new EGPSLocationChange(amapLocation, pageTag, true);
            // 通过LiveData通知
            locationChangeLiveData.postValue(location);
            // 通过Bus通知
            BusProvider.getInstance().post(location);

        } else {
            LogUtils.i(TAG, "================getLocation onLocationChanged error");
            EGPSLocationChange location = new EGPSLocationChange(null, pageTag, false);
            locationChangeLiveData.postValue(location);
            BusProvider.getInstance().post(location);
            if (amapLocation != null) {
                String msg = "ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo();
                // Separate event carrying the SDK error code and message in the form
                // "ErrCode:<code>, errInfo:<info>".
                BusProvider.getInstance().post(new LocationExceptionEvent(msg));
            }
        }
        // Stops the client for both outcomes; the caller's listener then stops and destroys the
        // same client again.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    /**
     * Option for getLocation: one high-accuracy fix with the address lookup always on, mock
     * locations off and the SDK's default HTTP timeout.
     */
    private AMapLocationClientOption initLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔
        option.setInterval(INTERVAL_LOCATION);
        //设置是否返回地址信息
        option.setNeedAddress(true);
        //设置是否允许模拟定位
        option.setMockEnable(false);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        return option;
    }


    /**
     * 将定位结果转换为LKAddress
     */
    private LKAddress getAddress(AMapLocation location) {
        // Copies the administrative, street, POI and coordinate fields one by one with no checks,
        // so empty SDK fields stay as the SDK returned them.
        LKAddress locationInfo = new LKAddress();
        locationInfo.country = location.getCountry();
        locationInfo.province = location.getProvince();
        locationInfo.city = location.getCity();
        locationInfo.district = location.getDistrict();
        locationInfo.street = location.getStreet();
        locationInfo.number = location.getStreetNum();
        locationInfo.cityCode = location.getCityCode();
        locationInfo.districtAdcode = location.getAdCode();
        locationInfo.lat = location.getLatitude();
        locationInfo.lng = location.getLongitude();
        //兴趣点名称
        locationInfo.poiName = location.getPoiName();
        //位置全地址描述
        locationInfo.address = location.getAddress();
        locationInfo.locationDetail = location.getLocationDetail();
        return locationInfo;
    }

    /**
     * 计算两点之间的距离,任一坐标为0时返回0
     */
    public static float DistanceOfTwoPointsUseSystem(double lat_a, double lng_a, double lat_b, double lng_b) {
        // Treats 0 in any coordinate as missing. A point on the equator or prime meridian also
        // yields 0; for example, (0, 116.4) to (39.9, 116.4) returns 0.
        if(lat_b == 0 || lng_b == 0 || lat_a == 0 || lng_a == 0){
            return 0;
        }
        float[] results = new float[1];
        // Location.distanceBetween writes the distance in meters into results[0]; two points 0.01
        // degrees of latitude apart give about 1.1 km.
        Location.distanceBetween(lat_a, lng_a, lat_b, lng_b, results);
        return results[0];
    }

    /**
     * 接口回调
     */
    public interface ILocationCallback {
        /**
         * 成功回调
         */
        void onSuccess(LKAddress address);

        /**
         * 失败回调
         */
        void onFail();
    }

    /**
     * 获取最近一次定位的地址信息
     */
    public LKAddress getAddress() {
        // Null until the first successful address-bearing result; a coordinate-only request never
        // sets it.
        return mAddress;
    }

    /**
     * 只获取经纬度的回调
     */
    public interface OnlyCoordinateListener {
        /**
         * Gets the raw SDK result, which may be null or carry a non-success error code.
         */
        void onResult(AMapLocation amapLocation);
    }

    /**
     * Checks run in order. If the system switch is off, a dialog's confirm button opens the
     * location-source settings and registers an observer that continues on return. If the switch
     * is on but neither location permission is held, an explanation dialog runs the runtime
     * request. Otherwise grantedCallback runs at once. Declining either dialog notifies no one.
     */
    public static void requestLocationPermission(ComponentActivity activity, Function0<Unit> grantedCallback) {
        if (activity == null) {
            return;
        }
        // getInstance throws here if appContext was never set.
        if (!getInstance().isOPen(activity)) {
            CustomDialog gpsDialog = new CustomDialog(activity, 0);
            gpsDialog.show();
            gpsDialog.setTitle("需要打开系统定位开关");
            gpsDialog.setContent("用于提供精确的定位服务");
            gpsDialog.setConfirmText("去设置");
            gpsDialog.setCancelText("暂不开启");
            gpsDialog.setConfirmListener(new OnDialogConfirmClickListener() {
                @Override
                public void onDialogConfirmClick(View v, CustomDialog dialog) {
                    Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(locationIntent);
                    // Registered after starting the settings screen; on the next real resume it
                    // re-checks the switch and permission.
                    activity.getLifecycle().addObserver(new LocationLifecycleEventObserver(grantedCallback));
                }
            });
        } else if (!getInstance().checkPermission(activity)) {

            CustomDialog customDialog = new CustomDialog(activity, 0);
            customDialog.show();
            // Title and body text come from LkPermissionManager for ACCESS_FINE_LOCATION.
            customDialog.setTitle("我们需要获取您的" + LkPermissionManager.getTitleContent(Manifest.permission.ACCESS_FINE_LOCATION));
            customDialog.getTv_title().setMaxLines(3);
            customDialog.setContent(LkPermissionManager.getDescContent(Manifest.permission.ACCESS_FINE_LOCATION));
            customDialog.showCancelButton(true);
            customDialog.setCancelText("拒绝");
            customDialog.setConfirmText("好的");
            customDialog.setCancelable(true);
            customDialog.setConfirmListener(new OnDialogConfirmClickListener() {
                @Override
                public void onDialogConfirmClick(View v, CustomDialog dialog) {
                    // Requests the whole LKPermissionConstant.LOCATION group through
                    // AndPermission.
                    requestPermission(activity, LKPermissionConstant.LOCATION, new LkPermissionManager.PermissionResultCallBack() {

                        @Override
                        public void onGranted(List<String> permissions) {
                            if (grantedCallback != null) {
                                grantedCallback.invoke();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            // Only a permanent denial gets a follow-up; an ordinary refusal ends
                            // the flow silently.
                            if (LkPermissionManager.hasAlwaysDeniedPermission(activity, LKPermissionConstant.LOCATION)) {
                                if (activity != null && !activity.isFinishing()) {
                                    final PermissionTipDialog tipDialog = new PermissionTipDialog(activity);
                                    tipDialog.show();
                                    tipDialog.setTitle("星云健身需要您的位置信息，为您提供准确的服务");
                                    tipDialog.setCanceledOutSide(true);
                                    tipDialog.setActionText("去设置");
                                    tipDialog.tv_action.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            PermissionUtil.toApplicationDetailsSettings(activity);
                                            // Re-checks when the user comes back from the app
                                            // details page.
                                            activity.getLifecycle().addObserver(new LocationLifecycleEventObserver(grantedCallback));
                                            tipDialog.dismiss();
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            });
        } else {
            // Switch and permission already in place, so the caller continues without any dialog.
            if (grantedCallback != null) {
                grantedCallback.invoke();
            }
        }
    }

    /**
     * The studio devices' flow (AddBtGatewayActivity), which reports each refusal to callBack.
     * Checks run in a fixed order: the system location switch first, then the runtime permission.
     * grantedCallback is invoked directly only when both already pass. callBack codes: onDenied(1)
     * means the switch dialog was declined, onDenied(2) the permission dialog was declined, and
     * onGranted(2) that the permission was permanently denied and the app settings page was
     * opened.
     */
    public static void requestLocationPermission(ComponentActivity activity, PermissionDialogCallBack callBack, Function0<Unit> grantedCallback) {
        if (activity == null) {
            return;
        }

        if (!getInstance().isOPen(activity)) {
            final CustomDialog dialog = new CustomDialog(activity, 0);
            dialog.show();
            dialog.setTitle("需要打开系统定位开关");
            dialog.setContent("允许此权限才能自动定位您的当前位置,确定您所在的门店,用以店内智能设备的配置和绑定。");
            dialog.setConfirmText("去设置");
            dialog.setCancelText("暂不开启");
            dialog.setConfirmListener(new OnDialogConfirmClickListener() {
                @Override
                public void onDialogConfirmClick(View v, CustomDialog dialog) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    // Returning from settings continues through the observer, which reports only
                    // to grantedCallback and never to callBack.
                    activity.getLifecycle().addObserver(new LocationLifecycleEventObserver(grantedCallback));
                }
            });
            dialog.setCancleListener(new OnDialogCancleClickListener() {
                @Override
                public void onDialogCancleClick(View v, CustomDialog dialog) {
                    // callBack is used without a null check here and below, so callers of this
                    // overload must pass one.
                    callBack.onDenied(1);
                }
            });
        } else if (!getInstance().checkPermission(activity)) {
            final CustomDialog dialog = new CustomDialog(activity, 0);
            dialog.show();
            dialog.setTitle("我们需要获取您的" + LkPermissionManager.getTitleContent(Manifest.permission.ACCESS_FINE_LOCATION));
            dialog.getTv_title().setMaxLines(3);
            dialog.setContent("允许此权限才能自动定位您的当前位置,确定您所在的门店,用以店内智能设备的配置和绑定。");
            dialog.showCancelButton(true);
            dialog.setCancelText("拒绝");
            dialog.setConfirmText("好的");
            dialog.setCancelable(true);
            dialog.setConfirmListener(new OnDialogConfirmClickListener() {
                @Override
                public void onDialogConfirmClick(View v, CustomDialog dialog) {
                    requestPermission(activity, LKPermissionConstant.LOCATION, new LkPermissionManager.PermissionResultCallBack() {
                        @Override
                        public void onGranted(List<String> data) {
                            if (grantedCallback != null) {
                                grantedCallback.invoke();
                            }
                        }

                        @Override
                        public void onDenied(List<String> data) {
                            // Unlike the first overload, a permanent denial opens the app details
                            // page directly with no tip dialog. No observer is registered, so
                            // coming back from that page does not re-check.
                            if (LkPermissionManager.hasAlwaysDeniedPermission(activity, LKPermissionConstant.LOCATION) && !activity.isFinishing()) {
                                PermissionUtil.toApplicationDetailsSettings(activity);
                                callBack.onGranted(2);
                            }
                        }
                    });
                }
            });
            dialog.setCancleListener(new OnDialogCancleClickListener() {
                @Override
                public void onDialogCancleClick(View v, CustomDialog dialog) {
                    callBack.onDenied(2);
                }
            });
        } else if (grantedCallback != null) {
            // When both checks pass and grantedCallback is null, nothing is called.
            grantedCallback.invoke();
        }
    }

    public interface PermissionDialogCallBack {
        /**
         * @param index 2: 权限被永久拒绝，已跳转到应用设置页
         */
        void onGranted(int index);

        /**
         * @param index 1: 未开启系统定位 2: 拒绝授权
         */
        void onDenied(int index);
    }

    /**
     * One-shot observer that resumes a permission flow after the user returns from a settings
     * page. When it is added to a resumed activity, the lifecycle replays ON_CREATE through
     * ON_RESUME at once, so the first ON_RESUME comes from registration and is skipped. The second
     * is the real return; after it the observer removes itself and re-checks.
     */
    static class LocationLifecycleEventObserver implements LifecycleEventObserver {
        /**
         * Counts ON_RESUME events; only the second triggers the check.
         */
        int resumeCount = 0;
        Function0<Unit> grantedCallback;

        LocationLifecycleEventObserver(Function0<Unit> grantedCallback) {
            this.grantedCallback = grantedCallback;
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_RESUME) {
                resumeCount++;
                // 跳过首次resume,从设置页返回后再检查
                if (resumeCount <= 1) {
                    return;
                }
                // Removed before the checks so a later resume cannot repeat them; each
                // registration handles exactly one return.
                source.getLifecycle().removeObserver(this);
                if (!(source instanceof Activity)) {
                    return;
                }
                final Activity activity = (Activity) source;
                // If the switch is still off, the flow stops here with no new dialog and no
                // grantedCallback.
                if (!getInstance().isOPen(activity)) {
                    return;
                }
                if (!getInstance().checkPermission(activity)) {
                    requestPermission(activity, LKPermissionConstant.LOCATION, new LkPermissionManager.PermissionResultCallBack() {
                        @Override
                        public void onGranted(List<String> permissions) {
                            if (grantedCallback != null) {
                                grantedCallback.invoke();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            if (LkPermissionManager.hasAlwaysDeniedPermission(activity, LKPermissionConstant.LOCATION)) {
                                if (activity != null && !activity.isFinishing()) {
                                    final PermissionTipDialog tipDialog = new PermissionTipDialog(activity);
                                    tipDialog.show();
                                    tipDialog.setTitle("星云健身需要您的位置信息，为您提供准确的服务");
                                    tipDialog.setCanceledOutSide(true);
                                    tipDialog.setActionText("去设置");
                                    tipDialog.tv_action.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            PermissionUtil.toApplicationDetailsSettings(activity);
                                            // A fresh observer is needed because this one has
                                            // already removed itself and its count is past the
                                            // skip.
                                            source.getLifecycle().addObserver(new LocationLifecycleEventObserver(grantedCallback));
                                            tipDialog.dismiss();
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else {
                    if (grantedCallback != null) {
                        grantedCallback.invoke();
                    }
                }
            }
        }
    }

    /**
     * Adapts AndPermission's runtime request to LkPermissionManager.PermissionResultCallBack. With
     * a null callback the request still runs, but its outcome is dropped.
     */
    private static void requestPermission(Activity activity, String[] permissions, LkPermissionManager.PermissionResultCallBack resultCallBcak) {
        AndPermission.with(activity).runtime().permission(permissions).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                if (resultCallBcak != null) {
                    resultCallBcak.onGranted(data);
                }
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                if (resultCallBcak != null) {
                    resultCallBcak.onDenied(data);
                }
            }
        }).start();
    }

    /**
     * Unconverted SDK object from the last successful address-bearing fix, set next to mAddress in
     * doLocationChange.
     */
    private AMapLocation rawAmapLocation;

    public AMapLocation getRawAmapLocation() {
        return rawAmapLocation;
    }

    /**
     * True when either the GPS or the network provider is enabled; for example, GPS off and
     * network on gives true. A null context, a missing LocationManager or any exception counts as
     * off.
     */
    public boolean isOPen(final Context context) {
        if (context != null) {
            try {
                LocationManager locationManager = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);
                // 获取GPS信息
                boolean gps = locationManager != null && locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的林木）密集的地方定位）
                boolean network = locationManager != null && locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                LogUtils.i(TAG, "===========isOPen gps = " + gps + " network = " + network);
                if (!(gps || network)) {
                    return false;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Checks only the GPS provider; any exception, including one from a null context, returns
     * false.
     */
    public boolean isGPSOpen(final Context context) {
        try {
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            // 获取GPS信息
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            LogUtils.i(TAG, "===========isOPen gps = " + gps);
            return gps;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Either fine or coarse location is enough, so a user who granted only approximate location
     * passes. PermissionChecker also takes app-op restrictions into account, not only the grant
     * state.
     */
    public boolean checkPermission(Context context) {
        boolean hasAccessFineLocation = PermissionChecker
                .checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION,
                        android.os.Process.myPid(), android.os.Process.myUid(),
                        context.getPackageName()) == PackageManager.PERMISSION_GRANTED ? true : false;
        boolean hasAccessCoarseLocation = PermissionChecker
                .checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.os.Process.myPid(), android.os.Process.myUid(),
                        context.getPackageName()) == PackageManager.PERMISSION_GRANTED ? true : false;
        LogUtils.i(TAG, "===========checkPermission hasAccessFineLocation = " + hasAccessFineLocation + " hasAccessCoarseLocation = " + hasAccessCoarseLocation);
        return hasAccessFineLocation || hasAccessCoarseLocation;
    }

    /**
     * Pushes the cached position to LocationPReader as "lng,lat", longitude first; for example,
     * lat 39.9 and lng 116.4 become "116.4,39.9". Does nothing while no address is cached.
     */
    public void initThird() {
        if (mAddress != null) {
            LocationPReader.getInstance().setValue(mAddress.lng + "," + mAddress.lat);
        }
    }
}
