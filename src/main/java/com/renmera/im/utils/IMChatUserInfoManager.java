/*
 * Keeps the IM identity of the current session. The Rong token, the Rong user id and the user type
 * live in SharedPreferencesManager, and the coach profile is serialised through PrefUtil. Profile
 * fields are read from the logged-in UserInfoBean, and each getter walks it with null checks and
 * falls back to a default. getSelfHeadImg and getSelfUserName choose between the stored coach
 * profile and the account profile by the stored user type, so setUserType and setCoachInfo need to
 * be kept in step for those two to agree.
 */
package com.renmera.im.utils;

import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;
import com.renmera.im.bean.CoachBean;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.PrefUtil;

public class IMChatUserInfoManager {
    private static final String RONGCLOUD_IM_TOKEN = "rongcloud_im_token";
    private static final String RONGCLOUD_IM_USER_TYPE = "rongcloud_im_user_type"; //0:一般用户，1:教练
    /**
     * Stored under the user-type key. The getSelf methods compare only against USER_TYPE_COACH, so
     * any other stored value is treated as a normal user.
     */
    public static final int USER_TYPE_USER = 0;
    public static final int USER_TYPE_COACH = 1;
    private static final String COACH_INFO = "coach_info";
    private static final String RONGCLOUD_IM_USER_ID = "rongcloud_im_user_id";


    public static void setIM_Token(String im_token) {
        SharedPreferencesManager.getInstance().setString(RONGCLOUD_IM_TOKEN, im_token);
    }

    public static String getIM_Token() {
        return SharedPreferencesManager.getInstance().getString(RONGCLOUD_IM_TOKEN);
    }

    public static void setUserType(int type) {
        SharedPreferencesManager.getInstance().setInteger(RONGCLOUD_IM_USER_TYPE, type);
    }

    public static int getUserType() {
        return SharedPreferencesManager.getInstance().getInteger(RONGCLOUD_IM_USER_TYPE);
    }

    /**
     * Stored through PrefUtil serialisation under coach_info, separately from the preference
     * strings above. getCoachInfo reads the same key back and casts it to CoachBean.
     */
    public static void setCoachInfo(CoachBean coachBean) {
        PrefUtil.serializableOut(coachBean, COACH_INFO);
    }
    //缓存融云Id
    public static void setRongCloudId(String RMId) {
        SharedPreferencesManager.getInstance().setString(RONGCLOUD_IM_USER_ID, RMId);
    }
    //获取融云Id
    public static String getRongCloudId() {
        return SharedPreferencesManager.getInstance().getString(RONGCLOUD_IM_USER_ID);
    }

    public static CoachBean getCoachInfo() {
        return (CoachBean) PrefUtil.serializableIn(COACH_INFO);
    }


    /**
     * 清除COACH信息
     */
    public static void clearCoachInfo() {
        // Resets to the normal-user type and overwrites the stored coach profile with a CoachBean
        // built from two empty strings, instead of removing it.
        setUserType(USER_TYPE_USER);
        setCoachInfo(new CoachBean("", ""));
    }

    /**
     * 获取教练的用户id
     *
     * @return
     */
    public static String getCoachUserId() {
        UserInfoBean user = UserInfoManager.getInstance().getUserInfo();
        // Falls back to "0" when there is no user or no details, unlike getUserId, which falls
        // back to an empty string.
        String id = "0";
        if (user != null) {
            UserInfoBean.UserInfoDetail detail = user.getUserInfoDetail();
            if (detail != null) {
                id = detail.getId();
            }
        }
        return id;
    }


    public static String getUserPhone() {
        UserInfoBean user = UserInfoManager.getInstance().getUserInfo();
        // A missing user or missing details gives an empty string. Otherwise the detail's phone is
        // returned as it is.
        String phone = "";
        if (user != null) {
            UserInfoBean.UserInfoDetail detail = user.getUserInfoDetail();
            if (detail != null) {
                phone = detail.getPhone();
            }
        }
        return phone;
    }


    public static String getUserId() {
        UserInfoBean user = UserInfoManager.getInstance().getUserInfo();
        String userid = "";
        if (user != null) {
            UserInfoBean.UserInfoDetail detail = user.getUserInfoDetail();
            if (detail != null) {
                userid = detail.getId();
            }
        }
        return userid;
    }


    public static String getUserName() {
        UserInfoBean user = UserInfoManager.getInstance().getUserInfo();
        String userName = "";
        if (user != null) {
            UserInfoBean.UserInfoDetail detail = user.getUserInfoDetail();
            if (detail != null) {
                userName = detail.getUser_name();
            }
        }
        return userName;
    }

    public static String getUserHeadImg() {
        UserInfoBean user = UserInfoManager.getInstance().getUserInfo();
        // Same null-safe walk as the other getters, returning the qiniu_avatar field or an empty
        // string.
        String qiniuAvatar = "";
        if (user != null) {
            UserInfoBean.UserInfoDetail detail = user.getUserInfoDetail();
            if (detail != null) {
                qiniuAvatar = detail.getQiniu_avatar();
            }
        }
        return qiniuAvatar;
    }

    /**
     * 根据当前身份不同，返回自己的头像
     *
     * @return
     */
    public static String getSelfHeadImg() {
        // When the type is coach but no coach profile is stored, this returns an empty string
        // rather than the account avatar.
        if (getUserType() == IMChatUserInfoManager.USER_TYPE_COACH) {
            if (getCoachInfo() == null) {
                return "";
            }
            return getCoachInfo().getCoachheadImg();
        } else {
            return getUserHeadImg();
        }
    }


    /**
     * 根据当前身份不同，返回自己的名字
     *
     * @return
     */
    public static String getSelfUserName() {
        // Mirrors getSelfHeadImg: a coach type with no stored profile gives an empty string.
        if (getUserType() == IMChatUserInfoManager.USER_TYPE_COACH) {
            if (getCoachInfo() == null) {
                return "";
            }
            return getCoachInfo().getCoachName();
        } else {
            return getUserName();
        }
    }


    /**
     * Unlike the other getSelf methods, this reads only the account details and ignores the stored
     * user type.
     */
    public static String getSelfSex() {
        UserInfoBean user = UserInfoManager.getInstance().getUserInfo();
        String sex = "";
        if (user != null) {
            UserInfoBean.UserInfoDetail detail = user.getUserInfoDetail();
            if (detail != null) {
                sex = detail.getSex();
            }
        }
        return sex;
    }
}
