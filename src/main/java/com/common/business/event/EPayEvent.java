package com.common.business.event;

/**
 * 支付事件包
 */

public class EPayEvent {

    //支付成功
    public static class PaySuccess {
    }

    //支付失败
    public static class PayFail {
    }

    //支付取消
    public static class PayCancel {
    }

}
