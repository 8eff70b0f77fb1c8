package com.lanvivia.merchant.manager;

/**
 * 推送提示音事件：推送带有 sound 时经总线发出，fileName 为 res/raw 下提示音的文件名（小写、不带后缀），
 * 例如 "newcustomer"。由前台页面订阅后播放。
 */
public class SoundEvent {

    private final String fileName;

    public SoundEvent(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
