// Stand-in for AMap's 3D map SDK (com.amap.api.maps), not served: the fragment that holds a map.
// Its view has no map tiles: it draws the map's lines and markers (the route's start, where the
// phone is, in blue), fitted into the view.
package com.amap.api.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private AMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext()) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // Drawn only when Android redraws the view: adding markers or lines does not
            // invalidate it, unlike AMap's map, which shows them at once.
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(0xFFEFEDE6);
                List<LatLng> all = new ArrayList<>();
                for (Marker m : getMap().getMapScreenMarkers()) all.add(m.getPosition());
                for (Polyline p : getMap().getPolylines()) all.addAll(p.getPoints());
                if (all.isEmpty()) return;
                double[] box = {all.get(0).latitude, all.get(0).longitude, all.get(0).latitude, all.get(0).longitude};
                for (LatLng l : all) {
                    box[0] = Math.min(box[0], l.latitude);
                    box[1] = Math.min(box[1], l.longitude);
                    box[2] = Math.max(box[2], l.latitude);
                    box[3] = Math.max(box[3], l.longitude);
                }
                paint.setStrokeWidth(6);
                for (Polyline p : getMap().getPolylines()) {
                    paint.setColor(p.getColor());
                    for (int i = 1; i < p.getPoints().size(); i++) {
                        float[] a = at(p.getPoints().get(i - 1), box);
                        float[] b = at(p.getPoints().get(i), box);
                        canvas.drawLine(a[0], a[1], b[0], b[1], paint);
                    }
                }
                for (Marker m : getMap().getMapScreenMarkers()) {
                    float[] a = at(m.getPosition(), box);
                    paint.setColor(m.getPeriod() == 1 ? Color.BLUE : 0xFFFF5A20);
                    canvas.drawCircle(a[0], a[1], 12, paint);
                }
            }

            // A linear fit ignoring the camera, unlike AMap's map, which projects in Web Mercator
            // around the camera's target and zoom.
            private float[] at(LatLng l, double[] box) {
                int pad = 40;
                double w = Math.max(box[3] - box[1], 1e-6);
                double h = Math.max(box[2] - box[0], 1e-6);
                return new float[]{(float) (pad + (l.longitude - box[1]) / w * (getWidth() - 2 * pad)),
                        (float) (pad + (box[2] - l.latitude) / h * (getHeight() - 2 * pad))};
            }
        };
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap();
        }
        return map;
    }
}
