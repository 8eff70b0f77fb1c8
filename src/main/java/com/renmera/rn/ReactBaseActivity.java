/*
 * Base ReactActivity that posts resume and pause lifecycle events on the BusProvider bus, each
 * carrying the component name and params supplied by a subclass. It also offers a runtime
 * permission request that runs one of two callbacks depending on the result. Subclasses override
 * getParamsWritableMap to attach params.
 */
package com.renmera.rn;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionListener;
import com.renmera.rn.event.RNComponentLifecycleEvent;
import com.renmera.sdk.common.independent.otto.BusProvider;

import java.util.concurrent.atomic.AtomicInteger;

public class ReactBaseActivity extends ReactActivity {
    /**
     * Counter that gives each permission request its own code, so each listener answers only the
     * result for its own request.
     */
    private final AtomicInteger permissionRequestCode = new AtomicInteger(0);

    @Override
    protected void onResume() {
        super.onResume();

        BusProvider.getInstance().post(RNComponentLifecycleEvent.createResumeEvent(getMainComponentName(), getParamsWritableMap()));
    }

    @Override
    protected void onPause() {
        super.onPause();

        BusProvider.getInstance().post(RNComponentLifecycleEvent.createPauseEvent(getMainComponentName(), getParamsWritableMap()));
    }

    protected WritableMap getParamsWritableMap() {
        return null;
    }

    public void requestPermission(final String permission, final Runnable allowRunnable, final Runnable disallowRunnable) {
        if (allowRunnable == null) {
            throw new IllegalArgumentException("allowRunnable == null");
        }

        // getAndIncrement wraps from Integer.MAX_VALUE to MIN_VALUE. Any negative code resets the
        // counter to 0 and is itself replaced by 0. For example, the call after MAX gets MIN,
        // which becomes 0.
        int requestCode = permissionRequestCode.getAndIncrement();
        if (requestCode < 0) {
            permissionRequestCode.set(0);
        }

        if (requestCode < 0) {
            requestCode = 0;
        }

        // Below API 23 permissions are granted at install, so allowRunnable runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                final int finalRequestCode = requestCode;
                requestPermissions(new String[]{permission}, requestCode, new PermissionListener() {
                    @Override
                    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                        // Returning false keeps this listener for a result with another code;
                        // returning true lets ReactActivity drop it.
                        if (requestCode != finalRequestCode) {
                            return false;
                        }

                        // An empty result array, as happens when the request is interrupted,
                        // counts as denial.
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            allowRunnable.run();
                        } else {
                            if (disallowRunnable != null) {
                                disallowRunnable.run();
                            }
                        }
                        return true;
                    }
                });
            } else {
                allowRunnable.run();
            }
        } else {
            allowRunnable.run();
        }
    }
}
