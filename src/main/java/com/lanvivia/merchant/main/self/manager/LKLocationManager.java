/*
 * Wraps the AMap location SDK in an app-wide singleton that runs one-shot location fixes, caches
 * the latest result and broadcasts it, and walks the user through turning on system location and
 * granting the runtime permission. Each getLocation or getJSLocation call builds its own client,
 * and the client is stopped and destroyed after its first callback. Address-decoding fixes go
 * through doLocationChange, which refreshes mAddress and rawAmapLocation, writes coordinates to
 * shared preferences, pushes them to LocationPReader and stamps the fix time. It then posts an
 * EGPSLocationChange to both a LiveData and the event bus. appContext(...) must run before
 * getInstance(), and init() uses that context to set the SDK privacy flags.
 */
package com.lanvivia.merchant.main.self.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import androidx.activity.ComponentActivity;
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
 * Describe: 高德定位Manager
 */

public class LKLocationManager {

    public static final String TAG = "LKLocationManager";

    /**
     * Returns the wall-clock milliseconds of the last successful fix handled by doLocationChange,
     * or 0 if no such fix has happened yet.
     */
    public Long getLastLacationTime() {
        return mLastLacationTime;
    }

    /**
     * Written only in the success branch of doLocationChange; failed or coordinate-only fixes
     * leave it unchanged.
     */
    private Long mLastLacationTime = 0L;

    /**
     * Lazily created by getInstance and then reused for the life of the process.
     */
    private static LKLocationManager sInstance;

    /**
     * Kept in a static field and handed to every AMapLocationClient and to the privacy calls in
     * init(); getInstance refuses to run while it is null.
     */
    private static Context appContext;
    private static final int INTERVAL_LOCATION = 1000;
    /**
     * Passed as the interval to both option builders, which also request a single fix.
     */
    private static final long INTERVAL_THRESHOLD = 1000l;

    private static long lastQueryLocationTime = 0;

    /**
     * Must be called before getInstance() or init(), since both depend on the stored context.
     */
    public static void appContext(Context appContext) {
        LKLocationManager.appContext = appContext;
    }

