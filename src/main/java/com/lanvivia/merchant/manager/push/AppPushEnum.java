/*
 * Maps push message type strings to named constants. createWithCode(String) scans the constants in
 * declaration order and returns the first whose type equals the argument, so "12001" gives
 * TOMORROW_APPOINT, and null or unknown strings give NONE. The int overload matches flag instead.
 * Every constant is built through the string constructor, so flag stays 0 unless setFlag changes
 * it.
 */
package com.lanvivia.merchant.manager.push;

/*
* 定义推送的枚举类型
*/
public enum AppPushEnum {
    NONE(""),

    LOAD_PATCH("15"),
    //登录失效后，推送该类型
    USER_LOGOUT("17"),
    //激活通知
    SHOW_ACTIVE("32"),
    //等级提升通知
    SHOW_LEVEL("33"),
    /***释放蓝牙***/
    BLEKIT_RELEASE("41"),
    /***蓝牙释放完成***/
    BLEKIT_DONE("42"),

    RUN("25"), //跑步机器


    RONG("51"),
    GRAP_INFO("61"),
    TOMORROW_APPOINT("12001");

    private AppPushEnum(String type) {
        this.type = type;
    }

    private AppPushEnum(int flag) {
        this.flag = flag;
    }

    int flag;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    String type;

    public String getType() {
        return type;
    }

    /**
     * Changes the shared constant for the whole process, which alters what later createWithCode
     * lookups return.
     */
    public void setType(String type) {
        this.type = type;
    }

    public static AppPushEnum createWithCode (String type) {
        for (AppPushEnum mEnum : AppPushEnum.values()) {
            if (mEnum.type.equals(type)) {
                return mEnum;
            }
        }
        return NONE;
    }

    public static AppPushEnum createWithCode (int type) {
        for (AppPushEnum mEnum : AppPushEnum.values()) {
            if (mEnum.flag == type) {
                return mEnum;
            }
        }
        return NONE;
    }

}
