/*
 * Renders the right-hand option buttons of a web view page in a RecyclerView, with each row
 * showing either a text label or an icon. Callers push a list of option beans and an optional tint
 * colour through update or setItemColor, which copy the data into the adapter's own list and
 * rebind every row. onBindViewHolder picks what a row shows from the bean's divisive value and its
 * title, icon and type fields, and tints both views when a colour is set. A tap on a row is
 * forwarded with its bean and position to the registered OnItemClickListener.
 */
package com.renmera.webview.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.webview.R;
import com.renmera.webview.bean.RightOptionButtonInfo;
import com.renmera.webview.helper.WebviewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RightOptionAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The adapter's own list of option beans: update clears and refills it rather than keeping the
     * caller's list, so later changes to that list do not reach the adapter.
     */
    private List<RightOptionButtonInfo.OptionButtonBean> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Tint applied to the label text and the icon. A value of 0 means no tint, so a colour string
     * that parses to 0 (fully transparent black) also leaves rows untinted.
     */
    private int mItemColor;

    public RightOptionAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    public synchronized void update(List<RightOptionButtonInfo.OptionButtonBean> data) {
        update(data, null);
    }

    /**
     * A null or empty itemColor keeps the current tint, and an unparsable one is logged and
     * ignored. In either case the list is still replaced and the rows are rebound.
     */
    public synchronized void update(List<RightOptionButtonInfo.OptionButtonBean> data, String itemColor) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        try {
            if (!TextUtils.isEmpty(itemColor)) {
                mItemColor = Color.parseColor(itemColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("devuser-WebviewActivity", "mData:" + Arrays.toString(mData.toArray()));
        notifyDataSetChanged();
    }

    public void setOnItemClicklistener(OnItemClickListener mOnItemClicklistener) {
        this.mOnItemClickListener = mOnItemClicklistener;
    }

    /**
     * An unparsable string throws inside parseColor, so neither the tint nor the rows change.
     */
    public void setItemColor(String itemColor) {
        try {
            mItemColor = Color.parseColor(itemColor);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setItemColor(int iconColor) {
        mItemColor = iconColor;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RightOptionViewHolder(inflater.inflate(R.layout.webview_item_right_option, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RightOptionButtonInfo.OptionButtonBean bean = mData.get(position);
        final RightOptionViewHolder viewHolder = (RightOptionViewHolder) holder;
        // The tint goes on the text view and on the inner ImageView that the CustomImageView holds
        // under the iv_image id, not on the CustomImageView itself.
        if (mItemColor != 0) {
            viewHolder.tv_icon.setTextColor(mItemColor);
            ImageView image = (ImageView) viewHolder.iv_icon.findViewById(com.renmera.commonui.R.id.iv_image);
            image.setColorFilter(mItemColor);
        }
        // When divisive is 0, title wins over icon, and icon wins over a built-in icon named by
        // type. When it is 1 or 2, fixed share or download icons are shown. Any other value
        // prefers icon over title.
        if (bean.divisive == 0) {
            if (!TextUtils.isEmpty(bean.title)) {
                viewHolder.iv_icon.setVisibility(View.GONE);
                viewHolder.tv_icon.setVisibility(View.VISIBLE);
                viewHolder.tv_icon.setText(bean.title);
            } else if (!TextUtils.isEmpty(bean.icon)) {
                viewHolder.tv_icon.setVisibility(View.GONE);
                viewHolder.iv_icon.setVisibility(View.VISIBLE);
                // Only icon values starting with http are loaded as URLs. Anything else goes
                // through WebviewHelper.base64ToBitmap first, and the string it returns is loaded
                // instead.
                if (bean.icon.startsWith("http")) {
                    ImageLoadFactory.getLoad().loadImageFadeAway(viewHolder.iv_icon, bean.icon);
                } else {
                    String iconSource = WebviewHelper.base64ToBitmap(bean.icon);
                    ImageLoadFactory.getLoad().loadImageFadeAway(viewHolder.iv_icon, iconSource);
                }
            } else if (!TextUtils.isEmpty(bean.type)) {
                viewHolder.tv_icon.setVisibility(View.GONE);
                viewHolder.iv_icon.setVisibility(View.VISIBLE);
                ImageLoadFactory.getLoad().loadLocalImage(viewHolder.iv_icon, getResIdByType(bean.type));
            }
        } else if (bean.divisive == 1) {
            viewHolder.tv_icon.setVisibility(View.GONE);
            viewHolder.iv_icon.setVisibility(View.VISIBLE);
            ImageLoadFactory.getLoad().loadLocalImage(viewHolder.iv_icon, R.mipmap.commonui_share1_black);
        } else if (bean.divisive == 2) {
            viewHolder.tv_icon.setVisibility(View.GONE);
            viewHolder.iv_icon.setVisibility(View.VISIBLE);
            ImageLoadFactory.getLoad().loadLocalImage(viewHolder.iv_icon, R.mipmap.webview_navbar_download_icon);
        } else if (!TextUtils.isEmpty(bean.icon)) {
            viewHolder.tv_icon.setVisibility(View.GONE);
            viewHolder.iv_icon.setVisibility(View.VISIBLE);
            ImageLoadFactory.getLoad().loadImageFadeAway(viewHolder.iv_icon, bean.icon);
        } else if (!TextUtils.isEmpty(bean.title)) {
            viewHolder.iv_icon.setVisibility(View.GONE);
            viewHolder.tv_icon.setVisibility(View.VISIBLE);
            viewHolder.tv_icon.setText(bean.title);
        }
        // The listener is read at click time, so a listener set after binding still receives taps.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(bean, position);
                }
            }
        });
    }

    /**
     * Maps a type name to a bundled navbar icon; for example, "scan" gives the scan icon. Unknown
     * names such as "share" fall back to the same icon as "more".
     */
    public static int getResIdByType(String type) {
        switch (type) {
            case "bell":
                return R.mipmap.webview_navbar_bell_icon;
            case "download":
                return R.mipmap.webview_navbar_download_icon;
            case "message":
                return R.mipmap.webview_navbar_message_icon;
            case "add":
                return R.mipmap.webview_navbar_add_icon;
            case "filter":
                return R.mipmap.webview_navbar_filter_icon;
            case "feedback":
                return R.mipmap.webview_navbar_feedback_icon;
            case "locate":
                return R.mipmap.webview_navbar_locate_icon;
            case "scan":
                return R.mipmap.webview_navbar_scan_icon;
            case "search":
                return R.mipmap.webview_navbar_search_icon;
            case "settings":
                return R.mipmap.webview_navbar_settings_icon;
            case "user":
                return R.mipmap.webview_navbar_user_icon;
            case "help":
                return R.mipmap.webview_navbar_help_icon;
            case "more":
                return R.mipmap.webview_navbar_more_icon;
            default:
                return R.mipmap.webview_navbar_more_icon;
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Holds the icon and label views of one row. Each branch of onBindViewHolder shows one of them
     * and hides the other.
     */
    static class  RightOptionViewHolder extends RecyclerView.ViewHolder{
        CustomImageView iv_icon;
        TextView tv_icon;
        public RightOptionViewHolder(View itemView) {
            super(itemView);
            iv_icon = (CustomImageView) itemView.findViewById(R.id.iv_icon);
            tv_icon = (TextView) itemView.findViewById(R.id.tv_icon);
        }
    }
    public interface OnItemClickListener {
        void onClick(RightOptionButtonInfo.OptionButtonBean item, int position);
    }
}
