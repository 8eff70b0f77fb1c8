package com.renmera.share.sharepic.bean;

import com.renmera.net.model.CommonResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 渠道分享配置（ChannelShareApi/query 的返回，也是 H5 传来的 sharePlatforms）。
 * 只看第一项：channel 为 "XIAOHONGSHU" 时展示小红书分享
 */
public class XhsShareBean extends CommonResponse {

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        /** 渠道，如 XIAOHONGSHU */
        public String channel;
        /** 分享按钮右上角的角标图 */
        public String icon;
        /** 笔记的标题与正文（正文可带两个 %s） */
        public ShareContent shareContent;
    }

    public static class ShareContent implements Serializable {
        public String title;
        public String content;
    }
}
