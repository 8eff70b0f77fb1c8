/*
 * Supplies the rows of the operate menu list from its own list of PopMenuInfo option buttons.
 * update replaces the data and style and refreshes the list. getView builds each row with a title,
 * a divider, an optional icon and a red dot, all coloured for the style, and reports taps by
 * position to the registered listener.
 */
package com.renmera.webview.temp;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.webview.R;
import com.renmera.webview.adapter.RightOptionAdapter;
import com.renmera.webview.bean.PopMenuInfo;
import com.renmera.webview.helper.WebviewHelper;

import java.util.ArrayList;
import java.util.List;

public class OptionsAdapter extends BaseAdapter {
    /**
     * Holds the adapter's own list of item references; update replaces its contents.
     */
    private List<PopMenuInfo.OptionButtonBean> mData = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    private OnOperateItemClickListener mOnOperateItemClickListener;
    private int style;

    public OptionsAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnOperateItemClickListener(OnOperateItemClickListener onOperateItemClickListener) {
        this.mOnOperateItemClickListener = onOperateItemClickListener;
    }

    /**
     * @param style 1为深色样式，其他为浅色样式
     */
    public void update(List<PopMenuInfo.OptionButtonBean> data, int style) {
        // Clearing first means a null list leaves the adapter empty instead of keeping the old
        // rows.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        this.style = style;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.webview_item_operate_train_unit_option, parent, false);
        TextView tvOption = (TextView) convertView.findViewById(R.id.tv_option);
        View line = convertView.findViewById(R.id.line);
        CustomImageView ivIcon = (CustomImageView) convertView.findViewById(R.id.iv_icon);
        View tvRedDot = convertView.findViewById(R.id.red_dot);
        // Style 1 is the dark look: white text, a white filter on the icon image and a darker
        // divider; any other style uses black80 text and a light divider.
        if (style == 1) {
            line.setBackgroundColor(Color.parseColor("#5c5b5d"));
            tvOption.setTextColor(ActivityCompat.getColor(mContext, R.color.white));
            ImageView iv_image = (ImageView) ivIcon.findViewById(com.renmera.commonui.R.id.iv_image);
            iv_image.setColorFilter(Color.WHITE);
        } else {
            tvOption.setTextColor(ActivityCompat.getColor(mContext, R.color.text_color_black80));
            line.setBackgroundColor(Color.parseColor("#e1e1e1"));
        }
        PopMenuInfo.OptionButtonBean optionButtonBean = mData.get(position);
        // The red dot shows only when badge is exactly the string "0"; null or any other value
        // hides it.
        if ("0".equals(optionButtonBean.badge)) {
            tvRedDot.setVisibility(View.VISIBLE);
        } else {
            tvRedDot.setVisibility(View.GONE);
        }
        //如果是http开头的图片地址就加载网络图片，以base64开头的就大图片
        if(!TextUtils.isEmpty(optionButtonBean.icon)){
            ivIcon.setVisibility(View.VISIBLE);
            if (optionButtonBean.icon.startsWith("http")) {
                ImageLoadFactory.getLoad().loadImageFadeAway(ivIcon, optionButtonBean.icon);
            } else {
                String base64Bitmap = WebviewHelper.base64ToBitmap(optionButtonBean.icon);
                ImageLoadFactory.getLoad().loadImageFadeAway(ivIcon, base64Bitmap);
            }
        }else if(!TextUtils.isEmpty(optionButtonBean.type)){
            ivIcon.setVisibility(View.VISIBLE);
            ImageLoadFactory.getLoad().loadLocalImage(ivIcon, RightOptionAdapter.getResIdByType(optionButtonBean.type));
        }
        // The last row has no divider beneath it.
        if (position == getCount() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        tvOption.setText(optionButtonBean.title);
        // The captured position is passed on, and OperateMenuViewBottom relays it to the popup.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOperateItemClickListener != null) {
                    mOnOperateItemClickListener.onOperateItemClick(position);
                }
            }
        });
        return convertView;
    }


}
