// Stand-in for Aliyun Sophix's com.taobao.sophix.SophixApplication: the stub application that the
// manifest names. Once its own onCreate runs (after the hot fix would have loaded), it makes the
// real application that @SophixEntry on one of its nested classes names, attaches it to the same
// base context, puts it in the framework's place of the application and forwards onCreate, so
// that activities and getApplicationContext() see the real one.
package com.taobao.sophix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class SophixApplication extends Application {

    private Application realApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        Class<? extends Application> entry = findEntry(getClass());
        if (entry == null) {
            return;
        }
        try {
            realApplication = entry.getDeclaredConstructor().newInstance();
            Method attach = Application.class.getDeclaredMethod("attach", Context.class);
            attach.setAccessible(true);
            attach.invoke(realApplication, getBaseContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot start " + entry.getName(), e);
        }
        replaceApplication(realApplication);
        // Activities attached before the replacement took hold are pointed at the real application
        // before their onCreate (which dispatches to the application's lifecycle callbacks).
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                if (activity.getApplication() != realApplication) {
                    setField(Activity.class, activity, "mApplication", realApplication);
                    replaceApplication(realApplication);
                    try { // the real application's callbacks missed this first event
                        Method pre = Application.class.getDeclaredMethod("dispatchActivityPreCreated", Activity.class, Bundle.class);
                        pre.setAccessible(true);
                        pre.invoke(realApplication, activity, savedInstanceState);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        realApplication.onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (realApplication != null) {
            realApplication.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (realApplication != null) {
            realApplication.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (realApplication != null) {
            realApplication.onTrimMemory(level);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Application> findEntry(Class<?> stub) {
        for (Class<?> c = stub; c != null && c != SophixApplication.class; c = c.getSuperclass()) {
            for (Class<?> nested : c.getDeclaredClasses()) {
                SophixEntry entry = nested.getAnnotation(SophixEntry.class);
                if (entry != null) {
                    return entry.value();
                }
            }
        }
        return null;
    }

    /**
     * Where the framework keeps the application: LoadedApk.mApplication (getApplicationContext()),
     * ActivityThread.mInitialApplication and mAllApplications, and, on the JVM, Robolectric's
     * RuntimeEnvironment.application, from which it attaches each new activity.
     */
    private void replaceApplication(Application app) {
        try {
            Object loadedApk = getField(getBaseContext().getClass(), getBaseContext(), "mPackageInfo");
            if (loadedApk != null) {
                setField(loadedApk.getClass(), loadedApk, "mApplication", app);
            }
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            if (thread != null) {
                setField(threadClass, thread, "mInitialApplication", app);
                Object all = getField(threadClass, thread, "mAllApplications");
                if (all instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<Application> apps = (List<Application>) all;
                    apps.remove(this);
                    if (!apps.contains(app)) {
                        apps.add(app);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // not every framework version keeps all of these
        }
        try {
            Class<?> robolectric = Class.forName("org.robolectric.RuntimeEnvironment", false, getClass().getClassLoader());
            robolectric.getField("application").set(null, app);
        } catch (ReflectiveOperationException e) {
            // on a device
        }
    }

    private static Object getField(Class<?> type, Object target, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static void setField(Class<?> type, Object target, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            // field not present on this framework version
        }
    }
}
