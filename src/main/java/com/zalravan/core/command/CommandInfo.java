/*
 * Plain data holder for one command, carrying only its commandId.
 */
package com.zalravan.core.command;

/**
 * 下发给客户端的一条指令，commandId 为指令标识
 */
public class CommandInfo {

    public String commandId;
}
