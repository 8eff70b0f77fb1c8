// Stand-in for React Native's com.facebook.react.bridge.ReactContext: the context a React instance
// runs in. No JavaScript runs here: what native code sends to JS is kept in getEmittedEvents(), and
// JS's calls into native modules are made through getCatalystInstance().callFromJS(...).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    /** One call native code made on a JS module, e.g. RCTDeviceEventEmitter.emit(name, data). */
    public static class JSEvent {
        public final String module;
        public final String name;
        public final Object data;

        JSEvent(String module, String name, Object data) {
            this.module = module;
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return module + "." + name + " " + data;
        }
    }

    private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
    private final List<JSEvent> emittedEvents = new CopyOnWriteArrayList<>();
    private volatile CatalystInstance catalystInstance;
    private volatile Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /** Called by the instance manager once the modules are built. */
    public void initializeWithInstance(CatalystInstance instance) {
        catalystInstance = instance;
    }

    public boolean hasCatalystInstance() {
        return catalystInstance != null && !catalystInstance.isDestroyed();
    }

    public CatalystInstance getCatalystInstance() {
        return catalystInstance;
    }

    /** The registered module of that class, or null. */
    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        if (catalystInstance == null) {
            return null;
        }
        for (NativeModule module : catalystInstance.getNativeModules()) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    /**
     * A proxy of the JS module: every call is kept as a JSEvent (for emit(name, data): that name and
     * data). Calls made while no instance is up are dropped, as React Native drops them.
     */
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        Object proxy = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (p, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    if (hasCatalystInstance()) {
                        boolean emit = "emit".equals(method.getName()) && args != null && args.length == 2;
                        emittedEvents.add(emit
                                ? new JSEvent(jsInterface.getSimpleName(), String.valueOf(args[0]), args[1])
                                : new JSEvent(jsInterface.getSimpleName(), method.getName(), args == null ? null : java.util.Arrays.asList(args)));
                    }
                    return null;
                });
        return jsInterface.cast(proxy);
    }

    /** What native code sent to JS so far, oldest first. */
    public List<JSEvent> getEmittedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(emittedEvents));
    }

    /** The events sent to JS under that name (e.g. "rnWindowWillAppearEvent"), oldest first. */
    public List<Object> getEmittedEvents(String name) {
        List<Object> data = new ArrayList<>();
        for (JSEvent e : emittedEvents) {
            if (e.name.equals(name)) {
                data.add(e.data);
            }
        }
        return data;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean hasCurrentActivity() {
        return currentActivity != null;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.remove(listener);
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public void onHostPause() {
    }

    public void onHostDestroy() {
        currentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onNewIntent(intent);
        }
    }

    /** Ends the instance: its modules are told, later JS module calls are dropped. */
    public void destroy() {
        CatalystInstance instance = catalystInstance;
        if (instance != null) {
            instance.destroy();
        }
        currentActivity = null;
    }
}
