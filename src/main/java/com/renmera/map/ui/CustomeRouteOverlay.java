/*
 * Draws one planned route on an AMap map. The constructor converts the route's LatLonPoint list to
 * LatLng once into linePoints. addToMap draws a polyline and optional pins on interior points,
 * removeFromMap takes back what it added, and zoomToSpan fits the camera to start, end and line.
 * Colour and pin visibility are read when addToMap runs, so they must be set before it.
 */
package com.renmera.map.ui;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线覆盖物：把一条规划好的路径画成地图上的一条线，途经节点可显示标记。
 * 起点和终点的标记由 MapActivity 自己添加。
 */
abstract class CustomeRouteOverlay {

    // 路线外框留白
    private static final int SPAN_PADDING = 100;

    /**
     * Start and end are kept only for zoomToSpan; this class draws no marker for them.
     */
    private final AMap mAMap;
    private final LatLonPoint startPoint;
    private final LatLonPoint endPoint;
    private final List<LatLng> linePoints = new ArrayList<>();
    private final List<Marker> nodeMarkers = new ArrayList<>();
    /**
     * Null until addToMap draws a line, and null again after removeFromMap.
     */
    private Polyline polyline;
    /**
     * Default line colour; setColor replaces it.
     */
    private int color = Color.parseColor("#537EDC");
    private boolean nodeIconVisible = true;

    CustomeRouteOverlay(Context context, AMap aMap, List<LatLonPoint> polyline, LatLonPoint start, LatLonPoint end) {
        mAMap = aMap;
        startPoint = start;
        endPoint = end;
        // A null list leaves linePoints empty, so no line and no pins are drawn.
        if (polyline != null) {
            for (LatLonPoint point : polyline) {
                linePoints.add(MapActivity.convertToLatLng(point));
            }
        }
    }

    /**
     * @param color 颜色字符串，如 "#FF5A20"
     */
    public void setColor(String color) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot read. A new
        // colour affects only lines drawn by later addToMap calls.
        this.color = Color.parseColor(color);
    }

    /**
     * 是否显示途经节点的标记
     */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public void addToMap() {
        // A line needs at least two points; with fewer, only the pin loop runs, and it adds
        // nothing.
        if (linePoints.size() >= 2) {
            polyline = mAMap.addPolyline(new PolylineOptions().addAll(linePoints).color(color).width(getLineWidth()));
        }
        if (nodeIconVisible) {
            // Start and end indices are skipped, so with 5 points the pins go on indices 1, 2 and
            // 3. Each pin is the default marker tinted with hue 210.
            for (int i = 1; i < linePoints.size() - 1; i++) {
                nodeMarkers.add(mAMap.addMarker(new MarkerOptions().position(linePoints.get(i))
                        .icon(BitmapDescriptorFactory.defaultMarker(210.0F))));
            }
        }
    }

    /**
     * Works when nothing is drawn: a null polyline and an empty list make it a no-op.
     */
    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        for (Marker marker : nodeMarkers) {
            marker.remove();
        }
        nodeMarkers.clear();
    }

    /**
     * 移动镜头，使起点、终点和整条路线都在屏幕内
     */
    public void zoomToSpan() {
        // Without both endpoints the camera is left unchanged, even when linePoints has points.
        if (startPoint == null || endPoint == null) {
            return;
        }
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        bounds.include(MapActivity.convertToLatLng(startPoint));
        bounds.include(MapActivity.convertToLatLng(endPoint));
        for (LatLng point : linePoints) {
            bounds.include(point);
        }
        // SPAN_PADDING adds 100 pixels of margin around the bounds, so the route does not touch
        // the screen edges.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), SPAN_PADDING));
    }

    protected abstract float getLineWidth();
}
