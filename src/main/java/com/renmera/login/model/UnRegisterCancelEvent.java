package com.renmera.login.model;

/**
 * 功能：事件Bean。
 */
public class UnRegisterCancelEvent {
}
