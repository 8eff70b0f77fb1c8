/*
 * Base screen for camera QR scanning; subclasses supply a custom message view, the album action,
 * result handling and closing. onCreate sets the layout, places the message panel and initializes
 * CameraManager and the inactivity timer. The camera opens only once a preview surface exists,
 * either from surfaceCreated or from onResume when the surface survived, and a
 * CaptureActivityHandler then starts decoding. Decoders report through handleDecode, which beeps
 * and vibrates before calling handleResult. onPause stops the handler and closes the camera, and
 * onDestroy shuts the timer and releases the beep player.
 */
package com.renmera.qrscanner.zxing;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.business.base.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.renmera.qrscanner.R;
import com.renmera.qrscanner.growingio.AnalysisTimeKey;
import com.renmera.qrscanner.growingio.QRCodeScanAnalysisUtil;
import com.renmera.qrscanner.utils.TimeAnalysisUtil;
import com.renmera.qrscanner.zxing.camera.CameraManager;
import com.renmera.qrscanner.zxing.decoding.CaptureActivityHandler;
import com.renmera.qrscanner.zxing.decoding.InactivityTimer;
import com.renmera.qrscanner.zxing.view.ViewfinderView;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.DisplayUtil;
import com.renmera.sdk.common.utils.LogUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly,
 * shows feedback as the image processing is happening, and then overlays the
 * results when a scan is successful.
 */
public abstract class BaseScannerActivity extends BaseActivity implements SurfaceHolder.Callback {

	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean hasSurface;
	
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;

	protected long qrScanOnCreateTimeStamp;
	protected TextView tvAlbum;
	LinearLayout ll_message;
	SurfaceView preview_view;
	ViewfinderView viewfinder_view;


	/**
	 * Stays null until the camera opens and is cleared in onPause, so getHandler can return null
	 * and each resume builds a fresh one.
	 */
	protected CaptureActivityHandler handler;
	private Rect mCropRect = null;
	private boolean playBeep;
	private boolean vibrate;

	/**
	 * Static and shared by every instance; each camera open rewrites it to 270 on the "Nexus 5X"
	 * model and to 90 everywhere else.
	 */
	public static int ANGLE = 90;

	public abstract void gotoAlbum();
	public abstract View setCustomView();
    protected long startTime = 0;
	protected boolean abTest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        /**
		 * 打点计时
		 */
		qrScanOnCreateTimeStamp = TimeAnalysisUtil.getCurrentTime();
		LogUtils.d(QRCodeScanAnalysisUtil.LOG, "onCreate时间戳:" + qrScanOnCreateTimeStamp);
		// initCameraView must run first, because initCamera moves ll_message and initListener
		// looks up tv_album in the layout it sets.
		initCameraView();
		initCamera();
		initListener();

		startTime  = System.currentTimeMillis();

