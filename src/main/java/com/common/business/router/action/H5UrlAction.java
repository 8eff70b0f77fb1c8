/*
 * Opens the "/web/h5" page with the model's url under the "url" key through RouterHelper.goRouter,
 * then finishes the calling Activity if any positive flag was set; when the Context is not an
 * Activity nothing happens at all.
 */
package com.common.business.router.action;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.common.business.router.RouterHelper;
import com.common.business.router.WeightModel;
import com.renmera.sdk.common.utils.LogUtils;

public class H5UrlAction extends Action {


    public H5UrlAction(Context context) {
        super(context);
    }

    @Override
    public void doAction(WeightModel weightModel) {
        if(mContext instanceof  Activity){
            final Bundle bundle = new Bundle();
            final String url = weightModel.getUrl();
            bundle.putString("url", url);
            RouterHelper.goRouter(mContext, "/web/h5", bundle);
            LogUtils.e("H5UrlAction", "mFlags == "+mFlags);
            if (mFlags > 0 && mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }
    }
}
