package com.mivaro.mobile.yunxin.voip.pj;

import android.os.Handler;
import android.os.Looper;

import com.mivaro.mobile.yunxin.voip.RingManager;
import com.mivaro.mobile.yunxin.voip.VoipHelper;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.pjsip_inv_state;

/**
 * 一路 SIP 通话。pjsua2 在自己的线程回调状态变化，这里转到主线程通知页面：
 * 每个新状态只通知一次，对方振铃时播放回铃音，通话结束后交还 PjManager
 */
public class PjCall extends Call {

    public interface OnCallStateListener {
        /**
         * 在主线程回调，状态从 PjManager.getInstance().getCurrentCall().getInfo() 读取
         */
        void onCallState();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnCallStateListener mListener;
    private pjsip_inv_state mNotifiedState;

    public PjCall(Account acc, int callId) {
        super(acc, callId);
    }

    public void setOnCallStateListener(OnCallStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onCallState(OnCallStateParam prm) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchState();
            }
        });
    }

    private void dispatchState() {
        CallInfo info;
        try {
            info = getInfo();
        } catch (Exception e) {
            return;
        }
        pjsip_inv_state state = info.getState();
        // 几次回调可能合并到同一状态，页面对同一状态只处理一次
        if (state == mNotifiedState) {
            return;
        }
        mNotifiedState = state;
        if (state == pjsip_inv_state.PJSIP_INV_STATE_EARLY && VoipHelper.getInstance() != null
                && VoipHelper.getInstance().getContext() != null) {
            RingManager.getInstance().playRing();
        }
        if (mListener != null) {
            mListener.onCallState();
        }
        if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            PjManager.getInstance().onCallEnded(this);
        }
    }
}
