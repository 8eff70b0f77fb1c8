/*
 * Hands the model's url to whatever installed app handles it through an ACTION_VIEW intent, adding
 * a new-task flag when the Context is not an Activity; if no app handles the scheme, a warning is
 * logged and the success log is skipped.
 */
package com.common.business.router.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.common.business.router.WeightModel;

public class ThirdUrlAction extends  Action {
    public ThirdUrlAction(Context context) {
        super(context);
    }

    @Override
    public void doAction(WeightModel weightModel) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(weightModel.getUrl()));
        if (!(mContext instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("ThirdUrlAction", "no activity for scheme:" + weightModel.getUrl(), e);
            return;
        }
        Log.d("ThirdUrlAction","打开三方scheme:"+weightModel.getUrl());
    }
}
