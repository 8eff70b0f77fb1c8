// Stand-in for RongCloud IM kit's io.rong.imkit.feature.location.LocationManager: who supplies the
// location when a location message is composed.
package io.rong.imkit.feature.location;

import android.content.Context;

public class LocationManager {
    private static final LocationManager INSTANCE = new LocationManager();

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
        }
    }

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    /** No location message is composed here, so the provider is never asked. */
    public void setLocationProvider(LocationProvider provider) {
    }
}
