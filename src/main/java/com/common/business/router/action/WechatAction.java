/*
 * Opens a WeChat mini program for a WeightModel, with one exception: when the url equals
 * ConstantsCommonBusiness.WECHAT_XZONE_QRCODE, it opens the "/healthRecord/healthRecordEnter" page
 * instead. Otherwise WechatXCXUtils.gotoWechat receives the model's parameter and origin info, and
 * the url itself is not passed on.
 */
package com.common.business.router.action;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.config.ConstantsCommonBusiness;
import com.common.business.router.WeightModel;
import com.common.business.utils.WechatXCXUtils;
import com.renmera.sdk.common.utils.StringUtils;

public class WechatAction extends Action {
    public WechatAction(Context context) {
        super(context);
    }

    @Override
    public void doAction(WeightModel weightModel) {
        if (weightModel == null) {
            return;
        }

        goWxPage(weightModel);

    }


    /**
     * 三方小程序打开跳转
     */
    private void goWxPage(WeightModel weightModel) {
        if (!StringUtils.isEmpty(weightModel.getUrl()) && weightModel.getUrl().equals(ConstantsCommonBusiness.WECHAT_XZONE_QRCODE)) {
            ARouter.getInstance().build("/healthRecord/healthRecordEnter").with(null).navigation(mContext);
        } else {
            WechatXCXUtils.gotoWechat(mContext, weightModel.getParma(),weightModel.getOriginInfo());
        }
    }


}
