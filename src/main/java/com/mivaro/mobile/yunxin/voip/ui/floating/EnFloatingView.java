/*
 * A floating call bubble that inflates its own layout into itself and keeps one time label, which
 * shows a calling placeholder before the call starts and afterwards whatever elapsed-time text the
 * caller pushes in.
 */
package com.mivaro.mobile.yunxin.voip.ui.floating;

import android.content.Context;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.voip.R;
import com.mivaro.mobile.yunxin.voip.ui.floating.bean.FloatBean;

public class EnFloatingView
        extends FloatingMagnetView {

    private static final String TAG = "EnFloatingView";

    private TextView mVoipFloatTime;

    public EnFloatingView(Context context) {
        super(context, null);
        inflate(context, R.layout.voip_layout_floating_view, this);
        mVoipFloatTime = (TextView) findViewById(R.id.voip_float_time);
    }


    public void setData(FloatBean data) {
        if (data == null) {
            return;
        }

        // A start time of zero or less means the call has not connected yet; a positive start time
        // leaves the label unchanged until updateCallTime sets it.
        if (data.getStartTime() <= 0) {
            mVoipFloatTime.setText("呼叫中");
        }
    }

    public void updateCallTime(String callTime) {
        if (mVoipFloatTime == null) {
            return;
        }
        mVoipFloatTime.setText(callTime);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
