/*
 * Two string flags with getters and setters and no logic of their own; after the no-argument
 * constructor both are null, which is not "YES".
 */
package com.renmera.update.hybrid.bean;

/**
 * 组件升级过程的标记（存于 modulesflag/&lt;host&gt;/&lt;mod&gt;/Updating2BackupTags）：
 * upDateTag 为 "YES" 表示升级未完成（有新包未解压或解压失败），backupTag 为 "YES" 表示已备份
 */
public class TagInfo {

    private String upDateTag;
    private String backupTag;

    public TagInfo() {
    }

    /**
     * Sets both flags at once, for example "YES" and "YES".
     */
    public TagInfo(String upDateTag, String backupTag) {
        this.upDateTag = upDateTag;
        this.backupTag = backupTag;
    }

    public String getUpDateTag() {
        return upDateTag;
    }

    public void setUpDateTag(String upDateTag) {
        this.upDateTag = upDateTag;
    }

    public String getBackupTag() {
        return backupTag;
    }

    public void setBackupTag(String backupTag) {
        this.backupTag = backupTag;
    }
}
