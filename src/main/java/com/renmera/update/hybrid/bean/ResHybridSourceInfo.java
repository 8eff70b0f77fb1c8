/*
 * A response wrapper whose only addition is a getter-only list of package records; data may be
 * null.
 */
package com.renmera.update.hybrid.bean;

import com.renmera.net.model.CommonResponse;

import java.util.List;

/**
 * 离线包列表接口（getOfflinePackageInfoNew）的返回：data 为各 H5 应用的最新离线包
 */
public class ResHybridSourceInfo extends CommonResponse {

    private List<ModulesBean> data;

    public List<ModulesBean> getData() {
        return data;
    }
}
