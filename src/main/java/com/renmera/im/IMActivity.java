/*
 * An empty Activity subclass that adds no members of its own.
 */
package com.renmera.im;

import android.app.Activity;

public class IMActivity extends Activity {
}
