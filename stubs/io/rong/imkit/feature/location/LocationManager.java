// Stand-in for RongCloud IM kit's io.rong.imkit.feature.location.LocationManager: who supplies the
// location when a location message is composed.
package io.rong.imkit.feature.location;

import android.content.Context;

public class LocationManager {
    private static final LocationManager INSTANCE = new LocationManager();
    private LocationProvider provider;

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(double latitude, double longitude, String poi);

            void onFailure(String message);
        }
    }

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    public void setLocationProvider(LocationProvider provider) {
        this.provider = provider;
    }

    public LocationProvider getLocationProvider() {
        return provider;
    }
}
