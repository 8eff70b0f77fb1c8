/*
 * Holds one H5 app's package metadata from the list API and the local record, plus transient
 * per-upgrade state. Fields are public and also have getters. getName and getVersion are kept out
 * of serialization so the name and version are not written a second time. isVaild checks that the
 * domain and application code can serve as single directory names. compareTo orders a batch so
 * that mandatory packages come first.
 */
package com.renmera.update.hybrid.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 一个 H5 应用的离线包。
 * <p>
 * 接口字段：H5 应用 applicationCode（页面地址的第一段路径，也是本地目录名）、域名 domainName、
 * 版本 versionCode、zip 全量包及其 MD5、7z 全量包及其 MD5、7z 增量（bsdiff）包及其 MD5、
 * 是否强制更新 isMandatoryUpdate（"1" 为强制）、是否需要更新 needUpdate、是否有增量包 isPatchPackage。
 * 升级成功后整条记录写入 modules/release.json（或 debug.json），拦截请求时据此判断哪些地址走离线包。
 * <p>
 * transient 字段是一次升级过程中的状态，不随接口和本地记录读写。
 */
public class ModulesBean implements Comparable<ModulesBean> {

    public enum ExtractType {
        ZIP, P7Z
    }

    public enum UpgradeType {
        FULL, INCREMENTAL
    }

    /**
     * applicationCode, domainName and versionCode are the three fields isVaild requires.
     */
    public String applicationCode;
    public String versionCode;
    public String domainName;
    public String zipFileUrl;
    public String mdfiveCode;
    public String zip7zFileUrl;
    public String zip7zMdfiveCode;
    public String patchZip7zFileUrl;
    public String patchZip7zMdfiveCode;
    public String isMandatoryUpdate;
    public boolean needUpdate;
    public boolean isPatchPackage;

    //实际下载的地址及其MD5、升级类型、解压类型、保存到base目录的文件名
    public transient String actualDownLoadUrl;
    public transient String actualDownLoadUrlMD5;
    public transient UpgradeType actualUpgradeType = UpgradeType.FULL;
    public transient ExtractType extractType = ExtractType.ZIP;
    public transient String downloadFileName;
    //压缩包升级（全量拷贝或bspatch）成功
    public transient boolean compressPkgUpgradeSuccess;
    //解压成功
    public transient boolean upgradeSuccess;
    //失败原因：-1 MD5校验失败，-2 备份失败，-3 解压失败，-4 bspatch失败
    public transient int upgradeFailReason;
    public transient String upgradeFailReasonMsg;
    public transient long packageSize;

    public String getApplicationCode() {
        return applicationCode;
    }

    public String getDomainName() {
        return domainName;
    }

    /**
     * 组件名，即 applicationCode
     */
    @JSONField(serialize = false)
    public String getName() {
        return applicationCode;
    }

    @JSONField(serialize = false)
    public String getVersion() {
        return versionCode;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getZipFileUrl() {
        return zipFileUrl;
    }

    public String getMdfiveCode() {
        return mdfiveCode;
    }

    public String getZip7zFileUrl() {
        return zip7zFileUrl;
    }

    public String getZip7zMdfiveCode() {
        return zip7zMdfiveCode;
    }

    public String getPatchZip7zFileUrl() {
        return patchZip7zFileUrl;
    }

    public String getPatchZip7zMdfiveCode() {
        return patchZip7zMdfiveCode;
    }

    public boolean isPatchPackage() {
        return isPatchPackage;
    }

    /**
     * Uses TextUtils.equals, so two nulls match; a record with a null domain matches a null
     * hostName.
     */
    public boolean theSameHostAndName(String hostName, String name) {
        return TextUtils.equals(domainName, hostName) && TextUtils.equals(applicationCode, name);
    }

    /**
     * 域名和应用名都要作为本地目录名，必须非空且是单层目录名
     */
    @JSONField(serialize = false)
    public boolean isVaild() {
        return isPathName(domainName) && isPathName(applicationCode) && !TextUtils.isEmpty(versionCode);
    }

    /**
     * The static form accepts null and returns false for it.
     */
    public static boolean isVaild(ModulesBean modulesBean) {
        return modulesBean != null && modulesBean.isVaild();
    }

    private static boolean isPathName(String name) {
        // For example, ".." and "." fail, "a/b" and "a\b" fail on the separator, and "app1"
        // passes.
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

    /**
     * 强制更新的排在前面，其余按应用名
     */
    @Override
    public int compareTo(ModulesBean other) {
        // Only the exact string "1" counts as mandatory; null, "0" and "true" do not.
        boolean mandatory = "1".equals(isMandatoryUpdate);
        boolean otherMandatory = "1".equals(other.isMandatoryUpdate);
        if (mandatory != otherMandatory) {
            return mandatory ? -1 : 1;
        }
        // String.valueOf turns a null code into "null", so it sorts as that text instead of
        // throwing. For example, a mandatory "b" comes before a non-mandatory "a", and among
        // equals "a" comes before "b".
        return String.valueOf(applicationCode).compareTo(String.valueOf(other.applicationCode));
    }

    @Override
    public String toString() {
        return "ModulesBean{" + domainName + "/" + applicationCode + " v" + versionCode + "}";
    }
}
