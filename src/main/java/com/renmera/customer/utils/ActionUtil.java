/*
 * Opens the customer-service chat from elsewhere in the app, either through UnicornManager or by
 * configuring and launching the SDK chat directly.
 */
package com.renmera.customer.utils;

import android.content.Context;

import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;
import com.renmera.customer.manager.UnicornManager;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

public class ActionUtil {

    public static void startCustomService(final Context context) {
        UnicornManager.getInstance().startCustomService(context, 264763L);
    }

    /**
     * Builds a robot-first consult source for group 264763. Before opening, it registers the
     * logged-in user's id with CRM data from transCrmObj(null), which gives an empty entry source.
     * Without user details the SDK user is cleared. Nothing opens while the service is
     * unavailable.
     */
    public static void startExchangeCoachCustomService(final Context context, String coachName) {
        ConsultSource source = new ConsultSource("", "", "我是一个自定义的frompage");
        source.robotFirst = true;
        source.groupId = 264763L;
        source.title = "客服中心";
        UserInfoBean.UserInfoDetail infoDetail = UserInfoManager.getInstance().getUserDetail();
        if (infoDetail != null) {
            String url = infoDetail.getQiniu_avatar();
            String sex = infoDetail.getSex_name();
            YSFUserInfo userInfo = new YSFUserInfo();
            userInfo.userId = infoDetail.getId();
            userInfo.data = CrmTransUtils.transCrmObj(null);
            Unicorn.setUserInfo(userInfo);
        } else {
            Unicorn.setUserInfo(null);
        }

        if (Unicorn.isServiceAvailable()) {
            Unicorn.openServiceActivity(context, "示例健身", source);
        }

    }
}
