// ARouter's route group "messageCenter" (what arouter-compiler generates): the messages of one
// type, which the message page's MessageListAdapter opens.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lanvivia.merchant.main.message.MessageDetailActivity;

import java.util.Map;

public class ARouter$$Group$$messageCenter implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/messageCenter/messageList", RouteMeta.build(RouteType.ACTIVITY, MessageDetailActivity.class, "/messageCenter/messageList", "messageCenter", null, -1, Integer.MIN_VALUE));
    }
}
