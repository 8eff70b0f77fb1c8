package com.renmera.im.event;

/**
 * 融云连接成功事件
 */
public class IMConnectSuccessEvent {
}
