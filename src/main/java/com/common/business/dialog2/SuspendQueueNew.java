/*
 * Lazily created singleton facade over DialogQueue.INSTANCE. add registers an item globally, and
 * showNext resolves the top active activity's page id through DialogManager and asks the queue to
 * show the next item for that page.
 */
package com.common.business.dialog2;

import android.app.Activity;

import com.renmera.sdk.common.manager.AppManager;

public class SuspendQueueNew {


    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily and thread-safely through class initialisation.
     */
    private static class SingletonClassInstance {
        private static final SuspendQueueNew instance = new SuspendQueueNew();
    }

    public static SuspendQueueNew getInstance() {
        return SingletonClassInstance.instance;
    }



    /**
     * 添加弹框 接口
     */
    public void add(SuspendInterface suspendInterface) {
        DialogQueue.INSTANCE.addGlobal(suspendInterface);
    }


    /**
     * 显示当前顶部页面的下一个弹框
     */
    public void showNext() {
        // The page id comes from whichever activity AppManager reports on top at the time of the
        // call.
        Activity topActivity = AppManager.getAppManager().getTopActiveActivity();
        DialogQueue.INSTANCE.showNext(DialogManager.getPageId(topActivity));
    }


}
