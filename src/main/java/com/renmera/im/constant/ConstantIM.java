/*
 * Holds the IM module's shared string keys and router paths, and persists one config flag.
 * setImConfigBean writes IMConfigBean.enableDelayIMSDKInit to MMKV under im_config_enable, and
 * getImConfigBean reads it back with a default of false, so the flag reads false until a bean has
 * been stored.
 */
package com.renmera.im.constant;

import com.renmera.sdk.common.manager.MMKVManager;

public class ConstantIM {


    public static final String KEY_CONNECTION_STATUS = "lk_im_connection_status";

    public static final String APP_IN_BACKGROUND = "app_in_background";//app是否在后台

    public static final String CONVERSATIONTYPE = "conversationType";   //会话类型

    public static final String TARGETID = "targetId";                  //targetId

    public static final String CANCHAT = "canchat";                    //连续聊天权限

    public static final String ISFIRSTTALKABOUT = "isfirsttalkabout";  //是否聊过

    public static final String TARGETCOACHSTAGENAME = "targetcoachstagename";  //教练阶段

    public static final String ISOFFLINECHAT = "isOfflineChat";

    public static final String USER_ONLINE_MESSAGE_BROADCAST = "user_online_message_broadcast";
    public static final String NEED_NOTIFICATION = "need_notification";
    public static final String COACH_ONLINE_MESSAGE_BROADCAST = "coach_online_message_broadcast";

    /**
     * Unlike the surrounding constants these two are not final, so any code can reassign them.
     */
    public static String TARGET_ROLE = "target_role";
    public static String PHONE_NUMBER = "phone_number";

    public static final String TYPE = "type";

    public static final String ROUTER_IM_CONVERSATION = "/im/conversation";
    public static final String ROUTER_IM_START_CONVERSATION = "/im/enginprivatechat";
    public static final String CHAT_BUNDLE = "chat_bundle";

    public static final String IM_LOG = "9999999999999999IM";

    /**
     * Only enableDelayIMSDKInit is persisted; the bean itself is not kept after setImConfigBean
     * returns.
     */
    public static class IMConfigBean {
        public boolean enableDelayIMSDKInit = false;
    }

    private static String imConfigKey = "im_config_enable";

    public static Boolean getImConfigBean() {
        return MMKVManager.getInstance().getBoolean(imConfigKey, false);
    }

    public static void setImConfigBean(IMConfigBean imConfigBean) {
        // A null bean leaves the stored flag unchanged rather than resetting it to false.
        if (imConfigBean != null) {
            MMKVManager.getInstance().setBoolean(imConfigKey, imConfigBean.enableDelayIMSDKInit);
        }
    }

}
