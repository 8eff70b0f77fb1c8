// Stand-in for the carriers' one-click login SDK (com.rich.oauth), not served: screen measures.
package com.rich.oauth.util;

import android.app.Activity;
import android.content.Context;

public class ConvertUtil {

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int px2dp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
