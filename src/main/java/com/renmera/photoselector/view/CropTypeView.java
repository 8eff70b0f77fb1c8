/*
 * Shows one crop-ratio choice as an icon over a title, built from a CropTypeBean given to setData.
 * setData pushes the bean's title, icon, selection state and corner-badge visibility into the
 * inflated child views and keeps the bean, so getAspectRatio and buildTitle can read its ratio
 * later.
 */
package com.renmera.photoselector.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmera.photoselector.R;
import com.renmera.photoselector.bean.CropTypeBean;

import java.util.Locale;

public class CropTypeView extends RelativeLayout {

    private ImageView ivContent;
    private TextView tvTitle;
    private CropTypeBean data;
    private boolean isSelect = false;
    private ImageView ivRightTop;

    public CropTypeView(Context context) {
        this(context, null);
    }

    public CropTypeView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CropTypeView(Context context, AttributeSet attrs,int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // Attaching to this view makes the layout's children direct descendants, so the lookups
        // below find them in the inflated tree.
        View root = LayoutInflater.from(context).inflate(R.layout.photoselect_item_crop_type, this, true);
        ivContent = root.findViewById(R.id.iv_crop_content);
        tvTitle = root.findViewById(R.id.tv_crop_type);
        ivRightTop = root.findViewById(R.id.iv_crop_type_suggest);
    }
    /**
     * A null bean is stored but leaves the views showing whatever they showed before, and
     * getAspectRatio then reports 1.
     */
    public void setData(CropTypeBean data){
        this.data = data;
        if(null!=data){
            String title = data.getTitle();
            // An empty bean title falls back to the ratio text, so X 16 and Y 9 give the label
            // "16:9".
            setTitle(TextUtils.isEmpty(title)?buildTitle():data.getTitle());
            setResId(data.getIconId());
            setSelect(data.isSelected());
            ivRightTop.setVisibility(data.isShowRightTopImage()?VISIBLE:GONE);
            
        }
    }

    /**
     * Empty or null text is ignored, keeping the previous label.
     */
    public void setTitle(String title){
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
    }

    private String buildTitle() {
        // Locale.US keeps the digits in ASCII whatever the device locale is.
        return String.format(Locale.US, "%d:%d", (int) data.getmAspectRatioX(), (int) data.getmAspectRatioY());
    }

    public void setResId(int resId){
        ivContent.setImageResource(resId);
    }

    /**
     * Returns X divided by Y (X 4, Y 2 gives 2), or 0 when Y is zero, to avoid dividing by zero.
     */
    public float getAspectRatio(){
        if(null != data){
            return data.getmAspectRatioY() != 0 ? (data.getmAspectRatioX() / data.getmAspectRatioY()) : 0;
        }else{
            return 1;
        }
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
        // Unselected items are dimmed to 40% opacity; selected ones are fully opaque.
        if (!isSelect) {
            ivContent.setAlpha(0.4f);
            tvTitle.setAlpha(0.4f);
        } else {
            ivContent.setAlpha(1);
            tvTitle.setAlpha(1);
        }
    }
}
