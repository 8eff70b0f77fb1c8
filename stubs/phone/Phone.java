/*
 * Stand-in for the phone: the app's start as a user runs it here. Robolectric plays the Android
 * host: it creates the application that the manifest names and opens the launcher activity, with
 * the backend stand-in running on this machine. After each step it prints what the screen shows
 * (each visible text with its view id, a toast, the tray's notifications, the count on the app's
 * icon and the app's own sounds it plays) and writes a PNG of it to target/phone/. It
 * asserts nothing.
 *
 * Steps, from the command line (separated by ';') or standard input (one a line):
 *   tap <text or id>     tap an enabled view showing that text (or with that id name), or a link in
 *                        a text, in the top window; <text>#2 the second such, <text> x5 five quick taps
 *   type <id> <text>     type into an input (id#2: the second input with that id)
 *   back                 press back (the topmost window, e.g. a dialog, takes it first)
 *   wait [seconds]       let the app work (default 1)
 *   sms <id> <phone>     type the code the backend last texted to that phone (the user reads the SMS)
 *   extra <key> <value>  a start extra for the launcher intent (before the first step: for the start)
 *   data <uri>           the launcher intent's data (e.g. merchant://app/changehost?packEnv=uat)
 *   launch               tap the app's icon again (a second start in the same install)
 *   js <Module>.<method> <JSON arguments>  the React Native page on top calls a native module
 *                        (e.g. js LKRNBRouter.goRouter "merchant://..."); answers and events to JS print;
 *                        an argument GET <url> is the data of what the page's script fetched from that url
 *   h5 <handler> <JSON data>  the H5 page on top calls the app's bridge; what the app runs in it prints
 *   push <JSON>          Getui's server sends this phone the app's server's transmission message
 *   notification [text]  tap the latest notification (or the latest showing text)
 *   member <id> <text>   a member (e.g. u2001) writes to the signed-in staff in chat
 *   staff <text>         customer-service staff write to the user
 * What is around the phone (Surroundings); maker and installed (and the others) before the first
 * other step go with the start:
 *   picture [text]       a picture in the gallery: a QR code of text, or a plain one
 *   video [seconds]      a short clip in the gallery (default 5)
 *   camera [text]        the open camera (the scanner's, or the phone's camera app) sees a QR code of text (or nothing)
 *   bluetooth on|off     Bluetooth switched on or off
 *   gateway <name> <hex> [rssi]  a BLE gateway advertising its name and manufacturer data to running scans
 *   wifi <ssid> <password>       the phone on that Wi-Fi (else on 4G mobile data); the router takes that
 *                        password, and a Wi-Fi scan finds it
 *   espdevice <bssid>    an ESP device waiting for smart config
 *   position <lat> <lng> Android's location service has that fix
 *   installed <platform> [no]    a share target's app installed (WEIXIN, QQ, SINA, ...) or not
 *   maker <name>         the phone's maker (Huawei, vivo, OPPO, ...)
 *   wechat ok|cancel     WeChat answers the share it was handed
 * The phone's own apps (PhoneApps.java) take the intents the app hands them: the dialer, the browser,
 * the settings (each prints what it was asked; back returns to the app) and the camera (its 拍照 or
 * 录像 answers the app's capture with what it sees).
 * The app's processes (Install.java):
 *   crash                an exception nothing catches on the app's main thread; the process ends
 *   restart              a new process of the app on the same install (its files and preferences kept)
 *                        (a process the app kills ends too: the steps left go to a new start)
 *   home                 the home button: the app's page leaves the screen (the app in the background)
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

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
@Config(application = com.lanvivia.merchant.app.SophixStubApplication.class, // the manifest's application
        shadows = {Install.ProcessName.class, Surroundings.Clips.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON) // made in run(), once the install's data is in place
public class Phone {

    /** The count on the app's icon, as the app last sent it to the launcher; -1 before it sent one. */
    public static int launcherBadge(Context app) {
        List<Intent> sent = shadowOf((Application) app.getApplicationContext()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (com.lanvivia.merchant.shortcutbadger.ShortcutBadger.INTENT_ACTION.equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra(com.lanvivia.merchant.shortcutbadger.ShortcutBadger.INTENT_EXTRA_BADGE_COUNT, -1);
            }
        }
        return -1;
    }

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
        Install.start();
        Result result = JUnitCore.runClasses(Phone.class);
        result.getFailures().forEach(f -> System.out.println("PHONE STOPPED: " + f.getTrace()));
        Install.next();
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
    private String backend;
    private int toasts;
    private int shot = Integer.getInteger("phone.shot", 0);
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    private int startId;
    private MediaProvider gallery;
    private static final List<String> BEFORE_START = Arrays.asList("extra", "data", "maker", "installed",
            "picture", "video", "bluetooth", "wifi", "espdevice", "position");

    @Test
    public void run() throws Exception {
        com.facebook.react.bridge.ReactContext.setJSSide(s -> System.out.println("  (to JS) " + s));
        com.tencent.smtt.sdk.WebView.setPageSide(s -> System.out.println("  (to the page) " + s));
        Install.attach(); // the install's data, before the application is made
        // Robolectric's native runtime looks its java.nio classes up on first use, and app threads doing that at
        // once abort the JVM ("Class not found: java/nio/ShortBuffer"): the main thread does it first
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        Application app = RuntimeEnvironment.getApplication();
        backend = com.lanvivia.backend.AppHosts.apply(); // once the application has set its environment
        // the user allows what the app asks for; activities resolve as on a phone
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) shadowOf(app).grantPermissions(asked);
        shadowOf(app).checkActivities(true);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // its storage
        Surroundings.network(app, android.net.ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_LTE); // on 4G
        gallery = Robolectric.setupContentProvider(MediaProvider.class, "media");
        Robolectric.setupContentProvider(CalendarProvider.class, android.provider.CalendarContract.AUTHORITY);
        java.util.Map<android.media.MediaPlayer, Long> heard = new java.util.WeakHashMap<>();
        org.robolectric.shadows.util.DataSource.setFileDescriptorTransform((fd, offset) -> "fd@" + offset); // where in the package a sound was opened
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> { // the phone plays the app's own sounds
            String uri = ReflectionHelpers.getField(source, "dataSource");
            String name = null;
            if (uri.startsWith("android.resource://")) {
                name = app.getResources().getResourceEntryName(Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1)));
            } else if (uri.startsWith("fd@")) { // openRawResourceFd: the raw resource at that offset
                try {
                    for (java.lang.reflect.Field raw : Class.forName(app.getPackageName() + ".R$raw").getFields()) {
                        try (android.content.res.AssetFileDescriptor f = app.getResources().openRawResourceFd(raw.getInt(null))) {
                            if (uri.equals("fd@" + f.getStartOffset())) name = raw.getName();
                        }
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            if (name == null) return null;
            String played = name;
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo info = new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0);
            info.scheduleEventAtOffset(1, (player, shadow) -> { // as it plays, once a start
                Long start = ReflectionHelpers.getField(shadow, "startTime");
                if (!start.equals(heard.put(player, start))) System.out.println("  (sound) " + played);
            });
            return info;
        });
        // the manifest's providers, which a phone starts with the process and Robolectric does not
        for (android.content.pm.ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class)).create(p);
        }
        PhoneApps.install(app, gallery);
        launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) throw new IllegalStateException("the manifest names no launcher activity");
        launch.setClassName(app, found.get(0).activityInfo.name);
        String page = System.getProperty("phone.open"); // a page of another process of the app
        List<String> rest = new ArrayList<>();
        for (String s : System.getProperty("phone.steps", "").split("\n")) {
            if (!s.isEmpty() && (!rest.isEmpty() || !BEFORE_START.contains(s.split("\\s+")[0]))) {
                rest.add(s);
            } else if (!s.isEmpty()) {
                perform(s);
            }
        }
        open(page == null ? new Intent(launch) : new Intent().setClassName(app, page), -1);
        settle(1);
        show("start");
        for (int i = 0; i < rest.size(); i++) {
            String step = rest.get(i);
            System.out.println("> " + step);
            if (step.equals("restart")) { Install.end(rest.subList(i + 1, rest.size()), shot); return; }
            try {
                perform(step);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle(0.3);
            show(step);
            if (org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid())) {
                System.out.println("== the app ended its process" + (i + 1 < rest.size() ? "; the steps left go to a new start" : ""));
                if (i + 1 < rest.size()) Install.end(rest.subList(i + 1, rest.size()), shot);
                return;
            }
        }
    }

    private void perform(String step) throws Exception {
        String[] w = step.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "tap": {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.+?)(?:#(\\d+))?(?: x(\\d+))?").matcher(arg);
                m.matches();
                List<Object[]> hits = hits(m.group(1));
                int n = m.group(2) == null ? 1 : Integer.parseInt(m.group(2));
                if (hits.size() < n) throw new IllegalArgumentException("the top window shows no enabled " + arg);
                for (int i = m.group(3) == null ? 1 : Integer.parseInt(m.group(3)); i > 0; i--) {
                    Object[] h = hits.get(n - 1);
                    if (h[1] == null) tap((View) h[0]); else tapLink((TextView) h[0], (ClickableSpan) h[1]);
                    shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.MILLISECONDS); // a quick finger
                }
                break;
            }
            case "type": {
                String[] a = arg.split("\\s+", 2);
                String[] at = a[0].split("#", 2); // id#2: the second input with that id
                List<Object[]> hits = hits(at[0]);
                int n = at.length > 1 ? Integer.parseInt(at[1]) : 1;
                View v = hits.size() >= n ? (View) hits.get(n - 1)[0] : null;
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
            case "picture":
                Surroundings.picture(gallery, arg);
                break;
            case "video":
                Surroundings.video(gallery, arg.isEmpty() ? 5 : Integer.parseInt(arg));
                break;
            case "camera":
                if (top() instanceof PhoneApps.CameraApp) ((PhoneApps.CameraApp) top()).sees(arg);
                else if (!Surroundings.cameraSees(topWindow(), arg)) throw new IllegalStateException("no camera is open");
                break;
            case "bluetooth":
                Surroundings.bluetooth(RuntimeEnvironment.getApplication(), !"off".equals(arg));
                break;
            case "gateway": {
                String[] a = arg.split("\\s+");
                Surroundings.gateway(RuntimeEnvironment.getApplication(), a[0], a[1], a.length > 2 ? Integer.parseInt(a[2]) : -60);
                break;
            }
            case "wifi": {
                String[] a = arg.split("\\s+", 2);
                Surroundings.wifi(RuntimeEnvironment.getApplication(), a[0], a.length > 1 ? a[1] : "");
                break;
            }
            case "espdevice":
                Surroundings.espDevice(arg);
                break;
            case "position": {
                String[] a = arg.split("\\s+");
                Surroundings.position(RuntimeEnvironment.getApplication(), Double.parseDouble(a[0]), Double.parseDouble(a[1]));
                break;
            }
            case "installed": {
                String[] a = arg.split("\\s+");
                Surroundings.installed(a[0], a.length < 2 || !"no".equals(a[1]));
                break;
            }
            case "maker":
                Surroundings.maker(arg);
                break;
            case "wechat":
                Surroundings.wechatAnswers(RuntimeEnvironment.getApplication(), "ok".equals(arg));
                break;
            case "push":
                if (!com.igexin.sdk.GetuiCloud.transmit(RuntimeEnvironment.getApplication(), arg)) throw new IllegalStateException("no Getui client id, or push off");
                break;
            case "notification": { // the user pulls down the tray and taps it
                android.service.notification.StatusBarNotification hit = null;
                for (android.service.notification.StatusBarNotification n : tray()) if (text(n).contains(arg)) hit = n;
                if (hit == null) throw new IllegalArgumentException("no notification " + arg);
                if ((hit.getNotification().flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) {
                    RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class).cancel(hit.getTag(), hit.getId());
                }
                hit.getNotification().contentIntent.send();
                break;
            }
            case "member": {
                String[] a = arg.split("\\s+", 2);
                String me = io.rong.imlib.RongIMClient.getInstance().getCurrentUserId();
                if (me == null) throw new IllegalStateException("no one is signed in to chat");
                io.rong.imlib.RongCloudServer.sendFromUser(a[0], me, io.rong.message.TextMessage.obtain(a.length > 1 ? a[1] : ""));
                break;
            }
            case "staff":
                com.qiyukf.unicorn.api.msg.MessageService.receiveFromStaff(arg);
                break;
            case "js": { // the script of the React Native page on top calls a native module's method
                String[] a = arg.split("\\s+", 2);
                String[] m = a[0].split("\\.", 2);
                com.facebook.react.ReactRootView rn = shown(top() == null ? null : top().getWindow().peekDecorView(), com.facebook.react.ReactRootView.class);
                com.facebook.react.bridge.ReactContext js = rn == null || rn.getReactInstanceManager() == null ? null : rn.getReactInstanceManager().getCurrentReactContext();
                if (js == null || m.length < 2) throw new IllegalStateException("no React Native page on top, or no Module.method");
                // what the page's script fetched from the app's servers: "GET <url>" stands for the data of that url's
                // answer, from the backend stand-in that serves the app's hosts here
                java.util.regex.Matcher get = java.util.regex.Pattern.compile("GET (\\S+)").matcher(a.length > 1 ? a[1] : "");
                StringBuffer args = new StringBuffer();
                while (get.find()) {
                    try (java.io.InputStream in = new java.net.URL(backend + new java.net.URL(get.group(1)).getFile()).openStream()) {
                        String data = new org.json.JSONObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next()).get("data").toString();
                        System.out.println("  (the page's script fetched) " + get.group(1) + " " + data);
                        get.appendReplacement(args, java.util.regex.Matcher.quoteReplacement(data));
                    }
                }
                get.appendTail(args);
                Object returned = js.getCatalystInstance().callFromJS(m[0], m[1], "[" + args + "]").getReturnValue();
                if (returned != null) System.out.println("  (to JS) " + a[0] + " returned " + returned);
                break;
            }
            case "h5": { // the script of the H5 page on top calls the app (its bridge, or an object the app gave it)
                String[] a = arg.split("\\s+", 2);
                com.tencent.smtt.sdk.WebView page = shown(top() == null ? null : top().getWindow().peekDecorView(), com.tencent.smtt.sdk.WebView.class);
                if (page == null) throw new IllegalStateException("no H5 page on top");
                page.callFromPage(a[0], a.length > 1 ? a[1] : null);
                break;
            }
            case "crash": {
                // as Android's runtime does: the default uncaught-exception handler (the app's crash handler) gets it
                new android.os.Handler(Looper.getMainLooper()).post(() -> { throw new IllegalStateException("crash (a phone step)"); });
                try {
                    shadowOf(Looper.getMainLooper()).idle();
                } catch (IllegalStateException e) {
                    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                    if (handler != null) handler.uncaughtException(Thread.currentThread(), e);
                }
                pages.clear(); // the process has ended
                break;
            }
            case "home":
                if (!pages.isEmpty()) pages.peek().controller.pause().stop();
                break;
            case "launch":
                RuntimeEnvironment.getApplication().startActivity(new Intent(launch).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "wait":
                settle(arg.isEmpty() ? 1 : Double.parseDouble(arg));
                break;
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

    /** A finger on the middle of a link: the text's movement method finds the link there, as on a phone. */
    private static void tapLink(TextView v, ClickableSpan link) {
        Spanned s = (Spanned) v.getText();
        int mid = (s.getSpanStart(link) + s.getSpanEnd(link)) / 2;
        android.text.Layout l = v.getLayout();
        int line = l.getLineForOffset(mid);
        float x = l.getPrimaryHorizontal(mid) + 1 + v.getTotalPaddingLeft() - v.getScrollX();
        float y = (l.getLineTop(line) + l.getLineBottom(line)) / 2f + v.getTotalPaddingTop() - v.getScrollY();
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lets the main looper and the app's own threads run, then follows the activities it opened or closed. */
    private void settle(double seconds) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            runServices();
            follow();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        runServices();
        follow();
    }

    /** Runs the services the app started: each created once, then every start handed to its onStartCommand. */
    @SuppressWarnings("unchecked")
    private void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                String name = i.getComponent() != null ? i.getComponent().getClassName() : app.getPackageManager().resolveService(i, 0).serviceInfo.name;
                org.robolectric.android.controller.ServiceController<? extends android.app.Service> c = services.get(name);
                if (c == null) services.put(name, c = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), i).create());
                c.withIntent(i).startCommand(0, ++startId);
            } catch (Exception e) {
                System.out.println("! could not start " + i + ": " + e);
            }
        }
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
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            android.content.pm.ActivityInfo info = intent.getComponent() != null ? pm.getActivityInfo(intent.getComponent(), 0)
                    : pm.resolveActivity(intent, 0).activityInfo; // the app's page, or one of the phone's apps
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
            intent = new Intent(intent).setClassName(info.packageName, info.name);
            // a singleTask page (or CLEAR_TOP) already open comes to the top with the new intent
            int mode = info.launchMode;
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

    /** The windows a user sees, the topmost last: the top page, its dialogs and popups, then the app's windows of no page. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Method names = g.getMethod("getViewRootNames");
            Method root = g.getMethod("getRootView", String.class);
            for (String n : (String[]) names.invoke(global)) {
                View v = (View) root.invoke(global, n);
                Activity owner = v == null ? null : owner(v);
                if (v != null && v.isShown() && (owner == null || owner == top())) roots.add(v);
            }
        } catch (Exception e) {
            System.out.println("! windows: " + e);
        }
        // as Android layers them: the page, then its windows in the order they opened, then system ones (toasts)
        roots.sort(java.util.Comparator.comparingInt(v -> params(v).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? 0
                : params(v).type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW ? 1 : 2));
        return roots;
    }

    /** The page a window belongs to (its own window, or the activity its context wraps), or null. */
    private Activity owner(View root) {
        for (Page p : pages) if (p.get().getWindow().peekDecorView() == root) return p.get();
        for (Context c = root.getContext(); c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
            if (c instanceof Activity) return (Activity) c;
        }
        return null;
    }

    private static WindowManager.LayoutParams params(View root) {
        return root.getLayoutParams() instanceof WindowManager.LayoutParams ? (WindowManager.LayoutParams) root.getLayoutParams() : new WindowManager.LayoutParams();
    }

    /** The window that takes the keys: the topmost one that can take focus. */
    private View topWindow() {
        List<View> w = windows();
        for (int i = w.size() - 1; i >= 0; i--) {
            if ((params(w.get(i)).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) return w.get(i);
        }
        return null;
    }

    /**
     * What a finger reaches with that id name or text, topmost window first: {view, null}, or {text view, link} for a
     * link in a text. Touches stop at the first window that keeps them (not one that lets them through, as a toast).
     */
    private List<Object[]> hits(String what) {
        List<Object[]> hits = new ArrayList<>();
        List<View> w = windows();
        for (int i = w.size() - 1; i >= 0; i--) {
            int flags = params(w.get(i)).flags;
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) continue;
            collect(w.get(i), what, what.startsWith("@id/") ? what.substring(4) : what, hits);
            if ((flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) break;
        }
        return hits;
    }

    private static void collect(View v, String text, String id, List<Object[]> hits) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.isEnabled() && ((v.getId() != View.NO_ID && id.equals(idName(v)))
                || (v instanceof TextView && text.contentEquals(((TextView) v).getText().toString().trim())))) hits.add(new Object[] {v, null});
        if (v instanceof TextView && v.isEnabled() && ((TextView) v).getText() instanceof Spanned) {
            Spanned s = (Spanned) ((TextView) v).getText();
            for (ClickableSpan link : s.getSpans(0, s.length(), ClickableSpan.class)) {
                if (text.contentEquals(s.subSequence(s.getSpanStart(link), s.getSpanEnd(link)).toString().trim())) hits.add(new Object[] {v, link});
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text, id, hits);
        }
    }

    /** The first shown view of that kind in v (the page's React Native root or web view), or null. */
    private static <T> T shown(View v, Class<T> kind) {
        if (v == null || !v.isShown()) return null;
        if (kind.isInstance(v)) return kind.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = shown(((ViewGroup) v).getChildAt(i), kind);
            if (found != null) return found;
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
        for (View root : w) {
            if (w.size() > 1) System.out.println("  -- window " + root.getClass().getSimpleName());
            print(root);
        }
        // each toast shown since the last step, with the texts of its view (the app's toasts carry their own)
        List<android.widget.Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            View view = shown.get(toasts).getView();
            System.out.println("  (toast) " + (view == null ? ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text") : ""));
            if (view != null) print(view);
        }
        for (android.service.notification.StatusBarNotification n : tray()) System.out.println("  (notification) " + text(n));
        int badge = launcherBadge(RuntimeEnvironment.getApplication());
        if (badge >= 0) System.out.println("  (the app's icon) " + badge);
        View page = top == null ? null : top.getWindow().peekDecorView();
        File dir = new File(System.getProperty("phone.out", "target/phone"));
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%.60s.png", shot++, step.replaceAll("[^A-Za-z0-9]+", "_")));
        if (page != null && page.getWidth() > 0 && page.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            c.drawColor(Color.WHITE);
            for (View root : w) { // each window in its place, a dialog dimming what is under it
                WindowManager.LayoutParams p = params(root);
                if ((p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) c.drawColor(Color.argb((int) (p.dimAmount * 255), 0, 0, 0));
                android.graphics.Rect at = new android.graphics.Rect(); // where the window manager puts it
                android.view.Gravity.apply(p.gravity, root.getWidth(), root.getHeight(), new android.graphics.Rect(0, 0, b.getWidth(), b.getHeight()), p.x, p.y, at);
                c.save();
                c.translate(at.left, at.top);
                root.draw(c);
                c.restore();
            }
            try (FileOutputStream out = new FileOutputStream(png)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  (picture: " + png.getPath() + ")");
        }
    }

    /** The notifications in the tray, oldest first. */
    private static List<android.service.notification.StatusBarNotification> tray() {
        List<android.service.notification.StatusBarNotification> all = new ArrayList<>(Arrays.asList(
                RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class).getActiveNotifications()));
        all.sort(java.util.Comparator.comparingLong(n -> n.getNotification().when));
        return all;
    }

    private static String text(android.service.notification.StatusBarNotification n) {
        android.os.Bundle x = n.getNotification().extras;
        return x.getCharSequence(android.app.Notification.EXTRA_TITLE) + ": " + x.getCharSequence(android.app.Notification.EXTRA_TEXT);
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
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
