/*
 * Single-method callback that takes a list of result strings and a success flag.
 */
package com.renmera.webview.helper;

import java.util.List;

public interface OnUploadCompleteListener {

    void onUploadComplete(List<String> result, boolean isSuccess);
}
