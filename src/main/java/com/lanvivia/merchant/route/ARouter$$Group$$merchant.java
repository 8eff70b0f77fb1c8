// ARouter's route group "merchant" (what arouter-compiler generates): the merchant selector
// (RouterConfig.MERCHANT_SELECTOR), which RouterHelper.gotoMerchantSelector opens.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lanvivia.merchant.main.merchant.MerchantSelectorActivity;

import java.util.Map;

public class ARouter$$Group$$merchant implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Registered under group "merchant", the key that ARouter$$Root$$app maps to this class,
        // so ARouter loads this group the first time a path starting with /merchant is used.
        atlas.put("/merchant/selector", RouteMeta.build(RouteType.ACTIVITY, MerchantSelectorActivity.class, "/merchant/selector", "merchant", null, -1, Integer.MIN_VALUE));
    }
}
