// ARouter's route group "im" (what arouter-compiler generates): the conversation screen
// (ConstantIM.ROUTER_IM_CONVERSATION, opened from offline-message taps and the gallery) and the
// chat-opening service (ConstantIM.ROUTER_IM_START_CONVERSATION).
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.renmera.im.activity.ConversationActivity;
import com.renmera.im.utils.IMChatJumpUtil;

import java.util.Map;

public class ARouter$$Group$$im implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/im/conversation", RouteMeta.build(RouteType.ACTIVITY, ConversationActivity.class, "/im/conversation", "im", null, -1, Integer.MIN_VALUE));
        atlas.put("/im/enginprivatechat", RouteMeta.build(RouteType.PROVIDER, IMChatJumpUtil.class, "/im/enginprivatechat", "im", null, -1, Integer.MIN_VALUE));
    }
}
