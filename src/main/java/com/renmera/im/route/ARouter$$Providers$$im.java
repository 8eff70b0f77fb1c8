// ARouter's providers of the im module (what arouter-compiler generates): the chat-opening service
// by its interface, for ARouter.getInstance().navigation(IMChatJumpProvider.class).
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.renmera.im.utils.IMChatJumpUtil;

import java.util.Map;

public class ARouter$$Providers$$im implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.common.business.businessrouter.IMChatJumpProvider", RouteMeta.build(RouteType.PROVIDER, IMChatJumpUtil.class, "/im/enginprivatechat", "im", null, -1, Integer.MIN_VALUE));
    }
}
