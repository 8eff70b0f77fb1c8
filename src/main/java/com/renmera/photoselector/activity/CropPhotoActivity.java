/*
 * Lets the user crop one image to a chosen aspect ratio and returns the saved result. onCreate
 * decodes the input path with downsampling and EXIF rotation, then initAspectRatios builds one
 * CropTypeView per ratio in a row and sets the crop view to the preselected one; taps go through
 * selectRatio. The confirm button runs cropAndSaveImage, which sets RESULT_OK only when a file was
 * written; cancel or a decode failure finishes with no result set.
 */
package com.renmera.photoselector.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.common.business.base.BaseActivity;
import com.renmera.photoselector.R;
import com.renmera.photoselector.bean.CropTypeBean;
import com.renmera.photoselector.util.PhotoCommonUtil;
import com.renmera.photoselector.util.PhotoSelectOptions;
import com.renmera.photoselector.view.CropPhotoView;
import com.renmera.photoselector.view.CropTypeView;
import com.renmera.sdk.common.utils.ImageUtils;
import com.renmera.sdk.common.utils.ToastUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪图片：输入路径在 EXTRA_INPUT_URI，可选比例来自 PhotoSelectOptions（没有时按原图比例），
 * 推荐的比例预先选中并标“推荐”。完成后裁好的图存成文件，路径以 EXTRA_OUTPUT_URI 随 RESULT_OK 返回
 */
public class CropPhotoActivity extends BaseActivity {

    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_OPTIONS = "PhotoSelectOptions";

    /** 读图时长边最多这么多像素 */
    private static final int MAX_SIDE = 2048;

    protected CropPhotoView mGestureCropImageView;
    /**
     * Every option view in order, so selectRatio can clear all but the tapped one.
     */
    private final List<CropTypeView> mCropTypeViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoselect_activity_crop_photo);
        mGestureCropImageView = findViewById(R.id.crop_photo_view);
        findViewById(R.id.tv_crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_crop_confirm).setOnClickListener(v -> cropAndSaveImage());

        String inputPath = getIntent().getStringExtra(EXTRA_INPUT_URI);
        // An empty or missing path skips decoding and takes the same failure path as an unreadable
        // file.
        Bitmap bitmap = TextUtils.isEmpty(inputPath) ? null : decode(inputPath);
        if (bitmap == null) {
            ToastUtil.showShort("图片读取失败");
            finish();
            // The return is needed because finish() does not stop onCreate; without it the ratio
            // setup below would still run on a view with no image.
            return;
        }
        mGestureCropImageView.setImageBitmap(bitmap);
        Object options = getIntent().getSerializableExtra(EXTRA_OPTIONS);
        // A missing extra and one of another type both become null, which yields a single
        // original-ratio option.
        initAspectRatios(options instanceof PhotoSelectOptions ? (PhotoSelectOptions) options : null);
    }

    /** 每个比例一个选项，点选切换裁剪框的比例 */
    private void initAspectRatios(PhotoSelectOptions options) {
        ViewGroup container = findViewById(R.id.ll_aspect_ratio);
        JSONArray ratios = options == null ? new JSONArray() : options.getCropRatios();
        int selected = 0;
        // The recommended index is used only when recommendCrop is on and the index falls inside
        // the list; otherwise the first option starts selected.
        if (options != null && options.recommendCrop && options.recommendCropRatio >= 0 && options.recommendCropRatio < ratios.length()) {
            selected = options.recommendCropRatio;
        }
        // With no ratios the loop still runs once, giving one original-ratio option at index 0.
        int count = Math.max(1, ratios.length());
        for (int i = 0; i < count; i++) {
            final float ratio = ratios.length() == 0 ? 0f : (float) ratios.optDouble(i);
            CropTypeBean bean;
            // Zero or negative entries also become original-ratio options, and they never get the
            // recommended mark.
            if (ratio <= 0) {
                bean = new CropTypeBean("原比例", 0, 0, R.drawable.photoselect_ic_crop_ratio, i == selected);
            } else {
                int[] xy = toFraction(ratio);
                boolean recommended = options.recommendCrop && i == options.recommendCropRatio;
                bean = new CropTypeBean(null, xy[0], xy[1], R.drawable.photoselect_ic_crop_ratio, i == selected, recommended, 0);
            }
            CropTypeView view = new CropTypeView(this);
            view.setData(bean);
            view.setOnClickListener(v -> selectRatio((CropTypeView) v));
            container.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            mCropTypeViews.add(view);
            if (i == selected) {
                // Only the preselected option pushes its ratio to the crop view here; the others
                // wait for a tap.
                mGestureCropImageView.setTargetAspectRatio(view.getAspectRatio());
            }
        }
    }

    private void selectRatio(CropTypeView selected) {
        for (CropTypeView view : mCropTypeViews) {
            view.setSelect(view == selected);
        }
        mGestureCropImageView.setTargetAspectRatio(selected.getAspectRatio());
    }

    /**
     * 裁剪并保存，带着新图的路径返回
     */
    protected void cropAndSaveImage() {
        Bitmap cropped = mGestureCropImageView.crop();
        // A null crop becomes an empty path so both failures share one message; the activity stays
        // open for another try.
        String path = cropped == null ? "" : PhotoCommonUtil.savePicToLocalFile(this, cropped, 90);
        if (TextUtils.isEmpty(path)) {
            ToastUtil.showShort("裁剪失败，请重试");
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_OUTPUT_URI, path);
        setResult(RESULT_OK, data);
        finish();
    }

    /** 读图，长边超过 MAX_SIDE 时按 2 的倍数缩小，并按 EXIF 摆正 */
    private static Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until the long side fits; for 4000x3000, 4000/1=4000 is too big
        // and 4000/2=2000 fits, so inSampleSize ends at 2 and the bitmap is about 2000x1500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : ImageUtils.rotateBitmap(ImageUtils.getBitmapDegree(path), bitmap);
    }

    /** 比例换成小的整数比，例：0.75 -> 3:4，1.7778 -> 16:9 */
    static int[] toFraction(float ratio) {
        for (int y = 1; y <= 20; y++) {
            int x = Math.round(ratio * y);
            // The tolerance grows with y, so the test amounts to |ratio - x/y| < 0.02; for 1.7778,
            // denominators 1 to 8 miss and y=9 gives 16.0002, hence 16:9.
            if (x > 0 && Math.abs(ratio * y - x) < 0.02f * y) {
                return new int[]{x, y};
            }
        }
        // Reached when no denominator up to 20 fits, as for tiny ratios: 0.01 gives round(1)=1, so
        // 1:100, and the max keeps x at least 1.
        return new int[]{Math.max(1, Math.round(ratio * 100)), 100};
    }
}
