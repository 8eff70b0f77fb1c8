package com.mivaro.mobile.yunxin.voip.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.mobile.yunxin.voip.VoipHelper;
import com.mivaro.mobile.yunxin.voip.pj.PjManager;
import com.mivaro.mobile.yunxin.voip.utils.VoipUtils;

/**
 * 网络变化监听：网络恢复时重新注册 SIP，断网记入统计
 */
public class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean available = VoipUtils.isNetworkAvailable(context);
        VoipUtils.print(TAG, "network available: " + available);
        if (!available && VoipHelper.getInstance() != null) {
            VoipHelper.getInstance().printStatistics(TAG, "网络断开");
        }
        PjManager.getInstance().onNetworkChanged(available);
    }
}
