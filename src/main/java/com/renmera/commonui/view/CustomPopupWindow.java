/*
 * Inflates the bottom-list layout, wires every item to itemsOnClick and cancel to dismiss, then
 * shows items by type and an optional custom top item before setting up a full-width popup.
 * Showing through showAtLocation lowers the alpha of the host Activity's window to DIM_ALPHA and
 * dismiss sets it back to 1, so the two overrides must stay paired.
 */
package com.renmera.commonui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renmera.commonui.R;

/**
 * 底部弹出的选项框（拍照 / 从相册选择 / 取消 等）。
 * The popup form of CustomBottomListDialog, with the same layout and the same item rules: type 2
 * shows item 1, type 3 items 1-2, type 4 items 1-3, type 5 items 0-4; cancel is always there.
 * Item clicks go to itemsOnClick with the item's view (tv_popup0 .. tv_popup4), and the caller
 * dismisses. While shown, the Activity behind is dimmed.
 */
public class CustomPopupWindow extends PopupWindow {

    private static final float DIM_ALPHA = 0.6f;

    private final Activity mContext;
    private final TextView tv_popup0;
    private final TextView tv_popup1;
    private final TextView tv_popup2;
    private final TextView tv_popup3;
    private final TextView tv_popup4;
    private final TextView tv_popup_cancel;
    private final View v_popup_line0;

    public CustomPopupWindow(Activity context, View.OnClickListener itemsOnClick, int type) {
        // Without custom text, item 0 only appears when type is 5.
        this(context, itemsOnClick, type, null, null);
    }

    /**
     * @param customText          text of the extra top item (tv_popup0); empty hides it
     * @param customClickListener click listener of that extra item
     */
    public CustomPopupWindow(Activity context, View.OnClickListener itemsOnClick, int type,
                             String customText, View.OnClickListener customClickListener) {
        super(context);
        mContext = context;
        // Inflated with no root, so the layout's root params are ignored; width and height come
        // from setWidth and setHeight below.
        View menuView = LayoutInflater.from(context).inflate(R.layout.commonui_custom_bottom_list, null);
        tv_popup0 = menuView.findViewById(R.id.tv_popup0);
        tv_popup1 = menuView.findViewById(R.id.tv_popup1);
        tv_popup2 = menuView.findViewById(R.id.tv_popup2);
        tv_popup3 = menuView.findViewById(R.id.tv_popup3);
        tv_popup4 = menuView.findViewById(R.id.tv_popup4);
        tv_popup_cancel = menuView.findViewById(R.id.tv_popup_cancel);
        View v20 = menuView.findViewById(R.id.v20);
        View v_popup_line3 = menuView.findViewById(R.id.v_popup_line3);
        View v_popup_line4 = menuView.findViewById(R.id.v_popup_line4);
        v_popup_line0 = menuView.findViewById(R.id.v_popup_line0);

        // 按钮监听：自定义项先用itemsOnClick，有自定义文字时换成它自己的监听
        tv_popup0.setOnClickListener(itemsOnClick);
        tv_popup1.setOnClickListener(itemsOnClick);
        tv_popup2.setOnClickListener(itemsOnClick);
        tv_popup3.setOnClickListener(itemsOnClick);
        tv_popup4.setOnClickListener(itemsOnClick);
        tv_popup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The custom listener replaces itemsOnClick only when custom text is given; a null
        // listener leaves itemsOnClick on item 0.
        if (!TextUtils.isEmpty(customText)) {
            tv_popup0.setText(customText);
            tv_popup0.setVisibility(View.VISIBLE);
            v_popup_line0.setVisibility(View.VISIBLE);
            if (customClickListener != null) {
                tv_popup0.setOnClickListener(customClickListener);
            }
        }

        // Only the views named in these branches change; for any other type, including 1, the
        // numbered items and v20 keep whatever the layout sets, and only cancel plus any custom
        // item are made visible.
        if (type == 2) {
            tv_popup1.setVisibility(View.VISIBLE);
            v20.setVisibility(View.GONE);
        } else if (type == 3) {//合并2个
            tv_popup1.setVisibility(View.VISIBLE);
            tv_popup2.setVisibility(View.VISIBLE);
            v20.setVisibility(View.VISIBLE);
        } else if (type == 4) {//合并3个
            tv_popup1.setVisibility(View.VISIBLE);
            tv_popup2.setVisibility(View.VISIBLE);
            tv_popup3.setVisibility(View.VISIBLE);
            v_popup_line3.setVisibility(View.VISIBLE);
            v20.setVisibility(View.VISIBLE);
        } else if (type == 5) {
            // Type 5 shows item 0 even without custom text, in which case its clicks go to
            // itemsOnClick.
            tv_popup0.setVisibility(View.VISIBLE);
            v_popup_line0.setVisibility(View.VISIBLE);
            tv_popup1.setVisibility(View.VISIBLE);
            tv_popup2.setVisibility(View.VISIBLE);
            tv_popup3.setVisibility(View.VISIBLE);
            v_popup_line3.setVisibility(View.VISIBLE);
            tv_popup4.setVisibility(View.VISIBLE);
            v_popup_line4.setVisibility(View.VISIBLE);
            v20.setVisibility(View.VISIBLE);
        }
        tv_popup_cancel.setVisibility(View.VISIBLE);

        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 可点击、点外部消失；背景透明，内容自带白底
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.commonui_popupAnimation2);
    }

    public void setPopup0Text(String text) {
        // 和弹框一致：空文字隐藏第0项
        if (!TextUtils.isEmpty(text)) {
            tv_popup0.setText(text);
            tv_popup0.setVisibility(View.VISIBLE);
            v_popup_line0.setVisibility(View.VISIBLE);
        } else {
            tv_popup0.setVisibility(View.GONE);
            v_popup_line0.setVisibility(View.GONE);
        }
    }

    public void setPopup1Text(String text) {
        tv_popup1.setText(text);
    }

    public void setPopup2Text(String text) {
        tv_popup2.setText(text);
    }

    public void setPopup3Text(String text) {
        tv_popup3.setText(text);
    }

    public void setPopup4Text(String text) {
        tv_popup4.setText(text);
    }

    /**
     * 在父控件所在窗口的底部弹出；已显示时再调用会收起。
     */
    public void showPopupWindow(View parent) {
        if (isShowing()) {
            dismiss();
        } else {
            // Anchored at the bottom of the parent's window with no offset; the override below
            // applies the dimming.
            showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setBackgroundAlpha(DIM_ALPHA);
    }

    @Override
    public void dismiss() {
        // PopupWindow also routes outside touches and the back key through dismiss(), so the
        // Activity's alpha is restored on those paths too.
        super.dismiss();
        setBackgroundAlpha(1f);
    }

    /**
     * 设置背后 Activity 的透明度（1 为不变暗），例如弹出后仍想保持页面不变暗
     */
    public void backgroundAlpha(float alpha) {
        // Can be called after showing to undo the dimming; the next dismiss still resets alpha to
        // 1.
        setBackgroundAlpha(alpha);
    }

    private void setBackgroundAlpha(float alpha) {
        // Without an Activity window there is nothing to change, so the call is ignored.
        if (mContext == null || mContext.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        // Window alpha applies to the whole Activity window; 0.6 draws it at 60 percent opacity.
        lp.alpha = alpha;
        mContext.getWindow().setAttributes(lp);
    }
}
