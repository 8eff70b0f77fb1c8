package com.renmera.commonui.loadsir.target;

import android.widget.FrameLayout;

/**
 * LoadSir 可以注册的一类目标（例如 View）。
 */
public interface ITarget {

    /**
     * 注意这里的含义不是对象相等：返回 true 表示本 ITarget 能处理这个注册目标，LoadSirUtil.getTargetContext 按它挑选。
     */
    @Override
    boolean equals(Object target);

    /**
     * 用一个新的帧布局替换目标在界面上的位置，目标本身作为该帧布局的第一个子 View（正常内容页面）。
     *
     * @return 承载各状态页面的帧布局
     */
    FrameLayout replaceView(Object target);
}
