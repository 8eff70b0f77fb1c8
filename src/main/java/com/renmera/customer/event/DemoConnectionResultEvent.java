/*
 * Reacts to the SDK's connection-to-staff result. When the result code is 200, it saves an app
 * custom message, built with a null argument, to the local message store. Any other code is
 * ignored, and the event callback is never used.
 */
package com.renmera.customer.event;

import android.content.Context;

import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.ConnectionStaffResultEntry;
import com.qiyukf.unicorn.api.msg.MessageService;
import com.qiyukf.unicorn.api.msg.UnicornMessageBuilder;

// 请注意，这是一个可选的接口，sdk接入方根据实际情况来选择实现，如果实现此接口，sdk收到建立连接结果时，会回调到此接口
public class DemoConnectionResultEvent implements UnicornEventBase<ConnectionStaffResultEntry> {
    @Override
    public void onEvent(ConnectionStaffResultEntry connectionStaffResultEntry, Context context,
                        EventCallback<ConnectionStaffResultEntry> eventCallback) {
       if(connectionStaffResultEntry.getCode()==200){
           //连接成功后，在本地保存一条自定义消息
           MessageService.saveMessageToLocal(UnicornMessageBuilder.buildAppCustomMessage(null), true, true);
       }
    }
}
