/*
 * Lets a screen offer a bottom popup for taking a photo or picking one from the album, and sends
 * the result through CropImageActivity before handing it back. A tap in the popup starts the
 * camera (TAKE_PHOTO) or the photo selector (PICK_PHOTO). onActivityResult then starts
 * CropImageActivity with a "path" extra under SELECT_IMAGE_REQUEST_CODE. When that returns, the
 * file at "savePath" is decoded and given to onImageListener. tempFile is shared between the
 * camera launch and its result, and isFromGroupShare is forwarded to both the selector and the
 * cropper.
 */
package com.renmera.photoselector.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.common.business.R;
import com.common.business.base.BaseActivity;
import com.common.business.config.ConstantsCommonBusiness;
import com.common.business.photoselector.helper.PhotoAssist;
import com.common.business.utils.permission.LKActionUtil;
import com.renmera.commonui.view.CustomPopupWindow;
import com.renmera.photoselector.adapter.AlbumMediaAdapter;
import com.renmera.sdk.common.utils.StructureU;

import java.io.File;

public class ChangeImageActivity  extends BaseActivity{
    CustomPopupWindow popupWindow;
    /**
     * The file the camera is told to write to. It is reassigned on every popup show and every
     * camera tap, and read back by handleTakePhoto and getTakePhoto.
     */
    File tempFile;
    int cropHeightWidth = 0;
    /**
     * Subclasses set this flag; it is only forwarded as the "IS_FROM_GROUP_SHARE" extra.
     */
    protected boolean isFromGroupShare = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public void showPopupWindow(View v, int cropHeightWidth){
        showPopupWindow(v,cropHeightWidth,null, null);
    }
    /**
     * A fresh temp file is prepared before the popup shows. The anonymous subclass overrides
     * dismiss so that every close, including the one in itemsOnClick, reaches
     * mOnPopDismissListener.
     */
    public void showPopupWindow(View v, int cropHeightWidth, String des, View.OnClickListener listener){
        this.cropHeightWidth = cropHeightWidth;
        tempFile = PhotoAssist.getSavePath(PhotoAssist.getPhotoFileName());
        popupWindow = new CustomPopupWindow(this, itemsOnClick, 3,des,listener) {
            @Override
            public void dismiss() {
                super.dismiss();
                // The dismiss listener is optional, so a popup closed without one set just closes.
                if (mOnPopDismissListener!=null){
                    mOnPopDismissListener.onPopDismiss();
                }
            }
        };
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
    }
    protected void dismissPop() {
        if (popupWindow!=null){
            popupWindow.dismiss();
        }
    }

    private OnPopDismissListener mOnPopDismissListener;

    /**
     * The popup is closed before either action starts. Views other than the two known ids only
     * close it.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            dismissPop();
            if(v.getId() == R.id.tv_popup1){
                // A new file name is made right before the camera starts, so handleTakePhoto later
                // reads the exact file the camera was given.
                tempFile = PhotoAssist.getSavePath(PhotoAssist.getPhotoFileName());
                LKActionUtil.goToCamera(ChangeImageActivity.this, tempFile, ConstantsCommonBusiness.TAKE_PHOTO);
            }
            if(v.getId() == R.id.tv_popup2){
                Bundle bundle = new Bundle();
                // The selector is asked for one image, with compress flag 1 passed as-is.
                bundle.putBoolean("isSingleSelected",true);
                bundle.putInt("compress",1);
                bundle.putBoolean("IS_FROM_GROUP_SHARE", isFromGroupShare);
                LKActionUtil.goToPhotoSelectActivity(ChangeImageActivity.this, bundle, ConstantsCommonBusiness.PICK_PHOTO);
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if (requestCode == ConstantsCommonBusiness.PICK_PHOTO) {
                handlePickPhoto();
            }else if(requestCode == ConstantsCommonBusiness.TAKE_PHOTO){
                handleTakePhoto();
            }else if(requestCode == ConstantsCommonBusiness.SELECT_IMAGE_REQUEST_CODE){
                handleSelectImageRequestCode(data);
            }
        }
    }

    protected void handlePickPhoto() {
        Intent intent = new Intent(this, CropImageActivity.class);
        // Uses the first entry of the static AlbumMediaAdapter.mSelectedImage list. When
        // StructureU does not report it bigger than 0, no crop screen opens.
        if(StructureU.sizeBiggerThan(AlbumMediaAdapter.mSelectedImage, 0)){
            intent.putExtra("path", AlbumMediaAdapter.mSelectedImage.get(0));
            intent.putExtra("IS_FROM_GROUP_SHARE", isFromGroupShare);
            startActivityForResult(intent, ConstantsCommonBusiness.SELECT_IMAGE_REQUEST_CODE);
        }
    }

    protected void handleTakePhoto() {
        Intent intent = new Intent(this, CropImageActivity.class);
        // When tempFile is null the cropper still starts, but with no "path" extra, and
        // CropImageActivity then skips loading any image.
        if(tempFile != null){
            intent.putExtra("path", tempFile.getPath());
            intent.putExtra("IS_FROM_GROUP_SHARE", isFromGroupShare);
        }
        startActivityForResult(intent, ConstantsCommonBusiness.SELECT_IMAGE_REQUEST_CODE);
    }

    protected String getTakePhoto(){
        // Returns "" rather than null when no camera file exists yet.
        return tempFile != null ? tempFile.getPath() : "";
    }

    protected void handleSelectImageRequestCode(Intent data) {
        if (null != data) {
            String imagePath = data.getStringExtra("savePath");
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            // The bitmap is delivered only if decoding succeeded and a listener is set; otherwise
            // the result is dropped.
            if (null != bitmap && null != onImageListener) {
                onImageListener.onImageSelect(bitmap,imagePath);
            }
        }
    }
    public void setOnPopDismissListener(OnPopDismissListener dismissListener){
        this.mOnPopDismissListener = dismissListener;
    }
    public interface OnPopDismissListener{
        void onPopDismiss();
    }


    public interface onImageListener {
        void onImageSelect(Bitmap bitmap, String imagePath);
    }
    public onImageListener onImageListener;

    public void setOnImageListener(onImageListener onImageListener){
        this.onImageListener = onImageListener;
    }

    /**
     * @param bitmap 需要裁剪图片
     * @return 返回裁剪好的图片
     * 将原生图片进行裁剪
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        // The output matches the input size and starts fully transparent. A circle is drawn first,
        // and the bitmap is then painted through it.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The centre and radius use integer halves of the width. For a 200x100 bitmap the centre
        // is (100,50) and the radius is 100, so the circle is cut off at the top and bottom edges.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                bitmap.getWidth() / 2, paint);
        // SRC_IN keeps source pixels only where the circle left alpha, so the circle's colour
        // never shows and everything outside it stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

}
