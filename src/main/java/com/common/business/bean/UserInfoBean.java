/*
 * Holds a user's account data as parsed by Gson: top-level flags and token, a status block of
 * integer flags, and a detail block of profile fields with optional coach info. Every class is
 * Serializable with a fixed serialVersionUID. Each exposes plain getters and setters with no
 * checks or copies. JSON keys differ from field names only where @SerializedName says so.
 */
package com.common.business.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserInfoBean implements Serializable {


    /**
     * Fixed so that instances written with Java serialization can still be read after compatible
     * class changes. Changing it makes older serialized data fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3596226109544686980L;
    /**
     * Under Gson's default naming these are read from JSON keys named exactly userInfoDetail and
     * userInfoStatus. Either one stays null when its key is missing.
     */
    UserInfoDetail userInfoDetail;
    UserInfoStatus userInfoStatus;
    /**
     * Gson reads and writes this field under the key userId; the snake_case name is used only on
     * the Java side.
     */
    @SerializedName("userId")
    String user_id;
    @SerializedName("ssoToken")
    String sso_token;
    /**
     * A missing boolean key such as needAlert leaves the field at false, so absence cannot be told
     * apart from an explicit false.
     */
    @SerializedName("needAlert")
    boolean need_alert;
    @SerializedName("alertDetail")
    String alert_detail;
    @SerializedName("needCodeLogin")
    boolean need_code_login;
    @SerializedName("needFillInfo")
    boolean need_fill_info;
    @SerializedName("needFillWechat")
    boolean need_fill_wechat;
    /**
     * Has no annotation, so this reads the key phone. UserInfoDetail has its own phone field, and
     * nothing here keeps the two equal.
     */
    String phone;
    @SerializedName("justRegister")
    boolean just_register;// 是否新注册用户

    /**
     * Accessors store and return references as given, with no null checks or copies; passing null
     * to a setter simply clears the nested block.
     */
    public UserInfoDetail getUserInfoDetail() {
        return userInfoDetail;
    }

    public void setUserInfoDetail(UserInfoDetail userInfoDetail) {
        this.userInfoDetail = userInfoDetail;
    }

    public UserInfoStatus getUserInfoStatus() {
        return userInfoStatus;
    }

    public void setUserInfoStatus(UserInfoStatus userInfoStatus) {
        this.userInfoStatus = userInfoStatus;
    }

    /**
     * Accessor names keep the snake_case field names, e.g. getUser_id for user_id, not the JSON
     * key userId.
     */
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSso_token() {
        return sso_token;
    }

    public void setSso_token(String sso_token) {
        this.sso_token = sso_token;
    }

    public boolean isNeed_alert() {
        return need_alert;
    }

    public void setNeed_alert(boolean need_alert) {
        this.need_alert = need_alert;
    }

    public String getAlert_detail() {
        return alert_detail;
    }

    public void setAlert_detail(String alert_detail) {
        this.alert_detail = alert_detail;
    }

    public boolean isNeed_code_login() {
        return need_code_login;
    }

    public void setNeed_code_login(boolean need_code_login) {
        this.need_code_login = need_code_login;
    }

    public boolean isNeed_fill_info() {
        return need_fill_info;
    }

    public void setNeed_fill_info(boolean need_fill_info) {
        this.need_fill_info = need_fill_info;
    }

    public boolean isNeed_fill_wechat() {
        return need_fill_wechat;
    }

    public void setNeed_fill_wechat(boolean need_fill_wechat) {
        this.need_fill_wechat = need_fill_wechat;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isJust_register() {
        return just_register;
    }

    public void setJust_register(boolean just_register) {
        this.just_register = just_register;
    }

    /**
     * This class is not static, so each instance holds a hidden reference to the enclosing
     * UserInfoBean. As a result, Java serialization of a status object on its own also writes that
     * enclosing bean.
     */
    public class UserInfoStatus implements Serializable {
        private static final long serialVersionUID = 5524777331715123970L;
        /**
         * isRegisted : 0
         * isPaid : 1
         * isCurrentMember : 0
         * isExperienceMember : 0
         * groupIdArr : [1, 2, 3, 4, 5, 6, 7, 8, 22, 11, 12, 15, 16, 17, 18, 19, 20, 21, 24]
         * isPaidBike : 1
         * isPaidCrossFit : 1
         * isPaidYoga : 0
         * isPaidPrivateTeach : 1
         * isPaidExcellentTeam : 1
         */
        private int isRegisted;
        /**
         * These flags are plain ints, and nothing here limits them to 0 or 1. For any other
         * number, a check written as == 1 and one written as != 0 give different answers.
         */
        private int isPaid;
        private int isCurrentMember;
        private int isExperienceMember;
        private int isPaidBike;
        private int isPaidCrossFit;
        private int isPaidYoga;
        private int isPaidPrivateTeach;
        private int isPaidExcellentTeam;
        /**
         * Stays null when the key is absent; otherwise Gson fills it with boxed Integer values.
         * The getter returns this same list, so changes a caller makes show up in the bean.
         */
        private List<Integer> groupIdArr;

        public int getIsRegisted() {
            return isRegisted;
        }

        public void setIsRegisted(int isRegisted) {
            this.isRegisted = isRegisted;
        }

        public int getIsPaid() {
            return isPaid;
        }

        public void setIsPaid(int isPaid) {
            this.isPaid = isPaid;
        }

        public int getIsCurrentMember() {
            return isCurrentMember;
        }

        public void setIsCurrentMember(int isCurrentMember) {
            this.isCurrentMember = isCurrentMember;
        }

        public int getIsExperienceMember() {
            return isExperienceMember;
        }

        public void setIsExperienceMember(int isExperienceMember) {
            this.isExperienceMember = isExperienceMember;
        }

        public int getIsPaidBike() {
            return isPaidBike;
        }

        public void setIsPaidBike(int isPaidBike) {
            this.isPaidBike = isPaidBike;
        }

        public int getIsPaidCrossFit() {
            return isPaidCrossFit;
        }

        public void setIsPaidCrossFit(int isPaidCrossFit) {
            this.isPaidCrossFit = isPaidCrossFit;
        }

        public int getIsPaidYoga() {
            return isPaidYoga;
        }

        public void setIsPaidYoga(int isPaidYoga) {
            this.isPaidYoga = isPaidYoga;
        }

        public int getIsPaidPrivateTeach() {
            return isPaidPrivateTeach;
        }

        public void setIsPaidPrivateTeach(int isPaidPrivateTeach) {
            this.isPaidPrivateTeach = isPaidPrivateTeach;
        }

        public int getIsPaidExcellentTeam() {
            return isPaidExcellentTeam;
        }

        public void setIsPaidExcellentTeam(int isPaidExcellentTeam) {
            this.isPaidExcellentTeam = isPaidExcellentTeam;
        }

        public List<Integer> getGroupIdArr() {
            return groupIdArr;
        }

        public void setGroupIdArr(List<Integer> groupIdArr) {
            this.groupIdArr = groupIdArr;
        }
    }

    /**
     * This class is static, so it can be created and serialized without a UserInfoBean instance,
     * unlike UserInfoStatus.
     */
    public static class UserInfoDetail implements Serializable {
        private static final long serialVersionUID = 4202420306655455323L;
        /**
         * Fields with no access modifier, like this one, can also be read and written directly by
         * other classes in com.common.business.bean, bypassing the setters.
         */
        String education;
        /**
         * Coded values sit beside display text in pairs such as sex and sex_name, or education and
         * education_name. Each field of a pair is filled on its own, and nothing here keeps the
         * two consistent.
         */
        String married_name;
        String id;
        String sex_name;
        /**
         * The review* fields are strings separate from user_name, signature and the avatar fields;
         * no method here copies values between them.
         */
        private String reviewAvatar;
        private String reviewUserName;
        private String reviewSignature;

        public String getReviewUserName() {
            return reviewUserName;
        }

        public void setReviewUserName(String reviewUserName) {
            this.reviewUserName = reviewUserName;
        }

        public String getReviewAvatar() {
            return reviewAvatar;
        }

        public void setReviewAvatar(String reviewAvatar) {
            this.reviewAvatar = reviewAvatar;
        }

        public String getReviewSignature() {
            return reviewSignature;
        }

        public void setReviewSignature(String reviewSignature) {
            this.reviewSignature = reviewSignature;
        }

        /**
         * The fields these accessors use are declared further down; Java resolves fields whatever
         * their declaration order.
         */
        public String getSexEditable() {
            return sexEditable;
        }

        public void setSexEditable(String sexEditable) {
            this.sexEditable = sexEditable;
        }

        public String getBirthdayEditable() {
            return birthdayEditable;
        }

        public void setBirthdayEditable(String birthdayEditable) {
            this.birthdayEditable = birthdayEditable;
        }

        /**
         * The value is text, not a boolean, so compare it as a string or parse it with
         * Boolean.parseBoolean, which gives false for null or any other text.
         */
        private String sexEditable;// 是否可编辑 true，false
        private String birthdayEditable;// 是否可编辑
        String education_name;
        String phone;
        String user_name;
        String income;
        String qiniu_avatar;
        String sex;
        String profession;
        String married;
        String profession_name;
        String city;
        String income_name;
        /**
         * created_at, birthday, weight and height are kept as raw strings, so any date or number
         * parsing, and handling of its failures, happens in callers.
         */
        String created_at;
        String signature;
        String birthday;
        String weight;
        String height;
        /**
         * Like the review* and *Editable fields, these are private and can only be reached through
         * their accessors.
         */
        private String real_name;
        private String base_user_name;
        private String origin_avatar;
        /**
         * As a primitive int, a missing coach_id reads as 0. coach_info.id is a separate value,
         * and nothing here checks that the two match.
         */
        private int coach_id;
        /**
         * Null when the JSON has no coach_info object.
         */
        private CoachInfoBean coach_info;

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getQiniu_avatar() {
            return qiniu_avatar;
        }

        public void setQiniu_avatar(String qiniu_avatar) {
            this.qiniu_avatar = qiniu_avatar;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getSex_name() {
            return sex_name;
        }

        public void setSex_name(String sex_name) {
            this.sex_name = sex_name;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getProfession() {
            return profession;
        }

        public void setProfession(String profession) {
            this.profession = profession;
        }

        public String getProfession_name() {
            return profession_name;
        }

        public void setProfession_name(String profession_name) {
            this.profession_name = profession_name;
        }

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getIncome_name() {
            return income_name;
        }

        public void setIncome_name(String income_name) {
            this.income_name = income_name;
        }

        public String getMarried() {
            return married;
        }

        public void setMarried(String married) {
            this.married = married;
        }

        public String getMarried_name() {
            return married_name;
        }

        public void setMarried_name(String married_name) {
            this.married_name = married_name;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public String getEducation_name() {
            return education_name;
        }

        public void setEducation_name(String education_name) {
            this.education_name = education_name;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getBase_user_name() {
            return base_user_name;
        }

        public void setBase_user_name(String base_user_name) {
            this.base_user_name = base_user_name;
        }

        public String getOrigin_avatar() {
            return origin_avatar;
        }

        public void setOrigin_avatar(String origin_avatar) {
            this.origin_avatar = origin_avatar;
        }

        public int getCoach_id() {
            return coach_id;
        }

        public void setCoach_id(int coach_id) {
            this.coach_id = coach_id;
        }

        /**
         * Returns the live nested object, so setting fields on it changes this detail in place.
         */
        public CoachInfoBean getCoach_info() {
            return coach_info;
        }

        public void setCoach_info(CoachInfoBean coach_info) {
            this.coach_info = coach_info;
        }

        /**
         * Static nested class, so it needs no enclosing UserInfoDetail to be built or serialized.
         */
        public static class CoachInfoBean implements Serializable {
            /**
             * Each nested class has its own serialVersionUID, and each one is checked when a
             * stored UserInfoBean is read back.
             */
            private static final long serialVersionUID = -1143418004067652047L;
            /**
             * id : 1
             * is_active : 1
             */

            private int id;
            private String nickname;
            private String head_img;
            private int is_active;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getHead_img() {
                return head_img;
            }

            public void setHead_img(String head_img) {
                this.head_img = head_img;
            }

            public int getIs_active() {
                return is_active;
            }

            /**
             * Like every setter here, it stores the value as given, with no check that it is 0 or
             * 1.
             */
            public void setIs_active(int is_active) {
                this.is_active = is_active;
            }
        }
    }
}
