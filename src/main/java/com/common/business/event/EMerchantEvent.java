package com.common.business.event;

/**
 * 商户事件包
 */

public class EMerchantEvent {

    //商户选择事件
    public static class MerchantSelectEvent {
    }
}
