/*
 * Opens IM screens: private and group chats through RongIM, and the chat setting and complaint
 * screens by explicit intents. The chat starters send a logged-out user to the login route
 * instead. startPrivateChat also calls IMChatOperateManager.loginIM when
 * IMChatOperateManager.isInit is false, and skips opening when the target id is empty. As the
 * IMChatJumpProvider, enginPrivateChat runs the same init check and then delegates to
 * startPrivateChat, while init does nothing.
 */
package com.renmera.im.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.business.businessrouter.IMChatJumpProvider;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.RouterHelper;
import com.renmera.im.activity.ChatComplaintsActivity;
import com.renmera.im.activity.ChatSettingActivity;
import com.renmera.sdk.common.utils.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

/**
 * 跳转到IM聊天工具
 */
public class IMChatJumpUtil implements IMChatJumpProvider {


    /**
     * 启动 单聊会话界面
     *
     * @param context  应用上下文。
     * @param targetId 会话 Id。
     */
    public static void startPrivateChat(final Context context, String targetId) {
        if (!UserInfoManager.isLogin()) {
            // The calling context's class name is passed to the login route alongside the context.
            RouterHelper.goToLogin(context, context.getClass().getName());
        } else {
            LogUtils.i("9999999999999999IM", "对方的targetId=" + targetId);
            if (!IMChatOperateManager.isInit) {
                // The chat is opened on the next lines without this method checking whether this
                // login call succeeded.
                IMChatOperateManager.loginIM(true);
            }
            // A null or empty id opens nothing, but the loginIM step above has already run by
            // then.
            if (!TextUtils.isEmpty(targetId)) {
                // The chat title argument is passed as an empty string.
                RongIM.getInstance().startPrivateChat(context, targetId, "");
            }
        }
    }

    /**
     * 启动 单聊会话界面
     *
     * @param context  应用上下文。
     * @param targetId 会话 Id。
     * @param bundle 透传的额外的内容
     */
    public static void startPrivateChatExt(final Context context, String targetId, Bundle bundle) {
        // This opens the conversation directly with the given bundle. It does no login check, no
        // IM init step and no empty-id check.
        RouteUtils.routeToConversationActivity(context, Conversation.ConversationType.PRIVATE, targetId, bundle);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void enginPrivateChat(Context context, String targetId) {
        // This check runs before startPrivateChat's login test, so loginIM can be called even when
        // the user is then redirected to login.
        if (!IMChatOperateManager.isInit) {
            IMChatOperateManager.loginIM(true);
        }
        startPrivateChat(context, targetId);
    }

    /**
     * 启动 群组会话界面
     *
     * @param context 应用上下文。
     * @param groupId     群聊消息的目标 Id。
     * @param title   群聊消息的标题。
     */
    public static void startGroupChat(final Context context, String groupId, String title) {
        if (!UserInfoManager.isLogin()) {
            RouterHelper.goToLogin(context, context.getClass().getName());
        } else {
            RongIM.getInstance().startGroupChat(context, groupId, title);
        }
    }


    public static void goToIMPrivateChatSettingActivity(Context context, String targetId) {
        // A null context skips the launch silently. Otherwise the type is always PRIVATE and the
        // targetId is passed unchanged, even if null.
        if (context != null) {
            Intent intent = new Intent(context, ChatSettingActivity.class);
            //会话类型
            intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE);
            //会话id
            intent.putExtra("targetId", targetId);
            context.startActivity(intent);
        }
    }

    /**
     * IM跳转到投诉界面
     */
    public static void goToIMComplaintsActivity(Context context, String targetId) {
        if (context != null) {
            Intent intent = new Intent(context, ChatComplaintsActivity.class);
            // Only the target id is sent here. Unlike the setting screen, this intent carries no
            // conversation type extra.
            intent.putExtra("targetId", targetId);
            context.startActivity(intent);
        }
    }
}
