/*
 * Holds the list of option buttons that RightOptionAdapter shows. Each entry carries a title, a
 * network icon address and a local resource id, which the adapter checks in that order.
 */
package com.renmera.commonui.bean;

import java.util.List;

public class NavbarRightOptionButtonInfo{

    public List<OptionButtonBean> items;

    public static class OptionButtonBean {
        public String title;

        public String netIcon;

        /**
         * -1 means no local icon, and the adapter tests for this value.
         */
        public int localIcon = -1;

        /**
         * Returns "" instead of null, so callers need no null check.
         */
        public String getTitle() {
            return title == null ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNetIcon() {
            return netIcon == null ? "" : netIcon;
        }

        public void setNetIcon(String netIcon) {
            this.netIcon = netIcon;
        }

        public int getLocalIcon() {
            return localIcon;
        }

        public void setLocalIcon(int localIcon) {
            this.localIcon = localIcon;
        }


    }
}
