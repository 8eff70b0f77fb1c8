/*
 * Robolectric tests for the map module. The first test drives the Location_getLocation bridge
 * method through RenmeraBridgeManager, once without the fine-location permission and once with it.
 * The second opens MapActivity through LKMapManager.goToMap and inspects the AMap markers, the
 * route polyline, the camera and the navigation popup. setUp hands the application context to the
 * preference and location managers, initialises LKLocationManager and leaves a fresh host activity
 * alone on AppManager's stack. phoneIsAt feeds a GPS fix into the shadow LocationManager, while
 * each test grants the permission itself.
 */
package com.renmera.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.lanvivia.renmera_bridge.BridgeCallBack;
import com.lanvivia.renmera_bridge.ErrorResult;
import com.lanvivia.renmera_bridge.RenmeraBridgeManager;
import com.renmera.map.bridge.LkMapBridgeModule;
import com.renmera.map.manager.LKLocationManager;
import com.renmera.map.manager.LKMapManager;
import com.renmera.map.ui.MapActivity;
import com.renmera.map.ui.MapInfo;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * The phone's own position in both tests; bridge results, the start marker and the route's
     * first point are all compared against these values.
     */
    private static final double LAT = 30.2741;
    private static final double LNG = 120.1551;

    private Application app;
    private Activity host;

    /**
     * Bridge callback that only records; results and errors stay empty until the bridge answers,
     * so when that answer is posted the main looper must be idled before either list is read.
     */
    private static class Answers implements BridgeCallBack {
        final List<Object> results = new ArrayList<>();
        final List<ErrorResult> errors = new ArrayList<>();

        @Override
        public void onSuccess(Object data) {
            results.add(data);
        }

        @Override
        public void onFail(ErrorResult errorResult) {
            errors.add(errorResult);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The context reaches both managers before init() is called on the location manager.
        SharedPreferencesManager.appContext(app);
        LKLocationManager.appContext(app);
        LKLocationManager.getInstance().init();
        // The stack is static, so it is emptied before the new host is pushed; otherwise
        // activities from earlier tests would stay on it.
        AppManager.activityStack.clear();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.getAppManager().addActivity(host);
    }

    /** The phone knows where it is: a GPS fix. */
    private void phoneIsAt(double lat, double lng) {
        // Only enables the GPS provider and simulates one fix; permission is left to each test, so
        // the refusal case still runs with a known position.
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
    }

    @Test
    public void getLocationBridgeRefusesWithoutPermissionAndReportsThePhonesLocationWithIt() throws Exception {
        phoneIsAt(LAT, LNG);
        RenmeraBridgeManager.geInstance().registerModule(new LkMapBridgeModule());

        Answers refused = new Answers();
        // Nothing is granted yet, so the call is refused straight away with error code "1000" and
        // no result.
        RenmeraBridgeManager.geInstance().findMethod("Location_getLocation", new JSONObject(), refused);
        assertEquals("1000", refused.errors.get(0).getCode());
        assertTrue(refused.results.isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Answers located = new Answers();
        RenmeraBridgeManager.geInstance().findMethod("Location_getLocation", new JSONObject(), located);
        // The located answer arrives through the main looper, so it is idled before results is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject data = (JSONObject) located.results.get(0);
        assertEquals(LAT, data.getDouble("latitude"), 1e-9);
        assertEquals(LNG, data.getDouble("longitude"), 1e-9);
        // The fix is also kept by LKLocationManager and can be read back through getAddress().
        assertEquals(LAT, LKLocationManager.getInstance().getAddress().lat, 1e-9);
    }

    @Test
    public void mapShowsTheStudioMarkerAndTheRouteFromHereAndOffersNavigation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        phoneIsAt(LAT, LNG);
        // MapInfo takes longitude first, then latitude: (120.2100, 30.2900) becomes the marker at
        // LatLng(30.2900, 120.2100) checked below.
        MapInfo studio = new MapInfo(120.2100, 30.2900, "示例健身(文三路店)");
        studio.setDesc("杭州市西湖区文三路 100 号");

        LKMapManager.goToMap(host, studio);
        // goToMap only starts an Intent from the host, and Robolectric does not launch it, so the
        // test builds MapActivity from that recorded Intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, started).setup().get();
        // Idling lets the work posted during setup run, including the location fix and the route
        // drawing.
        shadowOf(Looper.getMainLooper()).idle();

        AMap aMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        Marker start = null;
        Marker destination = null;
        // Markers are told apart by their period: 1 marks the current position, 2 the destination.
        for (Marker marker : aMap.getMapScreenMarkers()) {
            if (marker.getPeriod() == 1) {
                start = marker;
            } else if (marker.getPeriod() == 2) {
                destination = marker;
            }
        }
        assertNotNull(start);
        assertNotNull(destination);
        assertEquals(new LatLng(LAT, LNG), start.getPosition());
        assertEquals(new LatLng(30.2900, 120.2100), destination.getPosition());
        assertTrue(destination.isInfoWindowShown());

        // the walking route is drawn once, from here to the studio, and the camera frames it
        assertEquals(1, aMap.getPolylines().size());
        Polyline route = aMap.getPolylines().get(0);
        assertEquals(Color.parseColor("#FF5A20"), route.getColor());
        assertEquals(new LatLng(LAT, LNG), route.getPoints().get(0));
        assertEquals(new LatLng(30.2900, 120.2100), route.getPoints().get(route.getPoints().size() - 1));
        // The camera centres on the middle of the route: (30.2741 + 30.2900) / 2 = 30.28205.
        assertEquals(30.28205, aMap.getCameraPosition().target.latitude, 1e-6);

        View navigation = map.findViewById(R.id.goto_navigation);
        assertEquals(View.VISIBLE, navigation.getVisibility());
        navigation.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView gaode = popup.getContentView().findViewById(R.id.tv_popup2);
        assertEquals("高德地图", gaode.getText().toString());
        // no map app is installed: the store page of AMap opens
        gaode.performClick();
        // With no package installed for it, clicking that label starts the store details Intent
        // from the map activity, not the host.
        assertEquals("market://details?id=com.autonavi.minimap", shadowOf(map).getNextStartedActivity().getDataString());
    }
}
