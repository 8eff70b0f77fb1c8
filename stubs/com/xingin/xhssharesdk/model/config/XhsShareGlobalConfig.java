// Stand-in for the Xiaohongshu share SDK's com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig
// (the Xiaohongshu share SDK is not served): the SDK's settings.
package com.xingin.xhssharesdk.model.config;

public class XhsShareGlobalConfig {

    public XhsShareGlobalConfig setNeedRegisterReceiverWithOutsideActivity(boolean need) {
        return this;
    }
}
