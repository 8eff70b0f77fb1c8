/*
 * Shows a QR-code image in a private conversation as if it had been received from senderUserId.
 * The image URL serves as a preference key whose value is a cached local file URI. When that file
 * still exists it is reused directly. Otherwise Glide downloads the bitmap, saveImage writes it as
 * a JPEG under the app's files directory and records the new URI, and sendQrCodeMsg inserts it
 * into the conversation.
 */
package com.renmera.im.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class IMFileUtils {
    public static final String TAG = "IMFileUtils";

    /**
     * 发送二维码
     *
     * @param targetId 会话id
     * @param context  上下文
     * @param qrCode   二维码链接
     */
    public static void sendQrcodeImage(final Context context, final String qrCode, final String targetId, final String senderUserId) {
        String wx_path = SharedPreferencesManager.getInstance().getString(qrCode);
        if (!TextUtils.isEmpty(wx_path)) {
            final String path = wx_path.replaceFirst("file://", "");
            File file = new File(path);
            if (file.exists()) {//判断图片是否存在
                sendQrCodeMsg(wx_path, targetId, senderUserId);
                return;
            }
        }
        // Reached on a cache miss or when the cached file is gone. The load is asynchronous, and
        // only onResourceReady acts, so a failed download sends nothing.
        Glide.with(context).asBitmap()
                .load(qrCode)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                        String storePath = context.getFilesDir().getAbsolutePath() + "/im/";
                        saveImage(storePath, bitmap, targetId, qrCode, senderUserId);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }

    /**
     * mkdir creates only the last directory level. The file name is the current time in
     * milliseconds plus .jpeg, at JPEG quality 100. The message is sent before the path is cached,
     * and any I/O error skips both steps.
     */
    public static void saveImage(String storePath, Bitmap resource, String targetId, String qrCode, String senderUserId) {
        try {
            File file = new File(storePath);
            if (!file.exists()) {
                file.mkdir();
            }
            String time = System.currentTimeMillis() + "";
            String filePath = storePath + time + ".jpeg";
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
            resource.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            String finalPath = "file://" + filePath;
            sendQrCodeMsg(finalPath, targetId, senderUserId);
            // Caching under the QR URL lets the next call with the same URL reuse this file
            // instead of downloading it again.
            SharedPreferencesManager.getInstance().setString(qrCode, finalPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void sendQrCodeMsg(String finalPath, String targetId, String senderUserId) {
        LogUtils.e("aaaa", "filepath is ====" + finalPath);
        ImageMessage msg_local = ImageMessage.obtain(Uri.parse(finalPath));
        // The image is inserted locally into the PRIVATE conversation as an incoming message from
        // senderUserId. Only on success is the first-talk flag in IMChatOperateManager cleared, so
        // an error leaves it unchanged.
        RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, senderUserId,
                new Message.ReceivedStatus(1), msg_local, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        LogUtils.i("9999999999999999IM", "onSuccess----->message=" + message.toString());
                        IMChatOperateManager.setIsFirstTalkAbout(false);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtils.i("9999999999999999IM", "onError----->errorCode:" + errorCode);
                    }
                });
    }
}
