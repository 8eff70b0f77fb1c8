// ARouter's interceptor table of the app module (what arouter-compiler generates from
// @Interceptor): priority -> interceptor. Kept beside the interceptor; with it in the build ARouter
// runs its interceptors (on its own threads) before each navigation.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.lanvivia.merchant.interceptor.SpecialRouteInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$app implements IInterceptorGroup {
    @Override
    public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
        interceptors.put(1, SpecialRouteInterceptor.class);
    }
}
