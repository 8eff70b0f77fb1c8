/*
 * Receives the index of the option row that was tapped in the operate menu.
 */
package com.renmera.webview.temp;

public interface OnOperateItemClickListener {
	void onOperateItemClick(int position);
}
