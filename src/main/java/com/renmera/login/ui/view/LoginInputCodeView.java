/*
 * Captcha input field built on AppCompatEditText. The constructors chain into the three-argument
 * one, which sets a numeric input type, a length cap of FuncUtils.CAPTCHA_LENGTH and a watcher.
 * The watcher calls the listener each time the text reaches exactly that length, and clearCode
 * empties the field without calling it.
 */
package com.renmera.login.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.common.business.utils.FuncUtils;

/**
 * 验证码输入框：只收数字，最多 {@link FuncUtils#CAPTCHA_LENGTH} 位，输满即回调 {@link OnCodeFinishListener#onComplete}。
 */
public class LoginInputCodeView extends AppCompatEditText {

    /**
     * Null until setOnCodeFinishListener is called; the watcher checks it on each change, so
     * replacing it takes effect on the next edit.
     */
    private OnCodeFinishListener onCodeFinishListener;

    public LoginInputCodeView(Context context) {
        this(context, null);
    }

    public LoginInputCodeView(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the platform EditText look when the view is built from code
        // or from XML without a style.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LoginInputCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Asks the input method for a numeric keyboard.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces the whole filter array, so any maxLength set in XML is dropped and
        // this cap applies; pasted text longer than the cap is cut to it.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(FuncUtils.CAPTCHA_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输满位数才提交；清空或删减不回调
                if (s.length() == FuncUtils.CAPTCHA_LENGTH && onCodeFinishListener != null) {
                    // Fires on every change that leaves the text full. With a length of N, typing
                    // the Nth digit calls once; deleting one leaves N-1 and makes no call; typing
                    // it again calls again with the new code.
                    onCodeFinishListener.onComplete(s.toString());
                }
            }
        });
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.onCodeFinishListener = listener;
    }

    /**
     * 清空已输入的验证码（回到验证码页或重新获取时）
     */
    public void clearCode() {
        // Setting empty text runs the watcher with length 0, which does not trigger onComplete.
        setText("");
    }

    public interface OnCodeFinishListener {
        /**
         * @param content 输满的验证码
         */
        void onComplete(String content);
    }
}
