/*
 * Caps the EditText at maxLen characters by cutting the text in onTextChanged, then restores the
 * cursor and calls the optional MaxListener. It reads the EditText it was built with, not the
 * passed CharSequence, so it must watch that same field.
 */
package com.common.business.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaxLengthWatcher implements TextWatcher {

    private int maxLen = 0;
    private EditText editText = null;

    public MaxLengthWatcher(int maxLen, EditText editText) {
        this.maxLen = maxLen;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    MaxListener maxlistener;

    public void setmaxlistener(MaxListener listener) {
        this.maxlistener = listener;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = editText.getText();
        int len = editable.length();
        // Setting the cut text fires onTextChanged again, but the length then equals maxLen, so
        // this branch does not run twice.
        if (len > maxLen) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            String newStr = str.substring(0, maxLen);
            editText.setText(newStr);
            editable = editText.getText();
            int newLen = editable.length();
            // The old cursor may lie past the cut; with maxLen 5 and the cursor at 7 it moves to
            // 5.
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            Selection.setSelection(editable, selEndIndex);
            if (maxlistener != null) {
                maxlistener.callBack();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public interface MaxListener {
        void callBack();
    }

}
