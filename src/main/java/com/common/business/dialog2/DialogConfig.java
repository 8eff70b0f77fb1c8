package com.common.business.dialog2;

import java.util.List;

/**
 * The blacklist has no initializer and stays null until it is assigned.
 */
public class DialogConfig {
    /**
     * 页面id 的黑名单 , 每个弹窗都应该设置所不允许出现的黑名单id . (即黑名单界面不弹出)
     */
    public List<String> blacklist;
}
