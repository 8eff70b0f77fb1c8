/*
 * Loading screen that replaces the layout's spinner image with an LKLoadingDrawable in one of two
 * color schemes, chosen by type.
 */
package com.renmera.commonui.loadsir.callback;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.renmera.commonui.R;
import com.renmera.commonui.view.loading.LKLoadingDrawable;

public class LoadingCallback extends Callback {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_WHITE = 1;

    /**
     * Read only in onViewCreate, so setType must be called before the view is created. Values
     * other than the two constants leave the layout's own image untouched.
     */
    private int type = TYPE_NORMAL;

    @Override
    protected int onCreateView() {
        return R.layout.commonui_layout_loading;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);

        // The white scheme also paints the container background black. The normal scheme leaves
        // the background as the layout defines it.
        if (type == TYPE_WHITE) {

            ImageView iv = (ImageView) view.findViewById(R.id.sdv_loading);
            View layout_container =  view.findViewById(R.id.layout_container);

            LKLoadingDrawable loadingDrawable = new LKLoadingDrawable(true);

            loadingDrawable.setCirclePaintColor(Color.parseColor("#424245"));
            loadingDrawable.setLightPaintColor(Color.WHITE);
            loadingDrawable.setArcPaintColor(Color.WHITE);
            iv.setImageDrawable(loadingDrawable);

            layout_container.setBackgroundColor(Color.parseColor("#000000"));
        } else if (type == TYPE_NORMAL) {
            ImageView iv = (ImageView) view.findViewById(R.id.sdv_loading);

            LKLoadingDrawable loadingDrawable = new LKLoadingDrawable(true);

            loadingDrawable.setCirclePaintColor(Color.parseColor("#FFDFD9"));
            loadingDrawable.setLightPaintColor(Color.parseColor("#FF6040"));
            loadingDrawable.setArcPaintColor(Color.parseColor("#FF6040"));
            iv.setImageDrawable(loadingDrawable);
        }
    }

    /**
     * Returns true here, while TimeoutCallback returns false for the same event.
     */
    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }

}
