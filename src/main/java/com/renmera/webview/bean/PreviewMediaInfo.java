/*
 * Holds an index and a list of media items. Each item carries an int type, an image URL and a
 * video URL, and the IMAGE (0) and VIDEO (1) constants are defined alongside.
 */
package com.renmera.webview.bean;

import java.util.List;

public class PreviewMediaInfo {

    public int index;
    public List<MediaBean> items;

    public static class MediaBean {

        public int type;
        public String imageUrl;
        public String videoUrl;
    }

    public static final int IMAGE = 0;
    public static final int VIDEO = 1;


}
