package com.mivaro.mobile.yunxin.voip.pj;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivaro.mobile.yunxin.voip.VoipConstant;
import com.mivaro.mobile.yunxin.voip.VoipHelper;
import com.mivaro.mobile.yunxin.voip.event.MessageEvent;
import com.mivaro.mobile.yunxin.voip.utils.SPUtils;
import com.mivaro.mobile.yunxin.voip.utils.VoipUtils;

import org.greenrobot.eventbus.EventBus;
import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsip_transport_type_e;

import java.util.Locale;

/**
 * pjsua2 的封装：协议栈初始化、SIP 注册、单呼、挂断与释放
 */
public class PjManager {

    private static final String TAG = "PjManager";
    private static final PjManager INSTANCE = new PjManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Endpoint mEndpoint;
    private SipAccount mAccount;
    private boolean mRegistered;
    /** 注册成功后要打开通话页面（由登录鉴权发起的注册） */
    private boolean mShowCallPageOnRegistered;
    private PjCall mCurrentCall;

    public static PjManager getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化协议栈（已初始化则不重复）
     */
    public synchronized void init() {
        if (mEndpoint != null) {
            return;
        }
        Endpoint endpoint = new Endpoint();
        try {
            endpoint.libCreate();
            endpoint.libInit(new EpConfig());
            endpoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, new TransportConfig());
            endpoint.libStart();
            mEndpoint = endpoint;
        } catch (Exception e) {
            VoipUtils.print(TAG, "pjsip init failed: " + e.getMessage());
            endpoint.libDestroy();
        }
    }

    public boolean isRegistered() {
        return mAccount != null && mRegistered;
    }

    /**
     * 用登录鉴权得到的服务器注册 SIP，注册成功后打开单呼页面
     */
    public void registerSip(String ip, int port) {
        init();
        deleteAccount();
        VoipHelper helper = VoipHelper.getInstance();
        String sessionId = (String) SPUtils.get(helper.getContext(), "sessionId", "");
        AccountConfig config = new AccountConfig();
        config.setIdUri(String.format(VoipConstant.ACCOUNT_ID_FORMAT, helper.getUserName()));
        config.getRegConfig().setRegistrarUri(VoipConstant.REGISTRAR);
        config.getSipConfig().getProxies().add(String.format(Locale.US, VoipConstant.PROXY_FORMAT, ip, port));
        config.getSipConfig().getAuthCreds().add(new AuthCredInfo("digest", "*", helper.getUserName(), 0, sessionId));
        SipAccount account = new SipAccount();
        try {
            account.create(config);
            mAccount = account;
            mShowCallPageOnRegistered = true;
        } catch (Exception e) {
            VoipUtils.print(TAG, "sip register failed: " + e.getMessage());
            postFail("10004", e.getMessage());
        }
    }

    private void onRegState(final SipAccount account, final pjsip_status_code code, final String reason) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (account != mAccount) {
                    return;
                }
                mRegistered = code == pjsip_status_code.PJSIP_SC_OK;
                VoipUtils.print(TAG, "sip register: " + code + " " + reason);
                VoipHelper helper = VoipHelper.getInstance();
                if (!mShowCallPageOnRegistered || helper == null || helper.getContext() == null) {
                    return;
                }
                mShowCallPageOnRegistered = false;
                if (mRegistered) {
                    helper.showSingleCallPage();
                } else {
                    helper.printStatistics(TAG, "sip注册失败：" + code.swigValue() + " " + reason);
                    postFail("10004", code.swigValue() + " " + reason);
                }
            }
        });
    }

    /**
     * 呼叫 number，返回的通话随后经 OnCallStateListener 报告状态
     */
    public PjCall singleCall(Context context, String number) {
        PjCall call = null;
        try {
            if (mEndpoint == null || !isRegistered()) {
                throw new Exception("sip not registered");
            }
            call = new PjCall(mAccount, -1);
            call.makeCall(String.format(VoipConstant.BUDDY_URI_FORMAT, number, VoipConstant.DOMAIN), new CallOpParam(true));
            mCurrentCall = call;
            VoipHelper.getInstance().mLastCallId = call.getInfo().getCallIdString();
            EventBus.getDefault().post(new MessageEvent("single_call_initiate_success", null));
        } catch (Exception e) {
            VoipUtils.print(TAG, "make call failed: " + e.getMessage());
            VoipHelper.getInstance().printStatistics(TAG, "呼叫失败：" + e.getMessage());
            postFail("10004", e.getMessage());
        }
        return call;
    }

    public PjCall getCurrentCall() {
        return mCurrentCall;
    }

    /**
     * 是否有未结束的通话
     */
    public boolean isActive() {
        return mCurrentCall != null && mCurrentCall.isActive();
    }

    public void hangupCall() {
        if (isActive()) {
            try {
                mCurrentCall.hangup(new CallOpParam(true));
            } catch (Exception e) {
                VoipUtils.print(TAG, "hangup failed: " + e.getMessage());
            }
        }
    }

    void onCallEnded(PjCall call) {
        if (mCurrentCall == call) {
            mCurrentCall = null;
        }
        call.delete();
    }

    /**
     * 注销并释放 SIP 帐号，下次呼叫重新鉴权注册
     */
    public void deleteAccount() {
        if (mAccount != null) {
            mAccount.delete();
            mAccount = null;
        }
        mRegistered = false;
        mShowCallPageOnRegistered = false;
    }

    /**
     * 网络恢复后重新注册
     */
    public void onNetworkChanged(boolean available) {
        if (available && mAccount != null) {
            try {
                mAccount.setRegistration(true);
            } catch (Exception e) {
                VoipUtils.print(TAG, "re-register failed: " + e.getMessage());
            }
        }
    }

    /**
     * 挂断所有通话并释放协议栈
     */
    public synchronized void deinit() {
        deleteAccount();
        if (mEndpoint != null) {
            mEndpoint.libDestroy();
            mEndpoint = null;
        }
        mCurrentCall = null;
    }

    private static void postFail(String errorCode, String content) {
        MessageEvent messageEvent = new MessageEvent("single_call_initiate_fail", content);
        messageEvent.setErrorCode(errorCode);
        EventBus.getDefault().post(messageEvent);
    }

    private class SipAccount extends Account {
        @Override
        public void onRegState(OnRegStateParam prm) {
            PjManager.this.onRegState(this, prm.getCode(), prm.getReason());
        }
    }
}
