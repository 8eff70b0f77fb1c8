/*
 * Forwards a WeightModel url to listeners on the event bus by posting an EYouzanWebEvent; a null
 * model posts nothing, and no page is opened here directly.
 */
package com.common.business.router.action;

import android.content.Context;

import com.common.business.event.EYouzanWebEvent;
import com.common.business.router.WeightModel;
import com.renmera.sdk.common.independent.otto.BusProvider;

public class YouzanUrlAction extends Action {
    public YouzanUrlAction(Context context) {
        super(context);
    }

    @Override
    public void doAction(WeightModel weight) {
        if (weight != null) {
            final EYouzanWebEvent event = new EYouzanWebEvent(weight.getUrl());
            BusProvider.getInstance().post(event);
        }
    }
}
