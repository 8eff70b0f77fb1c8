/*
 * Plain data holder for navigation bar styling. Its public fields are read and written directly,
 * and one nested style type serves both the normal bar state and the scrolled bar state.
 */
package com.renmera.webview.bean;

public class NavigationStyleInfo {

    public String title;
    public BarStyleBean barStyle;
    public boolean autoScrollBarStyle;
    /**
     * Second bar style kept alongside barStyle. autoScrollBarStyle is a separate flag, and nothing
     * in this class switches between the two styles.
     */
    public BarStyleBean scrollBarStyle;
    public String backgroundColor;
    public String borderBottomColor;
    /**
     * Boxed Float, so unlike the primitive fields it stays null when no value is set. The
     * primitive booleans and ints default to false and 0.
     */
    public Float alpha;
    public boolean bounces;
    public boolean displayOnScreenTop;

    public static class BarStyleBean {
        public String titleColor;
        public String navItemColor;
        public boolean hideNavBarBottom;
        public int statusBarStyle;

        @Override
        public String toString() {
            return "BarStyleBean{" +
                    "titleColor='" + titleColor + '\'' +
                    ", navItemColor='" + navItemColor + '\'' +
                    ", statusBarStyle=" + statusBarStyle +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Prints each outer field and nests barStyle and scrollBarStyle through their own
        // toString. Either one prints as null when unset.
        return "NavigationStyleInfo{" +
                "title='" + title + '\'' +
                ", barStyle=" + barStyle +
                ", autoScrollBarStyle=" + autoScrollBarStyle +
                ", scrollBarStyle=" + scrollBarStyle +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", borderBottomColor='" + borderBottomColor + '\'' +
                ", alpha=" + alpha +
                ", bounces=" + bounces +
                ", displayOnScreenTop=" + displayOnScreenTop +
                '}';
    }
}
