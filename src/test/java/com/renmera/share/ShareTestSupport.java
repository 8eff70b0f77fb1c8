/*
 * Walks view trees depth-first for the share tests. text returns a shown TextView whose text
 * matches exactly. toastShows looks at the latest toast Robolectric recorded. It searches a custom
 * toast view first by exact match and then by substring, and falls back to the plain toast text.
 */
package com.renmera.share;


import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;


/** Waiting and looking at screens, for the share tests. */
public final class ShareTestSupport {

    private ShareTestSupport() {
    }

    /** The shown TextView whose text is s, or null. */
    public static TextView text(View v, String s) {
        // isShown is false when the view or any ancestor is not visible, so a hidden entry with
        // the same label is skipped.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(s)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = text(g.getChildAt(i), s);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the last toast (the app's own layout or a plain text toast) says s. */
    public static boolean toastShows(String s) {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return false;
        }
        if (toast.getView() != null) {
            // containsText ignores visibility and matches substrings, so a layout that wraps the
            // message with other text still counts.
            return text(toast.getView(), s) != null || containsText(toast.getView(), s);
        }
        return s.equals(ShadowToast.getTextOfLatestToast());
    }

    private static boolean containsText(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (containsText(g.getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }
}
