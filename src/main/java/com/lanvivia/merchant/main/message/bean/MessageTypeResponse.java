/*
 * Holds the parsed message-type list: the response envelope (code, data, msg, success) plus one
 * Data entry per type. Every field is read through a getter. unReadNum is the only field with a
 * setter, so a caller can change a type's badge count on an entry it already holds without a new
 * request.
 */
package com.lanvivia.merchant.main.message.bean;

import java.util.ArrayList;

/**
 * 消息类型列表：每种类型一项，带未读数和最新一条消息的摘要。
 * Java 类（不是 data class），Kotlin 调用方既用属性（bean.messageType）也用 getter（datum.getMessageType()）。
 */
public class MessageTypeResponse {

    private Integer code;
    private ArrayList<Data> data;
    private String msg;
    private Boolean success;

    public Integer getCode() {
        return code;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public Boolean getSuccess() {
        return success;
    }

    public static class Data {
        /**
         * 类型，见 MessageTypeEnum；公告为 "announcement"
         */
        private String messageType;
        private String messageTypeName;
        private String icon;
        /**
         * 未读数，服务端以字符串下发；为 null 时不显示角标
         */
        private String unReadNum;
        /**
         * 最新一条消息的内容、标签名和发布时间
         */
        private String content;
        private String messageTagName;
        private String publishTime;

        public String getMessageType() {
            return messageType;
        }

        public String getMessageTypeName() {
            return messageTypeName;
        }

        public String getIcon() {
            return icon;
        }

        public String getUnReadNum() {
            return unReadNum;
        }

        /**
         * Overwrites the count in place, so every holder of this same entry sees the new value.
         */
        public void setUnReadNum(String unReadNum) {
            this.unReadNum = unReadNum;
        }

        public String getContent() {
            return content;
        }

        public String getMessageTagName() {
            return messageTagName;
        }

        public String getPublishTime() {
            return publishTime;
        }
    }
}
