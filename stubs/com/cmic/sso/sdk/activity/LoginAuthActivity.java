// Stand-in for China Mobile's one-click login SDK (com.cmic.sso.sdk), not served: its auth page,
// which never opens here (AuthnHelper answers that one-click login is not available).
package com.cmic.sso.sdk.activity;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
