package com.common.business.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * webview 模块提供的离线包开关
 */
public interface WebViewService extends IProvider {

    /**
     * 离线包是否走增量升级
     */
    boolean getOfflineIncrementalUogradeConfig();

    /**
     * 离线包是否用 7z 格式
     */
    boolean getOffline7zFormatConfig();
}
