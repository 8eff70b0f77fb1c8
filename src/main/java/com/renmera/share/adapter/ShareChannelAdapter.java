/*
 * Shows a row of share-channel buttons in a RecyclerView and reports a tap as a SHARE_MEDIA value.
 * The flag hasDownload, which only update sets, decides the row count and steers three parallel
 * position switches that give each button its icon, label and reported media. The three switches
 * must stay in step, or a row's icon, text and click target stop matching. onBindViewHolder sizes
 * each button from the screen width, fills it from the switches and wires a click listener that
 * forwards to the registered OnButtonClickListener, if there is one.
 */
package com.renmera.share.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmera.sdk.common.utils.DisplayUtil;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.share.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareChannelAdapter extends RecyclerView.Adapter {

    static String TAG = "ShareChannelAdapter";

    private Activity activity;
    /**
     * Taken from the activity once in the constructor and reused for every row that is inflated.
     */
    private LayoutInflater inflater;
    private OnButtonClickListener mOnButtonClickListener;

    /**
     * Starts false, so until update is called the adapter shows 2 rows.
     */
    private boolean hasDownload;

    public ShareChannelAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the item layout's params be resolved while
        // RecyclerView attaches the view itself.
        return new ShareChannelViewHolder(inflater.inflate(R.layout.commonbns_item_share_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ShareChannelViewHolder viewHolder = (ShareChannelViewHolder) holder;

        // The place view shows only under the final row: position 2 when there are 3 rows,
        // position 1 when there are 2.
        if(position == getItemCount() - 1){
            viewHolder.place.setVisibility(View.VISIBLE);
        }else{
            viewHolder.place.setVisibility(View.GONE);
        }

        // Two ninths of the screen width less a 60 dp margin, multiplied before dividing so
        // integer division loses less. For example, on a 1080 px screen where dip2px(60) gives
        // 180, (1080 - 180) * 2 / 9 = 200 px; on 1000 px it gives 1640 / 9 = 182.
        int actionWidth = (DisplayUtil.getDisplayWidth() - DisplayUtil.dip2px(60)) * 2 / 9;
        LogUtils.e(TAG, "actionWidth == " + DisplayUtil.px2dip(actionWidth) + "dp");

        ViewGroup.LayoutParams layoutParams = viewHolder.btn_action.getLayoutParams();
        // The width is applied only when the button already has layout params; otherwise it keeps
        // its width from the layout.
        if (layoutParams != null) {
            layoutParams.width = actionWidth;
            viewHolder.btn_action.setLayoutParams(layoutParams);
        }
        viewHolder.btn_action.setCompoundDrawablePadding(DisplayUtil.dip2px(10));
        // The drawable goes in the top slot, so the icon sits above the label; a null drawable
        // leaves the button without an icon.
        viewHolder.btn_action.setCompoundDrawablesWithIntrinsicBounds(null, getDrawableByPosition(position), null, null);
        viewHolder.btn_action.setText(getTextByPosition(position));
        // A new listener is attached on every bind and captures the bind-time position. update
        // rebinds every row, so the captured positions stay current.
        viewHolder.btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    // With hasDownload, position 2 sends null here, so the listener must treat
                    // null as the save-image row.
                    mOnButtonClickListener.onButtonClick(getMediaByPosition(position));
                }
            }
        });
    }

    /**
     * Maps a row to its share platform: positions 0 and 1 are always WEIXIN and WEIXIN_CIRCLE.
     * With hasDownload, position 2 returns null, which marks the row that the other two switches
     * label and draw as saving the picture.
     */
    private SHARE_MEDIA getMediaByPosition(int position) {
        if(hasDownload){
            if(position == 0){
                return SHARE_MEDIA.WEIXIN;
            }else if(position == 1){
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            }else if(position == 2){
                return null;
            }else if(position == 3){
                return SHARE_MEDIA.QQ;
            }else if(position == 4){
                return SHARE_MEDIA.QZONE;
            }else{
                return SHARE_MEDIA.SINA;
            }
        }else{
            if(position == 0){
                return SHARE_MEDIA.WEIXIN;
            }else if(position == 1){
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            }else if(position == 2){
                return SHARE_MEDIA.QQ;
            }else if(position == 3){
                return SHARE_MEDIA.QZONE;
            }else{
                return SHARE_MEDIA.SINA;
            }
        }
    }

    /**
     * Gives the button label for a row, following the same position order as getMediaByPosition;
     * for example, position 2 with hasDownload gives "保存图片".
     */
    private CharSequence getTextByPosition(int position) {
        if(hasDownload){
            if(position == 2){
                return "保存图片";
            }else if(position == 0){
                return "微信";
            }else if(position == 1){
                return "朋友圈";
            }else if(position == 3){
                return "QQ";
            }else if (position == 4){
                return "QQ空间";
            }else {
                return "";
            }
        }else{
            if(position == 0){
                return "微信";
            }else if(position == 1){
                return "朋友圈";
            }else if(position == 2){
                return "QQ";
            }else if (position == 3){
                return "QQ空间";
            }else {
                return "";
            }
        }
    }

    /**
     * Looks up the button and the place view once per inflated row, so binding does not search the
     * view tree again.
     */
    static class ShareChannelViewHolder extends RecyclerView.ViewHolder {

        private TextView btn_action;
        private View place;

        public ShareChannelViewHolder(final View itemView) {
            super(itemView);
            btn_action = itemView.findViewById(R.id.btn_action);
            place = itemView.findViewById(R.id.place);
        }
    }

    /**
     * The argument is null for the save-image row and is otherwise a platform constant.
     */
    public interface OnButtonClickListener {
        void onButtonClick(SHARE_MEDIA shareMedia);
    }

    public void setOnButtonClickListener(
            OnButtonClickListener onButtonClickListener) {
        this.mOnButtonClickListener = onButtonClickListener;
    }

    /**
     * Loads the icon from the activity's resources on each bind, following the same order as the
     * label and media switches; position 2 with hasDownload gets the download icon.
     */
    private Drawable getDrawableByPosition(int position) {
        if(hasDownload){
            if(position == 0){
              return  activity.getResources().getDrawable(R.mipmap.share_ic_single_share_wx);
            }else if(position == 1){
                return activity.getResources().getDrawable(R.mipmap.share_ic_single_share_wx_circle);
            }else if(position == 2){
                return activity.getResources().getDrawable(R.mipmap.share_ic_single_download_png);
            }else if(position == 3){
                return activity.getResources().getDrawable(R.drawable.share_icon_qq);
            }else if(position == 4){
                return activity.getResources().getDrawable(R.drawable.share_icon_qqzoon);
            }else{
                return null;
            }
        }else{
            if(position == 0){
                return  activity.getResources().getDrawable(R.mipmap.share_ic_single_share_wx);
            }else if(position == 1){
                return activity.getResources().getDrawable(R.mipmap.share_ic_single_share_wx_circle);
            }else if(position == 2){
                return activity.getResources().getDrawable(R.drawable.share_icon_qq);
            }else if(position == 3){
                return activity.getResources().getDrawable(R.drawable.share_icon_qqzoon);
            }else{
                return null;
            }
        }
    }

    /**
     * Three rows when the save-image row is present, otherwise two.
     */
    @Override
    public int getItemCount() {
        if(hasDownload){
            return 3;
        }else{
            return 2;
        }
    }

    /**
     * Copies isImageShare into hasDownload and refreshes every row, because both the count and
     * each row's icon, label and media depend on that flag.
     */
    public void update(boolean isImageShare){
        if(isImageShare){
            hasDownload = true;
        }else{
            hasDownload = false;
        }
        notifyDataSetChanged();
    }
}
