/*
 * Holds the list of right-side option buttons. Each entry has title, icon, badge and type strings
 * plus an int divisive field.
 */
package com.renmera.webview.bean;

import java.util.List;

public class RightOptionButtonInfo {

    public List<OptionButtonBean> items;

    public static class OptionButtonBean {

        public String title;
        public String icon;
        public String badge;
        public String type;
        public int divisive;





        @Override
        public String toString() {
            // Joins every field as name:value pairs separated by commas. Unset strings print as
            // null and an unset divisive prints as 0.
            return "title:" + title + ", icon:" + icon + ", badge:" + badge + ", type:" + type + ", divisive:" + divisive;
        }
    }
}
