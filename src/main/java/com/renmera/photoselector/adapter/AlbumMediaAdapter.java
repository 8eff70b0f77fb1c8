/*
 * Binds a cursor of device media to a grid where the user picks photos and videos. Each row's Item
 * is read from the cursor, and that item decides whether the photo holder or the video holder is
 * used. Selection lives in two static collections shared by every instance: a list of file paths
 * resolved from each item's URI, and a map from each path to the TempFile describing it. The
 * constructor clears both, so a new adapter starts empty. Tapping a select mark toggles the path
 * in both, then reports the list to the host when the context is a PhotoSelectHelper; refresh
 * replaces the list from outside and rebinds every row.
 */
package com.renmera.photoselector.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.common.business.R;
import com.renmera.commonui.utils.SimpleImgLoadUtil;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.log.LeoLog;
import com.renmera.photoselector.activity.PhotoSelectHelper;
import com.renmera.photoselector.bean.Item;
import com.renmera.photoselector.bridge.bean.WukonMediaOutBean;
import com.renmera.photoselector.util.FileIdManager;
import com.renmera.photoselector.util.PathUtils;
import com.renmera.sdk.common.utils.ToastUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class AlbumMediaAdapter extends RecyclerViewCursorAdapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_PHOTO = 1;
    private static final int VIEW_TYPE_VIDEO = 2;
    /**
     * Default longest selectable video, in whole seconds, compared against the item's duration in
     * milliseconds divided by 1000.
     */
    private static final int VIDEO_MAX_DURATION = 60;
    private int video_max_duration = VIDEO_MAX_DURATION;

    @Deprecated
    public static List<String> mSelectedImage = new LinkedList<>();

    /**
     * Maps each selected path to its TempFile; entries are added and removed together with
     * mSelectedImage, and getResultMap returns this same static map.
     */
    public static HashMap<String, WukonMediaOutBean.TempFile> resultMap = new HashMap<>();

    private Context context;

    public static int USER_SELECT_PHOTOS = 9;

    public AlbumMediaAdapter(Context context) {
        super(null);
        mSelectedImage.clear();
        resultMap.clear();
        this.context = context;
    }

    /**
     * Zero or negative values are ignored, leaving the previous limit in place.
     */
    public void setVideo_max_duration(int newValue) {
        if (newValue <= 0) {
            return;
        }
        video_max_duration = newValue;
    }

    @Override
    protected int getItemViewType(int position, Cursor cursor) {
        // Videos and everything else map to the two view types that onCreateViewHolder inflates
        // layouts for.
        Item item = Item.valueOf(cursor);
        if (item.isVideo()) {
            return VIEW_TYPE_VIDEO;
        }
        return VIEW_TYPE_PHOTO;
    }

    @Override
    protected void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        Item item = Item.valueOf(cursor);
        if (viewHolder instanceof PhotoViewHolder) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            ImageView imageView = holder.customImageView.getImageView();
            // Resets the recycled view to the default image before the asynchronous load, so a
            // previous row's picture does not show in the meantime.
            imageView.setImageResource(R.mipmap.default11);
            ImageLoadFactory.getLoad().loadRoundImage(holder.customImageView, SimpleImgLoadUtil.handleUrl(IImage.OriginSize.NORMAL, String.valueOf(item.uri)), 0);
            // The resolved path, not the URI, is the key into both selection collections.
            final String path = PathUtils.getPath(context, item.uri);
            if (mSelectedImage.contains(path)) {
                // Selected rows get a translucent black mask and the selected icon; the else
                // branch clears both because holders are recycled.
                imageView.setColorFilter(Color.parseColor("#77000000"));
                holder.mSelect.setImageResource(R.mipmap.icon_select);
            } else {
                holder.mSelect.setImageResource(R.mipmap.icon_unselect);
                imageView.setColorFilter(null);
            }
            holder.mSelect.setOnClickListener(v -> {
                if (mSelectedImage.contains(path)) {
                    mSelectedImage.remove(path);
                    resultMap.remove(path);
                    holder.mSelect.setImageResource(R.mipmap.icon_unselect);
                    imageView.setColorFilter(null);
                } else if (PathUtils.isFileOpenAccess(path)) {
                    // The limit counts photos and videos together because both go into the same
                    // list; with the default 9, a tenth tap shows a toast naming the limit and
                    // returns before notifying or logging.
                    if (mSelectedImage.size() >= USER_SELECT_PHOTOS) {
                        ToastUtil.makeText(context, "最多选择" + USER_SELECT_PHOTOS + "张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    WukonMediaOutBean.TempFile file = new WukonMediaOutBean.TempFile();
                    file.setFileType("image");
                    // The TempFile carries the value returned by FileIdManager for this path,
                    // while resultMap stays keyed by the raw path.
                    file.setPath(FileIdManager.INSTANCE.generateFileIdAndPut(path, true));
                    file.setSize(item.size);
                    resultMap.put(path, file);

                    mSelectedImage.add(path);
                    imageView.setColorFilter(Color.parseColor("#77000000"));
                    holder.mSelect.setImageResource(R.mipmap.icon_select);
                }
                // Runs after every toggle outcome except the limit toast, passing the shared list
                // itself.
                if (context instanceof PhotoSelectHelper) {
                    ((PhotoSelectHelper) context).selectNotify(mSelectedImage);
                }
                // JSONObject.put throws a checked JSONException, so the analytics call is wrapped
                // and a failure only prints its stack trace.
                try {
                    JSONObject params = new JSONObject();
                    params.put("uri", String.valueOf(item.uri));
                    params.put("imgPath", path);
                    LeoLog.logBusiness("album_media_select_click", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            imageView.setOnClickListener(view -> {
                if (mListener != null) {
                    // Forwards the view id, resolved path and adapter position to the listener
                    // from setOnItemClickListener; with none set the tap does nothing.
                    mListener.onClickItem(view.getId(), path, viewHolder.getPosition());
                }
            });
        } else if (viewHolder instanceof VideoViewHolder) {
            VideoViewHolder holder = (VideoViewHolder) viewHolder;
            // Integer division truncates: a 60999 ms clip gives 60, which is not over the default
            // 60, so it stays selectable, while 61000 ms gives 61 and the row is masked with its
            // select mark hidden.
            if (item.duration / 1000 > video_max_duration) {
                holder.cover.setColorFilter(Color.parseColor("#77000000"));
                holder.mSelect.setVisibility(View.GONE);
            } else {
                holder.cover.setColorFilter(null);
                holder.mSelect.setVisibility(View.VISIBLE);
            }
            final String path = PathUtils.getPath(context, item.uri);
            if (mSelectedImage.contains(path)) {
                holder.mSelect.setImageResource(R.mipmap.icon_select);
            } else {
                holder.mSelect.setImageResource(R.mipmap.icon_unselect);
            }
            holder.mSelect.setOnClickListener(view -> {
                if (mSelectedImage.contains(path)) {
                    mSelectedImage.remove(path);
                    resultMap.remove(path);
                    holder.mSelect.setImageResource(R.mipmap.icon_unselect);
                } else if (PathUtils.isFileOpenAccess(path)) {
                    if (mSelectedImage.size() >= USER_SELECT_PHOTOS) {
                        ToastUtil.makeText(context, "最多选择" + USER_SELECT_PHOTOS + "个视频", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mSelectedImage.add(path);
                    WukonMediaOutBean.TempFile file = new WukonMediaOutBean.TempFile();
                    file.setFileType("video");
                    file.setPath(FileIdManager.INSTANCE.generateFileIdAndPut(path, true));
                    file.setDuration(item.duration);
                    // Unlike a photo entry, the video entry records the duration and a thumbnail
                    // path from the item instead of a size.
                    file.setThumbTempFilePath(item.getVideoThumbnail(context, path));
                    resultMap.put(path, file);
                    holder.mSelect.setImageResource(R.mipmap.icon_select);
                }
                if (context instanceof PhotoSelectHelper) {
                    ((PhotoSelectHelper) context).selectNotify(mSelectedImage);
                }
            });
            // Shows elapsed time from whole seconds, e.g. 75000 ms becomes 75 and displays as
            // 01:15.
            holder.tv_duration.setText(DateUtils.formatElapsedTime(item.duration / 1000));
            SimpleImgLoadUtil.loadImg(holder.cover, path);
            // Tapping the cover of an over-limit clip shows a toast naming the limit in seconds.
            holder.cover.setOnClickListener(view -> {
                if (item.duration / 1000 > video_max_duration) {
                    ToastUtil.showShort(String.format("无法添加超过%ss视频", video_max_duration));
                }
            });
        }
    }

    public HashMap<String, WukonMediaOutBean.TempFile> getResultMap() {
        return resultMap;
    }

    /**
     * Replaces the path list and drops resultMap's entries for paths no longer in it. A path new
     * to the list gets no entry here, as its size and type come from its cursor item.
     */
    public void refresh(List<String> newSelectUrls) {
        mSelectedImage.clear();
        mSelectedImage.addAll(newSelectUrls);
        resultMap.keySet().retainAll(newSelectUrls);
        // Rebinding all rows redraws each select mark and mask from the new list.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two types returned by getItemViewType are handled; any other value yields null.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_PHOTO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.renmera.photoselector.R.layout.photoselect_item_photo_select, parent, false);
            holder = new PhotoViewHolder(view);
        } else if (viewType == VIEW_TYPE_VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.renmera.photoselector.R.layout.photoselect_item_video, parent, false);
            holder = new VideoViewHolder(view);
        }
        return holder;
    }

    private static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView tv_duration;
        ImageView mSelect;

        VideoViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(com.renmera.photoselector.R.id.cover);
            mSelect = (ImageView) itemView.findViewById(com.renmera.photoselector.R.id.id_item_select);
            tv_duration = (TextView) itemView.findViewById(com.renmera.photoselector.R.id.tv_duration);
        }
    }

    private static class PhotoViewHolder extends RecyclerView.ViewHolder {
        CustomImageView customImageView;
        ImageView mSelect;

        PhotoViewHolder(View itemView) {
            super(itemView);
            customImageView = (CustomImageView) itemView.findViewById(com.renmera.photoselector.R.id.customImageView);
            mSelect = (ImageView) itemView.findViewById(com.renmera.photoselector.R.id.id_item_select);
        }
    }

    public interface OnItemClickListener {
        void onClickItem(int id, String path, int position);
    }

    /**
     * May be null; the photo tap handler checks before calling it.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
