package com.common.business.dialog2;

/**
 * Description:规范关闭的接口(避免有的界面显示需要移除弹窗队列中) 调用规则 : closeClick必须在dissmiss方法前调用
 */

public interface CustomBaseDialogListener {

    void closeClick();//点击关闭会走

}
