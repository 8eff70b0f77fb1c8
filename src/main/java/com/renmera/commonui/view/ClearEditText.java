/*
 * Keeps one clear icon, taken from the layout's end or right drawable or else
 * commonui_ic_edit_clear, and shows it in the right compound slot only while the field is focused,
 * non-empty and not hidden. Focus changes, text changes and setHideCloseView all rerun the same
 * visibility check, and a release over the icon empties the text.
 */
package com.renmera.commonui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.renmera.commonui.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点它清空内容。
 * setHideCloseView(true) turns the icon off for good. A drawableRight/End given in the layout is
 * used as the icon; otherwise a plain grey dot.
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher {

    private Drawable mClearDrawable;
    private boolean hideCloseView = false;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable[] drawables = getCompoundDrawablesRelative();
        // The relative end slot is checked first, then the absolute right slot, so either XML
        // attribute supplies the icon.
        mClearDrawable = drawables[2] != null ? drawables[2] : getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(context, R.drawable.commonui_ic_edit_clear);
        }
        // Bounds are set once here because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws with the bounds already on the drawable.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        addTextChangedListener(this);
        // Runs once at construction; an unfocused field starts without the icon even if the layout
        // declared one.
        updateClearIcon();
    }

    public void setHideCloseView(boolean hideCloseView) {
        this.hideCloseView = hideCloseView;
        updateClearIcon();
    }

    private void updateClearIcon() {
        boolean visible = !hideCloseView && hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] d = getCompoundDrawables();
        // Left, top and bottom drawables are kept; only the right slot is swapped.
        setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 抬起的位置落在清除图标上（右内边距以内、图标宽度以内）时清空
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // The hit test uses only x; with width 300, right padding 20 and a 40px icon, releases
            // from x 240 to 280 count.
            boolean onIcon = event.getX() <= right && event.getX() >= right - mClearDrawable.getBounds().width();
            if (onIcon) {
                // Clearing fires onTextChanged, which hides the icon again; returning true
                // consumes the release.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateClearIcon();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
