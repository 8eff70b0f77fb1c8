/*
 * Serializable record of one image or video: its path, file name, added time and media type. For
 * videos it also holds a duration in milliseconds and a display string formatted from it once, at
 * construction. The shorter constructor sets the duration to 0.
 */
package com.renmera.photoselector.bean;

import android.text.format.DateUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MediaBean implements Serializable{

    /**
     * Source-only marker placed on the mediaType parameters; on its own it limits no values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MEDIATYPE {}

    /**
     * Accepted mediaType values.
     */
    public static final int IMG = 0;
    public static final int VIDEO = 1;

    public String path;//路径
    public String name;//文件名
    public long addTime;//添加时间
    public long videoDuration;//视频时长，毫秒数
    public int mediaType = 0;
    public String videoDurationFormatting;

    public MediaBean(@MEDIATYPE int mediaType, String path, String name, long addTime, long videoDuration) {
        this.mediaType = mediaType;
        this.path = path;
        this.name = name;
        this.addTime = addTime;
        this.videoDuration = videoDuration;
        // Milliseconds are cut to whole seconds before formatting; for example, 83500 ms becomes
        // 83 s, shown as "01:23". This string is not updated if videoDuration is changed later.
        this.videoDurationFormatting = DateUtils.formatElapsedTime(videoDuration / 1000);
    }

    public MediaBean(@MEDIATYPE int mediaType, String path, String name, long addTime) {
        this(mediaType,path,name,addTime,0);
    }

    @Override
    public String toString() {
        return "MediaBean{" +
                "mediaType=" + mediaType +
                ", path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", addTime=" + addTime +
                ", videoDuration=" + videoDuration +
                ", videoDurationFormatting='" + videoDurationFormatting + '\'' +
                '}';
    }
}
