/*
 * Shows a long-press menu for a web image and runs the chosen action off the main thread: it saves
 * the image to the device after a storage permission request, or it downloads the image and
 * decodes a QR code whose text goes to a listener. handleH5LongPressPhoto builds the popup and
 * stores the URL and listener in fields that the shared click handler reads later. It must
 * therefore run before any menu item is tapped, and each call replaces the previous values.
 */
package com.common.business.photoselector;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.common.business.permission.LKPermissionConstant;
import com.common.business.permission.LkPermissionManager;
import com.common.business.photoselector.helper.PhotoAssist;
import com.common.business.photoselector.helper.RGBLuminanceSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renmera.commonui.R;
import com.renmera.commonui.view.CustomPopupWindow;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;

public class PhotoUtils {
    private static String TAG = "PhotoUtils";
    /**
     * Listener from the most recent handleH5LongPressPhoto call; the click handler starts QR
     * decoding only when it is non-null.
     */
    private OnQRCodeReaderListener mOnQRCodeReaderListener;

    public interface OnQRCodeReaderListener{
        void finishQRCodeReader(String text);
    }

    public CustomPopupWindow imagePopupWindow;
    Activity mContext;
    String imageUrl;



    public PhotoUtils(Activity context) {
        mContext = context;
    }

    public void handleH5LongPressPhoto(String imgUrl, View v, PhotoUtils.OnQRCodeReaderListener listener) {

        // Type 3 falls into the final branch of the other overload, so the menu offers both saving
        // and QR recognition.
        handleH5LongPressPhoto(imgUrl,v,3,listener);

    }

    public void handleH5LongPressPhoto(String imgUrl, View v, int type, OnQRCodeReaderListener listener) {



        // Type 1 gives a two-item popup labelled only for QR recognition and type 2 one labelled
        // only for saving; any other value, such as 0 or 3, gives the three-item popup with both
        // labels.
        if (type == 1) {
            imagePopupWindow = new CustomPopupWindow(mContext, imagesOnClick, 2);
            imagePopupWindow.setPopup2Text("识别二维码");
        } else if (type == 2) {
            imagePopupWindow = new CustomPopupWindow(mContext, imagesOnClick,2);
            imagePopupWindow.setPopup1Text("保存到手机");
        } else {
            imagePopupWindow = new CustomPopupWindow(mContext, imagesOnClick, 3);
            imagePopupWindow.setPopup1Text("保存到手机");
            imagePopupWindow.setPopup2Text("识别二维码");
        }
        imageUrl = imgUrl;

        imagePopupWindow.showPopupWindow(v);
        // Replaces any listener from an earlier call, so only the newest caller receives a decoded
        // QR code.
        mOnQRCodeReaderListener = listener;

    }

    private View.OnClickListener imagesOnClick = new View.OnClickListener() {
        public void onClick(View v) {

            imagePopupWindow.dismiss();

            if (v.getId() == R.id.tv_popup1) {
                // Saving starts only once storage permission is granted; on denial nothing is
                // saved, and the settings dialog appears only when the permission counts as always
                // denied.
                LkPermissionManager.requestPermission(mContext, new LkPermissionManager.PermissionResultCallBack() {
                    @Override
                    public void onGranted(List<String> PermissionsAllowed) {
                        new SaveTask(imageUrl).execute();
                    }

                    @Override
                    public void onDenied(List<String> PermissionsDenied) {
                        if (LkPermissionManager.hasAlwaysDeniedPermission(mContext, LKPermissionConstant.STORAGE)) {

                            LkPermissionManager.showSettingDialog(mContext, "为了您正常使用示例应用，需要您授权我们读取存储权限。");

                        }

                    }

                }, LKPermissionConstant.STORAGE);





            }
            if (v.getId() == R.id.tv_popup2 && mOnQRCodeReaderListener != null) {
                //识别二维码
                new CodeReaderTask(imageUrl, mOnQRCodeReaderListener).execute();

            }
        }
    };

    /**
     * A non-static inner task, so it can use the outer Activity for saving and for the toast; it
     * copies the URL at creation, so a later long press does not change what it saves.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> {
        String imageUrl;
        private SaveTask(String imgUrl){
            this.imageUrl = imgUrl;
        }

        @Override
        protected String doInBackground(Void... params) {

            return PhotoAssist.saveImageToGallery(mContext,imageUrl);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // PhotoAssist returns the saved path on success and null on a rejected URL, a non-OK
            // response or an I/O error, which selects the toast.
            if (s!= null){
                ToastUtil.showLong("图片已保存到:"+s ,mContext);
            }else {
                ToastUtil.showLong("图片保存失败" ,mContext);
            }
        }
    }

    /**
     * Static, so it holds no reference to the outer PhotoUtils; the URL and listener are captured
     * at creation.
     */
    private static class CodeReaderTask extends AsyncTask<Void, Void, String>{
        private String imageUrl;
        private OnQRCodeReaderListener mOnQRCodeReaderListener;
        private CodeReaderTask(String imgUrl, OnQRCodeReaderListener listener){
            this.imageUrl = imgUrl;
            this.mOnQRCodeReaderListener = listener;
        }

        @Override
        protected String doInBackground(Void... params) {
            Bitmap bitmap;
            HttpURLConnection conn =null;
            Result result =null;
            try {

                URL url = new URL(imageUrl);
                conn = (HttpURLConnection) url.openConnection();
                // Only a 5000 ms connect timeout is set, and only an HTTP 200 response is decoded;
                // any other code leaves result null.
                conn.setConnectTimeout(5000);
                conn.setDoInput(true);
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                    Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
                    hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
                    //读取图像来源
                    RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
                    BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                    QRCodeReader reader = new QRCodeReader(); // 解析图像中的二维码信息
                    try {
                        // A NotFoundException means no QR code was found and leaves result null;
                        // any other failure is logged by the outer catch and also yields null.
                        result = reader.decode(binaryBitmap, hints);
                    } catch (NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                LogUtils.e("PhotoAssist","出错了"+e.getMessage());
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return result!= null?result.getText(): null;
        }

        @Override
        protected void onPostExecute(String router) {
            super.onPostExecute(router);
            if (mOnQRCodeReaderListener != null){
                // Runs on the main thread and passes null when the download or decode failed, so
                // listeners must accept a null text.
                mOnQRCodeReaderListener.finishQRCodeReader(router);
            }
        }
    }

}
