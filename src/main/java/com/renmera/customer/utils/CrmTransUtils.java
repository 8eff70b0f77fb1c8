/*
 * Turns the logged-in user's profile and cached CRM data into the JSON array the customer-service
 * SDK receives as user data. transCrmObj collects rows from UserInfoManager, from the UserCrmBean
 * returned by getCrmBean and from optional goods info, then serializes them with fastjson.
 * saveCrmBean and getCrmBean share a static in-memory copy backed by AppConfigUtil storage under
 * one key, so a saved bean is read from memory for the rest of the process.
 */
package com.renmera.customer.utils;

import com.alibaba.fastjson.JSON;
import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;
import com.renmera.customer.UserCrmBean;
import com.renmera.customer.manager.UnicornManager;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.utils.AppConfigUtil;
import com.renmera.sdk.common.utils.AppTypeUtil;

import java.util.LinkedList;
import java.util.List;

public class CrmTransUtils {
    /**
     * Rows keep a fixed order with indexes 0 to 11. A section whose data is missing is skipped
     * whole, which leaves a gap in the indexes. Serialization sits outside the try, so an
     * exception part-way still returns the rows added before it; if the first call throws, the
     * result is the empty array [].
     */
    public static String transCrmObj(UnicornManager.UnicornGoodsInfo goodsInfo) {
        List<Object> baseBeans = new LinkedList<>();
        try {
            UserInfoBean.UserInfoDetail infoDetail = UserInfoManager.getInstance().getUserDetail();
            if (infoDetail != null) {
                // In the merchant app the name is the real name with a prefix; otherwise it is the
                // user name. Email and address are sent empty and marked hidden, while phone and
                // avatar use the three-argument constructor and keep hidden false.
                String name = AppTypeUtil.isMerchantApp()?"商家-"+infoDetail.getReal_name():infoDetail.getUser_name();
                baseBeans.add(new CrmJsonBaseBean(name, "姓名", "real_name",false));
                baseBeans.add(new CrmJsonBaseBean(infoDetail.getPhone(), "手机", "mobile_phone"));
                baseBeans.add(new CrmJsonBaseBean(infoDetail.getOrigin_avatar(), "头像", "avatar"));
                baseBeans.add(new CrmJsonBaseBean("", "邮箱", "email",true));
                baseBeans.add(new CrmJsonBaseBean("", "地址", "address",true));
            }
            UserCrmBean userCrmBean = getCrmBean();
            // Each CRM section is added only when the bean, its data and that section are all
            // non-null.
            if (userCrmBean != null && userCrmBean.getData() != null && userCrmBean.getData().getUserInfoVO() != null) {
                baseBeans.add(new CrmJsonBean(userCrmBean.getData().getUserInfoVO().getRegisterTime(), "注册时间", "register_time", 0));
                baseBeans.add(new CrmJsonBean(userCrmBean.getData().getUserInfoVO().getRegisterChannel(), "注册渠道", "register_channel", 1));
                baseBeans.add(new CrmJsonBean(userCrmBean.getData().getUserInfoVO().getPositioningCity(), "定位城市", "positioning_city", 2));
                baseBeans.add(new CrmJsonBean(userCrmBean.getData().getUserInfoVO().getNearStore(), "附近门店", "near_store", 3));
                baseBeans.add(new CrmJsonBean(userCrmBean.getData().getUserInfoVO().getActiveStore(), "活跃门店", "active_store", 4));
                baseBeans.add(new CrmJsonBean(userCrmBean.getData().getUserInfoVO().getLastActiveTime(), "最近到店时间", "lastActive_time", 5));
            }
            if (userCrmBean != null && userCrmBean.getData() != null && userCrmBean.getData().getOrderVO() != null) {
                baseBeans.add(new CrmJsonBean(userCrmBean.getData().getOrderVO().getBuyOrderTypes(), "已购订单类型", "buy_order_types", 6));
            }

            if (userCrmBean != null && userCrmBean.getData() != null && userCrmBean.getData().getExperienceStatusVO() != null) {
                baseBeans.add(new CrmJsonBean(userCrmBean.getData().getExperienceStatusVO().getCoachClass(), "私教体验课", "coach_class", 7));
                baseBeans.add(new CrmJsonBean(userCrmBean.getData().getExperienceStatusVO().getMemberCard(), "会员体验卡", "member_card", 8));
            }

            // The entry-source row with index 9 is added in both branches, filled from goodsInfo
            // when it is given and empty otherwise. The role and store-city rows are added only in
            // the merchant app.
            if (goodsInfo != null) {
                baseBeans.add(new CrmJsonBean(goodsInfo.source, "进线入口", "source", 9));
                if(AppTypeUtil.isMerchantApp()){
                    baseBeans.add(new CrmJsonBean(goodsInfo.merchantRole, "店管家角色", "merchant_role", 10));
                    baseBeans.add(new CrmJsonBean(goodsInfo.storeCity, "门店-城市", "store_city", 11));
                }
            } else {
                baseBeans.add(new CrmJsonBean("", "进线入口", "source", 9));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return JSON.toJSONString(baseBeans);
    }

    static final String KEY_USER_CRM_INFO = "com.renmera.user.customer.crm";
    /**
     * Cache shared by saveCrmBean and getCrmBean. It is static, so it lasts as long as the
     * process.
     */
    static UserCrmBean userCrmBean;

    /**
     * Updates the cache and storage together. Saving null clears the cache, so the next getCrmBean
     * goes back to storage.
     */
    public static void saveCrmBean(UserCrmBean crmBean) {
        userCrmBean = crmBean;
        AppConfigUtil.getAppConfig(SdkConfig.getApplicationContext()).writeObj(KEY_USER_CRM_INFO, crmBean);
    }

    /**
     * Returns the cached bean when it is set. Otherwise it reads storage, caches a non-null result
     * and returns it. A read or cast failure is printed and leaves the result null, and
     * transCrmObj then adds no CRM sections.
     */
    public static UserCrmBean getCrmBean() {
        AppConfigUtil config = AppConfigUtil.getAppConfig(SdkConfig.getApplicationContext());
        if (userCrmBean != null){
            return userCrmBean;
        }
        try {
            Object object = config.readObj(KEY_USER_CRM_INFO);
            if (object != null) {
                userCrmBean = (UserCrmBean) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userCrmBean;
    }

    /**
     * Row for basic profile fields. The label argument is accepted but not stored, so these rows
     * carry value, key and hidden but no label, as fastjson writes what the getters expose.
     */
    public static class CrmJsonBaseBean {
        String value;
        String key;
        boolean hidden;

        public boolean isHidden() {
            return hidden;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public CrmJsonBaseBean(String value, String label, String key) {
            this.value = value;
            this.key = key;
        }

        public CrmJsonBaseBean(String value, String label, String key,boolean hidden) {
            this.value = value;
            this.key = key;
            this.hidden = hidden;
        }
    }

    /**
     * Row for CRM and entry-source fields, carrying a label and an index that gives its position
     * in the list built by transCrmObj.
     */
    public static class CrmJsonBean {
        String value;
        String label;
        String key;
        int index;
        public CrmJsonBean(String value, String label, String key,int index) {
            this.value = value;
            this.label = label;
            this.key = key;
            this.index =index;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
