/*
 * Bridges to a Flutter page router found by reflection, and keeps a Flutter configuration that
 * outlives the process. The static initializer looks up two openPageByUrl overloads on a
 * PageRouter class, leaving each Method null if the lookup fails. It then reloads the last
 * configuration saved as JSON under FLUTTER_CONFIGURE_KEY. setFlutterConfigure updates the
 * in-memory bean and the stored JSON together. The public openPageByUrl overloads forward to the
 * resolved methods, and do nothing or return false when a method is missing or the call throws.
 */
package com.common.business;

import android.content.Context;
import android.text.TextUtils;

import com.renmera.sdk.common.independent.gson.JsonUtils;
import com.renmera.sdk.common.manager.MMKVManager;

import java.lang.reflect.Method;
import java.util.Map;

public class FlutterRouter {
    public static String FLUTTER_CONFIGURE_KEY = "flutter_configure_key";
    public static class FlutterConfigureBean{
        public boolean enable;
        public ModuleEnableList moduleEnableList;

        public static class ModuleEnableList{
            public boolean couponList;
            public boolean topicDetail;
        }


    }

    /**
     * Stays null when the class or this overload cannot be found, which turns the matching
     * openPageByUrl into a no-op.
     */
    private static Method invokeMethod = null;
    private static Method invokeMethodRequest = null;
    public static FlutterConfigureBean flutterConfigureBean;

    public static void setFlutterConfigure(FlutterConfigureBean configureBean){
        flutterConfigureBean = configureBean;
        MMKVManager.getInstance().setString(FLUTTER_CONFIGURE_KEY,JsonUtils.beanToJson(configureBean));
    }
    static {
        try {
            invokeMethod = Class.forName("com.renmera.renmera_flutter.router.PageRouter").getDeclaredMethod("openPageByUrl", Context.class, String.class, Map.class);
            invokeMethod.setAccessible(true);

        } catch (Exception e) {
        }
        try {
            invokeMethodRequest = Class.forName("com.renmera.renmera_flutter.router.PageRouter").getDeclaredMethod("openPageByUrl", Context.class, String.class, Map.class,int.class);
            invokeMethodRequest.setAccessible(true);

        } catch (Exception e) {
        }
        // Runs after both lookups, and an absent or empty string leaves flutterConfigureBean null
        // until setFlutterConfigure is called.
        String result = MMKVManager.getInstance().getString(FLUTTER_CONFIGURE_KEY);
        if(!TextUtils.isEmpty(result)){
            flutterConfigureBean = JsonUtils.deserialize(result,FlutterConfigureBean.class);
        }
    }

    public static void openPageByUrl(Context context, String pageUrl, Map params) {


        if (invokeMethod != null){
            try {
                // The receiver is null, so the target must be static; any failure inside it is
                // printed and swallowed.
                invokeMethod.invoke(null, context, pageUrl, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean openPageByUrl(Context context, String pageUrl, Map params,int requestCode) {


        if (invokeMethodRequest != null){
            try {
                // The cast unboxes the reflected result inside the try, so a null or non-Boolean
                // result also ends in the catch and returns false.
                return (boolean) invokeMethodRequest.invoke(null, context, pageUrl, params,requestCode);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
}
