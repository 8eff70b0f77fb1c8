// Stand-in for AMap's search SDK (com.amap.api.services.route), not served. A search answers one
// straight path from the start through any passed-by points to the target, later on the looper
// of the calling thread, to whichever listener is set when the answer arrives.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Only walking and driving searches are offered here, whereas AMap's class also plans bus and ride
 * routes, so onBusRouteSearched and onRideRouteSearched are never called; no request leaves the
 * device and the line follows no roads.
 */
public class RouteSearch {

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedByPoints;

        /**
         * @param avoidpolygons 避让区域 and avoidRoad 避让道路 are taken but not planned around here.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            // mode, the driving strategy in AMap's SDK, is dropped here like the avoid areas, so
            // every mode gives the same line.
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedByPoints;
        }
    }

    private final Handler handler;
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                List<LatLonPoint> line = line(query == null ? null : query.getFromAndTo(), null);
                if (line == null) {
                    listener.onWalkRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                FromAndTo ends = query.getFromAndTo();
                listener.onWalkRouteSearched(new WalkRouteResult(ends.getFrom(), ends.getTo(),
                        Collections.singletonList(new WalkPath(line))), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                List<LatLonPoint> line = line(query == null ? null : query.getFromAndTo(),
                        query == null ? null : query.getPassedByPoints());
                if (line == null) {
                    listener.onDriveRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                FromAndTo ends = query.getFromAndTo();
                listener.onDriveRouteSearched(new DriveRouteResult(ends.getFrom(), ends.getTo(),
                        Collections.singletonList(new DrivePath(line))), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /** null when an end is missing */
    private static List<LatLonPoint> line(FromAndTo ends, List<LatLonPoint> passedBy) {
        if (ends == null || ends.getFrom() == null || ends.getTo() == null) {
            return null;
        }
        List<LatLonPoint> line = new ArrayList<>();
        line.add(ends.getFrom());
        if (passedBy != null) {
            line.addAll(passedBy);
        }
        line.add(ends.getTo());
        return line;
    }
}
