/*
 * One optional topic given by id and name; both classes are Serializable, so the object serializes
 * as a whole.
 */
package com.renmera.share.sharepic.bean;

import java.io.Serializable;

/**
 * 分享到站内动态时带上的话题
 */
public class FeedBean implements Serializable {

    public FeedTopicBean feedTopicBean;

    public static class FeedTopicBean implements Serializable {
        public String topicId;
        public String topicName;
    }
}