		// This runs after initCamera has called CameraManager.init, which must happen before
		// CameraManager.get() is used here.
		abTest = SharedPreferencesManager.getInstance().getBoolean(AnalysisTimeKey.QRSCAN_ABTEST_KEY,false);
		CameraManager.get().setAbTest(abTest);
	}

	private void initListener() {
		tvAlbum = (TextView) findViewById(R.id.tv_album);
		tvAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoAlbum();
			}
		});
	}

	private void initCamera() {
		// 初始化 CameraManager
		int height = DisplayUtil.getDisplayHeight(BaseScannerActivity.this);
		// Moves the message panel down by 64% of the display height, for example 1228.8 px on a
		// 1920 px display.
		ll_message.setTranslationY((float) (height * 0.64));
		CameraManager.init(getApplication());
		// Stays false until surfaceCreated, so the first onResume registers the callback instead
		// of opening the camera.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

	}

	private void initCameraView() {
		setContentView(R.layout.qrscanner_activity_qr_code);
		preview_view = (SurfaceView) $(R.id.preview_view);
		viewfinder_view = (ViewfinderView) $(R.id.viewfinder_view);
		ll_message = (LinearLayout) $(R.id.ll_message);
		// A subclass can return null to add nothing under the message panel.
		View view = setCustomView();
		if (view != null) {
			ll_message.addView(view);
		}
	}

	protected void setAlbumVisible(boolean isVisible) {
		if (isVisible) {
			tvAlbum.setVisibility(View.VISIBLE);
		} else {
			tvAlbum.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = preview_view.getHolder();
		// If the surface survived a pause, the camera reopens at once; otherwise the callback
		// waits for surfaceCreated.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	
		// These are reset on every resume, so the handler created afterwards receives null format
		// and character-set values.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep plays only in normal ringer mode; silent and vibrate modes turn it off, while
		// vibration is always turned on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// The decode handler stops before the camera driver closes, and clearing it makes the
			// next camera open create a new one.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a single-finger lift triggers a focus; every touch is consumed because the method
		// always returns true.
		if (event.getPointerCount() == 1 && event.getAction() == MotionEvent.ACTION_UP) {
			CameraManager.get().handleFocus(event);
		}
		return true;
	}

	/**
	 * A valid barcode has been found, so give an indication of success and show
	 * the results.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 * @param barcode
	 *            A greyscale bitmap of the camera data which was decoded.
	 */

	public final void handleDecode(Result rawResult, Bitmap barcode) {
		// Both overloads are final, so a subclass cannot skip resetting the inactivity timer and
		// the beep and vibration before its handleResult runs.
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		handleResult(rawResult, barcode);
	}
    public final void  handleDecode(String rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        handleResult(rawResult, barcode);
    }

	/**
	 * 处理扫码结果
	 */
	public abstract void handleResult(Result rawResult, Bitmap barcode);
    /**
     * 处理二维码字符串结果
     */
    public abstract void handleResult(String qrCodeResult, Bitmap barcode);

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// ANGLE is set before openDriver; if opening throws, the method returns before the
			// handler exists, so no decoding starts.
			if(Build.MODEL.equals("Nexus 5X")) {
				ANGLE = 270;
			} else {
				ANGLE = 90;
			}
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// The handler is created only when null, so another open while one is running keeps the
		// existing one.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		initCrop();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Guarded so that a repeated creation callback does not open the camera twice; the logs
		// bracket the camera open with timestamps.
		if (!hasSurface) {
			hasSurface = true;
			LogUtils.d(QRCodeScanAnalysisUtil.LOG, "相机开始初始化时间戳"+ TimeAnalysisUtil.getCurrentTime());
			initCamera(holder);
			LogUtils.d(QRCodeScanAnalysisUtil.LOG, "相机开始初始化完成时间戳"+ TimeAnalysisUtil.getCurrentTime());
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Resetting this makes the next onResume wait for a new surface instead of opening the
		// camera on a dead one.
		hasSurface = false;
	}

	public Rect getCropRect() {
		return mCropRect;
	}

	private void initCrop() {
	}

	public ViewfinderView getViewfinderView() {
		return viewfinder_view;
	}

	public Handler getHandler() {
		return handler;
	}
	
	public void drawViewfinder() {
		// Posting to the UI thread lets this be called from any thread, since views may only be
		// redrawn there.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				viewfinder_view.drawViewfinder();
			}
		});
	}

	private void initBeepSound() {
		// The player is built only once; if loading the raw beep throws IOException it is dropped
		// to null, and playback is then skipped.
		if (playBeep && mediaPlayer == null) {
			// Volume keys then adjust the music stream that the beep plays on, at 0.10 of full
			// volume.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}


	private final OnCompletionListener beepListener = new BeepListener(mediaPlayer);

	static class BeepListener implements OnCompletionListener {
		private MediaPlayer mediaPlayer;

		public BeepListener(MediaPlayer mediaPlayer) {
			super();
			this.mediaPlayer = new WeakReference<MediaPlayer>(mediaPlayer).get();
		}

		/**
		 * Rewinds the finished player passed in to position 0, so the next start replays the beep
		 * from the beginning.
		 */
		public void onCompletion(MediaPlayer player) {
			if (player != null) {
				player.seekTo(0);
			}
		}
	}

	public void back(View view) {
		// Closing is left to the subclass's finishActivity.
		finishActivity();
	}

	public abstract void finishActivity();

	/**
	 * ZXing
	 */

	private String characterSet;

	/**
	 * The handler receives these values; nothing in this class sets them to anything other than
	 * null.
	 */
	private Vector<BarcodeFormat> decodeFormats;
}
