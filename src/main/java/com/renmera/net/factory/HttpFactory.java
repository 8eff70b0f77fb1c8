/*
 * Hands out request senders, building a fresh delegate on each call: the plain one typed as
 * OkRequestCallBack, or the timestamp one as TimeOkRequestCallBack, with nothing cached between
 * calls.
 */
package com.renmera.net.factory;

import com.renmera.net.ApiRequestDelegate;
import com.renmera.net.callbackwithtimestamp.TimeApiRequestDelegate;
import com.renmera.net.callbackwithtimestamp.TimeOkRequestCallBack;

public class HttpFactory {
    public static OkRequestCallBack getInstance() {
        return new ApiRequestDelegate();
    }

    public static TimeOkRequestCallBack getWithResponseTimeInstance() {
        return new TimeApiRequestDelegate();
    }
}
