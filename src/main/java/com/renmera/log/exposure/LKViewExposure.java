/*
 * Tracks how long registered views stay on screen and reports an exposure once a view has been
 * visible for longer than a threshold. setProperties tags a view with a NodeView and hooks its
 * attach and detach events. NodeView then links the view to a root node for its top-level
 * ancestor, kept in the singleton's monitorViewMap. Scroll, window-focus, lifecycle and attach
 * events all lead to checkNeedExposure. It starts a timer when every visibility condition holds,
 * and when one stops holding it reports the elapsed time if that time exceeded the node's
 * duration.
 */
package com.renmera.log.exposure;

import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.lifecycle.LifecycleOwner;

import com.renmera.log.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LKViewExposure {

    private static final String TAG = "LKViewExposure";
    /**
     * Root NodeViews keyed by the hashCode of each top-level view; NodeView adds entries on attach
     * and removes them when that top-level view detaches.
     */
    private SparseArray<NodeView> monitorViewMap = new SparseArray<>();
    /**
     * Default minimum visible span in milliseconds, used when setProperties gets a duration of
     * zero or less.
     */
    private static float visibleDuration = 2000;
    /**
     * Fraction of a view's area that must be visible, compared strictly, for the view to count as
     * visible.
     */
    private static float visibleRadio = 0.5f;
    private static LKViewExposure instance;

    public static LKViewExposure getInstance() {
        if (instance == null) {
            synchronized (LKViewExposure.class) {
                if (instance == null) {
                    instance = new LKViewExposure();
                }
            }
        }
        return instance;
    }

    public SparseArray<NodeView> getMonitorViewMap() {
        return monitorViewMap;
    }


    /**
     * A null startTime means the view is not being timed. While the root has focus, the node is
     * resumed and attached, and more than half of the view shows, the first call records the start
     * and later calls leave it unchanged. When any condition fails, timing stops: a start at 10000
     * ms and a failing check at 12500 ms give 2500, above 2000, so a report is sent; 1500 would be
     * dropped without a report.
     */
    public static void checkNeedExposure(NodeView childNode) {
        if (childNode.getView() == null || childNode.getView().get() == null) {
            return;
        }
        NodeView rootNode = childNode.getRootNode();
        if (rootNode == null) {
            return;
        }
        if (!rootNode.isHasFocus() || !childNode.isResumed() || !childNode.isAttachedToWindow() || !isVisibleGreaterRatio(childNode.getView().get())) {
            if (childNode.getStartTime() != null) {
                long dur = SystemClock.elapsedRealtime() - childNode.getStartTime();
                if (dur > childNode.getVisibleDuration()) {
                    childNode.setStartTime(null);
                    //埋点
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("exposure_duration", dur);
                        // Only one callback receives the report; the second is used only when the
                        // first is null.
                        if (childNode.getExposureCallBack() != null) {
                            childNode.getExposureCallBack().onExposure(jsonObject);
                        } else if (childNode.getExposureCallBack2() != null) {
                            childNode.getExposureCallBack2().onExposure(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    childNode.setStartTime(null);
                }
            } else {
                childNode.setStartTime(null);
            }
            return;
        }

        if (childNode.getStartTime() == null) {
            childNode.setStartTime(SystemClock.elapsedRealtime());
        }
    }

    /**
     * A non-VISIBLE view anywhere up the parent chain hides the view regardless of geometry.
     * Otherwise the area of getLocalVisibleRect is compared with the full size: a 100x200 view
     * showing a 100x120 rect gives 12000/20000 = 0.6, which passes, while exactly 0.5 fails.
     */
    public static boolean isVisibleGreaterRatio(View view) {
        if (view == null) {
            return false;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof ViewGroup) {
                if (((ViewGroup) parent).getVisibility() != View.VISIBLE) {
                    return false;
                }
            } else if (parent instanceof View) {
                if (((View) parent).getVisibility() != View.VISIBLE) {
                    return false;
                }
            }
            parent = parent.getParent();
        }
        int visibleArea = 0;
        int totalSize = view.getWidth() * view.getHeight();
        Rect rect = new Rect();
        if (view.getLocalVisibleRect(rect)) {
            visibleArea = (rect.bottom - rect.top) * (rect.right - rect.left);
        }
        // A zero-sized view never counts as visible, and the float multiply keeps the ratio from
        // truncating to zero.
        return totalSize > 0 && visibleArea * 1.0f / totalSize > visibleRadio;
    }

    public static void setProperties(View view, LifecycleOwner lifecycleOwner, String eventName, JSONObject properties, ExposureCallBack exposureCallBack, float visibleDuration) {
        setProperties(view, lifecycleOwner, eventName, properties, exposureCallBack, null, visibleDuration);
    }

    public interface ExposureCallBack {
        void onExposure(JSONObject properties);
    }

    /**
     * The first call for a view creates its NodeView and stores it in the view's tag. Later calls
     * replace only the event name, properties and callbacks, so the lifecycle owner and duration
     * from the first call are kept.
     */
    public static void setProperties(
        View view,
        LifecycleOwner lifecycleOwner,
        String eventName,
        JSONObject properties,
        ExposureCallBack exposureCallBack,
        ExposureCallBack exposureCallBack2,
        float visibleDuration
    ) {
        if (view == null) {
            return;
        }
        Object object = view.getTag(R.id.lk_view_exposure_node);
        if (object == null) {
            if (visibleDuration <= 0) {
                visibleDuration = LKViewExposure.visibleDuration;
            }
            NodeView node = new NodeView(view, lifecycleOwner, eventName, properties, visibleDuration, exposureCallBack, exposureCallBack2);
            view.setTag(R.id.lk_view_exposure_node, node);

            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    Object object = v.getTag(R.id.lk_view_exposure_node);
                    if (object instanceof NodeView) {
                        ((NodeView) object).setAttachedToWindow(true);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    Object object = v.getTag(R.id.lk_view_exposure_node);
                    if (object instanceof NodeView) {
                        ((NodeView) object).setAttachedToWindow(false);
                    }
                }
            });
            // A view that is already attached gets no onViewAttachedToWindow for that attach, so
            // the node is linked to its root here; below KitKat this step is skipped and linking
            // waits for the next attach.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view.isAttachedToWindow()) {
                node.setAttachedToWindow(true);
            }
        } else if (object instanceof NodeView) {
            NodeView node = (NodeView) view.getTag(R.id.lk_view_exposure_node);
            node.setEventName(eventName);
            node.setProperties(properties);
            node.setExposureCallBack(exposureCallBack);
            node.setExposureCallBack2(exposureCallBack2);
        }
    }


}
