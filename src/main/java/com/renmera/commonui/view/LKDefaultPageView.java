/*
 * Fills a LinearLayout from commonui_default_page_view with a picture and two lines of text, used
 * as an empty-content or error placeholder. Each setter writes the picture and texts and then
 * makes empty_view visible. No method hides it again. The only constructor takes an AttributeSet,
 * so the view is meant to be built from XML.
 */
package com.renmera.commonui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmera.commonui.R;

/**
 * Description : 缺省页
 */
public class LKDefaultPageView extends LinearLayout {
    private ImageView error_pic;
    private TextView tv_desc_top;
    private TextView tv_desc_below;
    private View empty_view;

    public LKDefaultPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated into this view before the findViewById lookups below, or
        // they return null.
        inflate(getContext(), R.layout.commonui_default_page_view, this);
        error_pic = (ImageView) findViewById(R.id.error_pic);
        tv_desc_top = (TextView) findViewById(R.id.tv_desc_top);
        tv_desc_below = (TextView) findViewById(R.id.tv_desc_below);


        empty_view=findViewById(R.id.empty_view);
    }

    /**
     * Only the picture and top line change. A bottom text set by an earlier call stays on screen.
     */
    public void setEmptyContent(int imgResId ,String topText){
        error_pic.setImageResource(imgResId);
        tv_desc_top.setText(topText);
        empty_view.setVisibility(View.VISIBLE);

    }

    /**
     * Delegates to the two-argument form for the picture and top line, then fills the bottom line.
     */
    public void setEmptyContent(int imgResId ,String topText,String bottomText){
        setEmptyContent(imgResId, topText);
        tv_desc_below.setText(bottomText);
        empty_view.setVisibility(View.VISIBLE);

    }
    /**
     * Same as the three-argument form, but with the library's default placeholder picture.
     */
    public void setEmptyContent(String topText,String bottomText){
        setEmptyContent(R.mipmap.commonui_default_page_pic, topText);
        tv_desc_below.setText(bottomText);
        empty_view.setVisibility(View.VISIBLE);
    }

    /**
     * Shows fixed network-error text and picture, replacing whatever content was set before.
     */
    public void showNetError(){

        error_pic.setImageResource(R.mipmap.commonui_net_error);
        tv_desc_top.setText("页面暂时无法显示");
        tv_desc_below.setText("请稍后再试");
        empty_view.setVisibility(View.VISIBLE);
    }
}
