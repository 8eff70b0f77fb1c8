/*
 * Show and dismiss hooks for items that SuspendQueueNew hands to DialogQueue.
 */
package com.common.business.dialog2;

public interface SuspendInterface {

    void showSuspend();

    void dismissSuspend();



}
