/*
 * Empty-state screen whose image, title, subtitle and action button come from fields set by its
 * Builder or by the chained setters. onViewCreate reads the fields once, so changes must come
 * before the view is created to show up. After layout, a posted task measures the content. If the
 * content is at least as tall as its container, the task pins its height, shifts it up and scales
 * it down so it fits.
 */
package com.renmera.commonui.loadsir.callback;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmera.commonui.R;
import com.renmera.commonui.view.CustomTextView;

public class EmptyCallback extends Callback {

    /**
     * -1 means keep the layout's own image. The Builder starts it at -1.
     */
    private int imgRes;
    private CharSequence title;
    private CharSequence subTitle;
    private CharSequence buttonName;
    private View.OnClickListener buttonListner;

    /**
     * Kept as fields so the Runnable posted in onViewCreate can reach them after the method
     * returns.
     */
    LinearLayout layout_empty_content;
    View rl_empty;

    public EmptyCallback(Builder builder) {
        this.imgRes = builder.imgRes;
        this.title = builder.title;
        this.subTitle = builder.subTitle;
        this.buttonName = builder.buttonName;
        this.buttonListner = builder.buttonListner;
    }

    public EmptyCallback setImgRes(int imgRes) {
        this.imgRes = imgRes;
        return this;
    }

    public EmptyCallback setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public EmptyCallback setSubTitle(CharSequence subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public EmptyCallback setButtonName(CharSequence buttonName) {
        this.buttonName = buttonName;
        return this;
    }

    public EmptyCallback setButtonListner(View.OnClickListener buttonListner) {
        this.buttonListner = buttonListner;
        return this;
    }

    @Override
    protected int onCreateView() {
        return R.layout.commonui_layout_empty;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);

        rl_empty = view.findViewById(R.id.rl_empty);
        layout_empty_content = (LinearLayout) view.findViewById(R.id.layout_empty_content);
        ImageView iv_empty_image = (ImageView) view.findViewById(R.id.iv_empty_image);
        TextView tv_empty_title = (TextView) view.findViewById(R.id.tv_empty_title);
        TextView tv_empty_sub_title = (TextView) view.findViewById(R.id.tv_empty_sub_title);
        CustomTextView btn_action = (CustomTextView) view.findViewById(R.id.btn_action);

        if (imgRes != -1)
            iv_empty_image.setImageResource(imgRes);

        // Null or empty texts leave the layout's own content. The subtitle and button are made
        // visible only when they have text.
        if (!TextUtils.isEmpty(title))
            tv_empty_title.setText(title);

        if (!TextUtils.isEmpty(subTitle)) {
            tv_empty_sub_title.setText(subTitle);
            tv_empty_sub_title.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(buttonName)) {
            btn_action.setText(buttonName);
            btn_action.setVisibility(View.VISIBLE);
        }

        // Called even when buttonListner is null, which leaves the button with no click listener.
        btn_action.setOnClickListener(buttonListner);

        // Once laid out, shrink the content to fit when it is taller than the container
        view.post(new Runnable() {
            @Override
            public void run() {

                if (layout_empty_content == null) {
                    return;
                }

                // UNSPECIFIED specs let the content report its natural height, not limited by the
                // container.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                layout_empty_content.measure(widthMeasureSpec, heightMeasureSpec);

                int contentHeight = layout_empty_content.getMeasuredHeight();

                int containerHeight = rl_empty.getHeight();

                // Example: content of 600 px in a 400 px container gives an overflow of 200, a
                // translation of -100 and a scale of 400/600, about 0.67. Equal heights give an
                // overflow of 0 and a scale of 1, so only the fixed height changes.
                if (contentHeight >= containerHeight) {

                    ViewGroup.LayoutParams layoutParams = layout_empty_content.getLayoutParams();
                    // Pins the view to its natural height so the scale below applies to that full
                    // height.
                    layoutParams.height = contentHeight;
                    layout_empty_content.setLayoutParams(layoutParams);

                    int keepPixel = contentHeight - containerHeight;
                    // Integer division truncates toward zero, so an odd overflow such as 201 moves
                    // the content by 100.
                    layout_empty_content.setTranslationY(-keepPixel / 2);

                    // Multiplying by 1.0f forces float division. Plain int division would give 0
                    // whenever the container is shorter than the content.
                    float scale = containerHeight * 1.0f / contentHeight;

                    layout_empty_content.setScaleX(scale);
                    layout_empty_content.setScaleY(scale);
                }
            }
        });

    }


    /**
     * Collects the initial values. Unset texts stay null and imgRes stays -1, and onViewCreate
     * treats both as leaving the layout as it is.
     */
    public static class Builder {

        private int imgRes = -1;
        private CharSequence title;
        private CharSequence subTitle;
        private CharSequence buttonName;
        private View.OnClickListener buttonListner;


        public Builder setImgRes(int imgRes) {
            this.imgRes = imgRes;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setSubTitle(CharSequence subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setButtonName(CharSequence buttonName) {
            this.buttonName = buttonName;
            return this;
        }

        public Builder setButtonListner(View.OnClickListener buttonListner) {
            this.buttonListner = buttonListner;
            return this;
        }

        public EmptyCallback build() {

            return new EmptyCallback(this);
        }
    }
}
