/*
 * Serializable description of one crop choice: a title, an X:Y aspect ratio, an icon resource, a
 * selection flag and an optional top-right badge image. The two shorter constructors chain into
 * the full one. By default, selected is false, the badge is hidden and its resource id is 0.
 */
package com.renmera.photoselector.bean;

import java.io.Serializable;

public class CropTypeBean implements Serializable{

    private String title;
    /**
     * Width and height terms of the aspect ratio, e.g. 16 and 9 for 16:9. They are stored as
     * given, with no check for zero or negative values.
     */
    private float mAspectRatioX;
    private float mAspectRatioY;
    private int iconId;
    /**
     * The false default here is overwritten, since every constructor ends in the full one, which
     * assigns it.
     */
    private boolean selected= false;
    private boolean showRightTopImage=false;//是否显示图标
    /**
     * Left at 0 when the object is built by either shorter constructor.
     */
    private int rightTopImageId;//图标资源

    public CropTypeBean(String title, float mAspectRatioX, float mAspectRatioY, int iconId, boolean selected, boolean showRightTopImage, int rightTopImageId) {
        this.title = title;
        this.mAspectRatioX = mAspectRatioX;
        this.mAspectRatioY = mAspectRatioY;
        this.iconId = iconId;
        this.selected = selected;
        this.showRightTopImage = showRightTopImage;
        this.rightTopImageId = rightTopImageId;
    }

    public CropTypeBean(String title, float mAspectRatioX, float mAspectRatioY, int iconId) {
        // Goes through the five-argument constructor with selected false, which in turn hides the
        // badge.
        this(title, mAspectRatioX, mAspectRatioY, iconId, false);
    }

    public CropTypeBean(String title, float mAspectRatioX, float mAspectRatioY, int iconId, boolean selected) {
        // Badge hidden and its resource id set to 0.
        this(title, mAspectRatioX, mAspectRatioY, iconId, selected,false,0);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getmAspectRatioX() {
        return mAspectRatioX;
    }

    public void setmAspectRatioX(float mAspectRatioX) {
        this.mAspectRatioX = mAspectRatioX;
    }

    public float getmAspectRatioY() {
        return mAspectRatioY;
    }

    public void setmAspectRatioY(float mAspectRatioY) {
        this.mAspectRatioY = mAspectRatioY;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowRightTopImage() {
        return showRightTopImage;
    }

    public void setShowRightTopImage(boolean showRightTopImage) {
        this.showRightTopImage = showRightTopImage;
    }

    public int getRightTopImageId() {
        return rightTopImageId;
    }

    public void setRightTopImageId(int rightTopImageId) {
        this.rightTopImageId = rightTopImageId;
    }
}
