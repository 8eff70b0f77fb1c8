// Stand-in for the phone's own apps, which Robolectric doesn't have: the dialer, the browser, the
// settings and the camera. The phone registers each with the package manager under its intent
// filters, so the intents the app hands them resolve as on a phone. Each is the plainest activity
// that takes its intent: it prints what it was asked and shows it, and back returns to the app.
// The camera answers a capture as a phone's does.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.shadows.ShadowPackageManager;

import java.io.OutputStream;

public final class PhoneApps {

    private PhoneApps() {
    }

    private static MediaProvider gallery;

    /** The apps on the phone, each with the filters of the intents it takes; the camera saves to the gallery. */
    static void install(Application app, MediaProvider phoneGallery) {
        gallery = phoneGallery;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        add(pm, "com.android.dialer", Dialer.class, filter(Intent.ACTION_DIAL, "tel"));
        add(pm, "com.android.browser", Browser.class, filter(Intent.ACTION_VIEW, "http"), filter(Intent.ACTION_VIEW, "https"));
        String[] settings = {Settings.ACTION_SETTINGS, Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                Settings.ACTION_LOCATION_SOURCE_SETTINGS, Settings.ACTION_WIFI_SETTINGS};
        for (String action : settings) {
            add(pm, "com.android.settings", SettingsApp.class, filter(action, null), filter(action, "package"));
        }
        add(pm, "com.android.camera", CameraApp.class, filter(MediaStore.ACTION_IMAGE_CAPTURE, null), filter(MediaStore.ACTION_VIDEO_CAPTURE, null));
    }

    private static IntentFilter filter(String action, String scheme) {
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addCategory(Intent.CATEGORY_BROWSABLE);
        if (scheme != null) f.addDataScheme(scheme);
        return f;
    }

    private static void add(ShadowPackageManager pm, String pkg, Class<? extends Activity> app, IntentFilter... filters) {
        ComponentName c = new ComponentName(pkg, app.getName());
        pm.addActivityIfNotPresent(c);
        for (IntentFilter f : filters) pm.addIntentFilterForActivity(c, f);
    }

    /** An app's page: its name and what it was asked, printed and shown. */
    public static class Shown extends Activity {
        LinearLayout page;

        void show(String app, String asked) {
            System.out.println("  (" + app + ") " + asked);
            page = new LinearLayout(this);
            page.setOrientation(LinearLayout.VERTICAL);
            TextView t = new TextView(this);
            t.setText(app + "\n" + asked);
            page.addView(t);
            setContentView(page);
        }
    }

    /** Takes ACTION_DIAL: the number is in the dial pad, not yet called. */
    public static class Dialer extends Shown {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            show("the phone's dialer", getIntent().getData() == null ? "" : getIntent().getData().getSchemeSpecificPart());
        }
    }

    /** Takes http(s) links. */
    public static class Browser extends Shown {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            show("the browser", getIntent().getDataString());
        }
    }

    /** Takes the settings pages the app opens (the action, and the package a page is for). */
    public static class SettingsApp extends Shown {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String app = getIntent().getStringExtra(Settings.EXTRA_APP_PACKAGE);
            show("the phone's settings", getIntent().getAction() + (getIntent().getData() != null ? " " + getIntent().getData()
                    : app != null ? " " + app : ""));
        }
    }

    /**
     * Takes a picture or video capture. Its shutter (拍照, 录像) writes what the camera sees (a QR code of
     * the camera step's text, else a plain picture; a clip known to Android's media framework) to the
     * EXTRA_OUTPUT the app gave, or else to the gallery, and answers RESULT_OK with that uri.
     */
    public static class CameraApp extends Shown {
        private String sees = "";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            boolean video = MediaStore.ACTION_VIDEO_CAPTURE.equals(getIntent().getAction());
            show("the phone's camera", video ? "video" : "picture");
            Button shutter = new Button(this);
            shutter.setText(video ? "录像" : "拍照");
            shutter.setOnClickListener(v -> capture(video));
            page.addView(shutter);
        }

        /** The camera step: what the camera points at. */
        void sees(String text) {
            sees = text;
        }

        private void capture(boolean video) {
            try {
                Uri out = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (video && out == null) { // no file of the app's: the clip goes to the gallery
                    out = Uri.parse("content://media/external/video/media/" + Surroundings.video(gallery, 5));
                } else {
                    try (OutputStream o = getContentResolver().openOutputStream(out)) {
                        if (video) Surroundings.clip(o, 5); else Surroundings.picture(sees).compress(Bitmap.CompressFormat.JPEG, 90, o);
                    }
                }
                System.out.println("  (the phone's camera) saved " + out);
                setResult(RESULT_OK, new Intent().setData(out));
            } catch (Exception e) {
                System.out.println("! the camera: " + e);
            }
            finish();
        }
    }
}
