// Stand-in for Getui's command result (com.igexin.sdk.message.GTCmdMessage).
package com.igexin.sdk.message;

/** The result of a command (set tag, bind alias, ...), told apart by its action. */
public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
