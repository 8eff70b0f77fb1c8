/*
 * Response model whose data holds a single flag, false until set, so a body without
 * need_fill_alipay reads as no extra step.
 */
package com.common.business.bean.user;

import com.renmera.net.model.CommonResponse;

/**
 * 与 UserInfoResult 同一份返回，只取 UserInfoBean 没有的字段：支付宝登录后是否需要补全信息
 */
public class UserInfoResultCompat extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private boolean need_fill_alipay;

        public boolean isNeed_fill_alipay() {
            return need_fill_alipay;
        }

        public void setNeed_fill_alipay(boolean need_fill_alipay) {
            this.need_fill_alipay = need_fill_alipay;
        }
    }
}
