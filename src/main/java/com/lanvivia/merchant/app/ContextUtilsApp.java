/*
 * Helpers that start MainActivity from a Context, optionally with a bundle, a tab index or a route
 * URL, plus one that opens a system settings screen for a result. The MainActivity helpers do
 * nothing for a null context.
 */
package com.lanvivia.merchant.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvivia.merchant.main.MainActivity;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

public class ContextUtilsApp {

  public static final String TAG = "ContextUtils";



  public static void goToMainWithBundle(Context activity , Bundle bundle) {
    if (activity != null) {
      Intent intent = new Intent(activity, MainActivity.class);
      intent.putExtras(bundle);
      activity.startActivity(intent);
    }
  }
  /**
   * Start main page launch activity.
   */
  public static void backToMainActivity(Context activity) {
    backToMainActivity(activity, -1, "");
  }

  public static void backToMainActivity(Context activity, int tabIndex, String routerUrl) {

    if (activity != null) {
      Intent intent = new Intent(activity, MainActivity.class);
      // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivity and hands
      // it the intent through onNewIntent instead of recreating it.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      if (tabIndex >= 0) {
        intent.putExtra(ConstantsApp.EXTRA_TAB_INDEX, tabIndex);
      }
      // The route is saved in SharedPreferences, not in the intent; an empty routerUrl keeps
      // whatever value was saved before.
      if (!TextUtils.isEmpty(routerUrl)) {
        SharedPreferencesManager.getInstance().setString(ConstantsApp.EXTRA_ROUTER_URL, routerUrl);
      }
      activity.startActivity(intent);
    }

  }

  public static void goAppDetailSettingIntent(Activity context , int requestCode) {

      // Opens the system location settings screen; the result returns to the activity's
      // onActivityResult with requestCode.
      Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
      context.startActivityForResult(intent, requestCode );

  }

}