    /**
     * Throws UnsupportedOperationException until appContext(...) has been called; otherwise it
     * creates the single instance on first use while holding the class lock.
     */
    public static LKLocationManager getInstance() {
        synchronized (LKLocationManager.class) {
            if (appContext == null) {
                throw new UnsupportedOperationException("cannot be instantiated");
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
     * Last address built from a successful address-decoding fix; null until the first one.
     * Failures never clear it, so it may be stale.
     */
    private LKAddress mAddress = null;
    /**
     * postValue lets the SDK callback thread publish events. LiveData delivers only the latest
     * value if several are posted before the main thread runs.
     */
    public MutableLiveData<EGPSLocationChange> locationChangeLiveData = new NoViscousMutableLiveData<>();
    /**
     * Full SDK object behind mAddress, replaced on the same successful fixes.
     */
    private AMapLocation rawAmapLocation;

    /**
     * Sets the SDK privacy show and agree flags against appContext, so it needs appContext(...) to
     * have been called first.
     */
    public void init() {
        MapsInitializer.updatePrivacyShow(appContext, true, true);
        MapsInitializer.updatePrivacyAgree(appContext, true);
    }

    /**
     * 获取地址
     */
    public void getLocation(final String pageTag) {
        // Always starts a fresh fix with no callback; the result is seen only through
        // getAddress(), the LiveData or the bus.
        getLocation(pageTag, null, true);
    }


    public void getJSLocation(final String pageTag, int httpTimeOut) {
        // With needAddress true and no listener, the result goes through doLocationChange, the
        // same path getLocation uses.
        getJSLocation(pageTag, httpTimeOut, true, null);
    }

    /**
     * The flag picks one of two paths. With needAddress true, doLocationChange updates the cache
     * and events and the listener is never called. With false, only the listener and trace logging
     * run, and mAddress, preferences and events stay untouched.
     */
    public void getJSLocation(final String pageTag, int httpTimeOut, final boolean needAddress, final OnlyCoordinateListener listener) {
        LogUtils.i(TAG, "================getLocation onLocationChanged");
        // Start time for the cost log written after the callback.
        final long start = System.currentTimeMillis();
        try {
            // A new client per call, captured by the listener so that the single callback can tear
            // it down.
            final AMapLocationClient mLocationClient = new AMapLocationClient(appContext);
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(final AMapLocation amapLocation) {
                    if (needAddress) {
                        doLocationChange(pageTag, amapLocation, mLocationClient);
                        if (amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                            LogTraceHelper.INSTANCE.locationResultSuccess(amapLocation);
                        } else if (amapLocation != null) {
                            LogTraceHelper.INSTANCE.locationResultError(String.valueOf(amapLocation.getErrorCode()), amapLocation.getErrorInfo());
                        }
                    } else {
                        // The listener receives whatever the SDK delivered, including error
                        // results, without any success check.
                        if (null != listener) {
                            listener.onResult(amapLocation);
                        }
                        if (amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                            LogTraceHelper.INSTANCE.locationResultSuccess(amapLocation);
                        } else if (amapLocation != null) {
                            LogTraceHelper.INSTANCE.locationResultError(String.valueOf(amapLocation.getErrorCode()), amapLocation.getErrorInfo());
                        }
                    }

                    LogUtils.e(TAG, "================getLocation cost = " + (System.currentTimeMillis() - start));
                    // Stops and destroys the per-call client, so each call produces at most one
                    // callback.
                    mLocationClient.stopLocation();
                    mLocationClient.onDestroy();
                }
            });
            // The caller's timeout goes into the options; for example, 8000 sets an 8000 ms
            // network timeout, while 0 leaves the SDK default.
            final AMapLocationClientOption mLocationOption = getJsLocationOption(httpTimeOut, needAddress);
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
            // Records the start with the caller's timeout as its first value; the other two values
            // are fixed.
            LogTraceHelper.INSTANCE.locationStart(String.valueOf(httpTimeOut), "30000", "1");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "getJSLocation is error because " + e.getMessage());
        }
    }

    /**
     * Builds a high-accuracy, single-fix, mock-disabled option set, with address decoding switched
     * by needAddress.
     */
    private AMapLocationClientOption getJsLocationOption(int httpTimeOut, boolean needAddress) {
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(INTERVAL_THRESHOLD);
        mLocationOption.setNeedAddress(needAddress);

        //设置网络请求超时时间
        if (httpTimeOut > 0) {
            // Only positive values are applied, so 0 or a negative timeout keeps the SDK's own
            // default.
            mLocationOption.setHttpTimeOut(httpTimeOut);
        }
        mLocationOption.setMockEnable(false);
        //只定位一次
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);

