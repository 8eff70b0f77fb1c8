/*
 * Holds a list of image URLs and an int index, both as public fields.
 */
package com.renmera.webview.bean;

import java.util.List;

public class PreviewImageInfo {

    public List<String> urls;
    public int index;
}
