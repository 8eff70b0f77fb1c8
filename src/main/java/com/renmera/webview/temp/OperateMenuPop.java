/*
 * Shows a full-screen, focusable popup that holds an OperateMenuViewBottom option list positioned
 * against an anchor button. The constructor builds the view from the PopMenuInfo, sizes the list's
 * width from its longest option title and picks a dimmed or transparent backdrop by style. After
 * layout it sets the list's bottom margin from the anchor's top and height. Tapping an option
 * passes its position to the registered OnOperateItemClickListener and dismisses the popup, while
 * tapping the backdrop only dismisses it.
 */
package com.renmera.webview.temp;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.renmera.sdk.common.utils.DisplayUtil;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.webview.R;
import com.renmera.webview.bean.PopMenuInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OperateMenuPop extends PopupWindow {

    private static final String TAG = "CycleSettingPop";
    private Activity mContext;
    private OnOperateItemClickListener mOnOperateItemClickListener;
    private PopMenuInfo mPopMenuInfo;
    private View mRootView;
    /**
     * 距离老板距离
     **/
    private int offset = -DisplayUtil.dip2px(50);
    private OperateMenuViewBottom status_button_bottom;

    /**
     * bossTop is the anchor's top coordinate and project_button_view is the anchor itself; both
     * are read only after layout, to place the list.
     */
    public OperateMenuPop(Activity context, PopMenuInfo bean, int bossTop, View project_button_view) {
        super(context);
        this.mContext = context;
        mPopMenuInfo = bean;
        initView(bossTop, project_button_view, bean);
        setContentView(mRootView);
        //设置PopupWindow的大小
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置一些属性
        setFocusable(true);
        // A fully transparent drawable keeps the window itself invisible, so only the vw_bg view
        // decides whether the screen behind is dimmed.
        setBackgroundDrawable(new ColorDrawable(Color.argb(0x00, 0, 0, 0)));
    }

    public void setOnOperateItemClickListener(OnOperateItemClickListener onOperateItemClickListener) {
        this.mOnOperateItemClickListener = onOperateItemClickListener;
    }

    private void initView(final int bossTop, final View project_button_view, PopMenuInfo bean) {
        LayoutInflater inflater = mContext.getLayoutInflater();
        mRootView = inflater.inflate(R.layout.webview_operate_big_project_pop, null);
        status_button_bottom = (OperateMenuViewBottom) mRootView.findViewById(R.id.status_button_bottom);
        int disPlayWith = getDisPlayWith(bean);
        ViewGroup.LayoutParams layoutParams = status_button_bottom.getLayoutParams();
        layoutParams.width = disPlayWith;
        status_button_bottom.setLayoutParams(layoutParams);
        status_button_bottom.fillData(bean);
        // Style 0 dims the screen behind the menu with the black80 color; any other style leaves
        // the backdrop transparent.
        if (bean.style == 0) {
            mRootView.findViewById(R.id.vw_bg).setBackgroundColor(ActivityCompat.getColor(mContext, R.color.text_color_black80));
        } else {
            mRootView.findViewById(R.id.vw_bg).setBackgroundColor(ActivityCompat.getColor(mContext, R.color.transparent));
        }
        // Row taps arrive here from OptionsAdapter through OperateMenuViewBottom; the position is
        // relayed first, and the popup closes even when no listener is set.
        status_button_bottom.setOnOperateItemClickListener(new OnOperateItemClickListener() {
            @Override
            public void onOperateItemClick(int position) {
                if (mOnOperateItemClickListener != null) {
                    mOnOperateItemClickListener.onOperateItemClick(position);
                }
                dismiss();
            }
        });
        status_button_bottom.setVisibility(View.VISIBLE);
        // Posted so it runs after layout, when the list's and the anchor's heights are measured.
        // Bottom margin = display height - bossTop - list height - anchor height - offset; offset
        // is negative, so this adds 50dp. Example where 50dp is 150px: 2000 - 300 - 400 - 100 +
        // 150 = 1350px. The right margin is a fixed 10dp.
        status_button_bottom.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.e(TAG, "在控件的下面展示");
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) status_button_bottom.getLayoutParams();
                params.setMargins(0, 0, DisplayUtil.dip2px(10), DisplayUtil.getDisplayHeight() - bossTop - status_button_bottom.getHeight() - project_button_view.getHeight() - offset);
                status_button_bottom.setLayoutParams(params);
            }
        });

        // Tapping the vw_bg backdrop closes the popup without notifying the listener.
        mRootView.findViewById(R.id.vw_bg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Width is 106dp for titles of up to 3 characters and grows by 10dp for each extra character,
     * so a longest title of 5 gives 106 + 2 * 10 = 126dp. A null bean or an empty item list also
     * gives 106dp.
     */
    private int getDisPlayWith(PopMenuInfo bean) {
        if (bean != null && bean.items != null && bean.items.size() > 0) {
            List<PopMenuInfo.OptionButtonBean> items = bean.items;
            int maxTitleSize = getMaxTitleSize(items);
            if (maxTitleSize > 3) {
                int width = 106 + (maxTitleSize - 3) * 10;
                return DisplayUtil.dip2px(width);
            } else {
                return DisplayUtil.dip2px(106);
            }
        }
        return DisplayUtil.dip2px(106);
    }

    /**
     * 获取数组中最长
     */
    private int getMaxTitleSize(List<PopMenuInfo.OptionButtonBean> items) {
        // Null entries and null titles are skipped. The result never drops below 3, so an empty
        // list or titles that are all short return 3, which getDisPlayWith maps to the base width.
        List<Integer> lenList = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (PopMenuInfo.OptionButtonBean entry : items) {
                if (entry != null && entry.title != null)
                    lenList.add(entry.title.length());
            }
        }
        int maxSize = 3;
        if (lenList.size() > 0) {
            Integer max = Collections.max(lenList);
            if (max > 3) {
                maxSize = Collections.max(lenList);
            }
        }
        return maxSize;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
