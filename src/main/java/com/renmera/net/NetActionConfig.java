/*
 * Distinct integer codes for message kinds: showing and dismissing loading or normal dialogs,
 * results, actions, exceptions and failures.
 */
package com.renmera.net;

public interface NetActionConfig {

    int MSG_SHOW_LOADING_DIALOG = 0;

    int MSG_DISMISS_LOADING_DIALOG = 1;

    int MSG_SHOW_NORMAL_DIALOG = 2;

    int MSG_DISMISS_NORMAL_DIALOG = 3;

    int MSG_HANDLER_RESULT = 4;

    int MSG_HANDLE_ACTION = 5;

    int MSG_HANDLER_EXCEPTION = 6;

    int MSG_HANDLER_ON_FAILED = 7;


}
