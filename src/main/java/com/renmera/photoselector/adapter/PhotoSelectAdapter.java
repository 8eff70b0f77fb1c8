/*
 * Grid adapter over image path strings, with one of two modes chosen at construction. In single
 * mode the select mark is hidden, and tapping an image adds its path to a static list shared by
 * all instances, then reports that list to the host activity. In multi mode the mark toggles the
 * path, capped at USER_SELECT_PHOTOS, and tapping the image opens AlbumPreviewActivity with the
 * list, position and folder path. Both constructors cast the activity to PhotoSelectHelper, so it
 * must implement that interface.
 */
package com.renmera.photoselector.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.business.R;
import com.common.business.adapter.CommonAdapter;
import com.renmera.commonui.utils.ViewHolder;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.photoselector.activity.AlbumPreviewActivity;
import com.renmera.photoselector.activity.PhotoSelectHelper;
import com.renmera.sdk.common.utils.ToastUtil;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片选择
 */
@Deprecated
public class PhotoSelectAdapter extends CommonAdapter<String> {


    public static final String TAG = "PhotoSelectAdapter";
    /**
     * Static, so selections carry across instances; nothing in this class clears it.
     */
    public static List<String> mSelectedImage = new LinkedList<>();

    Context mContext;
    private PhotoSelectHelper photoHelper;
    public static int USER_SELECT_PHOTOS = 9;
    private boolean singleSelected;
    /**
     * Passed to the preview screen; the first constructor leaves it null.
     */
    private String folderPath;

    public PhotoSelectAdapter(Activity context, List<String> mDatas, int itemLayoutId, boolean singleSelected) {
        super(context, mDatas, itemLayoutId);
        mContext = context;
        this.singleSelected = singleSelected;
        photoHelper = (PhotoSelectHelper) context;
    }

    public PhotoSelectAdapter(Activity context, List<String> mDatas, String folderPath, int itemLayoutId, boolean singleSelected) {
        super(context, mDatas, itemLayoutId);
        mContext = context;
        this.folderPath = folderPath;
        this.singleSelected = singleSelected;
        photoHelper = (PhotoSelectHelper) context;
    }


    /**
     * The three-argument convert below does all the binding; this one is empty.
     */
    @Override
    public void convert(final ViewHolder helper, final String item) {
    }

    @Override
    public void convert(final ViewHolder helper, final String item, final int position) {

        ImageView mImageView = ((CustomImageView) helper.getView(R.id.customImageView)).findViewById(R.id.iv_image);
        final ImageView view = helper.getView(R.id.id_item_select);
        //设置no_pic
        mImageView.setImageResource(R.mipmap.default11);
        //设置图片
        helper.setImageByUrl(R.id.customImageView, item);

        if (singleSelected) {
            view.setVisibility(View.GONE);
            //图片被点击的回调
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //选择图片
                    mSelectedImage.add(item);
                    photoHelper.selectNotify(mSelectedImage);
                }
            });
        } else {
            // Reapplies the selected state from the list on each bind, because views are recycled.
            if (mSelectedImage.contains(item)) {  //已选择
                //设置选中的效果
                mImageView.setColorFilter(Color.parseColor("#77000000"));
                helper.setImageResource(R.id.id_item_select, R.mipmap.icon_select);
            } else { //未选择
                helper.setImageResource(R.id.id_item_select, R.mipmap.icon_unselect);
                mImageView.setColorFilter(null);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //图片已经被选择
                    if (mSelectedImage.contains(item)) {
                        mSelectedImage.remove(item);
                        helper.setImageResource(R.id.id_item_select, R.mipmap.icon_unselect);
                        // 清除选中的遮罩
                        mImageView.setColorFilter(null);
                    } else {
                        // With the default 9, the tenth selection attempt shows a toast and
                        // returns without notifying the host.
                        if (mSelectedImage.size() >= USER_SELECT_PHOTOS) {
                            ToastUtil.makeText(mContext, "最多选择" + USER_SELECT_PHOTOS + "张图片", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        mSelectedImage.add(item);
                        mImageView.setColorFilter(Color.parseColor("#77000000"));
                        helper.setImageResource(R.id.id_item_select, R.mipmap.icon_select);
                    }
                    photoHelper.selectNotify(mSelectedImage);
                }
            });

            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 图片预览
                    Intent intent = new Intent(mContext, AlbumPreviewActivity.class);
                    // LinkedList is Serializable, so the list goes into the extras as it stands at
                    // the moment of the tap.
                    intent.putExtra("select_image_list", (Serializable) mSelectedImage);
                    intent.putExtra("position", position);
                    intent.putExtra("folderPath", folderPath);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
