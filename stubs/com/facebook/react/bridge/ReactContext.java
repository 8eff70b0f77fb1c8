// Stand-in for React Native's com.facebook.react.bridge.ReactContext: the context a React instance
// runs in. No JavaScript runs here: what native code sends to JS is kept in getEmittedEvents(), and
// JS's calls into native modules are made through getCatalystInstance().callFromJS(...).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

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
     * data) and shown to the JS side. Calls made while no instance is up are dropped, as React Native
     * drops them. A back press handed to JS finds no script to take it (see BACK_PRESSES).
     */
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        Object proxy = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (p, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    if (hasCatalystInstance()) {
                        boolean emit = "emit".equals(method.getName()) && args != null && args.length == 2;
                        JSEvent event = emit
                                ? new JSEvent(jsInterface.getSimpleName(), String.valueOf(args[0]), args[1])
                                : new JSEvent(jsInterface.getSimpleName(), method.getName(), args == null ? null : java.util.Arrays.asList(args));
                        emittedEvents.add(event);
                        toJS("event " + event);
                        if (emit && BACK_PRESSES.contains(event.name) && currentActivity instanceof DefaultHardwareBackBtnHandler) {
                            DefaultHardwareBackBtnHandler page = (DefaultHardwareBackBtnHandler) currentActivity;
                            new Handler(Looper.getMainLooper()).post(page::invokeDefaultOnBackPressed);
                        }
                    }
                    return null;
                });
        return jsInterface.cast(proxy);
    }

    /**
     * Back presses native code hands to JS: React Native's own, and the one the app's RN window
     * (RNContainerActivity) sends. No script runs to take them, so JS answers as a page that handles
     * no back does: like BackHandler without a listener, it asks for the default back handling
     * (DefaultHardwareBackBtnHandler.invokeDefaultOnBackPressed, on the UI thread).
     */
    private static final List<String> BACK_PRESSES = java.util.Arrays.asList("hardwareBackPress", "backPressedOnRNWindowEvent");

    private static volatile Consumer<String> jsSide;

    /** Who shows what native code hands JS (events, promise answers, callback arguments); null: nobody. */
    public static void setJSSide(Consumer<String> side) {
        jsSide = side;
    }

    static void toJS(String what) {
        Consumer<String> side = jsSide;
        if (side != null) {
            side.accept(what);
        }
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

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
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

    /** Ends the instance: its modules are told, later JS module calls are dropped. */
    public void destroy() {
        CatalystInstance instance = catalystInstance;
        if (instance != null) {
            instance.destroy();
        }
        currentActivity = null;
    }
}
