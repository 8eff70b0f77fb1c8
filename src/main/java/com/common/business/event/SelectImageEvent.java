/*
 * Holds SelectImageSync, which carries the images still selected and those deselected in the
 * preview.
 */
package com.common.business.event;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择相关的事件
 */
public class SelectImageEvent {

    /**
     * 预览页回到选图页时同步选择状态：当前选中的图片和在预览中取消选择的图片
     */
    public static class SelectImageSync {
        /**
         * Both lists start empty and the setters replace null with a new empty list, so the
         * getters never return null. A non-null list is stored as the same reference, so later
         * changes made through it show up here.
         */
        private List<String> selectImage = new ArrayList<>();
        private List<String> removeImage = new ArrayList<>();

        public List<String> getSelectImage() {
            return selectImage;
        }

        /**
         * null 当作空列表
         */
        public void setSelectImage(List<String> selectImage) {
            this.selectImage = selectImage == null ? new ArrayList<String>() : selectImage;
        }

        public List<String> getRemoveImage() {
            return removeImage;
        }

        public void setRemoveImage(List<String> removeImage) {
            this.removeImage = removeImage == null ? new ArrayList<String>() : removeImage;
        }
    }
}
