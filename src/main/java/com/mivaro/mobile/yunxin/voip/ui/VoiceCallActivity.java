/*
 * Runs the screen for one outgoing SIP voice call. onCreate checks the network and then either
 * re-attaches to the call PjManager already holds, restoring its timing from VoipHelper, or places
 * a new call; in both cases it registers itself as the call-state listener. onCallState starts the
 * shared one-second timer when the call is confirmed and, on disconnect, posts one JSON
 * end-of-call report through EventBus and closes the page. Timing lives in VoipHelper fields, so a
 * new instance opened from the floating bubble or the notification keeps counting from the same
 * start. A proximity sensor toggles a cover view, and pausing during an active call posts an
 * ongoing notification.
 */
package com.mivaro.mobile.yunxin.voip.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.mivaro.mobile.yunxin.voip.R;
import com.mivaro.mobile.yunxin.voip.RingManager;
import com.mivaro.mobile.yunxin.voip.VoipHelper;
import com.mivaro.mobile.yunxin.voip.event.MessageEvent;
import com.mivaro.mobile.yunxin.voip.pj.PjCall;
import com.mivaro.mobile.yunxin.voip.pj.PjManager;
import com.mivaro.mobile.yunxin.voip.ui.floating.FloatingMagnetView;
import com.mivaro.mobile.yunxin.voip.ui.floating.FloatingView;
import com.mivaro.mobile.yunxin.voip.ui.floating.MagnetViewListener;
import com.mivaro.mobile.yunxin.voip.ui.floating.bean.FloatBean;
import com.mivaro.mobile.yunxin.voip.utils.SPUtils;
import com.mivaro.mobile.yunxin.voip.utils.VoipUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

public class VoiceCallActivity extends Activity implements View.OnClickListener, PjCall.OnCallStateListener {

