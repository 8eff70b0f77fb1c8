/*
 * Compresses a locally stored video with ffmpeg and then publishes it through the TXUGCPublish
 * uploader, reporting progress and outcome to a TaskCallBack. uploadVideo and afterSelectVideo
 * read size, bitrate, duration and a cover frame on the worker handler, then doSingleUpload
 * cancels any earlier record and posts a CompressTask. CompressTask waits for any running ffmpeg
 * job to exit, computes a target bitrate and runs ffmpeg; MMRxFFmpegSubscriber turns a finished
 * run into an UploadTask, which fetches and caches a signature before _publishVideoToTxCDN uploads
 * the compressed file and cover. The singleton's compressControlCenterStatus,
 * compressControlCenterCurTask and task list are shared by all these steps, and afterSelectVideo
 * also relays outcomes as JSON to the static wvjbResponseCallback.
 */
package com.renmera.fileuploader.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;
import com.common.business.photoselector.helper.PhotoAssist;
import com.renmera.fileuploader.model.api.ApiClientVideo;
import com.renmera.fileuploader.model.bean.TencentSignatureResponse;
import com.renmera.fileuploader.videoupload.TXUGCPublish;
import com.renmera.fileuploader.videoupload.TXUGCPublishTypeDef;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.utils.AppFileUtils;
import com.renmera.sdk.common.utils.ToastUtil;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoUploadManager {

    /**
     * States of the shared ffmpeg slot: NONE means free, WORK means a job is running, RQ_EXIT
     * means exit was requested and CompressTask is polling until the slot clears.
     */
    public static final int COMPRESS_STATUS_NONE = 0;
    public static final int COMPRESS_STATUS_WORK = 1;
    public static final int COMPRESS_STATUS_RQ_EXIT = 2;
    /**
     * Number of one-second polls that CompressTask restores into maxCompressExitTime each time it
     * finds the slot free.
     */
    public static final int MAX_COMPRESS_EXIT_TIME = 5;

    private static VideoUploadManager instance;
    /**
     * Static, so one bridge callback is shared by every caller; cancelSelectVideo and a successful
     * afterSelectVideo upload clear it after replying, while failure replies leave it set.
     */
    public static WVJBResponseCallback wvjbResponseCallback;
    /**
     * Application context stored by doSingleUpload and later handed to the uploader in
     * _publishVideoToTxCDN, so an upload needs doSingleUpload to have run first.
     */
    private Context mContext;
    /**
     * Upload signature, fetched by UploadTask when empty and reused by every later upload while it
     * stays non-empty.
     */
    private String mSignature;
    /**
     * 任务列表
     */
    private List<VideoTaskRecord> taskRecords = new ArrayList<>();
    /**
     * 当前的压缩任务
     */
    public CompressTask compressControlCenterCurTask;
    /**
     * Not assigned anywhere here, so getWorker falls back to a main-looper Handler.
     */
    private Handler worker = null;
    /**
     * 转码状态
     */
    public int compressControlCenterStatus = COMPRESS_STATUS_NONE;

    /**
     * 最大等待时间
     */
    public int maxCompressExitTime = 2;


    /**
     * Lazily creates the single manager under the class lock on the first call and returns the
     * same instance afterwards.
     */
    public static VideoUploadManager getInstance() {
        if (instance == null) {
            synchronized (VideoUploadManager.class) {
                if (instance == null) {
                    instance = new VideoUploadManager();
                }
            }
        }
        return instance;
    }

    public void setCallback(WVJBResponseCallback callback) {
        wvjbResponseCallback = callback;
    }

    /**
     * Replies with status 3 when the user backs out of choosing a video, then drops the bridge
     * callback so no later reply goes to it.
     */
    public void cancelSelectVideo() {
        if (wvjbResponseCallback != null) {
            JSONObject backData = new JSONObject();
            try {
                backData.put("status", 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            wvjbResponseCallback.callback(backData);
        }
        wvjbResponseCallback = null;
    }

    /**
     * Builds a callback that maps the task outcome to JSON for wvjbResponseCallback (status 1 with
     * cover and video URLs on success, 2 on either failure, progress ignored), then probes the
     * video on the worker and starts the upload.
     */
    public void afterSelectVideo(final Activity activity, final VideoInfo videoInfo) {
        final TaskCallBack taskCallBack = new TaskCallBack() {
            @Override
            public void onSuccess(VideoInfo videoInfo) {
                if (wvjbResponseCallback != null) {
                    JSONObject backData = new JSONObject();
                    try {
                        backData.put("status", 1);
                        backData.put("imageUrl", videoInfo.videoCoverCDNUrl);
                        backData.put("videoUrl", videoInfo.videoCDNUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    wvjbResponseCallback.callback(backData);
                }

                wvjbResponseCallback = null;

            }

            @Override
            public void onCompressFail(String msg) {
                if (wvjbResponseCallback != null) {
                    JSONObject backData = new JSONObject();
                    try {
                        backData.put("status", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    wvjbResponseCallback.callback(backData);
                }
            }

            @Override
            public void onUploadFail(String msg) {
                if (wvjbResponseCallback != null) {
                    JSONObject backData = new JSONObject();
                    try {
                        backData.put("status", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    wvjbResponseCallback.callback(backData);
                }
            }

            @Override
            public void onProgress(int type, int progress) {

            }


        };

        getWorker().post(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(videoInfo.videoOriginPath);
                    videoInfo.videoHeight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    videoInfo.videoWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    videoInfo.videoBitrate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                    String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // Duration metadata is in milliseconds; dividing by 1000f and rounding gives
                    // whole seconds, e.g. "65400" becomes 65. A missing duration throws and lands
                    // in the catch below.
                    int videoDurationInt = Math.round(Long.parseLong(duration) / 1000f);
                    videoInfo.videoDuration = String.valueOf(videoDurationInt);
                    // The time argument is in microseconds, so this takes the sync frame nearest
                    // the very start as the cover.
                    Bitmap bitmap = mmr.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    videoInfo.videoOriginCoverPath = PhotoAssist.saveBitmap(bitmap);
                    // Unlike uploadVideo, a probe failure here is reported as a compress failure,
                    // and the cover is saved through PhotoAssist instead of the private cache.
                    doSingleUpload(activity.getApplicationContext(), videoInfo, taskCallBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    taskCallBack.onCompressFail(e.getMessage());
                } finally {
                    releaseRetriever(mmr);
                }
            }
        });

    }

    /**
     * Synchronized so concurrent callers cannot interleave the cancel-and-replace of the task
     * list. Returns null with no callback when context, info or source path is missing; otherwise
     * returns the new record, whose outcome arrives through the callback.
     */
    public synchronized VideoTaskRecord doSingleUpload(Context context, VideoInfo videoInfo, TaskCallBack taskCallBack) {

        // 校验参数
        if (context == null ||
                videoInfo == null ||
                TextUtils.isEmpty(videoInfo.videoOriginPath)) {

            return null;
        }

        // context
        mContext = context.getApplicationContext();

        // 丢弃掉之前的任务
        Iterator<VideoTaskRecord> iterator = getTaskRecords().iterator();
        // Marking earlier records CANCEL makes their pending CompressTask, subscriber and upload
        // progress handler stop at their next check, so only the newest record proceeds; a
        // still-running ffmpeg job is stopped by the new CompressTask when it finds the slot busy.
        while (iterator.hasNext()) {
            iterator.next().status = VideoTaskRecord.CANCEL;
            iterator.remove();
        }

        // 创建任务
        VideoTaskRecord videoTaskRecord = new VideoTaskRecord(videoInfo, taskCallBack);
        getTaskRecords().add(videoTaskRecord);

        // 压缩
        CompressTask compressTask = new CompressTask(videoTaskRecord);
        getWorker().post(compressTask);

        return videoTaskRecord;
    }

    /**
     * Entry point for callers with a file path: an empty path fails at once through onUploadFail,
     * otherwise the video is probed on the worker and handed to doSingleUpload with the SDK
     * application context.
     */
    public void uploadVideo(String path, final TaskCallBack taskCallBack) {
        if (TextUtils.isEmpty(path)) {
            if (taskCallBack != null) {
                taskCallBack.onUploadFail("path is null");
            }
            return;
        }

        final VideoInfo videoInfo = new VideoInfo();
        videoInfo.videoOriginPath = path;
        getWorker().post(() -> {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(videoInfo.videoOriginPath);
                videoInfo.videoHeight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                videoInfo.videoWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                videoInfo.videoBitrate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Any exception in this block, including a missing duration, is caught, printed
                // and reported to the callback as an upload failure.
                int videoDurationInt = Math.round(Long.parseLong(duration) / 1000f);
                videoInfo.videoDuration = String.valueOf(videoDurationInt);
                Bitmap bitmap = mmr.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // The cover goes to the private cache; the empty path returned on failure only
                // means the upload is sent without a cover.
                videoInfo.videoOriginCoverPath = saveBitmapPrivate(bitmap);
                doSingleUpload(SdkConfig.getApplicationContext(), videoInfo, taskCallBack);
            } catch (Exception e) {
                e.printStackTrace();
                if (taskCallBack != null) {
                    taskCallBack.onUploadFail(e.getMessage());
                }
            } finally {
                releaseRetriever(mmr);
            }
        });
    }

    /**
     * Release errors are only printed, so they cannot replace the result or the exception from the
     * probe.
     */
    private void releaseRetriever(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a PNG into a .private folder under the top activity's cache, named by
     * the current time, and returns its path, or an empty string on any failure including a null
     * activity or bitmap. PNG is lossless, so the quality value 80 has no effect.
     */
    private String saveBitmapPrivate(Bitmap bitmap) {
        try {
            String fileName = "img_" + System.currentTimeMillis() + ".png";
            Activity topActiveActivity = AppManager.getAppManager().getTopActiveActivity();
            File cacheDir = topActiveActivity.getCacheDir();
            File privateDir = new File(cacheDir, ".private");
            if (!privateDir.exists()) {
                privateDir.mkdirs();
            }
            File picture = new File(privateDir, fileName);
            FileOutputStream fileOutputStream = new FileOutputStream(picture);
            boolean isSuccess;
            try {
                isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
            } finally {
                fileOutputStream.close();
            }

            return isSuccess ? picture.getPath() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Waits for the shared ffmpeg slot, reposting itself every second while it is busy, then
     * either acts on a status the record already reached or starts compressing it.
     */
    private class CompressTask implements Runnable {

        VideoTaskRecord videoTaskRecord;

        public CompressTask(VideoTaskRecord videoTaskRecord) {
            this.videoTaskRecord = videoTaskRecord;
        }

        @Override
        public void run() {

            // A job is still running: ask it to exit once, then poll. Its subscriber's onFinish,
            // onCancel or onError puts the slot back to NONE.
            if (compressControlCenterStatus == COMPRESS_STATUS_WORK) {
                compressControlCenterStatus = COMPRESS_STATUS_RQ_EXIT;
                RxFFmpegInvoke.getInstance().exit();

                getWorker().postDelayed(this, 1000);
                return;
            } else if (compressControlCenterStatus == COMPRESS_STATUS_RQ_EXIT) {

                // Bounded wait in case no subscriber callback frees the slot. With the counter at
                // 5 the task polls at 5, 4, 3, 2, 1 and 0, forcing NONE on the last poll, so the
                // slot is taken over about seven seconds after the exit request.
                if (maxCompressExitTime <= 0) {
                    compressControlCenterStatus = COMPRESS_STATUS_NONE;
                }

                getWorker().postDelayed(this, 1000);
                maxCompressExitTime--;

                return;
            } else {    //重置等待次数
                maxCompressExitTime = MAX_COMPRESS_EXIT_TIME;
            }


            // A record that has left NONE is never compressed twice; finished states replay their
            // callback, and a compressed record goes straight to upload.
            if (videoTaskRecord.status == VideoTaskRecord.CANCEL) {    //被取消了，不处理
                return;
            } else if (videoTaskRecord.status == VideoTaskRecord.COMPRESSING) {  //压缩中，不处理
                return;
            } else if (videoTaskRecord.status == VideoTaskRecord.COMPRESS_SUCCESS) { //压缩成功，去上传
                getWorker().post(new UploadTask(videoTaskRecord));
                return;
            } else if (videoTaskRecord.status == VideoTaskRecord.UPLOADING) {    //上传中，不处理
                return;
            } else if (videoTaskRecord.status == VideoTaskRecord.UPLOAD_SUCCESS) {    //上传成功，回调
                if (videoTaskRecord.taskCallBack != null) {
                    videoTaskRecord.taskCallBack.onSuccess(videoTaskRecord.videoInfo);
                }
                return;
            } else if (videoTaskRecord.status == VideoTaskRecord.COMPRESS_FAIL) {  //压缩失败
                if (videoTaskRecord.taskCallBack != null) {
                    videoTaskRecord.taskCallBack.onCompressFail(videoTaskRecord.msg);
                }
                return;
            } else if (videoTaskRecord.status == VideoTaskRecord.UPLOAD_FAIL) {    //上传失败
                if (videoTaskRecord.taskCallBack != null) {
                    videoTaskRecord.taskCallBack.onUploadFail(videoTaskRecord.msg);
                }
                return;
            }

            // Claiming the slot before ffmpeg starts makes any later CompressTask wait, or request
            // this job's exit.
            videoTaskRecord.status = VideoTaskRecord.COMPRESSING;

            compressControlCenterCurTask = this;
            compressControlCenterStatus = COMPRESS_STATUS_WORK;


            //开始压缩
            VideoInfo videoInfo = videoTaskRecord.videoInfo;
            videoTaskRecord.mmRxFFmpegSubscriber = new MMRxFFmpegSubscriber(videoTaskRecord);

            // Target bitrate in kbit/s is width × height × fps × 0.077 / 1000, capped by the
            // source bitrate. For 1920×1080: 1920×1080×30×0.077 = 4,790,016, giving 4790; a
            // 10,000,000 bit/s source gives 10000, so the lower 4790k is used.
            int fps = 30;
            float timerate = 0.077f;
            int bitrate;
            int bitrateSou;
            try {
                bitrate = (int) (Float.parseFloat(videoInfo.videoWidth) * Float.parseFloat(videoInfo.videoHeight) * fps * timerate) / 1000;

                bitrateSou = Integer.parseInt(videoInfo.videoBitrate) / 1000;
            } catch (Exception e) {
                e.printStackTrace();
                // Ends as a failed ffmpeg run does.
                videoTaskRecord.msg = "invalid video metadata";
                videoTaskRecord.mmRxFFmpegSubscriber.onError(videoTaskRecord.msg);
                return;
            }
            if (bitrateSou < bitrate) {
                bitrate = bitrateSou;
            }

            // Every job writes to the same output file, so a new compression overwrites the
            // previous result.
            videoInfo.videoCompressPath = AppFileUtils.getAppSdcardPath() + File.separator + "ffmpeg_compress.mp4";

            // Width is capped at 720 and never scaled up; the -2 in the scale filter keeps the
            // aspect ratio while rounding the height to an even number.
            int videoWidth = Integer.parseInt(videoInfo.videoWidth) < 720 ? Integer.parseInt(videoInfo.videoWidth) : 720;

            RxFFmpegCommandList cmdlist1 = new RxFFmpegCommandList();
            cmdlist1.append("-i");
            cmdlist1.append(videoInfo.videoOriginPath);
            cmdlist1.append("-b:v");
            cmdlist1.append(bitrate + "k");
            cmdlist1.append("-vf");
            cmdlist1.append(String.format("scale=%d:-2", videoWidth));
            cmdlist1.append("-preset");
            cmdlist1.append("ultrafast");
            cmdlist1.append(videoInfo.videoCompressPath);

            // Runs asynchronously; the outcome reaches the record's subscriber, which frees the
            // slot.
            RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(cmdlist1.build())
                    .subscribe(videoTaskRecord.mmRxFFmpegSubscriber);
        }

        /**
         * Lets clean tell whether the running ffmpeg job belongs to a given record.
         */
        public VideoTaskRecord getVideoTaskRecord() {
            return videoTaskRecord;
        }
    }

    /**
     * Cancels a record from outside: marks it CANCEL, asks ffmpeg to exit only when this record
     * owns the running job, removes it from the list and disposes its subscriber so no further
     * ffmpeg events reach it. A null record is ignored.
     */
    public void clean(VideoTaskRecord videoTaskRecord) {
        if (videoTaskRecord == null) {
            return;
        }

        videoTaskRecord.status = VideoTaskRecord.CANCEL;

        // 压缩中的要停止掉
        if (compressControlCenterCurTask != null &&
                compressControlCenterCurTask.getVideoTaskRecord() == videoTaskRecord) {
            if (compressControlCenterStatus == COMPRESS_STATUS_WORK) {
                RxFFmpegInvoke.getInstance().exit();
            }
        }

        getTaskRecords().remove(videoTaskRecord);
        if (videoTaskRecord.mmRxFFmpegSubscriber != null
                && !videoTaskRecord.mmRxFFmpegSubscriber.isDisposed()) {
            videoTaskRecord.mmRxFFmpegSubscriber.dispose();
            videoTaskRecord.mmRxFFmpegSubscriber = null;
        }

    }

    /**
     * Bridges one record's ffmpeg events into its status and callback, and frees the shared slot
     * on finish, cancel or error.
     */
    private class MMRxFFmpegSubscriber extends RxFFmpegSubscriber {
        VideoTaskRecord videoTaskRecord;

        public MMRxFFmpegSubscriber(VideoTaskRecord videoTaskRecord) {
            this.videoTaskRecord = videoTaskRecord;
        }


        @Override
        public void onFinish() {

            // Clearing the state lets waiting CompressTasks proceed. Unless the record was
            // cancelled, the upload then runs as a new posted task.
            compressControlCenterStatus = COMPRESS_STATUS_NONE;
            compressControlCenterCurTask = null;

            if (videoTaskRecord.status == VideoTaskRecord.CANCEL) {
                return;
            }
            videoTaskRecord.status = VideoTaskRecord.COMPRESS_SUCCESS;
            getWorker().post(new UploadTask(videoTaskRecord));
        }

        @Override
        public void onProgress(int progress, long progressTime) {

            // Values outside 0..100 are dropped; valid ones are reported with type 0, meaning
            // compression.
            if (progress < 0 || progress > 100) {
                return;
            }

            videoTaskRecord.status = VideoTaskRecord.COMPRESSING;
            if (videoTaskRecord != null && videoTaskRecord.taskCallBack != null) {
                videoTaskRecord.taskCallBack.onProgress(0, progress);
            }
        }

        @Override
        public void onCancel() {

            // Frees the slot, removes the record and reports a compress failure whose message is
            // "cancel".
            compressControlCenterStatus = COMPRESS_STATUS_NONE;

            getTaskRecords().remove(videoTaskRecord);

            videoTaskRecord.status = VideoTaskRecord.CANCEL;

            if (videoTaskRecord != null && videoTaskRecord.taskCallBack != null) {
                videoTaskRecord.taskCallBack.onCompressFail("cancel");
            }
        }

        @Override
        public void onError(String message) {
            // Also reached straight from CompressTask when metadata cannot be parsed, before
            // ffmpeg starts.
            compressControlCenterStatus = COMPRESS_STATUS_NONE;

            getTaskRecords().remove(videoTaskRecord);

            videoTaskRecord.status = VideoTaskRecord.COMPRESS_FAIL;
            if (videoTaskRecord != null && videoTaskRecord.taskCallBack != null) {
                videoTaskRecord.taskCallBack.onCompressFail(message);
            }

        }
    }

    /**
     * Uploads a compressed record, fetching the signature first when none is cached; a signature
     * error or request failure marks the record UPLOAD_FAIL, removes it and reports through
     * onUploadFail.
     */
    private class UploadTask implements Runnable {
        VideoTaskRecord videoTaskRecord;

        public UploadTask(VideoTaskRecord videoTaskRecord) {
            this.videoTaskRecord = videoTaskRecord;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(mSignature)) {
                _publishVideoToTxCDN(videoTaskRecord);
            } else {
                ApiClientVideo.getTencentSignature(new ApiRequestCallBack<TencentSignatureResponse>() {
                    @Override
                    public void onSuccess(TencentSignatureResponse data) {
                        // Must be stored before the publish call, because _publishVideoToTxCDN
                        // reads the field rather than taking a parameter.
                        mSignature = data.data;
                        _publishVideoToTxCDN(videoTaskRecord);
                    }

                    @Override
                    public void onError(ApiResponse apiResponse) {
                        super.onError(apiResponse);
                        videoTaskRecord.status = VideoTaskRecord.UPLOAD_FAIL;
                        getTaskRecords().remove(videoTaskRecord);
                        if (videoTaskRecord.taskCallBack != null) {
                            videoTaskRecord.taskCallBack.onUploadFail("tencent signature error");
                        }
                    }

                    @Override
                    public void onFailure(ApiRequest apiRequest, ApiRequestCallBack callBack, Request request) {
                        super.onFailure(apiRequest, callBack, request);
                        videoTaskRecord.status = VideoTaskRecord.UPLOAD_FAIL;
                        getTaskRecords().remove(videoTaskRecord);
                        if (videoTaskRecord.taskCallBack != null) {
                            videoTaskRecord.taskCallBack.onUploadFail("tencent signature failure");
                        }
                    }
                });
            }
        }
    }

    /**
     * Creates a fresh publisher for each upload with the user's id, or an empty id when there is
     * no user info, wires its listener to the record and starts the publish. A nonzero return from
     * publishVideo is handled here; later results come through onPublishComplete.
     */
    private void _publishVideoToTxCDN(final VideoTaskRecord videoTaskRecord) {
        UserInfoBean userInfoBean = UserInfoManager.getInstance().getUserInfo();
        String userId = userInfoBean != null ? userInfoBean.getUser_id() : "";
        final TXUGCPublish mVideoPublish = new TXUGCPublish(mContext, userId);  // 这里的 mContext 推荐是 ApplicationContext，也就是全局 Context
        mVideoPublish.setAppId(1500003966);
        mVideoPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {


            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                // Percent of bytes sent, e.g. 3,000,000 of 12,000,000 gives 25. A cancelled record
                // aborts the publish at its next progress event.
                int percent = (int) (uploadBytes * 100 / totalBytes);

                if (videoTaskRecord.status == VideoTaskRecord.CANCEL) {
                    mVideoPublish.canclePublish();
                    return;
                }

                videoTaskRecord.status = VideoTaskRecord.UPLOADING;
                if (videoTaskRecord.taskCallBack != null) {
                    videoTaskRecord.taskCallBack.onProgress(1, percent);
                }
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                // Status becomes UPLOAD_SUCCESS first. A nonzero retCode shows a toast, marks the
                // record UPLOAD_FAIL, removes it from the list and reports the failure.
                videoTaskRecord.status = VideoTaskRecord.UPLOAD_SUCCESS;
                // A null result leaves the record marked UPLOAD_SUCCESS and still in the list,
                // with no callback.
                if (result == null) {
                    return;
                }
                if (result.retCode != TXUGCPublishTypeDef.PUBLISH_RESULT_OK) {
                    ToastUtil.showShort(result.descMsg);
                    videoTaskRecord.status = VideoTaskRecord.UPLOAD_FAIL;
                    videoTaskRecord.msg = result.descMsg;
                    getTaskRecords().remove(videoTaskRecord);
                    if (videoTaskRecord.taskCallBack != null) {
                        videoTaskRecord.taskCallBack.onUploadFail(result.descMsg);
                    }
                } else {
                    // The cover URL, video URL and video id from the result are stored on the
                    // record's VideoInfo before onSuccess receives it.
                    videoTaskRecord.videoInfo.videoCoverCDNUrl = result.coverURL;
                    videoTaskRecord.videoInfo.videoCDNUrl = result.videoURL;
                    videoTaskRecord.videoInfo.fileId = result.videoId;

                    getTaskRecords().remove(videoTaskRecord);

                    if (videoTaskRecord.taskCallBack != null) {
                        videoTaskRecord.taskCallBack.onSuccess(videoTaskRecord.videoInfo);
                    }
                }
            }
        });
        // 执行发布操作
        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();

        param.signature = mSignature;
        param.enableHttps = true;
        // Uploads the compressed output, not the original file.
        param.videoPath = videoTaskRecord.videoInfo.videoCompressPath;

        // The cover is optional and left unset when no frame was saved.
        if (!TextUtils.isEmpty(videoTaskRecord.videoInfo.videoOriginCoverPath)) {
            param.coverPath = videoTaskRecord.videoInfo.videoOriginCoverPath;
        }

        int publishCode = mVideoPublish.publishVideo(param);
        if (publishCode != TXUGCPublishTypeDef.PUBLISH_RESULT_OK) {
            ToastUtil.showShort("发布失败，错误码：" + publishCode);
            videoTaskRecord.status = VideoTaskRecord.UPLOAD_FAIL;
            videoTaskRecord.msg = "publish error " + publishCode;
            getTaskRecords().remove(videoTaskRecord);
            if (videoTaskRecord.taskCallBack != null) {
                videoTaskRecord.taskCallBack.onUploadFail(videoTaskRecord.msg);
            }
        }
    }

    /**
     * Returns worker when set; otherwise a new Handler on the main looper for each call, so every
     * posted task and delay runs on the main thread.
     */
    public Handler getWorker() {
        return worker == null ? new Handler(Looper.getMainLooper()) : worker;
    }

    /**
     * Returns the live list itself, so changes made through it affect the cancellation pass in
     * doSingleUpload.
     */
    public List<VideoTaskRecord> getTaskRecords() {
        return taskRecords;
    }

    /**
     * Per-upload state shared by the tasks and subscriber. Status moves NONE → COMPRESSING →
     * COMPRESS_SUCCESS → UPLOADING → UPLOAD_SUCCESS, or to CANCEL, COMPRESS_FAIL or UPLOAD_FAIL,
     * and CompressTask reads it to choose between compressing and replaying a result.
     */
    public class VideoTaskRecord {
        public static final int NONE = 0;
        public static final int COMPRESSING = 1;
        public static final int COMPRESS_SUCCESS = 2;
        public static final int UPLOADING = 3;
        public static final int UPLOAD_SUCCESS = 4;

        public static final int CANCEL = -1;
        public static final int COMPRESS_FAIL = 5;
        public static final int UPLOAD_FAIL = 6;


        public VideoInfo videoInfo;
        public TaskCallBack taskCallBack;

        public int status = NONE;
        /**
         * Failure text replayed to onCompressFail or onUploadFail when a CompressTask finds a
         * failed record.
         */
        public String msg;

        /**
         * Set when compression starts, so clean can dispose it.
         */
        public MMRxFFmpegSubscriber mmRxFFmpegSubscriber;

        public VideoTaskRecord(VideoInfo videoInfo, TaskCallBack taskCallBack) {
            this.videoInfo = videoInfo;
            this.taskCallBack = taskCallBack;
        }
    }

    /**
     * Progress type is 0 for compression and 1 for upload, each a percentage from 0 to 100.
     */
    public interface TaskCallBack {
        void onProgress(int type, int progress);

        void onSuccess(VideoInfo videoInfo);

        void onCompressFail(String msg);

        void onUploadFail(String msg);
    }

    /**
     * Receives the JSON replies built by afterSelectVideo and cancelSelectVideo.
     */
    public interface WVJBResponseCallback {
        void callback(Object date);
    }
}
