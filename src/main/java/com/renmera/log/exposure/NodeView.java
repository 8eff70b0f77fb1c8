/*
 * Holds the exposure state of one view and, for top-level views, the set of tracked views beneath
 * them. LKViewExposure.setProperties passes a tracked node its attach state. setAttachedToWindow
 * then finds or creates the root node for the view's top-level ancestor, which owns the scroll,
 * window-focus and detach listeners that recheck every child. Each child node also watches its
 * lifecycle owner for resume and pause. Every change ends in LKViewExposure.checkNeedExposure,
 * which reads the child's own flags and its root's focus flag.
 */
package com.renmera.log.exposure;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class NodeView {
    private static final String TAG = "NodeView";
    /**
     * Key used to remove this node from its root's children on detach; it is taken at
     * construction, so removal does not need the view, which the weak reference may have cleared.
     */
    private int mHashCode;
    /**
     * 当前节点的控件
     */
    private WeakReference<View> view;

    /**
     * 根节点下注册的所有曝光节点
     */
    private SparseArray<NodeView> allChild;

    /**
     * Root node for this view's top-level ancestor, set on attach and not cleared on detach; while
     * it is null, checkNeedExposure does nothing.
     */
    private NodeView rootNode;

    private String eventName;

    private LKViewExposure.ExposureCallBack exposureCallBack;

    private LKViewExposure.ExposureCallBack exposureCallBack2;

    private JSONObject properties;
    /**
     * Read only on root nodes, where it mirrors the top-level view's window focus; below API 18
     * nothing updates it, so it stays false.
     */
    private boolean hasFocus = false;

    /**
     * True by default, so a node without a lifecycle owner is never held back by pause state. Only
     * attaching with an owner, ON_RESUME and ON_PAUSE change it.
     */
    private boolean resumed = true;

    /**
     * Created on each attach that has a live owner and removed on detach, so the owner observes
     * this node only while the view is attached.
     */
    private LifecycleEventObserver lifecycleEventObserver;

    private boolean isAttachedToWindow = false;

    private WeakReference<LifecycleOwner> lifecycleOwnerRef;

    /**
     * Elapsed-realtime milliseconds at which the current visible span began, or null when the view
     * is not being timed.
     */
    private Long startTime;

    /**
     * Minimum visible span in milliseconds a span must exceed before it is reported.
     */
    private float visibleDuration = 2000;

    public float getVisibleDuration() {
        return visibleDuration;
    }

    public LKViewExposure.ExposureCallBack getExposureCallBack() {
        return exposureCallBack;
    }

    public void setExposureCallBack(LKViewExposure.ExposureCallBack exposureCallBack) {
        this.exposureCallBack = exposureCallBack;
    }

    public LKViewExposure.ExposureCallBack getExposureCallBack2() {
        return exposureCallBack2;
    }

    public void setExposureCallBack2(LKViewExposure.ExposureCallBack exposureCallBack2) {
        this.exposureCallBack2 = exposureCallBack2;
    }

    public boolean isResumed() {
        return resumed;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public void setProperties(JSONObject properties) {
        this.properties = properties;
    }

    public NodeView getRootNode() {
        return rootNode;
    }

    public void setRootNode(NodeView rootNode) {
        this.rootNode = rootNode;
    }

    public WeakReference<View> getView() {
        return view;
    }

    public void setView(WeakReference<View> view) {
        this.view = view;
    }

    public SparseArray<NodeView> getAllChild() {
        return allChild;
    }

    public void setAllChild(SparseArray<NodeView> allChild) {
        this.allChild = allChild;
    }

    /**
     * Root-node constructor: no lifecycle owner, callbacks or event name, and a children map that
     * setAttachedToWindow fills.
     */
    public NodeView(View view, SparseArray<NodeView> allChild) {
        this.mHashCode = view.hashCode();
        this.view = new WeakReference<>(view);
        this.allChild = allChild;
    }

    public NodeView(View view, LifecycleOwner lifecycleOwner, String eventName, JSONObject properties, float visibleDuration, LKViewExposure.ExposureCallBack exposureCallBack) {
        this.mHashCode = view.hashCode();
        this.view = new WeakReference<>(view);
        if (lifecycleOwner != null) {
            this.lifecycleOwnerRef = new WeakReference<>(lifecycleOwner);
        }
        this.eventName = eventName;
        this.properties = properties;
        this.visibleDuration = visibleDuration;
        this.exposureCallBack = exposureCallBack;
    }


    public NodeView(View view, LifecycleOwner lifecycleOwner, String eventName, JSONObject properties, float visibleDuration, LKViewExposure.ExposureCallBack exposureCallBack, LKViewExposure.ExposureCallBack exposureCallBack2) {
        this.mHashCode = view.hashCode();
        this.view = new WeakReference<>(view);
        if (lifecycleOwner != null) {
            this.lifecycleOwnerRef = new WeakReference<>(lifecycleOwner);
        }
        this.eventName = eventName;
        this.properties = properties;
        this.visibleDuration = visibleDuration;
        this.exposureCallBack = exposureCallBack;
        this.exposureCallBack2 = exposureCallBack2;
    }

    public boolean isHasFocus() {
        return hasFocus;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }


    public boolean isAttachedToWindow() {
        return isAttachedToWindow;
    }

    /**
     * Called from the view's attach listener, and once from setProperties when the view is already
     * attached.
     */
    public void setAttachedToWindow(boolean attachedToWindow) {
        this.isAttachedToWindow = attachedToWindow;
        if (attachedToWindow && getView().get() != null) {
            View rootParentView = getView().get();
            // Climbs only while the parent is a ViewGroup, so the loop ends at the topmost View of
            // the hierarchy.
            while (rootParentView.getParent() != null && rootParentView.getParent() instanceof ViewGroup) {
                rootParentView = (View) rootParentView.getParent();
            }
            if (rootParentView != null) {
                // The first tracked view under a top-level view creates its root node and
                // listeners; later ones reuse that entry, so listeners are added once per root
                // entry.
                NodeView rootNode = LKViewExposure.getInstance().getMonitorViewMap().get(rootParentView.hashCode());
                if (rootNode == null) {
                    int hashCode = rootParentView.hashCode();
                    rootNode = new NodeView(rootParentView, new SparseArray<>());
                    LKViewExposure.getInstance().getMonitorViewMap().put(hashCode, rootNode);
                    // Looks the root up by the captured hashCode on each scroll, so once the root
                    // detaches and its entry is removed, scrolls no longer trigger checks.
                    rootParentView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            NodeView rootNode = LKViewExposure.getInstance().getMonitorViewMap().get(hashCode);
                            if (rootNode != null) {
                                SparseArray<NodeView> allChild = rootNode.getAllChild();
                                for (int i = 0; i < allChild.size(); i++) {
                                    LKViewExposure.checkNeedExposure(allChild.valueAt(i));
                                }

                            }
                        }
                    });
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // Sets the focus flag to its current value, because the listener reports
                        // only later changes.
                        rootNode.setHasFocus(rootParentView.hasWindowFocus());
                        rootParentView.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                            @Override
                            public void onWindowFocusChanged(boolean hasFocus) {
                                if (LKViewExposure.getInstance().getMonitorViewMap().get(hashCode) == null) {
                                    return;
                                }
                                NodeView rootNode = LKViewExposure.getInstance().getMonitorViewMap().get(hashCode);
                                if (rootNode != null) {
                                    rootNode.setHasFocus(hasFocus);
                                    SparseArray<NodeView> allChild = rootNode.getAllChild();
                                    for (int i = 0; i < allChild.size(); i++) {
                                        LKViewExposure.checkNeedExposure(allChild.valueAt(i));
                                    }
                                }

                            }
                        });
                    }
                    rootParentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            // Dropping the entry makes the scroll and focus listeners do nothing
                            // and lets a later attach build a fresh root with new listeners.
                            LKViewExposure.getInstance().getMonitorViewMap().remove(v.hashCode());
                            v.removeOnAttachStateChangeListener(this);
                        }
                    });
                }
                if (rootNode != null) {
                    setRootNode(rootNode);
                    // Keyed by the view's hashCode, the same value as mHashCode, so a repeat
                    // attach of the same view replaces its entry.
                    rootNode.getAllChild().put(getView().get().hashCode(), this);
                }
            }
            if (lifecycleOwnerRef != null && lifecycleOwnerRef.get() != null) {
                lifecycleEventObserver = new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                        source.getLifecycle().getCurrentState();
                        if (event == Lifecycle.Event.ON_RESUME) {
                            resumed = true;
                            LKViewExposure.checkNeedExposure(NodeView.this);
                        } else if (event == Lifecycle.Event.ON_PAUSE) {
                            resumed = false;
                            LKViewExposure.checkNeedExposure(NodeView.this);
                        }
                    }
                };
                // Takes resumed from the owner's current state before observing, so a paused owner
                // starts as not resumed rather than keeping the default true.
                resumed = lifecycleOwnerRef.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
                lifecycleOwnerRef.get().getLifecycle().addObserver(lifecycleEventObserver);

            }

        }
        // On detach the node leaves its root's children, so root listeners stop checking it, and
        // it stops observing the lifecycle.
        if (!attachedToWindow) {
            if (getRootNode() != null) {
                getRootNode().getAllChild().remove(mHashCode);
            }
            if (lifecycleOwnerRef != null && lifecycleOwnerRef.get() != null && lifecycleEventObserver != null) {
                lifecycleOwnerRef.get().getLifecycle().removeObserver(lifecycleEventObserver);
                lifecycleEventObserver = null;
            }
        }
        // Runs in both directions: on attach it may start timing, and on detach isAttachedToWindow
        // is now false, so a span already longer than visibleDuration is reported.
        LKViewExposure.checkNeedExposure(this);
    }


    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }
}
