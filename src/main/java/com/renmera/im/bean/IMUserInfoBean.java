/*
 * Response body for an account lookup. Its data object holds the user id, name and head picture,
 * the coach id with the coach's nickname and head image, and an int account type. The coach fields
 * sit beside the user fields rather than replacing them, so both pairs can be present at once.
 */
package com.renmera.im.bean;

import com.renmera.net.model.CommonResponse;

/**
 * 按融云 id 查询的账号信息（getAccountInfo / getUserInfo）：用户昵称头像，教练账号另有教练昵称头像；
 * accountType 1 为门店（小管家）
 */
public class IMUserInfoBean extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The user id is a string, not a number, so it is compared as text.
         */
        private String userId;
        private String userName;
        private String headPic;
        //教练id，空或"0"为普通用户
        private String coachId;
        /**
         * Named coachNickName here but coachName in CoachBean, and coachHeadImg here but
         * coachheadImg there, so copying between the two classes goes through the accessors by
         * hand.
         */
        private String coachNickName;
        private String coachHeadImg;
        /**
         * An int, so a missing value reads as 0 and cannot be told apart from an explicit 0.
         */
        private int accountType;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getCoachId() {
            return coachId;
        }

        public void setCoachId(String coachId) {
            this.coachId = coachId;
        }

        public String getCoachNickName() {
            return coachNickName;
        }

        public void setCoachNickName(String coachNickName) {
            this.coachNickName = coachNickName;
        }

        public String getCoachHeadImg() {
            return coachHeadImg;
        }

        public void setCoachHeadImg(String coachHeadImg) {
            this.coachHeadImg = coachHeadImg;
        }

        public int getAccountType() {
            return accountType;
        }

        public void setAccountType(int accountType) {
            this.accountType = accountType;
        }
    }
}
