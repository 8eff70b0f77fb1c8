// Stand-in for React Native's com.facebook.react.modules.core.PermissionListener.
package com.facebook.react.modules.core;

public interface PermissionListener {
    /** True when the listener handled the result and can be dropped. */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
