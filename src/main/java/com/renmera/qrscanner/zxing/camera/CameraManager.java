/*
 * Drives the scanner camera as a process-wide instance. The expected order is init, get,
 * openDriver, startPreview, then requestPreviewFrame for each frame to decode, and stopPreview or
 * closeDriver at the end. openDriver opens the default camera, attaches the surface, and picks a
 * preview size and focus mode; the mode sets timedFocus, which decides whether startPreview runs a
 * repeating autofocus task on the main looper. Each requestPreviewFrame delivers exactly one frame
 * to the given Handler. buildLuminanceSource maps the on-screen square scan frame into the
 * landscape preview frame.
 */
package com.renmera.qrscanner.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.renmera.qrscanner.zxing.BaseScannerActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 相机管理（单例）：打开和关闭相机、预览取帧、对焦，以及扫描框在屏幕和预览帧中的位置。
 * <p>
 * 对焦：abTest 打开时每 300ms 主动对焦一次，否则使用连续对焦（设备不支持时退回主动对焦）。
 */
public final class CameraManager {

    /**
     * The scan square's side in pixels is clamped to this range before being limited to the
     * screen.
     */
    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 675;
    private static final long AUTO_FOCUS_INTERVAL_MS = 300L;
    // 点击对焦区域的半径，相机坐标系为 -1000..1000
    private static final int FOCUS_AREA_RADIUS = 100;

