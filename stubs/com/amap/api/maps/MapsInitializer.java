// Stand-in for AMap's 3D map SDK (com.amap.api.maps), not served: takes the privacy consent that
// the app reports before it uses the map or location; the stand-ins need none.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
