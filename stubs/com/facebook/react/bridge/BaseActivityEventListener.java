// Stand-in for React Native's com.facebook.react.bridge.BaseActivityEventListener.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

/** Does nothing; modules override what they need. */
public class BaseActivityEventListener implements ActivityEventListener {
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