    /**
     * Built by init and returned by get; get returns null before init.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private boolean previewing;
    /**
     * Read only in configure, so it must be set before openDriver to affect the focus mode.
     */
    private boolean abTest;
    private boolean supportZoom;
    /**
     * True when focus comes from the repeating autofocus task; set by configure.
     */
    private boolean timedFocus;
    /**
     * Computed once and cached; later display changes are not reflected.
     */
    private Rect framingRect;
    /**
     * Set by requestPreviewFrame and cleared when a frame is delivered or preview stops, so each
     * request yields at most one message.
     */
    private Handler previewHandler;
    private int previewMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Read and cleared together so one request never produces two messages.
            Handler handler = previewHandler;
            previewHandler = null;
            if (handler == null || data == null) {
                return;
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            // arg1 and arg2 carry the preview width and height, and obj carries the raw frame
            // bytes.
            handler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
        }
    };

    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            // The loop ends on its own once the camera is closed or preview stops.
            if (camera == null || !previewing) {
                return;
            }
            try {
                camera.autoFocus(focusCallback);
            } catch (RuntimeException e) {
                // 正在对焦时再次请求会抛出异常，等下一轮
            }
            // Rescheduled even after a failed request, so focusing resumes on the next tick.
            mainHandler.postDelayed(this, AUTO_FOCUS_INTERVAL_MS);
        }
    };

    private final Camera.AutoFocusCallback focusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // In continuous mode, cancelAutoFocus after a tap-to-focus puts the camera back into
            // continuous focusing.
            if (!timedFocus) {
                // 连续对焦模式下点击对焦结束后恢复连续对焦
                camera.cancelAutoFocus();
            }
        }
    };

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // The same context keeps the existing instance and its state; a different context replaces
        // it.
        if (cameraManager == null || cameraManager.context != context) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * 打开相机并设置预览界面；已打开时不重复打开
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        // Camera.open opens the first back-facing camera and returns null when there is none.
        Camera opened = Camera.open();
        if (opened == null) {
            throw new IOException("没有可用的相机");
        }
        try {
            opened.setPreviewDisplay(holder);
            configure(opened);
        } catch (IOException | RuntimeException e) {
            opened.release();
            throw e;
        }
        // Assigned only after setup succeeds, so a failed open leaves camera null and a later call
        // can retry.
        camera = opened;
    }

    public void closeDriver() {
        if (camera != null) {
            // Preview is stopped and the focus task removed before release.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            if (timedFocus) {
                // The first timed focus runs one interval after preview starts.
                mainHandler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL_MS);
            }
        }
    }

    public void stopPreview() {
        mainHandler.removeCallbacks(focusTask);
        if (camera != null && previewing) {
            // Clearing the one-shot callback first stops a frame from being delivered after
            // preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
        previewHandler = null;
    }

    /**
     * 取下一帧预览：帧数据作为 message 的 obj 发给 handler，arg1、arg2 为帧的宽高
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            // A new request overwrites any pending one; only the latest handler gets the frame.
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * 单指点击屏幕时对焦到点击位置
     */
    public void handleFocus(MotionEvent event) {
        if (camera == null || !previewing) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 预览画面旋转了90度：屏幕的纵向对应相机的横向
        int x = (int) (event.getY() / dm.heightPixels * 2000 - 1000);
        int y = (int) ((1 - event.getX() / dm.widthPixels) * 2000 - 1000);
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Focus areas are set only when the device supports them; autofocus still runs without
            // them.
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> areas = new ArrayList<>();
                areas.add(new Camera.Area(new Rect(clampArea(x - FOCUS_AREA_RADIUS), clampArea(y - FOCUS_AREA_RADIUS),
                        clampArea(x + FOCUS_AREA_RADIUS), clampArea(y + FOCUS_AREA_RADIUS)), 1000));
                parameters.setFocusAreas(areas);
                camera.setParameters(parameters);
            }
            // Cancelling first restarts focusing from the tapped area instead of joining a running
            // cycle.
            camera.cancelAutoFocus();
            camera.autoFocus(focusCallback);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 扫描框在屏幕上的位置：居中的正方形，边长为屏幕短边的5/8
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // Example: 1080x1920 gives 675; 720x1280 gives 450; a 320-wide screen gives 200,
            // raised to 240.
            int size = Math.min(screenWidth, screenHeight) * 5 / 8;
            size = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, size));
            // Keeps the square on screen even when MIN_FRAME_SIZE exceeds the short side.
            size = Math.min(size, Math.min(screenWidth, screenHeight));
            int left = (screenWidth - size) / 2;
            int top = (screenHeight - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * 扫描框对应的预览帧区域上的亮度数据
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview(width, height);
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height());
    }

    public boolean isSupportZoom() {
        return supportZoom;
    }

    public boolean isAbTest() {
        return abTest;
    }

    public void setAbTest(boolean abTest) {
        this.abTest = abTest;
    }

    /**
     * 预览帧是横向的，屏幕是竖向的：屏幕的 y 轴对应帧的 x 轴
     */
    private Rect getFramingRectInPreview(int previewWidth, int previewHeight) {
        Rect frame = getFramingRect();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Frame rows become preview columns. Example: screen 1080x1920, frame (202, 622, 877,
        // 1297), preview 1280x720 gives (414, 134, 864, 584).
        Rect rect = new Rect(
                frame.top * previewWidth / dm.heightPixels,
                frame.left * previewHeight / dm.widthPixels,
                frame.bottom * previewWidth / dm.heightPixels,
                frame.right * previewHeight / dm.widthPixels);
        // Clips to the frame bounds; if there is no overlap at all, the whole frame is used.
        if (!rect.intersect(0, 0, previewWidth, previewHeight)) {
            rect.set(0, 0, previewWidth, previewHeight);
        }
        return rect;
    }

    private void configure(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Camera.Size best = bestPreviewSize(parameters.getSupportedPreviewSizes(),
                Math.max(dm.widthPixels, dm.heightPixels), Math.min(dm.widthPixels, dm.heightPixels));
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // With abTest on, continuous focus is never chosen, so the timed autofocus loop runs.
        if (!abTest && focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            timedFocus = false;
        } else {
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            // timedFocus is set even when FOCUS_MODE_AUTO is missing; the loop then calls
            // autoFocus in whatever mode the camera has.
            timedFocus = true;
        }
        supportZoom = parameters.isZoomSupported();
        camera.setParameters(parameters);
        camera.setDisplayOrientation(BaseScannerActivity.ANGLE);
    }

    /**
     * 面积最接近屏幕的预览尺寸（横向比较）
     */
    private static Camera.Size bestPreviewSize(List<Camera.Size> sizes, int screenLong, int screenShort) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        long screenArea = (long) screenLong * screenShort;
        for (Camera.Size size : sizes) {
            // Only area is compared, not aspect ratio. Example: a 1080x1920 screen (area 2073600)
            // picks 1920x1080 with a difference of 0.
            long diff = Math.abs((long) size.width * size.height - screenArea);
            // Strict less-than keeps the first of several sizes with an equal difference.
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private static int clampArea(int value) {
        // Camera focus-area coordinates are limited to -1000..1000.
        return Math.max(-1000, Math.min(1000, value));
    }
}
