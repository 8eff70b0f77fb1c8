/*
 * Maps the server's string upgrade type to decisions: "1" and "2" mean a full upgrade, only "1" is
 * forced, and "1", "2", "3" count as module upgrades.
 */
package com.common.business.update;

public class UpgradeUtil {

    /**
     * 升级类型为1或2时需要整包升级
     */
    public static boolean needUpgradeByOpenApp(String type) {
        return "1".equals(type) || "2".equals(type);
    }

    /**
     * 是否强制升级
     */
    public static boolean isForceUpdate(String type) {
        if ("1".equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * 是否更新模块
     */
    public static boolean isModuleUpgrade(String type) {
        return "1".equals(type) || "3".equals(type) || "2".equals(type);
    }


}
