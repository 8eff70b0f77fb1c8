/*
 * Holds DeleteEvent, an immutable event that carries the position of an image removed in the
 * large-image view.
 */
package com.common.business.event;

/**
 * 已选图片的编辑事件
 */
public class SnsImgSelectEvent {

    /**
     * 在大图页删除了第 pos 张图片
     */
    public static class DeleteEvent {
        private final int pos;

        public DeleteEvent(int pos) {
            this.pos = pos;
        }

        public int getPos() {
            return pos;
        }
    }
}
