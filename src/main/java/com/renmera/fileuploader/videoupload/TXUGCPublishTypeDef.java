package com.renmera.fileuploader.videoupload;

/**
 * 短视频发布（腾讯云点播上传）用到的类型：发布参数、发布结果、发布回调
 */
public class TXUGCPublishTypeDef {

    /** 发布成功 */
    public static final int PUBLISH_RESULT_OK = 0;
    /** 参数不对：签名或视频路径为空 */
    public static final int PUBLISH_RESULT_PARAM_ERROR = 1001;
    /** 视频或封面文件不存在 */
    public static final int PUBLISH_RESULT_FILE_NOT_EXIST = 1002;
    /** 上一次发布还没结束 */
    public static final int PUBLISH_RESULT_BUSY = 1003;
    /** 申请上传失败（签名无效等） */
    public static final int PUBLISH_RESULT_APPLY_FAILED = 1004;
    /** 文件上传失败 */
    public static final int PUBLISH_RESULT_UPLOAD_FAILED = 1005;
    /** 确认上传失败 */
    public static final int PUBLISH_RESULT_COMMIT_FAILED = 1006;
    /** 发布被取消 */
    public static final int PUBLISH_RESULT_CANCELED = 1017;

    public static class TXPublishParam {
        /** 点播上传签名，由业务后台下发 */
        public String signature;
        /** 为 true 时用 https 访问点播服务 */
        public boolean enableHttps;
        /** 视频文件路径 */
        public String videoPath;
        /** 封面图路径，可以不填 */
        public String coverPath;
    }

    public static class TXPublishResult {
        /** 0 为成功，其余见 PUBLISH_RESULT_* */
        public int retCode;
        public String descMsg;
        /** 点播的文件 id */
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    public interface ITXVideoPublishListener {
        /** 上传进度，单位字节 */
        void onPublishProgress(long uploadBytes, long totalBytes);

        /** 发布结束（成功、失败或取消都会回调一次） */
        void onPublishComplete(TXPublishResult result);
    }
}
