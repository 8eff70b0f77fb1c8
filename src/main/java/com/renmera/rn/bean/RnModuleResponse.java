/*
 * Response to the upgrade-list request, extending CommonResponse with a data payload whose
 * bundleList holds one BundleResponseBean per bundle. Each bean carries a bundle's name, version,
 * supported app version, zip location and MD5, a full flag, update time, an update-needed flag and
 * a priority. Beans are Serializable and order by priority through compareTo, and isVaild, in both
 * static and instance form, rejects entries without a name.
 */
package com.renmera.rn.bean;

import android.text.TextUtils;

import com.renmera.net.model.CommonResponse;

import java.io.Serializable;
import java.util.List;

/**
 * RnModuleResponse 升级列表的返回值
 */

public class RnModuleResponse extends CommonResponse {

    /**
     * getData returns null until setData is called, so callers must handle a missing payload.
     */
    private RnModuleResponse.DataBean data;

    public RnModuleResponse.DataBean getData() {
        return data;
    }

    public void setData(RnModuleResponse.DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<BundleResponseBean> bundleList;

        public List<BundleResponseBean> getBundleList() {
            return bundleList;
        }

        public void setBundleList(List<BundleResponseBean> bundleList) {
            this.bundleList = bundleList;
        }

        public static class BundleResponseBean implements Serializable, Comparable<BundleResponseBean> {
            private String name;
            private String version;
            private String supportAppVersion;
            private String des;
            private String zipUrl;
            private String zipMd5;
            /**
             * A primitive boolean, so it reads false whenever it is never set.
             */
            private boolean isfull;
            private String updateTime;
            private boolean needUpdate;//是否需要升级，如果有新版本，就需要升级
            /**
             * Defaults to 0; compareTo orders beans by this value alone.
             */
            private int priority;



            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getSupportAppVersion() {
                return supportAppVersion;
            }

            public void setSupportAppVersion(String supportAppVersion) {
                this.supportAppVersion = supportAppVersion;
            }

            public String getDes() {
                return des;
            }

            public void setDes(String des) {
                this.des = des;
            }

            public String getZipUrl() {
                return zipUrl;
            }

            public void setZipUrl(String zipUrl) {
                this.zipUrl = zipUrl;
            }

            public String getZipMd5() {
                return zipMd5;
            }

            public void setZipMd5(String zipMd5) {
                this.zipMd5 = zipMd5;
            }

            public boolean isIsfull() {
                return isfull;
            }

            public void setIsfull(boolean isfull) {
                this.isfull = isfull;
            }


            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public boolean isNeedUpdate() {
                return needUpdate;
            }

            public void setNeedUpdate(boolean needUpdate) {
                this.needUpdate = needUpdate;
            }

            public int getPriority() {
                return priority;
            }

            public void setPriority(int priority) {
                this.priority = priority;
            }


            @Override
            public int compareTo(BundleResponseBean obj) {
                // A null argument is treated as equal instead of throwing.
                if (obj==null) {
                    return 0;
                }

                // Sorts ascending by priority using only the sign of the difference: priority 5
                // against 2 gives 3, so 1 is returned and this bean sorts after the other, while
                // equal priorities return 0.
                if (priority - obj.priority>0) {
                    return 1;
                }else if (priority - obj.priority<0) {
                    return -1;
                }

                return 0;
            }


            /**
             * Null-safe form: returns false for a null bean or for a name that is null or empty,
             * and does not check the version, zip URL or MD5.
             */
            public static boolean isVaild(BundleResponseBean responseBean) {
                if (responseBean == null || TextUtils.isEmpty(responseBean.getName())) {
                    return false;
                }
                return true;
            }

            /**
             * Runs the same name check on this instance, for callers that already hold a non-null
             * bean.
             */
            public boolean isVaild() {
                if (TextUtils.isEmpty(getName())) {
                    return false;
                }
                return true;
            }
        }
    }
}
