package com.renmera.codepush;

/**
 * App 前后台切换事件（BusProvider 上发送）。LKCodePush 在 App 进入后台时安装"进入后台安装"模式下载好的 bundle
 */
public class APPLifeEvent {

    private final boolean isFront;

    /**
     * @param isFront true 进入前台，false 进入后台
     */
    public APPLifeEvent(boolean isFront) {
        this.isFront = isFront;
    }

    public boolean isFront() {
        return isFront;
    }
}
