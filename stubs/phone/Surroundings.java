// Stand-in for what is around the phone and can't be had here: the gallery's pictures and clips, what the
// camera sees, a Bluetooth gateway advertising, the network (mobile data, or the Wi-Fi router with an ESP device waiting), a
// position fix, WeChat answering and the phone's maker. The start's steps call these; each only
// hands the app what that device or app would hand it, through Android's own services
// (Robolectric's shadows of them) or the SDK stand-ins.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.espressif.iot.esptouch.SmartConfigAir;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renmera.qrscanner.zxing.camera.CameraManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;

final class Surroundings {

    private static final int PICTURE_SIZE = 400;
    private static final String CLIP = "phone-clip";
    private static int pictures;

    private Surroundings() {
    }

    /** A picture in the gallery's Camera album: a QR code of text, or a plain one when text is empty. */
    static void picture(MediaProvider gallery, String text) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_" + (++pictures) + ".png");
        gallery.addImage(file, picture(text), "Camera", System.currentTimeMillis() / 1000 + pictures);
    }

    /** A short clip in the gallery's Camera album, known to the phone's media framework; returns its row id. */
    static long video(MediaProvider gallery, int seconds) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/VID_" + (++pictures) + ".mp4");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            clip(out, seconds);
        }
        return gallery.add(file, "video/mp4", android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "Camera",
                System.currentTimeMillis() / 1000 + pictures, seconds * 1000L);
    }

    /** A clip's bytes: no real video, but a first line that the phone's media framework (Clips) reads. */
    static void clip(OutputStream out, int seconds) throws IOException {
        out.write(String.format(Locale.ROOT, "%s 640 360 %d 2000000\n", CLIP, seconds * 1000).getBytes(StandardCharsets.UTF_8));
        out.write(new byte[1024]);
    }

    /**
     * Android's media framework on the phone: MediaMetadataRetriever knows the phone's clips (width,
     * height, duration, bit rate and a dark frame) from their first line, whether read by path or uri.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class Clips extends ShadowMediaMetadataRetriever {
        @Override
        @Implementation
        protected void setDataSource(String path) {
            try (InputStream in = new FileInputStream(path)) {
                know(DataSource.toDataSource(path), in);
            } catch (IOException e) {
                // not a file the phone has: the framework knows nothing of it
            }
            super.setDataSource(path);
        }

        @Override
        @Implementation
        protected void setDataSource(Context context, Uri uri) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                know(DataSource.toDataSource(context, uri), in);
            } catch (Exception e) {
                // not a file the phone has: the framework knows nothing of it
            }
            super.setDataSource(context, uri);
        }

        private static void know(DataSource source, InputStream in) throws IOException {
            byte[] head = new byte[64];
            String[] h = new String(head, 0, Math.max(in.read(head), 0), StandardCharsets.UTF_8).split("[ \n]");
            if (h.length < 5 || !h[0].equals(CLIP)) return;
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, h[1]);
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, h[2]);
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, h[3]);
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, h[4]);
            Bitmap frame = Bitmap.createBitmap(Integer.parseInt(h[1]), Integer.parseInt(h[2]), Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
            addFrame(source, 0, frame); // the first frame, and the one at 1 µs that getFrameAtTime() gives
            addFrame(source, 1, frame);
        }
    }

    /** White ground with a QR code of text drawn by zxing; a light grey ground when text is empty. */
    static Bitmap picture(String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(PICTURE_SIZE, PICTURE_SIZE, Bitmap.Config.ARGB_8888);
        if (text.isEmpty()) {
            bitmap.eraseColor(Color.LTGRAY);
            return bitmap;
        }
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, PICTURE_SIZE, PICTURE_SIZE,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int y = 0; y < PICTURE_SIZE; y++) {
            for (int x = 0; x < PICTURE_SIZE; x++) {
                bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /**
     * The open camera's next preview frame (NV21) shows what is before it: a QR code of text, or
     * a white wall. The preview surface of the page on top becomes ready first, as the window
     * system would make it.
     */
    static boolean cameraSees(View window, String text) throws Exception {
        for (SurfaceView surface : surfaces(window)) {
            SurfaceHolder holder = surface.getHolder();
            for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                c.surfaceCreated(holder);
            }
        }
        // the camera the scanner opened
        CameraManager scanner = CameraManager.get();
        Camera camera = scanner == null ? null : scanner.getCamera();
        if (camera == null || !shadowOf(camera).isPreviewing()) {
            return false;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        byte[] nv21 = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(nv21, 0, w * h, (byte) 0xFF);
        java.util.Arrays.fill(nv21, w * h, nv21.length, (byte) 0x80);
        if (!text.isEmpty()) {
            Bitmap code = picture(text);
            int side = Math.min(w, h) * 3 / 4;
            int left = (w - side) / 2;
            int top = (h - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    int p = code.getPixel(x * PICTURE_SIZE / side, y * PICTURE_SIZE / side);
                    nv21[(top + y) * w + left + x] = (byte) (Color.red(p) > 128 ? 0xFF : 0x00);
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
        return true;
    }

    private static java.util.List<SurfaceView> surfaces(View v) {
        java.util.List<SurfaceView> found = new java.util.ArrayList<>();
        if (v instanceof SurfaceView && v.isShown()) {
            found.add((SurfaceView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(surfaces(((ViewGroup) v).getChildAt(i)));
            }
        }
        return found;
    }

    static void bluetooth(Application app, boolean on) {
        shadowOf(adapter(app)).setEnabled(on);
    }

    /**
     * A BLE gateway advertising: flags, its complete local name (0x09) and its manufacturer data
     * (0xFF, given in hex), heard by the scans running now.
     */
    static void gateway(Application app, String name, String dataHex, int rssi) {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[dataHex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(dataHex.substring(2 * i, 2 * i + 2), 16);
        }
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        adv.write(nameBytes.length + 1);
        adv.write(0x09);
        adv.write(nameBytes, 0, nameBytes.length);
        adv.write(data.length + 1);
        adv.write(0xFF);
        adv.write(data, 0, data.length);
        byte[] record = adv.toByteArray();
        int h = name.hashCode();
        String mac = String.format(Locale.ROOT, "C0:%02X:%02X:%02X:%02X:%02X", (h >> 24) & 0xFF, (h >> 16) & 0xFF, (h >> 8) & 0xFF, h & 0xFF, data.length);
        BluetoothAdapter adapter = adapter(app);
        ScanResult result = new ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(record), rssi, SystemClock.elapsedRealtimeNanos());
        if (adapter.getBluetoothLeScanner() == null) {
            return;
        }
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private static BluetoothAdapter adapter(Application app) {
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * The phone joined the Wi-Fi ssid; its router (in SmartConfigAir's air) takes password. The
     * router's BSSID comes from its name.
     */
    static void wifi(Application app, String ssid, String password) {
        int h = ssid.hashCode();
        String bssid = String.format(Locale.ROOT, "02:1a:%02x:%02x:%02x:%02x", (h >> 24) & 0xFF, (h >> 16) & 0xFF, (h >> 8) & 0xFF, h & 0xFF);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setSupplicantState(android.net.wifi.SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        // a scan finds the router (Android announces the results of a scan that found any)
        shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance(ssid, bssid, "[WPA2-PSK-CCMP][ESS]", -50, 5180)));
        SmartConfigAir.router(ssid, bssid, password);
        network(app, ConnectivityManager.TYPE_WIFI, 0);
    }

    /** The phone's active network (mobile data as a 4G phone reports it, or Wi-Fi), announced as Android does. */
    static void network(Application app, int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** An ESP device put into smart-config mode, named by its BSSID. */
    static void espDevice(String bssid) {
        SmartConfigAir.deviceWaiting(bssid);
    }

    /** Android's location service has a fix at lat, lng from both providers (both switched on). */
    static void position(Application app, double lat, double lng) {
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        location.setLocationEnabled(true);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            location.setProviderEnabled(provider, true);
            Location fix = new Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setAccuracy(10);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            location.simulateLocation(fix);
        }
    }

    /** A share target's app (WEIXIN, QQ, SINA, …) installed or not. */
    static void installed(String platform, boolean installed) {
        UMShareAPI.setInstalled(SHARE_MEDIA.valueOf(platform.toUpperCase(Locale.ROOT)), installed);
    }

    /** The phone's maker (Huawei, vivo, OPPO, Xiaomi, …), as Build reports it. */
    static void maker(String maker) {
        ShadowBuild.setManufacturer(maker);
        ShadowBuild.setBrand(maker);
    }

    /**
     * WeChat answers the app's share, as it does: it opens the app's WXEntryActivity with its
     * message (the WeChat SDK's own channel, sent from WeChat's package): sent, or cancelled.
     */
    static void wechatAnswers(Application app, boolean sent) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = sent ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
    }
}
