/*
 * Data holder for a pop-up menu: an int style plus a list of option entries, each with title,
 * icon, badge and type strings.
 */
package com.renmera.webview.bean;

import java.util.List;

public class PopMenuInfo {

    public int style;
    public List<OptionButtonBean> items;

    public static class OptionButtonBean {

        public String title;
        public String icon;
        public String badge;
        public String type;
    }
}