    private final static String TAG = VoiceCallActivity.class.getSimpleName();
    /**
     * Formats durations under one hour as minutes:seconds. The Date is built from an elapsed
     * millisecond count rather than a wall-clock time, so 65000 ms must render as "01:05".
     */
    private static final SimpleDateFormat sDurationTimerFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);

    static {
        // The zone must be UTC because the formatted value is a duration. In a zone offset by half
        // an hour, the minutes field would be shifted by 30.
        sDurationTimerFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Made visible while the proximity sensor reports a reading below its range and hidden
     * otherwise.
     */
    private View proxyView;
    private TextView nameTextView;
    private TextView timeTextView;
    private CheckBox speaker;
    private CheckBox mute;
    private ImageView audioHangup;
    private ImageView avatar, back;
    private String callNumber;
    private String nickName;
    private String serial;
    private MyProxSensor mProxSensor;

    private boolean isConnected = false;
    /**
     * SystemClock.elapsedRealtime at connect time. It is the base for the displayed duration and
     * for the notification chronometer.
     */
    private long startTime;
    /**
     * Wall-clock time at connect, used only for the startTime field of the end-of-call report.
     */
    private long startTimeMillis;
    private NotificationCompat.Builder callingNotification;
    private NotificationManager notificationManager;
    private RemoteViews mRemoteViews;
    /**
     * Set only when a disconnect arrives or by the hang-up fallback. It decides in onDestroy
     * whether to report and stop the timer or to save timing for a later instance.
     */
    private boolean isFinished = false;//通话是否结束

    private Toast mToast;

    //结束原因
    private String lastErrorCode;
    /**
     * Both fields are overwritten with the SIP status code and its name on every state change, or
     * with 10006 when the user hangs up, and are sent in the report.
     */
    private String lastErrorMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before the content view is created, so the screen stays on for the whole call.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voip_activity_voice_call);

        // The stored prefix is placed before the called number, so prefix "9" and number "8001"
        // dial "98001". A null or empty value becomes "" so no "null" text is prepended.
        String prefix = (String) SPUtils.get(getApplicationContext(), "prefix", "");
        if (TextUtils.isEmpty(prefix)) {
            prefix = "";
        }
        callNumber = prefix + VoipHelper.getInstance().getCalledHostNumber();
        nickName = VoipHelper.getInstance().getDisplayName();
        serial = VoipHelper.getInstance().getSerialNumber();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.voip_layout_notification_remoteview);

        // With no network, failure code 10005 is posted and the page closes before any view or
        // call is set up. isFinished stays false, so no disconnect report follows.
        if (!VoipUtils.isNetworkAvailable(this)) {
            VoipUtils.print(TAG, "开始呼叫，发现当前网络不可用！结束呼叫！");
            VoipHelper.getInstance().printStatistics(TAG, "开始呼叫，发现当前网络不可用！结束呼叫！");
            showMsg(getString(R.string.voip_av_network_not_working), true);
            MessageEvent messageEvent = new MessageEvent("single_call_initiate_fail", null);
            messageEvent.setErrorCode("10005");
            messageEvent.setContent("网络不可达!");
            EventBus.getDefault().post(messageEvent);
            pageFinish();
            return;
        }
        initView();

        // A current call means this instance is a re-entry, so the saved times are restored and
        // the tick task is resumed; otherwise a new call is placed.
        PjCall currentCall = PjManager.getInstance().getCurrentCall();

        if (currentCall != null) {
            startTime = VoipHelper.getInstance().lastStartTime;
            startTimeMillis = VoipHelper.getInstance().lastStartTimeMillis;
            isConnected = VoipHelper.getInstance().lastIsConnected;
            // initView has just replaced mTimerInCall with a fresh Timer, so this instance's
            // TimerTask can be scheduled; a TimerTask can be scheduled only once and a cancelled
            // Timer rejects tasks.
            if (isConnected && VoipHelper.getInstance().mTimerInCall != null) {
                VoipHelper.getInstance().mTimerInCall.schedule(mTimerTaskInCall, 0, 1000);
            }
            // The chronometer base uses the elapsedRealtime clock, matching startTime.
            mRemoteViews.setChronometer(R.id.call_timer, startTime, null, true);
            currentCall.setOnCallStateListener(this);
        } else {
            VoipUtils.print(TAG, "发起单呼: " + VoipHelper.getInstance().getEncodeCalledHostNumber());
            VoipHelper.getInstance().printStatistics(TAG, "发起单呼");
            PjCall call = PjManager.getInstance().singleCall(getApplicationContext(), callNumber);
            if (call == null) {
                // singleCall has posted single_call_initiate_fail; the page closes as without network
                pageFinish();
                return;
            }
            call.setOnCallStateListener(this);
            AudioManager mAudioManager = VoipUtils.getAudioManager(getApplicationContext());
            // A new call starts on the speaker, matching the speaker box that initData checked.
            mAudioManager.setSpeakerphoneOn(true);
        }
    }

    // 防止通话数据重复上报
    private boolean isTransmitCallData = false;

    /**
     * Both are filled only by transmitCallData.
     */
    private String callStartTime;
    private String callEndTime;

    /**
     * Renders epoch milliseconds in the default zone, for example as "2000-01-01 12:00:00".
     */
    private String dateToString(Long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(time));
    }

    /**
     * Runs once per instance, whether called by onCallState or by onDestroy. If connected, the
     * duration is in whole seconds from the elapsed clock (125400 ms gives "125") and the start is
     * startTimeMillis. Otherwise the duration is "0" and the start equals the end.
     */
    private void transmitCallData() {
        if (isTransmitCallData) {
            return;
        }
        // The flag is set first, so any later call returns at once.
        isTransmitCallData = true;
        callEndTime = dateToString(System.currentTimeMillis());
        String callTimeLong;
        if (isConnected) {
            callTimeLong = getCurrentTimeLong() / 1000 + "";
            callStartTime = dateToString(startTimeMillis);
        } else {
            callTimeLong = "0";
            callStartTime = callEndTime;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("callNumber", callNumber);
            object.put("isConnected", isConnected);
            object.put("callTimeLong", callTimeLong);
            object.put("startTime", callStartTime);
            object.put("endTime", callEndTime);
            object.put("errorCode", lastErrorCode);
            object.put("errorMsg", lastErrorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Kept in its own try, so a failure here leaves the fields already put in place.
        try {
            object.put("callId", VoipHelper.getInstance().mLastCallId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared after reading, so a call id appears in at most one report.
        VoipHelper.getInstance().mLastCallId = null;

        MessageEvent messageEvent = new MessageEvent("single_call_disconnected", object.toString());
        EventBus.getDefault().post(messageEvent);
        VoipHelper.getInstance().printStatistics(TAG, "通话结束：" + object.toString());
    }

    /**
     * Removes the floating bubble so it does not outlive the call screen.
     */
    private void pageFinish() {
        FloatingView.get().remove();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The helper is created at most once per instance, and never on devices VoipUtils flags as
        // having a buggy sensor; onResume and onPause start and stop it.
        if (this.mProxSensor == null) {
            if (!VoipUtils.isBuggyProximitySensor()) mProxSensor = new MyProxSensor(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notification id 0 is the one showCallInNotification posts; it is dropped once the screen
        // is visible again.
        if (callingNotification != null)
            notificationManager.cancel(0);
        if (this.mProxSensor != null)    // mProxSensor is null on devices with a buggy proximity sensor
            this.mProxSensor.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.mProxSensor != null)    // mProxSensor is null on devices with a buggy proximity sensor
            this.mProxSensor.stop();
        VoipUtils.print(TAG, "onPause");
        // Leaving the screen during an active call posts the ongoing notification that leads back
        // here.
        if (PjManager.getInstance().isActive())
            showCallInNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the call has ended, the report is sent (a no-op if onCallState already sent it) and
        // the shared timer is stopped. Otherwise the call is still running, so the times are saved
        // for the next instance's onCreate.
        if (isFinished) {
            transmitCallData();
            if (VoipHelper.getInstance().mTimerInCall != null) {
                VoipHelper.getInstance().mTimerInCall.cancel();
                VoipHelper.getInstance().mTimerInCall = null;
            }
        } else {
            VoipHelper.getInstance().lastStartTime = startTime;
            VoipHelper.getInstance().lastStartTimeMillis = startTimeMillis;
            VoipHelper.getInstance().lastIsConnected = isConnected;
        }
        if (callingNotification != null)
            notificationManager.cancel(0);
    }

    private void initView() {
        // The returned view is not used.
        findViewById(R.id.av_call_root);

        proxyView = findViewById(R.id.av_call_proxy_view);
        nameTextView = (TextView) findViewById(R.id.av_call_name);
        avatar = (ImageView) findViewById(R.id.av_call_avatar);
        back = (ImageView) findViewById(R.id.av_call_back);
        timeTextView = (TextView) findViewById(R.id.av_call_state);
        speaker = (CheckBox) findViewById(R.id.av_call_actions_audio_speaker);
        speaker.setOnClickListener(this);
        mute = (CheckBox) findViewById(R.id.av_call_actions_audio_mute);
        mute.setOnClickListener(this);
        audioHangup = (ImageView) findViewById(R.id.av_call_actions_audio_handup);
        audioHangup.setOnClickListener(this);

        // initData also replaces the shared timer, which onCreate relies on before scheduling the
        // tick task.
        initData();
        initBackView();
    }

    private void initBackView() {
        // The back button is shown only when VoipHelper allows returning; pressing it minimizes
        // the call into the floating bubble.
        back.setVisibility(VoipHelper.getInstance().isCanReturn() ? View.VISIBLE : View.GONE);
        back.setOnClickListener(this);
    }

    private void initData() {
        AudioManager audioManager = VoipUtils.getAudioManager(getApplicationContext());
        // On re-entry the boxes mirror the real audio routing and mute state. A new call assumes
        // the speaker is on, which onCreate then applies.
        if (PjManager.getInstance().getCurrentCall() != null) {
            speaker.setChecked(audioManager.isSpeakerphoneOn());
            mute.setChecked(audioManager.isMicrophoneMute());
        } else {
            speaker.setChecked(true);
        }
        if (TextUtils.isEmpty(nickName)) {
            nameTextView.setText(callNumber);
        } else {
            nameTextView.setText(nickName);
        }
        avatar.setBackgroundResource(R.drawable.voip_ic_foresight_portrait);
        timeTextView.setText(R.string.voip_av_call_connecting_state_outgoing);

        if (!VoipUtils.isWifi(this)) {
            Toast.makeText(this, getString(R.string.voip_av_mobile_network_being_flow), Toast.LENGTH_LONG).show();
        }

        // A fresh Timer is always installed and any old one is cancelled, because a task from an
        // earlier instance cannot be scheduled again; cancelling also stops that task.
        if (VoipHelper.getInstance().mTimerInCall == null){
            VoipHelper.getInstance().mTimerInCall = new Timer();
        } else {
            VoipHelper.getInstance().mTimerInCall.cancel();
            VoipHelper.getInstance().mTimerInCall = null;
            VoipHelper.getInstance().mTimerInCall = new Timer();
        }
        VoipUtils.print(TAG, "initData end");
    }

    @Override
    public void onClick(View v) {
        int ids = v.getId();
        // Asks PJSIP to hang up, then after 500 ms forces cleanup if the disconnect callback has
        // not finished the page. finish() completes later, so the 10006 code set after pageFinish
        // is still in the fields when onDestroy sends the report.
        if (ids == R.id.av_call_actions_audio_handup) {
            PjManager.getInstance().hangupCall();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinished) {
                        RingManager.getInstance().stopPlayRing();
                        PjManager.getInstance().deleteAccount();
                        isFinished = true;
                        pageFinish();

                        lastErrorCode = "10006";
                        lastErrorMsg = "主动挂断";
                        VoipHelper.getInstance().printStatistics(TAG, "用户主动挂断");
                    }
                }
            }, 500);

        } else if (ids == R.id.av_call_actions_audio_speaker) {
            AudioManager audioManager = VoipUtils.getAudioManager(getApplicationContext());
            // The CheckBox toggles before the click listener runs, so isChecked already holds the
            // new state.
            audioManager.setSpeakerphoneOn(speaker.isChecked());
            VoipHelper.getInstance().printStatistics(TAG, "speaker = " + speaker.isChecked());

        } else if (ids == R.id.av_call_actions_audio_mute) {
            AudioManager audioManager = VoipUtils.getAudioManager(getApplicationContext());
            audioManager.setMicrophoneMute(mute.isChecked());
            VoipHelper.getInstance().printStatistics(TAG, "mute = " + mute.isChecked());

        } else if (ids == R.id.av_call_back) {
            // Shows the floating bubble with the call details and moves the task to the back while
            // the activity stays alive. Tapping the bubble starts VoiceCallActivity in a new task
            // and removes the bubble.
            FloatingView.get().add();
            FloatingView.get().listener(new MagnetViewListener() {
                @Override
                public void onRemove(FloatingMagnetView magnetView) {
                }

                @Override
                public void onClick(FloatingMagnetView magnetView) {
                    try {
                        FloatingView.get().getInfo();
                        Intent i = new Intent(magnetView.getContext(), VoiceCallActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        magnetView.getContext().startActivity(i);
                        FloatingView.get().remove();
                    } catch (Exception e) {
                        ;
                    }
                }
            });
            FloatBean floatPhoneBean = new FloatBean();
            // Passes the current duration and the elapsed-clock start so the bubble can keep
            // counting.
            floatPhoneBean.setCurrentCallTime(getCurrentTimeLong());
            floatPhoneBean.setStartTime(startTime);
            floatPhoneBean.setNickname(nickName);
            floatPhoneBean.setSerialnumber(serial);
            floatPhoneBean.setUsername(callNumber);
            FloatingView.get().setInfo(floatPhoneBean);

            moveTaskToBack(false);
        }
    }

    @Override
    public void onBackPressed() {
        // 通话中屏蔽返回键
    }

    final static String VOCA = "VoiceCallActivity";

    /**
     * One Toast is reused. Its duration is fixed when it is first created, and later calls only
     * change the text.
     */
    protected void showMsg(String msg, boolean isShort) {
        if (this.mToast == null) {
            this.mToast = Toast.makeText(this, msg, (isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG));
            this.mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            this.mToast.setText(msg);
        }
        this.mToast.show();
    }

    protected void showMsg(int resId, boolean isShort) {
        this.showMsg(this.getString(resId), isShort);
    }

    /**
     * Fires every second on the Timer thread and hands work to the UI thread, where the static
     * formatter is used. It updates both the screen and the bubble, and stops changing them once
     * isFinished is set.
     */
    private final TimerTask mTimerTaskInCall = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinished) {
                        return;
                    }
                    try {
                        long currentTimeLong = getCurrentTimeLong();
                        Date date = new Date(currentTimeLong);
                        String callTime;
                        // 3,600,000 ms is one hour; the mm field wraps there, so 3,660,000 ms
                        // would show "01:00". Longer calls use VoipUtils.formatCallTime.
                        if (currentTimeLong < 60 * 60 * 1000) {
                            callTime = sDurationTimerFormat.format(date);
                        } else {
                            callTime = VoipUtils.formatCallTime(currentTimeLong);
                        }
                        timeTextView.setText(callTime);
                        FloatingView.get().updateCallTime(callTime);
                    } catch (Exception e) {
                        ;
                    }
                }
            });
        }
    };

    /**
     * 获取当前通话时长（毫秒）
     */
    private long getCurrentTimeLong() {
        try {
            // The elapsed clock is not affected by wall-clock changes. The result is a call
            // duration only after startTime has been set on connect or restored.
            return SystemClock.elapsedRealtime() - startTime;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Static, holding the activity explicitly; it is registered only between start and stop.
     */
    static class MyProxSensor implements SensorEventListener {
        private VoiceCallActivity mActivity;
        private Sensor mSensor;
        private final SensorManager mSensorManager;
        private float mMaxRange;

        MyProxSensor(VoiceCallActivity activity) {
            mActivity = activity;
            mSensorManager = VoipUtils.getSensorManager(activity.getApplicationContext());
        }

        void start() {
            // The mSensor == null check means repeated onResume calls register the listener only
            // once.
            if (mSensorManager != null && mSensor == null) {
                mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                if (mSensor != null) {
                    mMaxRange = mSensor.getMaximumRange();
                    // On devices flagged by VoipUtils.isXiaoMi4C whose reported range exceeds 100,
                    // the near threshold is forced to 5.
                    if (VoipUtils.isXiaoMi4C() && mMaxRange > 100) {
                        mMaxRange = 5;
                    }
                    mSensorManager.registerListener(this, mSensor,
                            SensorManager.SENSOR_DELAY_UI);
                }
            }
        }

        void stop() {
            if (mSensorManager != null && mSensor != null) {
                mSensorManager.unregisterListener(this);
                // Clearing the sensor lets the next start register again.
                mSensor = null;
            }
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // A reading below the range counts as near: with a range of 5, a reading of 0 shows
            // the cover and a reading of 5 hides it. Readings are ignored on devices flagged by
            // isXiaoMi4S.
            if (event.values != null && event.values.length > 0 && !VoipUtils.isXiaoMi4S()) {
                if (event.values[0] < mMaxRange) {
                    mActivity.showProxView();
                } else {
                    mActivity.dismissProxView();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    private void showProxView() {
        if (proxyView != null) {
            VoipUtils.print(VOCA, "showProxView");
            proxyView.setVisibility(View.VISIBLE);
        }
    }

    private void dismissProxView() {
        if (proxyView != null) {
            VoipUtils.print(VOCA, "dismissProxView");
            proxyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCallState() {
        // State is read from PjManager's current call. Any failure there, such as no current call,
        // ends handling with nothing changed except possibly the error fields.
        CallInfo ci = null;
        try {
            ci = PjManager.getInstance().getCurrentCall().getInfo();
            pjsip_status_code statusCode = ci.getLastStatusCode();
            lastErrorCode = statusCode.swigValue() + "";
            lastErrorMsg = statusCode + "";
        } catch (Exception e) {
            ci = null;
        }
        if (ci == null) {
            return;
        }
        // On connect, both clocks are recorded, the tick task starts on the Timer created by
        // initData, and the times are saved in VoipHelper at once so a re-entered instance sees
        // them.
        if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            RingManager.getInstance().stopPlayRing();
            AudioManager mAudioManager = VoipUtils.getAudioManager(getApplicationContext());
            mAudioManager.setSpeakerphoneOn(speaker.isChecked());
            startTime = SystemClock.elapsedRealtime();
            startTimeMillis = System.currentTimeMillis();
            VoipHelper.getInstance().mTimerInCall.schedule(mTimerTaskInCall, 0, 1000);
            mRemoteViews.setChronometer(R.id.call_timer, startTime, null, true);
            isConnected = true;
            VoipHelper.getInstance().lastStartTime = startTime;
            VoipHelper.getInstance().lastStartTimeMillis = startTimeMillis;
            VoipHelper.getInstance().lastIsConnected = isConnected;
            MessageEvent messageEvent = new MessageEvent("single_call_connected", null);
            EventBus.getDefault().post(messageEvent);

        } else if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            // The flag is set first, so the tick task and the hang-up fallback do nothing further.
            // The report is sent before the page closes.
            isFinished = true;
            RingManager.getInstance().stopPlayRing();
            PjManager.getInstance().deleteAccount();
            transmitCallData();
            if (VoipHelper.getInstance().mTimerInCall != null) {
                VoipHelper.getInstance().mTimerInCall.cancel();
                VoipHelper.getInstance().mTimerInCall = null;
            }
            pageFinish();
        }
    }

    /**
     * 呼叫或接听情况下的通知栏显示
     */
    public void showCallInNotification() {
        long when = System.currentTimeMillis();
        // The builder is kept across pauses; the chronometer base in mRemoteViews was set at
        // connect or restore.
        if (callingNotification == null) {
            callingNotification = new NotificationCompat.Builder(this);
        }
        callingNotification.setTicker(getString(R.string.voip_av_voice_calling)
                + getString(R.string.voip_av_calling_tips));
        callingNotification.setWhen(when);
        callingNotification.setOnlyAlertOnce(true);
        callingNotification.setAutoCancel(true);
        callingNotification.setDefaults(Notification.DEFAULT_ALL);
        mRemoteViews.setImageViewResource(R.id.big_icon, R.drawable.voip_ic_foresight_portrait);
        // Only a null nickName falls back to the number here.
        if (nickName == null) {
            mRemoteViews.setTextViewText(R.id.notify_titile, callNumber);
        } else {
            mRemoteViews.setTextViewText(R.id.notify_titile, nickName);
        }
        mRemoteViews.setTextViewText(R.id.notify_content, getString(R.string.voip_av_voice_calling)
                + getString(R.string.voip_av_calling_tips));
        callingNotification.setContent(mRemoteViews);
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(this, VoiceCallActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // SINGLE_TOP with NEW_TASK reopens the call screen; FLAG_ONE_SHOT lets the PendingIntent
        // fire once.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        callingNotification.setContentIntent(contentIntent);
        Notification notification = callingNotification.build();
        // Assigning the flags replaces those the builder set, including auto-cancel, so the
        // notification is ongoing only; it is removed by the cancel(0) calls.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.ic_launcher;
        notificationManager.notify(0, notification);
    }
}
