/*
 * Serializable pair of an image path and a flag telling whether that path is a web image. The
 * fixed serialVersionUID keeps previously serialized instances readable after compatible class
 * changes.
 */
package com.renmera.photoselector.bean;

import java.io.Serializable;

/**
 * @Description path
 */

public class PhotoBean implements Serializable {

    private static final long serialVersionUID = -8600178647293342987L;

    private String path;//path
    private boolean isWebPic;//Is webSet

    public PhotoBean(String path, boolean isWebPic) {
        this.path = path;
        this.isWebPic = isWebPic;
    }


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isWebPic() {
        return isWebPic;
    }

    public void setWebPic(boolean webPic) {
        isWebPic = webPic;
    }
}
