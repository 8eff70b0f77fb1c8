/*
 * Response with a primitive boolean data read through isData(); a value never set reads as false.
 */
package com.renmera.im.bean;

import com.renmera.net.model.CommonResponse;

/**
 * 是否可以聊天（isCanChat）/ 是否首次聊天（isFirstTalkAbout）的返回
 */
public class IsCanChatBean extends CommonResponse {

    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
