package com.renmera.commonui.utils;

/**
 * Description: 多类型列表（AdapterDelegates）中可显示的一项，各数据类型实现它即可放进同一个列表
 */
public interface DisplayableItem {
}
