/*
 * Keeps one shared RNSaveManager that holds a component name and a Bundle for other callers, until
 * clearData sets both back to null.
 */
package com.common.business.utils;

import android.os.Bundle;

public class RNSaveManager {
    static final String TAG = "RNSaveManager";


    private static RNSaveManager sInstance;

    public static RNSaveManager getInstance() {
        // The instance is created lazily under the class lock, so concurrent first calls get the
        // same object.
        synchronized (RNSaveManager.class) {
            if (sInstance == null) {
                synchronized (RNSaveManager.class) {
                    if (sInstance == null) {
                        sInstance = new RNSaveManager();
                    }
                }
            }
            return sInstance;
        }
    }

    private String componentName = null;

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }


    private Bundle bundle = null;



    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void clearData() {
        this.componentName = null;
        this.bundle = null;
    }




}
