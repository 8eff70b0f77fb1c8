/*
 * Shows a verification code as a row of cells while the digits are really typed into one EditText
 * laid over the row, with transparent text, no cursor and no background. Each text change goes
 * from the TextWatcher into showCode, which copies each character into its cell and rebuilds every
 * cell background. The listener then gets onComplete when the text reaches mCodeLength.
 * mSquareGrey picks one of two background styles and takes effect at once, because backgrounds are
 * recreated on every update.
 */
package com.renmera.commonui.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmera.commonui.R;
import com.renmera.sdk.common.utils.DisplayUtil;

/**
 * 验证码输入框：一排格子，每格显示一位数字；输满后回调 {@link OnCodeFinishListener#onComplete}。
 * The digits are typed into one hidden EditText that covers the row, so the keyboard, delete
 * and paste work as in any input field. Cells are underlined by default and become grey
 * rounded squares after setSquareGreyBackground(). The number of cells comes from
 * app:icv_code_length (default 4).
 */
public class InputCodeView extends FrameLayout {

    /**
     * Called from afterTextChanged each time an edit leaves exactly mCodeLength digits. Deleting
     * one digit and typing it again therefore calls it again with the new code.
     */
    public interface OnCodeFinishListener {
        /**
         * @param content 输入的全部数字
         */
        void onComplete(String content);
    }

    private static final int DEFAULT_CODE_LENGTH = 4;

    /**
     * Fixed at construction and at least 1. It sizes both mCells and the EditText's LengthFilter,
     * so the two always agree.
     */
    private final int mCodeLength;
    private final TextView[] mCells;
    private final EditText mEditText;
    private OnCodeFinishListener mOnCodeFinishListener;
    /**
     * False means underlined cells. Only setSquareGreyBackground changes it, and nothing sets it
     * back.
     */
    private boolean mSquareGrey = false;

    public InputCodeView(Context context) {
        this(context, null);
    }

    public InputCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputCodeView);
        // Math.max keeps at least one cell, so an attribute of 0 or a negative number still gives
        // one cell. The TypedArray is recycled as soon as the value is read.
        mCodeLength = Math.max(1, a.getInt(R.styleable.InputCodeView_icv_code_length, DEFAULT_CODE_LENGTH));
        a.recycle();

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        mCells = new TextView[mCodeLength];
        // 44dp is both the cell height and the EditText height, so the hidden input covers the row
        // exactly in height.
        int size = DisplayUtil.dip2px(context, 44);
        int gap = DisplayUtil.dip2px(context, 12);
        for (int i = 0; i < mCodeLength; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            cell.setTextColor(Color.parseColor("#222222"));
            // Width 0 with weight 1 shares the row width equally among the cells after the 12dp
            // gaps. Only cells after the first get a left margin, so four cells have three gaps
            // and none at the ends.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, size, 1f);
            if (i > 0) {
                lp.leftMargin = gap;
            }
            row.addView(cell, lp);
            mCells[i] = cell;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Text is capped at mCodeLength characters, so input past the last cell is dropped and
        // showCode never sees a longer string.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCodeLength)});
        mEditText.setBackground(null);
        mEditText.setCursorVisible(false);
        // The typed text is transparent and the cursor hidden so the digits appear only in the
        // cells.
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setLongClickable(false);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // showCode runs before onComplete, so the cells already show the full code when
                // the listener runs.
                showCode(s.toString());
                if (s.length() == mCodeLength && mOnCodeFinishListener != null) {
                    mOnCodeFinishListener.onComplete(s.toString());
                }
            }
        });
        // Added after the row, so in this FrameLayout it lies on top of the cells and receives the
        // touches and key input.
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        // Draws the first backgrounds before any text exists, with cell 0 as the current one.
        updateCellBackgrounds();
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        mOnCodeFinishListener = listener;
    }

    /**
     * 格子改为灰底圆角方块
     */
    public void setSquareGreyBackground() {
        mSquareGrey = true;
        // Rebuilds the backgrounds right away, so the new style shows without waiting for a
        // keystroke.
        updateCellBackgrounds();
    }

    /**
     * 让输入框获得焦点并弹出键盘
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus goes to the hidden EditText rather than this layout, and direction and rect are
        // ignored. View.requestFocus() with no arguments ends up here, so a plain requestFocus()
        // call also opens the keyboard. The return value says whether the EditText took focus.
        boolean focused = mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // When the input service is unavailable the keyboard request is skipped, but the focus
        // result is still returned.
        if (imm != null) {
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
        return focused;
    }

    private void showCode(String code) {
        for (int i = 0; i < mCodeLength; i++) {
            // Cells past the end of the code are cleared, so deleting a digit blanks its cell. For
            // example, "12" in four cells shows 1, 2, empty, empty.
            mCells[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        updateCellBackgrounds();
    }

    private void updateCellBackgrounds() {
        // The number of characters already typed decides which cell counts as current.
        int filled = mEditText == null ? 0 : mEditText.length();
        for (int i = 0; i < mCodeLength; i++) {
            // 下一个要输入的格子高亮
            boolean current = i == Math.min(filled, mCodeLength - 1);
            // A fresh GradientDrawable is made for each cell on each update, so only the current
            // cell carries the 1dp stroke and an old stroke never lingers.
            GradientDrawable bg = new GradientDrawable();
            if (mSquareGrey) {
                bg.setColor(Color.parseColor("#F5F6F7"));
                bg.setCornerRadius(DisplayUtil.dip2px(getContext(), 4));
                if (current) {
                    bg.setStroke(DisplayUtil.dip2px(getContext(), 1), Color.parseColor("#FF5A20"));
                }
                mCells[i].setBackground(bg);
            } else {
                // In the underline style the current cell's line uses the highlight color and the
                // other cells a second color, both 1dp thick.
                mCells[i].setBackground(new UnderlineDrawable(current ? Color.parseColor("#FF5A20") : Color.parseColor("#DDDDDD"),
                        DisplayUtil.dip2px(getContext(), 1)));
            }
        }
    }

    /**
     * 底部一条横线
     */
    private static final class UnderlineDrawable extends Drawable {
        private final Paint mPaint = new Paint();
        private final int mHeight;

        UnderlineDrawable(int color, int height) {
            mPaint.setColor(color);
            mHeight = height;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // Fills a band mHeight pixels tall across the full width at the bottom of the bounds;
            // the rest stays undrawn.
            canvas.drawRect(b.left, b.bottom - mHeight, b.right, b.bottom, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and the color filter both go to the single Paint, so they apply to the line on
            // the next draw.
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as TRANSLUCENT because most of the bounds are left undrawn.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
