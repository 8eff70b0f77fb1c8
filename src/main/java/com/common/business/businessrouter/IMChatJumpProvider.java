package com.common.business.businessrouter;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * IM 模块提供的聊天跳转服务
 */
public interface IMChatJumpProvider extends IProvider {

    /**
     * 打开和 targetId 的单聊
     */
    void enginPrivateChat(Context context, String targetId);
}
