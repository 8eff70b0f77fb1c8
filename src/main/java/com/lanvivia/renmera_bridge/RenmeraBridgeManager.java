package com.lanvivia.renmera_bridge;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry and dispatcher of bridge methods.
 * <p>
 * {@link #registerModule(Object)} scans an object for public {@link BridgeMethod} methods taking
 * {@code (JSONObject, BridgeCallBack)} and files each under {@code "<module>_<methodName>"}, the
 * module coming from the annotation. {@link #findMethod(String, JSONObject, BridgeCallBack)} looks
 * that key up and invokes the method reflectively; the method answers through the callback, and an
 * unknown key or a throwing method is answered with an {@link ErrorResult}.
 */
public class RenmeraBridgeManager {

    private static final String TAG = "RenmeraBridgeManager";

    private static volatile RenmeraBridgeManager instance;

    private final Map<String, BridgeEntry> methods = new ConcurrentHashMap<>();
    private final List<RenmeraBridgeModule> modules = new CopyOnWriteArrayList<>();
    private final MutableLiveData<LogDataBean> logLiveData = new MutableLiveData<>();

    RenmeraBridgeManager() {
    }

    public static RenmeraBridgeManager geInstance() {
        if (instance == null) {
            synchronized (RenmeraBridgeManager.class) {
                if (instance == null) {
                    instance = new RenmeraBridgeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Makes every {@link BridgeMethod} method of {@code module} callable. A key registered before
     * is replaced by the new one.
     *
     * @return the number of methods registered from this object
     */
    public int registerModule(Object module) {
        if (module == null) {
            return 0;
        }
        int count = 0;
        for (Method method : module.getClass().getMethods()) {
            BridgeMethod annotation = method.getAnnotation(BridgeMethod.class);
            if (annotation == null) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            if (Modifier.isStatic(method.getModifiers()) || types.length != 2
                    || types[0] != JSONObject.class || types[1] != BridgeCallBack.class) {
                Log.w(TAG, "skip " + method + ": expected (JSONObject, BridgeCallBack)");
                continue;
            }
            method.setAccessible(true);
            String key = buildKey(annotation.module(), method.getName());
            BridgeEntry old = methods.put(key, new BridgeEntry(module, method, annotation));
            if (old != null && old.target != module) {
                Log.w(TAG, key + " of " + old.target.getClass().getName() + " replaced by "
                        + module.getClass().getName());
            }
            count++;
        }
        if (module instanceof RenmeraBridgeModule && !modules.contains(module)) {
            modules.add((RenmeraBridgeModule) module);
        }
        return count;
    }

    /**
     * Calls the method registered under {@code key} ({@code "<module>_<method>"}). The result or
     * the error reaches {@code callBack}; a missing {@code params} is passed as an empty object.
     */
    public void findMethod(String key, JSONObject params, BridgeCallBack callBack) {
        BridgeCallBack target = callBack != null ? callBack : NO_OP;
        BridgeEntry entry = key == null ? null : methods.get(key);
        if (entry == null) {
            String msg = "api not found: " + key;
            log(key, LogDataBean.LOG_ERROR, msg);
            target.onFail(new ErrorResult(ErrorCode.API_NOT_FOUND, msg));
            return;
        }
        JSONObject args = params != null ? params : new JSONObject();
        log(key, LogDataBean.LOG_NORMAL, "invoke with " + args);
        try {
            entry.method.invoke(entry.target, args, target);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            fail(key, target, cause);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            fail(key, target, e);
        }
    }

    /**
     * Tells whether a method is registered. {@code query} holds {@code module} and {@code method}
     * (first letter case-insensitive, as in {@link #toLowerCaseFirstOne(String)}) and may list,
     * as a string or an array, {@code params} the method must declare and {@code callback} fields
     * it must return.
     */
    public boolean canIUse(JSONObject query) {
        if (query == null) {
            return false;
        }
        String module = query.optString("module");
        String method = query.optString("method");
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(method)) {
            return false;
        }
        BridgeEntry entry = methods.get(buildKey(module, method));
        if (entry == null) {
            entry = methods.get(buildKey(module, toLowerCaseFirstOne(method)));
        }
        if (entry == null) {
            return false;
        }
        return Arrays.asList(entry.annotation.params()).containsAll(names(query.opt("params")))
                && Arrays.asList(entry.annotation.callback()).containsAll(names(query.opt("callback")));
    }

    /** Forwards an activity result to every registered {@link RenmeraBridgeModule}. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (RenmeraBridgeModule module : modules) {
            try {
                module.onActivityResult(requestCode, resultCode, data);
            } catch (RuntimeException e) {
                Log.e(TAG, "onActivityResult of " + module.getClass().getName(), e);
            }
        }
    }

    /** Log entries about calls (invocations, missing methods, failures). */
    public LiveData<LogDataBean> getLogLiveData() {
        return logLiveData;
    }

    /** "GetInfo" gives "getInfo"; null, empty or already lower-case input is returned as is. */
    public String toLowerCaseFirstOne(String s) {
        if (TextUtils.isEmpty(s) || Character.isLowerCase(s.charAt(0))) {
            return s;
        }
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    private static String buildKey(String module, String method) {
        return module + "_" + method;
    }

    private void fail(String key, BridgeCallBack callBack, Throwable error) {
        Log.e(TAG, "invoke " + key + " failed", error);
        String msg = error.getClass().getSimpleName() + ": " + error.getMessage();
        log(key, LogDataBean.LOG_ERROR, msg);
        callBack.onFail(new ErrorResult(ErrorCode.INVOKE_ERROR, msg));
    }

    private void log(String key, int type, String content) {
        LogDataBean bean = new LogDataBean(key, type, content);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            logLiveData.setValue(bean);
        } else {
            logLiveData.postValue(bean);
        }
    }

    private static List<String> names(Object value) {
        List<String> result = new ArrayList<>();
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                result.add(array.optString(i));
            }
        } else if (value instanceof String && !((String) value).isEmpty()) {
            result.add((String) value);
        }
        return result;
    }

    private static final BridgeCallBack NO_OP = new BridgeCallBack() {
        @Override
        public void onSuccess(Object data) {
        }

        @Override
        public void onFail(ErrorResult errorResult) {
        }
    };

    private static final class BridgeEntry {
        final Object target;
        final Method method;
        final BridgeMethod annotation;

        BridgeEntry(Object target, Method method, BridgeMethod annotation) {
            this.target = target;
            this.method = method;
            this.annotation = annotation;
        }
    }
}
