// Part of the RongCloud IM kit stand-in: the kit's view ids (rc_*), which the app's resources
// define, looked up by name since the kit builds its views in code.
package io.rong.imkit;

import android.content.Context;
import android.view.View;

public final class KitIds {
    private KitIds() {
    }

    public static int id(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id == 0 ? View.NO_ID : id;
    }

    public static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
