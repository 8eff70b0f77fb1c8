/*
 * Shows a navbar's right-hand option buttons as RecyclerView rows, one per entry in the info's
 * items list. Each row shows the title text if it has one, else a network image, else a local
 * image, else nothing. A click on a row passes its position to the listener registered with
 * setOnItemClicklistener.
 */
package com.renmera.commonui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmera.commonui.R;
import com.renmera.commonui.bean.NavbarRightOptionButtonInfo;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.view.CustomImageView;

public class RightOptionAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private NavbarRightOptionButtonInfo info;
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;

    public RightOptionAdapter(Activity activity, NavbarRightOptionButtonInfo info) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        this.info = info;
    }

    public void setOnItemClicklistener (OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RightOptionViewHolder(inflater.inflate(R.layout.commonui_navbar_item_right_option, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The branches below are checked in order, so the first field that is set decides the row.
        // For example, a bean with title "Share" and a netIcon shows only the text.
        final NavbarRightOptionButtonInfo.OptionButtonBean bean = info.items.get(position);
        final RightOptionViewHolder optionHolder = (RightOptionViewHolder) holder;

        // Every branch sets the visibility of both views, so a recycled holder never keeps the
        // text or image from an earlier row.
        if (!TextUtils.isEmpty(bean.title)) {
            optionHolder.tv_icon.setText(bean.title);
            optionHolder.tv_icon.setVisibility(View.VISIBLE);
            optionHolder.iv_icon.setVisibility(View.GONE);
        }
        else if (!TextUtils.isEmpty(bean.netIcon)) {
            ImageLoadFactory.getLoad().loadImageFadeAway(optionHolder.iv_icon, bean.netIcon);
            optionHolder.tv_icon.setVisibility(View.GONE);
            optionHolder.iv_icon.setVisibility(View.VISIBLE);
        }
        else if (bean.localIcon != -1) {
            ImageLoadFactory.getLoad().loadLocalImage(optionHolder.iv_icon, bean.getLocalIcon());
            optionHolder.tv_icon.setVisibility(View.GONE);
            optionHolder.iv_icon.setVisibility(View.VISIBLE);
        }
        else {
            optionHolder.tv_icon.setVisibility(View.GONE);
            optionHolder.iv_icon.setVisibility(View.GONE);
        }

        // The position is captured at bind time. The listener is read at click time, so it can be
        // registered after the rows are bound.
        optionHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null info or a null items list gives zero rows, so onBindViewHolder is never called in
        // those cases.
        return info != null && info.items != null ? info.items.size(): 0;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    static class RightOptionViewHolder extends RecyclerView.ViewHolder {

        CustomImageView iv_icon;
        TextView tv_icon;

        public RightOptionViewHolder(View itemView) {
            super(itemView);
            iv_icon = (CustomImageView)itemView.findViewById(R.id.iv_icon);
            tv_icon = (TextView)itemView.findViewById(R.id.tv_icon);
        }
    }
}
