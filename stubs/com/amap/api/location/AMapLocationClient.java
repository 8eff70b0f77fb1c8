// Stand-in for AMap's location SDK (com.amap.api.location), not served. The client asks Android's
// own LocationManager for the position: the newest last-known fix of an enabled provider, else the
// next update within the option's timeout. There is no reverse geocoding service here, so the
// address fields stay empty, as the SDK leaves them when it has none. Results reach the listener
// on the looper of the creating thread.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final Handler handler;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private boolean delivered;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            answer(AMapLocation.error(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位超时"));
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("Context参数不能为null");
        }
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        started = true;
        delivered = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                locate();
            }
        });
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(timeout);
        LocationManager manager = locationManager();
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void locate() {
        if (!started) {
            return;
        }
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            answer(AMapLocation.error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"));
            return;
        }
        LocationManager manager = locationManager();
        List<String> providers = new ArrayList<>();
        if (manager != null) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    providers.add(provider);
                }
            }
        }
        if (providers.isEmpty()) {
            answer(AMapLocation.error(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP, "系统定位开关关闭"));
            return;
        }
        Location newest = null;
        for (String provider : providers) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
        }
        if (newest != null) {
            deliver(newest);
            if (option.isOnceLocation()) {
                return;
            }
        }
        for (String provider : providers) {
            manager.requestLocationUpdates(provider, option.getInterval(), 0f, updates, handler.getLooper());
        }
        if (newest == null) {
            handler.postDelayed(timeout, option.getHttpTimeOut());
        }
    }

    private void deliver(Location fix) {
        if (!started || (delivered && option.isOnceLocation())) {
            return;
        }
        // The fix goes out in Android's WGS-84 coordinates as is; AMap's SDK reports positions
        // inside China in GCJ-02, so points here can sit off from the SDK's.
        answer(new AMapLocation(fix));
    }

    private void answer(AMapLocation location) {
        delivered = true;
        handler.removeCallbacks(timeout);
        if (option.isOnceLocation() || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
