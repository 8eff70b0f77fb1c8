/*
 * Shows a map screen with either one destination and routes to it, or a list of points, using the
 * AMap SDK. onCreate binds the views, then initReceiveData reads the intent extras into a single
 * MapInfo or a MapInfo list. initAfterGetData waits for a location from LKLocationManager when no
 * usable address is cached. For one point, showMapInfo sets the marker text and title, and the
 * LatLonPoint showMap starts walk and drive route searches toward the point, where the
 * hasShowWalkPath and hasShowDrivePath flags decide which route is drawn. A navigation button then
 * offers an installed external map app through MapUtils.
 */
package com.renmera.map.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.common.business.base.BaseActivity;
import com.common.business.event.AnalyticsPointEvent;
import com.common.business.router.RouterHelper;
import com.renmera.commonui.view.CustomPopupWindow;
import com.renmera.commonui.view.TopLayout;
import com.renmera.map.R;
import com.renmera.map.bean.LKAddress;
import com.renmera.map.manager.LKLocationManager;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {

    public static final String TAG = "MapActivity";

    public static final String EXTRA_MAP_INFO = "map_info";

    public static final String EXTRA_MAP_INFO_LIST = "map_info_list";

    /**
     * Kept after initReceiveData so the marker click handler and setFromAndToMarker can later read
     * the light_imageurls and night_imageurls lists and pass the whole bundle to the store guide
     * route.
     */
    private Bundle extras;

    // 使用EXTRA_TITLE & EXTRA_SUBTITLE 两个字段传值，控制标题显示
    public static final String EXTRA_TITLE = "title"; //标题
    public static final String EXTRA_SUBTITLE = "subtitle"; //子标题
    // title、lat、lng 同时传入时按单点显示
    public static final String EXTRA_LNG = "lng"; // 经度
    public static final String EXTRA_LAT = "lat"; // 纬度

    /**
     * Rebuilt on every tap of the navigation button; the item listener dismisses it before
     * launching anything.
     */
    private CustomPopupWindow popupWindow;

    /**
     * Assigned by the MapInfo/List showMap from the map fragment; every other map method
     * dereferences it, so they must run after that call.
     */
    private AMap aMap;
    private Activity mContext;
    /**
     * Created in showMapInfo with the activity as listener; the LatLonPoint showMap replaces that
     * listener with an anonymous one right after starting both searches.
     */
    private RouteSearch mRouteSearch;
    // 首次展示起点与终点的路径
    private boolean hasShowWalkPath;
    /**
     * Set once a drive route is drawn, so a later walk result clears the map before drawing its
     * own route.
     */
    private boolean hasShowDrivePath;

    private TopLayout topLayout;

    /**
     * Stays hidden until showNavigation makes it visible in single-point mode; it is also the
     * anchor of the app popup.
     */
    private RelativeLayout goto_navigation;

    // 显示所有线下门店，地图缩放
    private final int ZOOM_VALUE = 16;

    /**
     * Shared options for the destination marker: showMapInfo sets its title and snippet, and
     * setFromAndToMarker later sets position, period 2 and icon on this same object before adding
     * it.
     */
    private MarkerOptions markerOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // initView must run before initReceiveData, because showMap and its callees use topLayout,
        // goto_navigation and mContext.
        initView();
        initReceiveData();
    }

    /**
     * Fetches the map from the fragment, then picks a mode: a non-null single point wins over the
     * list, and with no point and a null or empty list only a toast appears. Example: point null
     * and a list of three items goes to initSomeMap.
     */
    private void showMap(final MapInfo singlePoint, List<MapInfo> mapInfoList) {
        aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        markerOption = new MarkerOptions();
        if (singlePoint != null) {
            showMapInfo(singlePoint);
        } else if (mapInfoList != null && mapInfoList.size() > 0) {
            initSomeMap(mapInfoList);
        } else {
            Toast.makeText(this, "未获取到经纬度", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the extras in a fixed order so that explicit title, lat and lng extras override a
     * serialized MapInfo under EXTRA_MAP_INFO. The list is read either way, but showMap ignores it
     * when a single point exists. Without extras nothing is shown, and any exception here is only
     * logged, leaving the map empty.
     */
    private void initReceiveData() {
        extras = this.getIntent().getExtras();
        if (extras != null) {
            try {
                MapInfo singlePoint = null;
                List<MapInfo> mapInfoList = null;
                //单个点显示，
                if (extras.containsKey(EXTRA_MAP_INFO)) {
                    singlePoint = (MapInfo) extras.getSerializable(EXTRA_MAP_INFO);
                }

                // All three of title, lat and lng must be present; the subtitle is optional and
                // becomes the description, null when absent.
                if (extras.containsKey(EXTRA_TITLE) && extras.containsKey(EXTRA_LAT) && extras.containsKey(EXTRA_LNG)) {
                    singlePoint = new MapInfo();
                    singlePoint.setTitle(extras.getString(EXTRA_TITLE));
                    singlePoint.setLatitude(extras.getDouble(EXTRA_LAT));
                    singlePoint.setLongitude(extras.getDouble(EXTRA_LNG));
                    singlePoint.setDesc(extras.getString(EXTRA_SUBTITLE));
                }

                //展示一些点信息
                if (extras.containsKey(EXTRA_MAP_INFO_LIST)) {
                    mapInfoList = (List<MapInfo>) extras.getSerializable(EXTRA_MAP_INFO_LIST);
                }

                initAfterGetData(singlePoint, mapInfoList);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "MapActivity 接收参数异常，请检查！！");
            }
        }
    }

    /**
     * A cached address with a non-zero latitude counts as a known location and the map is shown at
     * once; otherwise a location request is made under TAG and showMap runs from its callback.
     */
    private void initAfterGetData(final MapInfo finalData, final List<MapInfo> finalMapInfoList) {
        if (LKLocationManager.getInstance().getAddress() != null && LKLocationManager.getInstance().getAddress().lat != 0) {
            showMap(finalData, finalMapInfoList);
        } else {
            LKLocationManager.getInstance().getLocation(TAG, new LKLocationManager.ILocationCallback() {
                @Override
                public void onSuccess(LKAddress address) {
                    showMap(finalData, finalMapInfoList);
                }

                @Override
                public void onFail() {
                    LogUtils.d(TAG, "onFail-->address:");
                    // On failure the map is still shown in list mode (finalData null) or when the
                    // point carries its own non-zero start latitude and longitude, since then no
                    // current location is needed as route origin; otherwise only a toast appears.
                    if (finalData == null || (finalData.getStartLatitude() != 0 && finalData.getStartLongitude() != 0)) {
                        showMap(finalData, finalMapInfoList);
                    } else {
                        Toast.makeText(MapActivity.this, "未获取到经纬度", Toast.LENGTH_SHORT).show();
                    }
                }
            }, true);
        }
    }

    /**
     * Sets up the single-destination view in order: marker click handling, the route search
     * client, the destination marker text, the title bar, then the routes and the navigation
     * button.
     */
    private void showMapInfo(MapInfo singlePoint) {
        // 去除右侧放大缩小控件
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // 设置图标的点击事件
        aMap.setOnMarkerClickListener(marker -> {
            // Period 2 tags the destination marker from setFromAndToMarker; the period 1 start
            // marker does nothing on click. Returning true consumes every click, so no info window
            // opens on tap.
            if (marker.getPeriod() == 2) {
                if (extras != null) {
                    // 有日间和夜间引导图片时，进入门店导引页面
                    ArrayList<String> light_imageurls = extras.getStringArrayList("light_imageurls");
                    ArrayList<String> night_imageurls = extras.getStringArrayList("night_imageurls");
                    if (light_imageurls != null && light_imageurls.size() > 0 && night_imageurls != null && night_imageurls.size() > 0) {
                        BusProvider.getInstance().post(new AnalyticsPointEvent("StoreGuide", "Map", null));
                        RouterHelper.goRouter(mContext, "/physicalStore/navigationtoStore", extras);
                    } else {
                        LogUtils.e("main---", "没有引导信息...");
                    }
                }

            }
            return true;
        });

        try {
            mRouteSearch = new RouteSearch(this.getApplicationContext());
            mRouteSearch.setRouteSearchListener(this);

            String desc = singlePoint.getDesc();
            if (!TextUtils.isEmpty(desc)) {
                // Splits the description into lines of 15 characters, at most three lines: a
                // 40-character text becomes 15, newline, 15, newline, 10; a text of 15 or fewer
                // stays whole. The third line has no length limit.
                if (desc.length() > 15 && desc.length() <= 30) {
                    //插入换行符
                    desc = desc.substring(0, 15) + "\n" + desc.substring(15);
                } else if (desc.length() > 30) {
                    desc = desc.substring(0, 15) + "\n" + desc.substring(15, 30) + "\n" + desc.substring(30);
                }
            }

            // Only title and snippet are set here; position and icon are added by
            // setFromAndToMarker once a route result arrives.
            markerOption.title(singlePoint.getTitle()).snippet(desc);

            double longitude = singlePoint.getLongitude();
            double latitude = singlePoint.getLatitude();

            topLayout.setTitle(singlePoint.getTitle());
            // 标记位置
            LatLonPoint markerLatLng = new LatLonPoint(latitude, longitude);
            // Calls the LatLonPoint overload, which starts the route searches, not the list
            // overload above.
            showMap(singlePoint, markerLatLng);
            showNavigation(singlePoint);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one marker per list item. The camera is moved on each pass, so it ends centred on the
     * last item at that item's roomValue, or 16 when it is 0. Example: items with roomValue 0 then
     * 12 leave the camera on the second item at zoom 12.
     */
    private void initSomeMap(List<MapInfo> mapInfoList) {
        topLayout.setTitle("乐刻门店");

        for (MapInfo info : mapInfoList) {

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.title(info.getTitle()).snippet(info.getDesc());
            LatLonPoint markerLatLng = new LatLonPoint(info.getLatitude(), info.getLongitude());
            markerOptions.position(convertToLatLng(markerLatLng));
            markerOptions.draggable(true);//设置Marker可拖动
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(210.0F));
            // Marker 叠加的icon
            markerOptions.icons(getGitList());
            int roomValue = info.getRoomValue();
            // 设置地图缩放比例，地图的中心点，缩放级别在3-19之间，值越大，越清晰
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(convertToLatLng(markerLatLng), roomValue == 0 ? ZOOM_VALUE : roomValue));
            aMap.addMarker(markerOptions);


            aMap.setOnMarkerClickListener(listener);
        }
    }


    /**
     * Opens the clicked marker's info window and returns false, so the map's default click
     * handling runs as well.
     */
    AMap.OnMarkerClickListener listener = new AMap.OnMarkerClickListener() {

        // marker 对象被点击时回调的接口
        // 返回 true 则表示接口已响应事件，否则返回false
        @Override
        public boolean onMarkerClick(Marker marker) {
            marker.showInfoWindow();
            return false;
        }
    };

    /**
     * Reached only after initAfterGetData has a cached address, a successful location callback or
     * explicit start coordinates, because start coordinates of 0 are read from that address.
     */
    private void showMap(final MapInfo singlePoint, final LatLonPoint latLng) {

        // 单点
        double latitudeFrom = singlePoint.getStartLatitude();
        // Latitude and longitude fall back to the current address separately, so a start of (30.1,
        // 0) keeps 30.1 and takes its longitude from the location.
        if (latitudeFrom == 0) {
            latitudeFrom = LKLocationManager.getInstance().getAddress().lat;
        }

        double longitudeFrom = singlePoint.getStartLongitude();

        if (longitudeFrom == 0) {
            longitudeFrom = LKLocationManager.getInstance().getAddress().lng;
        }

        LatLonPoint fromLatLng = new LatLonPoint(latitudeFrom, longitudeFrom);
        LatLonPoint startPoint = fromLatLng;
        LatLonPoint endPoint = latLng;
        // One origin and destination pair is shared by the walk and drive queries.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);

        RouteSearch.WalkRouteQuery walkQuery = new RouteSearch.WalkRouteQuery(fromAndTo);
        RouteSearch.DriveRouteQuery driveQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null,
                null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路

        // Both searches are asynchronous; their results are drawn by the anonymous listener
        // installed just below.
        mRouteSearch.calculateWalkRouteAsyn(walkQuery);
        mRouteSearch.calculateDriveRouteAsyn(driveQuery);

        mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    // The drive route is drawn only while no walk route has been drawn. If the
                    // drive result arrives first, a later walk route replaces it. Only the first
                    // path is used, so an empty path list draws nothing.
                    if (result != null && result.getPaths() != null && !result.getPaths().isEmpty() && !hasShowWalkPath) {
                        // Start and target come from the result rather than from fromAndTo, and
                        // feed both the overlay and the markers.
                        DrivePath drivePath = result.getPaths().get(0);
                        CustomeDriveRouteOverlay drivingRouteOverlay = new CustomeDriveRouteOverlay(getApplicationContext(),
                                aMap, drivePath,
                                result.getStartPos(),
                                result.getTargetPos());
                        setFromAndToMarker(singlePoint, result.getStartPos(), result.getTargetPos());
                        drivingRouteOverlay.setColor("#FF5A20");
                        drivingRouteOverlay.setNodeIconVisibility(false);
                        drivingRouteOverlay.removeFromMap();
                        drivingRouteOverlay.zoomToSpan();
                        drivingRouteOverlay.addToMap();
                        hasShowDrivePath = true;
                    }
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
                // A failed or empty walk result resets hasShowWalkPath, so a drive result arriving
                // afterwards can still be drawn.
                if (errorCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getPaths() != null && !result.getPaths().isEmpty()) {
                    if (hasShowDrivePath) {
                        // aMap.clear removes every overlay and marker, including the drawn drive
                        // route and its two markers.
                        aMap.clear();
                    }
                    WalkPath walkPath = result.getPaths().get(0);
                    CustomeWalkRouteOverlay walkRouteOverlay = new CustomeWalkRouteOverlay(getApplicationContext(),
                            aMap, walkPath,
                            result.getStartPos(),
                            result.getTargetPos());
                    // Start and end markers are added on every result that gets drawn. A drawn
                    // drive route is cleared first, so the markers are not added twice.
                    setFromAndToMarker(singlePoint, result.getStartPos(), result.getTargetPos());
                    walkRouteOverlay.setColor("#FF5A20");
                    walkRouteOverlay.setNodeIconVisibility(false);
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.zoomToSpan();
                    // Set before addToMap; any drive result arriving after this point is skipped
                    // by its hasShowWalkPath check.
                    hasShowWalkPath = true;
                    walkRouteOverlay.addToMap();
                } else {
                    hasShowWalkPath = false;
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });

        // Frames start and destination with 20 pixels of padding right away; a drawn route later
        // re-zooms through zoomToSpan.
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        bounds.include(convertToLatLng(startPoint));
        bounds.include(convertToLatLng(endPoint));
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 20));
    }

    /**
     * Adds the start marker with period 1 and the end icon resource, then the destination marker
     * with period 2 built on the shared markerOption, so it carries showMapInfo's title and
     * snippet and opens its info window. The destination icon is start_default when both guide
     * image lists are non-empty or there are no extras, and start_nodata_default otherwise.
     */
    private void setFromAndToMarker(MapInfo singlePoint, LatLonPoint fromLatLng, final LatLonPoint latLng) {
        aMap.addMarker(new MarkerOptions().position(convertToLatLng(fromLatLng))
                .period(1)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.end)));

        // With no single point only the start marker is drawn.
        if (singlePoint == null) {
            return;
        }


        if (extras != null) {
            // 有日间和夜间引导图片时，使用可进入导引页面的图标
            ArrayList<String> light_imageurls = extras.getStringArrayList("light_imageurls");
            ArrayList<String> night_imageurls = extras.getStringArrayList("night_imageurls");
            if (light_imageurls != null && light_imageurls.size() > 0 && night_imageurls != null && night_imageurls.size() > 0) {
                aMap.addMarker(markerOption.position(convertToLatLng(latLng))
                        .period(2)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.start_default))).showInfoWindow();
            } else {
                aMap.addMarker(markerOption.position(convertToLatLng(latLng))
                        .period(2)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.start_nodata_default))).showInfoWindow();
            }
        } else {
            aMap.addMarker(markerOption.position(convertToLatLng(latLng))
                    .period(2)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.start_default))).showInfoWindow();
        }

    }

    private void initView() {
        topLayout = (TopLayout) $(R.id.top_layout);
        goto_navigation = (RelativeLayout) $(R.id.goto_navigation);
        // Kept for the router call in the marker click handler, which runs inside a lambda.
        mContext = this;
    }

    /**
     * Desc: Marker 叠加显示的图标列表
     */
    private ArrayList<BitmapDescriptor> getGitList() {
        ArrayList<BitmapDescriptor> list = new ArrayList<BitmapDescriptor>();
        list.add(BitmapDescriptorFactory.defaultMarker(240.0F));
        list.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        list.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
        return list;
    }


    /**
     * The bus, walk and ride callbacks of the activity only show a toast naming the callback.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
        Toast.makeText(this, "onBusRouteSearched", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs while the activity itself is the route listener. It clears the map first, even on an
     * error code, then draws the first drive path unless a walk path is already shown; unlike the
     * anonymous listener it adds no start or end markers and leaves hasShowDrivePath unchanged.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        aMap.clear();

        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null && !hasShowWalkPath) {
                DrivePath drivePath = result.getPaths().get(0);
                CustomeDriveRouteOverlay drivingRouteOverlay = new CustomeDriveRouteOverlay(getApplicationContext(),
                        aMap, drivePath,
                        result.getStartPos(),
                        result.getTargetPos());
                drivingRouteOverlay.setColor("#FF5A20");
                drivingRouteOverlay.setNodeIconVisibility(false);
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.zoomToSpan();
                drivingRouteOverlay.addToMap();
            }
        }
    }


    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
        Toast.makeText(this, "onWalkRouteSearched", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
        Toast.makeText(this, "onRideRouteSearched", Toast.LENGTH_SHORT).show();
    }


    /**
     * Copies latitude and longitude from the search service point type into the map's LatLng type.
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * 判断intent是否能够打开应用
     */
    public boolean intentCanOpen(Context context, Intent intent) {
        // Flags 0 queries all matching activities; an empty list means no app can handle the
        // intent.
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        LogUtils.d(TAG, "=============intentCanOpen activities.size() = " + activities.size());

        return activities.size() > 0;
    }


    /**
     * Each tap rebuilds the list of installed apps, so an app installed after the screen opened is
     * picked up.
     */
    private void showNavigation(MapInfo singlePoint) {
        goto_navigation.setVisibility(View.VISIBLE);
        goto_navigation.setOnClickListener(v -> showMapList(singlePoint));
    }


    /**
     * Builds a popup from the apps reported by MapUtils.isInstallMap. With both or none installed
     * it shows Baidu, Gaode and cancel, and with none each map item opens the store page instead.
     * With one installed, the first item names that app and launches it. Example: only Gaode
     * installed gives ["gaode"], item 1 reads 高德地图 and calls mapByGaode.
     */
    private void showMapList(final MapInfo singlePoint) {
        final List<String> mapPublicTypes = MapUtils.isInstallMap(this);
        View.OnClickListener listener = v -> {
            popupWindow.dismiss();
            int viewId = v.getId();

            if (viewId == R.id.tv_popup1) {
                // Size 2 means both apps are installed, so item 1 is Baidu, as its label says.
                if (mapPublicTypes.size() == 2) {
                    MapUtils.mapByBaidu(singlePoint, this);
                } else if (mapPublicTypes.size() == 1) {
                    if ("baidu".equals(mapPublicTypes.get(0))) {
                        MapUtils.mapByBaidu(singlePoint, this);
                    } else {
                        MapUtils.mapByGaode(singlePoint, this);
                    }
                } else if (mapPublicTypes.size() == 0) {
                    MapUtils.gotoBaiduMarket(this);
                }

            } else if (viewId == R.id.tv_popup2) {

                // Item 2 is labelled 高德地图 only in the both-or-none popup; there size 0 opens the
                // store and any other size launches Gaode.
                if (mapPublicTypes.size() == 0) {
                    MapUtils.gotoGaodeMarket(this);
                } else {
                    MapUtils.mapByGaode(singlePoint, this);
                }
            }
        };

        if (mapPublicTypes.size() == 2 || mapPublicTypes.size() == 0) {


            // 两个地图都安装了，或者都没有安装，则正常显示地图列表弹框，>> 两个地图都安装、都没有安装
            popupWindow = new CustomPopupWindow(this, listener, 3);
            popupWindow.setPopup1Text("百度地图");
            popupWindow.setPopup2Text("高德地图");
            popupWindow.setPopup3Text("取消");
        } else { // 有一个
            popupWindow = new CustomPopupWindow(this, listener, 2);
            if (mapPublicTypes.size() == 1) {

                if ("baidu".equals(mapPublicTypes.get(0))) {
                    popupWindow.setPopup1Text("百度地图");
                } else {
                    popupWindow.setPopup1Text("高德地图");
                }
            }
            popupWindow.setPopup3Text("取消");
        }
        popupWindow.showPopupWindow(goto_navigation);
    }

}
