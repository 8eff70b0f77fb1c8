/*
 * Loads the image named by the "path" extra, shrinks that file in place, and shows it in a
 * CropImageView for cropping. On save, once storage permission is granted, the cropped bitmap is
 * written out and its path is returned as "savePath" with RESULT_OK. When the aspect-ratio extras
 * are both positive, the crop box is fixed to that ratio. Group-share mode fixes the box to 40:30
 * and shows a rotate button that swaps the ratio. The views must be looked up before the extras
 * are applied, because the ratio and rotate setup use them.
 */
package com.renmera.photoselector.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.business.R;
import com.common.business.base.BaseActivity;
import com.common.business.permission.LKPermissionConstant;
import com.common.business.permission.LkPermissionManager;
import com.common.business.photoselector.helper.PhotoAssist;
import com.renmera.sdk.common.utils.ImageUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.List;

public class CropImageActivity  extends BaseActivity{
    public static final String KEY_ASPECT_RATIO_X = "aspectRatioX";
    public static final String KEY_ASPECT_RATIO_Y = "aspectRatioY";
    /**
     * Holds the input path at first and is overwritten with the saved file's path after a
     * successful save.
     */
    String imagePath = "";
    CropImageView cropImageView;
    TextView tvCancel, tvSave, tv_rotate;
    /**
     * Both default to 0, which leaves the crop box free unless the extras set them.
     */
    int aspectRatioX, aspectRatioY;
    protected boolean isFromGroupShare = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        // Must run before the extras are read, since the ratio and rotate setup use cropImageView
        // and tv_rotate.
        initFindViewById();
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            if (bundle.containsKey("path")){
                imagePath = bundle.getString("path");
            }
            if (bundle.containsKey(KEY_ASPECT_RATIO_X)){
                aspectRatioX = bundle.getInt(KEY_ASPECT_RATIO_X);
            }
            if (bundle.containsKey(KEY_ASPECT_RATIO_Y)){
                aspectRatioY = bundle.getInt(KEY_ASPECT_RATIO_Y);
            }
            LogUtils.d(TAG, "onCreate---aspectRatioX=" + aspectRatioX + ", aspectRatioY=" + aspectRatioY);
            // Both values must be positive. For example, X=1 and Y=0 leaves the crop box free.
            if(aspectRatioX > 0 && aspectRatioY > 0){
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(aspectRatioX, aspectRatioY);
            }
            if(bundle.containsKey("IS_FROM_GROUP_SHARE")){
                isFromGroupShare = bundle.getBoolean("IS_FROM_GROUP_SHARE");
                // Group-share mode replaces any ratio set from the extras with 40:30.
                if(isFromGroupShare){
                    cropImageView.setFixedAspectRatio(true);
                    cropImageView.setAspectRatio(40, 30);
                    tv_rotate.setVisibility(View.VISIBLE);
                    tv_rotate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // degree starts at 90. The first tap makes it 180, and 180/90%2 is 0,
                            // giving 40:30. The next tap makes it 270, and 3%2 is 1, giving 30:40.
                            // The view itself is rotated by degree.
                            degree = degree + 90;
                            if(degree/90%2 == 0){
                                cropImageView.setAspectRatio(40, 30);
                            }else {
                                cropImageView.setAspectRatio(30, 40);
                            }
                            cropImageView.setRotation(degree);
                        }
                    });
                }else {
                    tv_rotate.setVisibility(View.GONE);
                }
            }

        }

        if (!TextUtils.isEmpty(imagePath)){
            initView();
        }
    }

    /**
     * Shared by the rotate button's clicks; it is never reset while the activity lives.
     */
    private int degree = 90;
    private void initFindViewById() {
        tvSave = (TextView) $(R.id.tv_save);
        tv_rotate = (TextView)$(R.id.tv_rotate);
        cropImageView = (CropImageView) $(R.id.cropImageView);
        tvCancel = (TextView) $(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent();
                Bitmap bitmap = null;
                // A thrown exception is logged and handled the same way as a null crop.
                try {
                    bitmap = cropImageView.getCroppedImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On failure a toast is shown and the activity stays open, so the user can change
                // the crop area and try again.
                if(bitmap == null){
                    ToastUtil.showLong("Oops! 失败了，试试调大裁剪区域或更换较大尺寸图片");
                    return;
                }
                final Bitmap finalBitmap = bitmap;
                // The file is saved only after storage permission is granted. On denial the
                // settings dialog is shown and nothing is returned, so tapping save again asks
                // again.
                LkPermissionManager.requestPermission(CropImageActivity.this, new LkPermissionManager.PermissionResultCallBack() {
                    @Override
                    public void onGranted(List<String> permissions) {
                        imagePath = PhotoAssist.saveBitmap(finalBitmap);
                        intent.putExtra("savePath",imagePath);
                        setResult(RESULT_OK,intent);
                        finish();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        LkPermissionManager.showStoragePerssionSettingDialog(CropImageActivity.this);
                    }
                }, LKPermissionConstant.STORAGE);
            }
        });
    }
    public void initView() {
        Bitmap bm = null;
        long length = ImageUtils.getImageLength(imagePath);
        // Source and destination are the same path, so the input file is rewritten. Lengths up to
        // 200 get one pass at scale 1.0 and quality 100. Larger files get scale 0.5 passes at
        // quality 90, 80 and so on until the length is at most 200 or quality reaches 0.
        if (length <= 200) {
            ImageUtils.compress(imagePath,imagePath,1.0, 100);
            bm = BitmapFactory.decodeFile(imagePath);
        } else {
            int quality = 100;
            // The length is re-read after every rewrite, so the loop stops after the first pass
            // that gets under the limit. At most ten passes run.
            while (quality > 0 && ImageUtils.getImageLength(imagePath) > 200) {
                quality = quality - 10;
                ImageUtils.compress(imagePath,imagePath,0.5, quality);
            }
            bm = BitmapFactory.decodeFile(imagePath);
        }
        // If decoding fails, the crop view is left without an image.
        if (bm!=null) {
            cropImageView.setImageBitmap(bm);
        }

    }
}
