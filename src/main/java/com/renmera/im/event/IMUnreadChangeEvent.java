package com.renmera.im.event;

/**
 * 未读数改变事件
 */
public class IMUnreadChangeEvent {

}
