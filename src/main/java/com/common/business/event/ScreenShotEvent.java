package com.common.business.event;

/**
 * Description:监听是否要启动截屏的服务(普通接口,人为调用)
 */

public class ScreenShotEvent {
}
