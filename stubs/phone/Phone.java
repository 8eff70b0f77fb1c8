/*
 * Stand-in for the phone: the app's start as a user runs it here. Robolectric plays the Android
 * host: it creates the application that the manifest names and opens the launcher activity, with
 * the backend stand-in running on this machine. After each step it prints what the screen shows
 * (each visible text with its view id, and a toast) and writes a PNG of it to target/phone/. It
 * asserts nothing.
 *
 * Steps, from the command line (separated by ';') or standard input (one a line):
 *   tap <text or id>     tap a view showing that text (or with that id name)
 *   type <id> <text>     type into an input
 *   back                 press back
 *   wait [seconds]       let the app work (default 1)
 *   menu <title>         press an options-menu item
 *   sms <id> <phone>     type the code the backend last texted to that phone (the user reads the SMS)
 *   extra <key> <value>  a start extra for the launcher intent (before the first step: for the start)
 *   data <uri>           the launcher intent's data (e.g. merchant://app/changehost?packEnv=uat)
 *   launch               tap the app's icon again (a second start in the same install)
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvivia.merchant.app.SophixStubApplication.class) // the manifest's application
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Phone {

    public static void main(String[] args) throws Exception {
        List<String> steps = new ArrayList<>();
        String line = String.join(" ", args).trim();
        if (!line.isEmpty()) {
            steps.addAll(Arrays.asList(line.split("\\s*;\\s*")));
        } else if (System.console() == null) {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String s; (s = in.readLine()) != null; ) steps.add(s.trim());
        }
        // the test runs in Robolectric's own class loader: the steps go there as a system property
        System.setProperty("phone.steps", String.join("\n", steps));
        Result result = JUnitCore.runClasses(Phone.class);
        result.getFailures().forEach(f -> System.out.println("PHONE STOPPED: " + f.getTrace()));
        System.exit(0);
    }

    /** An activity on screen with the request that started it. */
    static class Page {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        Page(ActivityController<? extends Activity> c, int requestCode) { this.controller = c; this.requestCode = requestCode; }
        Activity get() { return controller.get(); }
    }

    private final Deque<Page> pages = new ArrayDeque<>();
    private Intent launch;
    private CharSequence lastToast;
    private int shot;

    @Test
    public void run() throws Exception {
        com.lanvivia.backend.AppHosts.apply();
        Application app = RuntimeEnvironment.getApplication();
        // the user allows what the app asks for; activities resolve as on a phone
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) shadowOf(app).grantPermissions(asked);
        shadowOf(app).checkActivities(true);
        launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) throw new IllegalStateException("the manifest names no launcher activity");
        launch.setClassName(app, found.get(0).activityInfo.name);
        List<String> rest = new ArrayList<>();
        for (String s : System.getProperty("phone.steps", "").split("\n")) {
            if (!s.isEmpty() && (!rest.isEmpty() || !(s.startsWith("extra ") || s.startsWith("data ")))) {
                rest.add(s);
            } else if (!s.isEmpty()) {
                perform(s);
            }
        }
        open(new Intent(launch), -1);
        settle(1);
        show("start");
        for (String step : rest) {
            System.out.println("> " + step);
            try {
                perform(step);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle(0.3);
            show(step);
        }
    }

    private void perform(String step) throws Exception {
        String[] w = step.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "tap": {
                View v = find(arg);
                if (v == null) throw new IllegalArgumentException("nothing shows " + arg);
                tap(v);
                break;
            }
            case "type": {
                String[] a = arg.split("\\s+", 2);
                View v = find(a[0]);
                if (!(v instanceof EditText)) throw new IllegalArgumentException("no input " + a[0]);
                v.requestFocus();
                ((EditText) v).setText(a.length > 1 ? a[1] : "");
                break;
            }
            case "back": {
                View root = topWindow();
                Activity top = top();
                if (top != null && root == top.getWindow().getDecorView()) {
                    top.onBackPressed();
                } else if (root != null) {
                    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            }
            case "sms": {
                String[] a = arg.split("\\s+", 2);
                perform("type " + a[0] + " " + com.lanvivia.backend.LoginApi.lastCodeSentTo(a.length > 1 ? a[1] : ""));
                break;
            }
            case "extra": {
                String[] kv = arg.split("\\s+", 2);
                launch.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
                break;
            }
            case "data":
                launch.setData(android.net.Uri.parse(arg));
                break;
            case "launch":
                RuntimeEnvironment.getApplication().startActivity(new Intent(launch).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "wait":
                settle(arg.isEmpty() ? 1 : Double.parseDouble(arg));
                break;
            case "menu": {
                Activity top = top();
                RoboMenu menu = new RoboMenu(top);
                top.onCreateOptionsMenu(menu);
                top.onPrepareOptionsMenu(menu);
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (arg.contentEquals(item.getTitle())) { top.onOptionsItemSelected(item); return; }
                }
                throw new IllegalArgumentException("no menu item " + arg);
            }
            default:
                throw new IllegalArgumentException("unknown step " + w[0]);
        }
    }

    private static void tap(View v) {
        View t = v;
        while (t != null && !t.isClickable() && !(t.getParent() instanceof AdapterView)) {
            t = t.getParent() instanceof View ? (View) t.getParent() : null;
        }
        if (t == null) { v.performClick(); return; }
        if (!t.isClickable() && t.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) t.getParent();
            int pos = list.getPositionForView(t);
            list.performItemClick(t, pos, list.getItemIdAtPosition(pos));
        } else {
            t.performClick();
        }
    }

    /** Lets the main looper and the app's own threads run, then follows the activities it opened or closed. */
    private void settle(double seconds) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            follow();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    private void follow() {
        for (boolean changed = true; changed; ) {
            changed = false;
            Activity top = top();
            // every start is in the plain list; one from an activity is also in the for-result list
            Intent plain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (plain != null) {
                ShadowActivity.IntentForResult next = top != null ? shadowOf(top).getNextStartedActivityForResult() : null;
                open(plain, next != null && next.intent.filterEquals(plain) ? next.requestCode : -1);
                changed = true;
            }
            for (java.util.Iterator<Page> it = pages.iterator(); it.hasNext(); ) {
                Page p = it.next();
                if (p != pages.peek() && p.get().isFinishing()) {
                    it.remove();
                    p.controller.destroy();
                    changed = true;
                }
            }
            while (!pages.isEmpty() && pages.peek().get().isFinishing()) {
                Page done = pages.pop();
                done.controller.pause().stop().destroy();
                if (!pages.isEmpty()) {
                    Page back = pages.peek();
                    if (done.requestCode >= 0) {
                        ShadowActivity d = shadowOf(done.get());
                        shadowOf(back.get()).callOnActivityResult(done.requestCode, d.getResultCode(), d.getResultIntent());
                    }
                    back.controller.restart().resume();
                }
                changed = true;
            }
            ShadowLooper.idleMainLooper();
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        try {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            // a singleTask page (or CLEAR_TOP) already open comes to the top with the new intent
            int mode = RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new android.content.ComponentName(RuntimeEnvironment.getApplication(), name), 0).launchMode;
            boolean reuse = mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
            if (reuse && pages.stream().anyMatch(p -> p.get().getClass() == cls)) {
                if (pages.peek().get().getClass() == cls) {
                    pages.peek().controller.pause().newIntent(intent).resume();
                    return;
                }
                while (pages.peek().get().getClass() != cls) pages.pop().controller.pause().stop().destroy();
                pages.peek().controller.newIntent(intent).restart().resume();
                return;
            }
            if (!pages.isEmpty()) pages.peek().controller.pause().stop();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            pages.push(new Page(c, requestCode));
            c.setup();
        } catch (Exception e) {
            System.out.println("! could not open " + intent + ": " + e);
        }
    }

    private Activity top() {
        return pages.isEmpty() ? null : pages.peek().get();
    }

    /** The root views of all windows, the topmost last. */
    private static List<View> windows() {
        List<View> roots = new ArrayList<>();
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Method names = g.getMethod("getViewRootNames");
            Method root = g.getMethod("getRootView", String.class);
            for (String n : (String[]) names.invoke(global)) {
                View v = (View) root.invoke(global, n);
                if (v != null && v.isShown()) roots.add(v);
            }
        } catch (Exception e) {
            System.out.println("! windows: " + e);
        }
        return roots;
    }

    private static View topWindow() {
        List<View> w = windows();
        return w.isEmpty() ? null : w.get(w.size() - 1);
    }

    /** A view by id name, else by its text, searching the topmost window first. */
    private View find(String what) {
        List<View> w = windows();
        String id = what.startsWith("@id/") ? what.substring(4) : what;
        for (int i = w.size() - 1; i >= 0; i--) {
            View byId = findById(w.get(i), id);
            if (byId != null) return byId;
            View byText = findByText(w.get(i), what);
            if (byText != null) return byText;
        }
        return null;
    }

    private static View findById(View v, String name) {
        if (v.getId() != View.NO_ID && v.isShown() && name.equals(idName(v))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findById(g.getChildAt(i), name);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static View findByText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findByText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private void show(String step) throws Exception {
        Activity top = top();
        System.out.println("== screen: " + (top == null ? "(none: the app has closed)" : top.getClass().getName()));
        StringBuilder under = new StringBuilder();
        pages.stream().skip(1).forEach(p -> under.append(" ").append(p.get().getClass().getSimpleName()));
        if (under.length() > 0) System.out.println("   (under it:" + under + ")");
        List<View> w = windows();
        // the pages under the top one are covered: only the top page and what floats over it show
        pages.stream().skip(1).forEach(p -> w.remove(p.get().getWindow().getDecorView()));
        for (View root : w) {
            if (w.size() > 1) System.out.println("  -- window " + root.getClass().getSimpleName());
            print(root);
        }
        CharSequence toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) System.out.println("  (toast) " + toast);
        lastToast = toast;
        View root = w.isEmpty() ? null : w.get(w.size() - 1);
        File dir = new File(System.getProperty("phone.out", "target/phone"));
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", shot++, step.replaceAll("[^A-Za-z0-9]+", "_")));
        if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            c.drawColor(Color.WHITE);
            if (top != null && root != top.getWindow().getDecorView()) {
                top.getWindow().getDecorView().draw(c);
                c.drawColor(0x66000000);
            }
            root.draw(c);
            try (FileOutputStream out = new FileOutputStream(png)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  (picture: " + png.getPath() + ")");
        }
    }

    private static void print(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            String id = v.getId() == View.NO_ID ? null : idName(v);
            if ((t != null && t.length() > 0) || (v instanceof EditText && hint != null)) {
                System.out.println("  [" + (id == null ? "-" : id) + "] " + (t == null || t.length() == 0 ? "(" + hint + ")" : t.toString().replace('\n', ' ')));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }
}
