/*
 * Grid adapter over MediaBean videos that picks one video at a time. The select mark is always
 * hidden, and tapping a cover replaces the static shared list with that video's path and reports
 * it to the host. The host must be a PhotoSelectHelper, as both constructors cast to it. Videos
 * longer than the limit are masked, and a tap on one is refused with a toast.
 */
package com.renmera.photoselector.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.business.adapter.CommonAdapter;
import com.renmera.commonui.utils.SimpleImgLoadUtil;
import com.renmera.commonui.utils.ViewHolder;
import com.renmera.photoselector.R;
import com.renmera.photoselector.activity.PhotoSelectHelper;
import com.renmera.photoselector.bean.MediaBean;
import com.renmera.sdk.common.utils.ToastUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 视频选择
 */
@Deprecated
public class VideoSelectAdapter extends CommonAdapter<MediaBean> {


    /**
     * Limit in whole seconds, compared with videoDuration in milliseconds divided by 1000; for
     * example, 60999 ms truncates to 60 and is allowed.
     */
    private static final int VIDEO_MAX_DURATION = 60;
    public static List<String> mSelectedImage = new LinkedList<>();

    Context mContext;
    private PhotoSelectHelper photoHelper;
    private String folderPath;

    public VideoSelectAdapter(Activity context, List<MediaBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        mContext = context;
        photoHelper = (PhotoSelectHelper) context;
    }

    public VideoSelectAdapter(Activity context, List<MediaBean> mDatas, String folderPath, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        mContext = context;
        this.folderPath = folderPath;
        photoHelper = (PhotoSelectHelper) context;

    }

    @Override
    public void convert(final ViewHolder helper, final MediaBean item) {
    }

    @Override
    public void convert(final ViewHolder helper, final MediaBean item, final int position) {
        ImageView cover = helper.getView(R.id.cover);
        final ImageView view = helper.getView(R.id.id_item_select);
        TextView tv_duration = helper.getView(R.id.tv_duration);
        if (item.videoDuration / 1000 > VIDEO_MAX_DURATION) {
            cover.setColorFilter(Color.parseColor("#77000000"));
        } else {
            cover.setColorFilter(null);
        }
        // Shows the preformatted string from the bean rather than formatting here.
        tv_duration.setText(item.videoDurationFormatting);
        SimpleImgLoadUtil.loadImg(cover, item.path);

        view.setVisibility(View.GONE);

        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.videoDuration / 1000 > VIDEO_MAX_DURATION) {
                    ToastUtil.showShort("无法添加超过" + VIDEO_MAX_DURATION + "s视频");
                    return;
                }
                // Clearing first keeps at most one path in the list.
                mSelectedImage.clear();
                mSelectedImage.add(item.path);
                photoHelper.selectNotify(mSelectedImage);
            }
        });
    }
}