        return mLocationOption;
    }

    /**
     * @param callback    回调
     * @param newLocation 是否使用最新地址；TRUE 进行新定位；FALSE 有地址时直接回调已有地址，无地址时不处理
     */
    public void getLocation(final String pageTag, final ILocationCallback callback, boolean newLocation) {
        LogUtils.i(TAG, "================getLocation onLocationChanged");
        // Cache shortcut: if a fresh fix is not required and a cached address and callback both
        // exist, the callback runs synchronously and no SDK call is made.
        if (!newLocation && mAddress != null && callback != null) {
            callback.onSuccess(mAddress);
            return;
        }
        // With newLocation false and no cached address or no callback, the method does nothing and
        // never calls the callback.
        if (newLocation) {
            final long start = System.currentTimeMillis();
            try {
                final AMapLocationClient mLocationClient = new AMapLocationClient(appContext);
                mLocationClient.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation amapLocation) {
                        // Runs before the callback so that mAddress already holds the new address
                        // when onSuccess reads it.
                        doLocationChange(pageTag, amapLocation, mLocationClient);
                        if (amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                            if (callback != null) {
                                // Hands over the same object that getAddress() returns afterward.
                                callback.onSuccess(mAddress);
                            }
                            LogTraceHelper.INSTANCE.locationResultSuccess(amapLocation);
                        } else {
                            if (callback != null) {
                                // Also reached when the SDK delivers a null location, so callers
                                // get onFail in that case too.
                                callback.onFail();
                            }
                            if (amapLocation != null) {
                                LogTraceHelper.INSTANCE.locationResultError(String.valueOf(amapLocation.getErrorCode()), amapLocation.getErrorInfo());
                            }
                        }
                        LogUtils.e(TAG, "================getLocation cost = " + (System.currentTimeMillis() - start));
                        mLocationClient.stopLocation();
                        mLocationClient.onDestroy();
                    }
                });
                // Address decoding is always on here, and no custom network timeout is set.
                AMapLocationClientOption mLocationOption = initLocationOption();
                mLocationClient.setLocationOption(mLocationOption);
                //启动定位
                mLocationClient.startLocation();
                // Both timeout values are fixed, unlike the JS variant, which passes the caller's
                // timeout.
                LogTraceHelper.INSTANCE.locationStart("30000", "30000", "1");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "getLocation is error because " + e.getMessage());
            }
        }
    }

    /**
     * Shared handler for address-decoding fixes. A successful result refreshes the cache,
     * preferences and LocationPReader, stamps the time, and posts a success event. Any other
     * result, null included, posts a failure event with a null location. Both paths end by
     * stopping and destroying the client.
     */
    private void doLocationChange(String pageTag, AMapLocation amapLocation, AMapLocationClient localClient) {
        if (amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            mAddress = getAddress(amapLocation);
            rawAmapLocation = amapLocation;
            if (null != mAddress) {
                LogUtils.i(TAG, "================mAddress = " + mAddress + " cityName = " + mAddress.city);
                SharedPreferencesManager instance = SharedPreferencesManager.getInstance();
                // Coordinates are stored as decimal strings built by concatenation, e.g. 31.2304
                // becomes "31.2304".
                instance.setString("Latitude", mAddress.lat + "");
                instance.setString("Longitude", mAddress.lng + "");
                LogTraceHelper.INSTANCE.regeoLocationCache(amapLocation);
                LogTraceHelper.INSTANCE.locationCache(amapLocation);
                initThird();
            }
            // Stamped after the cache writes, so a reader that sees the new time also sees the new
            // mAddress.
            mLastLacationTime = System.currentTimeMillis();
            EGPSLocationChange locationEvent = new EGPSLocationChange(amapLocation, pageTag, true);
            // The same event object goes to the LiveData first, then to the bus.
            locationChangeLiveData.postValue(locationEvent);
            BusProvider.getInstance().post(locationEvent);
        } else {
            LogUtils.i(TAG, "================getLocation onLocationChanged error");
            EGPSLocationChange locationEvent = new EGPSLocationChange(null, pageTag, false);
            locationChangeLiveData.postValue(locationEvent);
            BusProvider.getInstance().post(locationEvent);
            if (amapLocation != null) {
                // For example, error code 12 with info "xyz" yields "ErrCode:12, errInfo:xyz". No
                // exception event is posted when the location itself is null.
                String exceptionString = "ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo();
                LocationExceptionEvent exceptionEvent = new LocationExceptionEvent(exceptionString);
                BusProvider.getInstance().post(exceptionEvent);
            }
        }
        // Tears down the client passed in by the caller.
        localClient.stopLocation();
        localClient.onDestroy();
    }


    /**
     * Same settings as getJsLocationOption(0, true): high accuracy, address on, mock off, single
     * latest fix, and no timeout override.
     */
    private AMapLocationClientOption initLocationOption() {
        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        aMapLocationClientOption.setInterval(INTERVAL_THRESHOLD);
        aMapLocationClientOption.setNeedAddress(true);
        aMapLocationClientOption.setMockEnable(false);
        aMapLocationClientOption.setOnceLocation(true);
        aMapLocationClientOption.setOnceLocationLatest(true);
        return aMapLocationClientOption;
    }

    /**
     * Copies the administrative fields, street data, codes, coordinates, POI name and address text
     * into a new LKAddress; it always returns a fresh object.
     */
    private LKAddress getAddress(AMapLocation mAMapLocation) {

        LKAddress address = new LKAddress();
        address.country = mAMapLocation.getCountry();
        address.province = mAMapLocation.getProvince();
        address.city = mAMapLocation.getCity();
        address.district = mAMapLocation.getDistrict();
        address.street = mAMapLocation.getStreet();
        address.number = mAMapLocation.getStreetNum();
        address.cityCode = mAMapLocation.getCityCode();
        address.districtAdcode = mAMapLocation.getAdCode();
        address.lat = mAMapLocation.getLatitude();
        address.lng = mAMapLocation.getLongitude();

        address.poiName = mAMapLocation.getPoiName();
        address.address = mAMapLocation.getAddress();
        address.locationDetail = mAMapLocation.getLocationDetail();

        return address;

    }

    /**
     * 计算两点距离，使用系统 Location.distanceBetween，任一坐标为 0 时返回 0
     */
    public static float DistanceOfTwoPointsUseSystem(double Alatitude, double Alongitude, double Blatitude, double Blongitude) {
        // The test uses exact equality, so only a coordinate of exactly 0.0 triggers it; for
        // example, (0, 120, 30, 120) returns 0 without measuring. Otherwise the result is in
        // meters.
        if (Blatitude == 0 || Blongitude == 0 || Alatitude == 0 || Alongitude == 0) return 0;

        // A one-element array receives only the distance; Location.distanceBetween fills bearings
        // only when the array is longer.
        float[] results = new float[1];
        Location.distanceBetween(Alatitude, Alongitude, Blatitude, Blongitude, results);
        return results[0];

    }

    /**
     * Null until the first successful address-decoding fix.
     */
    public LKAddress getAddress() {
        return mAddress;
    }

    /**
     * Null until the first successful fix handled by doLocationChange.
     */
    public AMapLocation getRawAmapLocation() {
        return rawAmapLocation;
    }


    /**
     * Returns true if either the GPS or the network provider is enabled. A null context, a missing
     * LocationManager or any exception gives false.
     */
    public boolean isOPen(final Context context) {
        if (context != null) {
            try {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
                boolean gps = locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
                boolean network = locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                LogUtils.i(TAG, "===========isOPen gps = " + gps + " network = " + network);
                if (gps || network) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Checks only the GPS provider, so a device with network location alone returns false. A null
     * context throws inside the try and also yields false.
     */
    public boolean isGPSOpen(final Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean providerEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            LogUtils.i(TAG, "===========isOPen gps = " + providerEnabled);
            return providerEnabled;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Checks fine and coarse location for this process's pid and uid; either one granted is
     * enough. Any result other than PERMISSION_GRANTED counts as not granted.
     */
    public boolean checkPermission(Context context) {
        String permissionFine = Manifest.permission.ACCESS_FINE_LOCATION;
        int hasFinePermission = PermissionChecker.checkPermission(context, permissionFine,
                android.os.Process.myPid(), android.os.Process.myUid(), context.getPackageName());
        boolean hasAccessFineLocation = (hasFinePermission == PermissionChecker.PERMISSION_GRANTED);

        String permissionCoarse = Manifest.permission.ACCESS_COARSE_LOCATION;
        int hasCoarsePermission = PermissionChecker.checkPermission(context, permissionCoarse,
                android.os.Process.myPid(), android.os.Process.myUid(), context.getPackageName());
        boolean hasAccessCoarseLocation = (hasCoarsePermission == PermissionChecker.PERMISSION_GRANTED);
        LogUtils.i(TAG, "===========checkPermission hasAccessFineLocation = " + hasAccessFineLocation + " hasAccessCoarseLocation = " + hasAccessCoarseLocation);
        return hasAccessFineLocation || hasAccessCoarseLocation;
    }

    /**
     * Runs a runtime permission request and forwards the granted or denied permission lists to the
     * callback. A null callback simply drops the result.
     */
    private static void requestPermission(final Activity context, String[] LOCATION, final LkPermissionManager.PermissionResultCallBack resultCallBcak) {
        AndPermission.with(context)
                .runtime()
                .permission(
                        LOCATION
                )
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        if (resultCallBcak != null) {
                            resultCallBcak.onGranted(data);
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        if (resultCallBcak != null) {
                            resultCallBcak.onDenied(data);
                        }
                    }
                }).start();
    }

    /**
     * Three-stage gate. If the system location switch is off, a dialog offers the settings screen.
     * If the permission is missing, a dialog offers the runtime request. If both are fine,
     * grantedCallback runs at once. A null activity returns without any callback. callBack is used
     * without a null check, so it must be non-null whenever a dialog can be cancelled.
     */
    public static void requestLocationPermission(ComponentActivity activity, PermissionDialogCallBack callBack, Function0<Unit> grantedCallback) {
        if (activity == null) {
            return;
        }

        // getInstance() throws unless appContext(...) has been called earlier.
        if (!getInstance().isOPen(activity)) {
            final CustomDialog dialog = new CustomDialog(activity, CustomDialog.NORMAL_TYPE);
            dialog.show();
            dialog.setTitle("需要打开系统定位开关");
            dialog.setContent("允许此权限才能自动定位您的当前位置,确定您所在的门店,用以店内智能设备的配置和绑定。");
            dialog.setConfirmText("去设置");
            dialog.setCancelText("暂不开启");
            dialog.setConfirmListener(new OnDialogConfirmClickListener() {
                @Override
                public void onDialogConfirmClick(View v, CustomDialog dialog) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // NEW_TASK lets the settings screen open as its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    // Registered after launching settings so the check resumes on return. Each
                    // confirm click adds another observer.
                    activity.getLifecycle().addObserver(new LocationLifecycleEventObserver(grantedCallback));
                }
            });
            dialog.setCancleListener(new OnDialogCancleClickListener() {
                @Override
                public void onDialogCancleClick(View v, CustomDialog dialog) {
                    callBack.onDenied(1);
                }
            });
        } else if (!getInstance().checkPermission(activity)) {


            final CustomDialog dialog = new CustomDialog(activity, CustomDialog.NORMAL_TYPE);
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
                    LKLocationManager.requestPermission(activity, LKPermissionConstant.LOCATION, new LkPermissionManager.PermissionResultCallBack() {
                        @Override
                        public void onGranted(List<String> data) {
                            if (grantedCallback != null) {
                                grantedCallback.invoke();
                            }
                        }

                        @Override
                        public void onDenied(List<String> data) {
                            // A denial that is not permanent, or one arriving while the activity
                            // is finishing, ends silently with no callback.
                            if (LkPermissionManager.hasAlwaysDeniedPermission(activity, LKPermissionConstant.LOCATION) && !activity.isFinishing()) {
                                PermissionUtil.toApplicationDetailsSettings(activity);
                                // Reports index 2 through onGranted after opening the app details
                                // screen, matching the meaning given for that index in
                                // PermissionDialogCallBack.
                                callBack.onGranted(2);
                            }
                        }
                    });
                }
            });
            dialog.setCancleListener(new OnDialogCancleClickListener() {
                @Override
                public void onDialogCancleClick(View v, CustomDialog dialog) {
                    // Dismissing the permission dialog reports index 2 through onDenied.
                    callBack.onDenied(2);
                }
            });
        } else if (grantedCallback != null) {
            // Location is on and permission is already held, so the continuation runs
            // synchronously.
            grantedCallback.invoke();
        }
    }

    /**
     * One-shot observer that continues the permission flow once the user comes back from the
     * location settings screen.
     */
    static class LocationLifecycleEventObserver implements LifecycleEventObserver {

        /**
         * Counts ON_RESUME events so the first one can be ignored.
         */
        int resumeCount = 0;
        Function0<Unit> grantedCallback;

        LocationLifecycleEventObserver(Function0<Unit> grantedCallback) {
            this.grantedCallback = grantedCallback;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_RESUME) {
                // 跳转到设置页的resume监听
                if (++resumeCount <= 1) {
                    return;
                }
                // Removes itself before doing any work, so later resumes never run the flow again.
                source.getLifecycle().removeObserver(this);
                // For a lifecycle owner that is not an Activity, the observer just unregisters and
                // does nothing else.
                if (source instanceof Activity) {
                    Activity activity = (Activity) source;
                    // If location is still off after returning, nothing happens and
                    // grantedCallback never runs.
                    if (LKLocationManager.getInstance().isOPen(activity)) {
                        if (!LKLocationManager.getInstance().checkPermission(activity)) {
                            LKLocationManager.requestPermission(activity, LKPermissionConstant.LOCATION, new LkPermissionManager.PermissionResultCallBack() {
                                @Override
                                public void onGranted(List<String> data) {
                                    if (grantedCallback != null) {
                                        grantedCallback.invoke();
                                    }
                                }

                                @Override
                                public void onDenied(List<String> data) {
                                    // A temporary denial ends silently here. Only a permanent
                                    // denial shows a second explanation dialog.
                                    if (LkPermissionManager.hasAlwaysDeniedPermission(activity, LKPermissionConstant.LOCATION)) {
                                        if (activity != null && !activity.isFinishing()) {
                                            // Confirming asks again, and a permanent denial then
                                            // opens the app details screen. No
                                            // PermissionDialogCallBack exists in this flow, so
                                            // nothing is reported outward.
                                            final CustomDialog dialog = new CustomDialog(activity, CustomDialog.NORMAL_TYPE);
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
                                                    LKLocationManager.requestPermission(activity, LKPermissionConstant.LOCATION, new LkPermissionManager.PermissionResultCallBack() {
                                                        @Override
                                                        public void onGranted(List<String> data) {
                                                            if (grantedCallback != null) {
                                                                grantedCallback.invoke();
                                                            }
                                                        }

                                                        @Override
                                                        public void onDenied(List<String> data) {
                                                            if (LkPermissionManager.hasAlwaysDeniedPermission(activity, LKPermissionConstant.LOCATION) && !activity.isFinishing()) {
                                                                PermissionUtil.toApplicationDetailsSettings(activity);
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                            dialog.setCancleListener(new OnDialogCancleClickListener() {
                                                @Override
                                                public void onDialogCancleClick(View v, CustomDialog dialog) {
                                                }
                                            });

                                        }
                                    }
                                }
                            });
                        } else {
                            // Permission was already held when the user came back with location
                            // on, so the continuation runs at once.
                            if (grantedCallback != null) {
                                grantedCallback.invoke();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * onDenied(1) comes from cancelling the location-switch dialog and onDenied(2) from cancelling
     * the permission dialog. onGranted(2) comes only from requestLocationPermission, never from
     * the observer flow.
     */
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
     * onSuccess receives the cached mAddress object itself, or the cached one when a fresh fix is
     * not required.
     */
    public interface ILocationCallback {
        void onSuccess(LKAddress address);

        void onFail();
    }

    /**
     * Called for every coordinate-only callback, including error results.
     */
    public interface OnlyCoordinateListener {
        void onResult(AMapLocation location);
    }

    /**
     * Pushes the cached coordinates as "lng,lat" with longitude first, e.g. lng 121.47 and lat
     * 31.23 give "121.47,31.23". It does nothing while mAddress is null.
     */
    public void initThird() {
        if (null != mAddress) {
            LocationPReader.getInstance().setValue(mAddress.lng + "," + mAddress.lat);
        }
    }
}
