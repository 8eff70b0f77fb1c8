/*
 * Runs the resend countdown for a captcha and resumes from the time left when a page is reopened.
 * showCaptchaTime reads the last send time from shared preferences and picks a starting count. It
 * then schedules a one-second timer whose ticks move to the activity's UI thread, lower the count
 * and report it through ICaptchaTimer. cancelTask stops any running timer, and isGettingCaptcha
 * answers from the stored timestamp alone. The last phone number is also kept in preferences, so a
 * different number restarts the full wait.
 */
package com.renmera.login.other;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取验证码倒计时帮助类
 */

public class CaptchaShowTask {

    /**
     * Seconds left: set by showCaptchaTime and lowered only on the UI thread by the timer task.
     */
    private int mCaptchaStart = ConstansLogin.GET_CAPTCHA_DURATION;
    private Timer timer;
    private TimerTask task;
    private Activity mActivity = null;

    private ICaptchaTimer mICaptchaTimer = null;

    /**
     *  拥有两个构造函数,满足不同场景的实用
     * @param activity
     */
    public CaptchaShowTask(Activity activity) {
        this.mActivity = activity;
        // The activity itself must implement ICaptchaTimer, or this cast throws
        // ClassCastException.
        mICaptchaTimer = (ICaptchaTimer) activity;
    }

    public CaptchaShowTask(Activity activity, ICaptchaTimer captchaTimer) {
        this.mActivity = activity;
        this.mICaptchaTimer = captchaTimer;
    }

    /**
     * 功能：执行验证码显示时间。如果再次进入，执行时间显示为上一次剩余时间。
     */
    public void showCaptchaTime(boolean clickSend, String phoneNum) {
        long last_captcha_time = SharedPreferencesManager.getInstance().getLong(ConstansLogin.KEY_LAST_CAPTCHA_TIME);
        long now = System.currentTimeMillis();
        // Whole seconds since the last recorded send; for example, a send 20 s ago gives 20.
        long interval = (now - last_captcha_time) / 1000;

        if (clickSend) { // 用户点击获取验证码
            // Stops any earlier timer first, so two tasks never lower the same counter.
            cancelTask();

            timer = new Timer();
            task = new LoginTimerTask();

            String capturePhoneWrite = SharedPreferencesManager.getInstance().getString("capture_phone_write");
            // A number that differs from the stored one restarts the full 60 s and records now as
            // the send time; an empty stored number takes the same-phone branch.
            if (!TextUtils.isEmpty(capturePhoneWrite) && !capturePhoneWrite.equals(phoneNum)) {
                this.mCaptchaStart = ConstansLogin.GET_CAPTCHA_DURATION;
                LogUtils.e("CaptchaShowTask", "手机不同了直接开始倒计时");
                SharedPreferencesManager.getInstance().setLong(ConstansLogin.KEY_LAST_CAPTCHA_TIME, System.currentTimeMillis());
            } else {
                LogUtils.e("CaptchaShowTask", "手机相同了哦从之前的开始倒计时");
                // Same number: after 20 s the count resumes at 40; after 60 s or more it restarts
                // at 60 and records now.
                if (interval < ConstansLogin.GET_CAPTCHA_DURATION) {
                    this.mCaptchaStart = (int) (ConstansLogin.GET_CAPTCHA_DURATION - interval);
                } else {
                    this.mCaptchaStart = ConstansLogin.GET_CAPTCHA_DURATION;
                    SharedPreferencesManager.getInstance().setLong(ConstansLogin.KEY_LAST_CAPTCHA_TIME, System.currentTimeMillis());
                }
            }

            // With a delay of 0 the first tick runs at once, and because it decrements first, a
            // start of 60 is shown as 59.
            this.timer.schedule(task, 0, 1000);


        } else {
            LogUtils.e("CaptchaShowTask", "都不是用户点击？");
            // Without a click, a countdown starts only while the last send is still inside the
            // window; otherwise nothing is scheduled and the stored time is left as it is.
            if (interval < ConstansLogin.GET_CAPTCHA_DURATION) {
                cancelTask();

                this.timer = new Timer();
                this.task = new LoginTimerTask();
                this.mCaptchaStart = (int) (ConstansLogin.GET_CAPTCHA_DURATION - interval);
                this.timer.schedule(task, 0, 1000);
            }
        }

        // Saved on every call, so the next call compares against this number.
        SharedPreferencesManager.getInstance().setString("capture_phone_write", phoneNum);

    }

    /**
     * 功能：取消倒计时任务
     */
    public void cancelTask() {
        // The null checks let this run when no timer exists, and both fields are cleared so the
        // next start builds new ones.
        if (this.timer != null) {
            this.timer.cancel();
        }
        if (this.task != null) {
            this.task.cancel();
        }

        timer = null;
        task = null;
    }

    //倒计时任务
    class LoginTimerTask extends TimerTask {
        @Override
        public void run() {

            // With no activity, the ticks do nothing and the count never moves.
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread, so the counter changes and both callbacks happen
                        // there.
                        mCaptchaStart--;
                        if (mCaptchaStart > 0) {
                            Log.i("LoginActivity", "请求中.....");
                            if (mICaptchaTimer != null) {
                                mICaptchaTimer.onCountDown(mCaptchaStart);
                            }
                        } else {
                            // At zero the timer and task are cancelled but the fields keep their
                            // references until cancelTask clears them.
                            Log.i("LoginActivity", "请求完成......");

                            if (timer != null) {
                                timer.cancel();
                            }
                            if (task != null) {
                                task.cancel();
                            }
                            if (mICaptchaTimer != null) {
                                mICaptchaTimer.onCountComplete();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 功能：判断是否在发送验证码倒计时期间
     *
     * @return true, 在倒计时发送期间。 false,可以再次发送验证码
     */
    public boolean isGettingCaptcha() {
        boolean isSendCaptchaProcessing = false;
        long last_captcha_time = SharedPreferencesManager.getInstance().getLong(ConstansLogin.KEY_LAST_CAPTCHA_TIME);
        long now = System.currentTimeMillis();
        long interval = (now - last_captcha_time) / 1000;
        // Uses only the stored timestamp, not the phone number: 59 s after a send gives true, and
        // 60 s gives false.
        if (interval < ConstansLogin.GET_CAPTCHA_DURATION) {
            isSendCaptchaProcessing = true;
        }

        return isSendCaptchaProcessing;
    }

    /**
     * 功能：验证码回调接口
     */
    public interface ICaptchaTimer {
        /**
         * Called once when the count reaches zero, after onCountDown has reported 59 down to 1 for
         * a start of 60.
         */
        void onCountComplete();

        void onCountDown(int leftTime);
    }


}
