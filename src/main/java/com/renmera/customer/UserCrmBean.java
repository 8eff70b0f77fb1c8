/*
 * Response model for the CRM lead lookup: data nests three value objects holding user registration
 * and store details, bought order types, and experience status, every field a string. Each class
 * is a plain bean with a getter and setter per field and an implicit no-argument constructor,
 * which suits mappers that fill objects by setters or fields. The nested classes implement
 * Serializable, so the data object and its parts can go through Java serialization.
 */
package com.renmera.customer;

import com.renmera.net.model.CommonResponse;

import java.io.Serializable;

/**
 * crm 线索信息（findUserCrmInfo）：用户注册与到店信息、已购订单类型、体验状态，随七鱼访客信息带给客服
 */
public class UserCrmBean extends CommonResponse {

    /**
     * Null until setData is called or a mapper fills it, so callers must check it before reading
     * the nested objects.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Each of the three parts may be null on its own; nothing here requires any of them to be
     * present.
     */
    public static class DataBean implements Serializable {
        private UserInfoVO userInfoVO;
        private OrderVO orderVO;
        private ExperienceStatusVO experienceStatusVO;

        public UserInfoVO getUserInfoVO() {
            return userInfoVO;
        }

        public void setUserInfoVO(UserInfoVO userInfoVO) {
            this.userInfoVO = userInfoVO;
        }

        public OrderVO getOrderVO() {
            return orderVO;
        }

        public void setOrderVO(OrderVO orderVO) {
            this.orderVO = orderVO;
        }

        public ExperienceStatusVO getExperienceStatusVO() {
            return experienceStatusVO;
        }

        public void setExperienceStatusVO(ExperienceStatusVO experienceStatusVO) {
            this.experienceStatusVO = experienceStatusVO;
        }
    }

    public static class UserInfoVO implements Serializable {
        /**
         * Times are kept as plain strings, so no format is enforced here and any parsing is left
         * to the reader.
         */
        private String registerTime;
        private String registerChannel;
        private String positioningCity;
        private String nearStore;
        private String activeStore;
        private String lastActiveTime;

        public String getRegisterTime() {
            return registerTime;
        }

        public void setRegisterTime(String registerTime) {
            this.registerTime = registerTime;
        }

        public String getRegisterChannel() {
            return registerChannel;
        }

        public void setRegisterChannel(String registerChannel) {
            this.registerChannel = registerChannel;
        }

        public String getPositioningCity() {
            return positioningCity;
        }

        public void setPositioningCity(String positioningCity) {
            this.positioningCity = positioningCity;
        }

        public String getNearStore() {
            return nearStore;
        }

        public void setNearStore(String nearStore) {
            this.nearStore = nearStore;
        }

        public String getActiveStore() {
            return activeStore;
        }

        public void setActiveStore(String activeStore) {
            this.activeStore = activeStore;
        }

        public String getLastActiveTime() {
            return lastActiveTime;
        }

        public void setLastActiveTime(String lastActiveTime) {
            this.lastActiveTime = lastActiveTime;
        }
    }

    public static class OrderVO implements Serializable {
        /**
         * Held as a single string rather than a list; if it carries several types, splitting them
         * is left to the caller.
         */
        private String buyOrderTypes;

        public String getBuyOrderTypes() {
            return buyOrderTypes;
        }

        public void setBuyOrderTypes(String buyOrderTypes) {
            this.buyOrderTypes = buyOrderTypes;
        }
    }

    public static class ExperienceStatusVO implements Serializable {
        /**
         * Both experience states are free strings; no fixed set of values is checked here.
         */
        private String coachClass;
        private String memberCard;

        public String getCoachClass() {
            return coachClass;
        }

        public void setCoachClass(String coachClass) {
            this.coachClass = coachClass;
        }

        public String getMemberCard() {
            return memberCard;
        }

        public void setMemberCard(String memberCard) {
            this.memberCard = memberCard;
        }
    }
}
