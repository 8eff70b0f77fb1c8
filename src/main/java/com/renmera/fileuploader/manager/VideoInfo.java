/*
 * Mutable holder for one video's size, bitrate, duration, local file paths and CDN results, all
 * kept as strings. The CDN URLs and file id start empty, while the other fields start null until
 * assigned. toString lists every field except videoDuration.
 */
package com.renmera.fileuploader.manager;

public class VideoInfo {

    public String videoCoverCDNUrl = "";

    public String videoCDNUrl = "";

    public String fileId = "";

    public String videoWidth;
    public String videoHeight;
    public String videoBitrate;
    public String videoOriginCoverPath;//封面图文件路径
    public String videoOriginPath;//原视频路径
    public String videoCompressPath;//压缩视频路径
    public String videoDuration;

    @Override
    public String toString() {
        return "VideoInfo{" +
                "videoWidth='" + videoWidth + '\'' +
                ", videoHeight='" + videoHeight + '\'' +
                ", videoBitrate='" + videoBitrate + '\'' +
                ", videoOriginCoverPath='" + videoOriginCoverPath + '\'' +
                ", videoOriginPath='" + videoOriginPath + '\'' +
                ", videoCompressPath='" + videoCompressPath + '\'' +
                ", videoCoverCDNUrl='" + videoCoverCDNUrl + '\'' +
                ", videoCDNUrl='" + videoCDNUrl + '\'' +
                ", fileId='" + fileId + '\'' +
                '}';
    }

    /**
     * Sets every field except videoDuration to an empty string, so none of the cleared fields is
     * null afterwards.
     */
    public void clear() {
        videoWidth = "";
        videoHeight = "";
        videoBitrate = "";
        videoOriginCoverPath = "";
        videoOriginPath = "";
        videoCompressPath = "";
        videoCoverCDNUrl = "";
        videoCDNUrl = "";
        fileId = "";
    }

}
