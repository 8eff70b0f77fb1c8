/*
 * Request body for the upgrade list, carrying the app version, the client code and the bundles the
 * client holds. Each bundle is a name and version pair in BundleRequestBean, and isVaild screens
 * one entry.
 */
package com.renmera.rn.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * RnModuleRequest 升级列表的请求参数
 */

public class RnModuleRequest {

    private String appVersion;
    private String clientCode;
    /**
     * Null until setBundleList is called, since nothing here creates an empty list.
     */
    private List<BundleRequestBean> bundleList;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public List<BundleRequestBean> getBundleList() {
        return bundleList;
    }

    public void setBundleList(List<BundleRequestBean> bundleList) {
        this.bundleList = bundleList;
    }

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public static class BundleRequestBean {

        private String bundleName;
        private String bundleVersion;

        public String getBundleName() {
            return bundleName;
        }

        public void setBundleName(String bundleName) {
            this.bundleName = bundleName;
        }

        public String getBundleVersion() {
            return bundleVersion;
        }

        public void setBundleVersion(String bundleVersion) {
            this.bundleVersion = bundleVersion;
        }

        /**
         * Returns false for a null bean or for a bundle name that TextUtils.isEmpty rejects (null
         * or ""), so a bean with a name but a null version still passes.
         */
        public static boolean isVaild(BundleRequestBean bean) {
            if (bean == null || TextUtils.isEmpty(bean.getBundleName())) {
                return false;
            }
            return true;
        }
    }
}
