/*
 * Shared state for one message-detail screen and its list pages. messageType and messageTags are
 * plain fields that the host sets and readers fetch directly. The five LiveData fields are handed
 * out as MutableLiveData, so any holder can both post to and observe them. The two request methods
 * post results with postValue, so the callback thread does not matter, and they post nothing on
 * failure.
 */
package com.lanvivia.merchant.main.message.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lanvivia.merchant.api.ApiMessage;
import com.lanvivia.merchant.main.message.bean.MessageTagResponse;
import com.lanvivia.merchant.main.message.bean.UnReadNumResponse;
import com.renmera.net.ApiRequestCallBack;

import java.util.ArrayList;

/**
 * 消息详情页（MessageDetailActivity）与其三个列表页（MessageDetailListFragment）共用的数据：
 * 消息类型、标签、所选门店、未读数，以及"某条已读""全部已读"的通知。
 */
public class MessageDetailViewModel extends ViewModel {

    /**
     * Not observable: changing it later notifies no one, so readers see only the value present
     * when they ask.
     */
    private String messageType;

    private ArrayList<MessageTagResponse.Data> messageTags;

    /**
     * 某条消息标为已读后发出其 messageId：详情页未读数减一，各列表页把该条标为已读
     */
    private final MutableLiveData<String> messageReadEvent = new MutableLiveData<>();

    /**
     * 未读总数（"未读"页第一页的 page.count，或按门店统计的未读数）
     */
    private final MutableLiveData<Integer> unReadNum = new MutableLiveData<>();

    /**
     * 选中的门店 id，"" 为全部门店
     */
    private final MutableLiveData<String> storeId = new MutableLiveData<>();

    /**
     * 选过门店（值无意义）
     */
    private final MutableLiveData<String> onSelectEvent = new MutableLiveData<>();

    /**
     * 一键已读成功后为 true，各列表页重新加载
     */
    private final MutableLiveData<Boolean> notifyClearAll = new MutableLiveData<>();

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public ArrayList<MessageTagResponse.Data> getMessageTags() {
        return messageTags;
    }

    public void setMessageTags(ArrayList<MessageTagResponse.Data> messageTags) {
        this.messageTags = messageTags;
    }

    public MutableLiveData<String> getMessageReadEvent() {
        return messageReadEvent;
    }

    public MutableLiveData<Integer> getUnReadNum() {
        return unReadNum;
    }

    public MutableLiveData<String> getStoreId() {
        return storeId;
    }

    public MutableLiveData<String> getOnSelectEvent() {
        return onSelectEvent;
    }

    public MutableLiveData<Boolean> getNotifyClearAll() {
        return notifyClearAll;
    }

    /**
     * 把一条消息标为已读，成功后发出 messageReadEvent；失败不提示，红点保留
     */
    public void updateMessageReadStatus(final String messageId) {
        // messageId is captured by the anonymous callback, which is why it is declared final.
        ApiMessage.updateMessageReadStatus(messageId, new ApiRequestCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                // If two ids are posted before the main thread runs, observers receive only the
                // later one, because LiveData keeps just the latest posted value.
                messageReadEvent.postValue(messageId);
            }
        });
    }

    /**
     * 统计所选门店的未读数（只统计评价类消息，见 ApiMessage）
     */
    public void queryMessageUnreadNumByType(String storeId) {
        ApiMessage.queryMessageUnreadNumByType(storeId, new ApiRequestCallBack<UnReadNumResponse>() {
            @Override
            public void onSuccess(UnReadNumResponse response) {
                // A null response or null data keeps the previous count instead of posting null.
                if (response != null && response.getData() != null) {
                    unReadNum.postValue(response.getData());
                }
            }
        });
    }
}
