/*
 * Process-wide holder for one shared list of sticker image groups, created lazily with
 * double-checked locking. Callers replace the list through the setter and read it through the
 * getter. If null was set, the getter puts an empty list in its place, so it never returns null.
 */
package com.renmera.photoselector.bean;

import com.renmera.photoselector.view.LKStickerPlayView;

import java.util.ArrayList;
import java.util.List;

public class StickerDrawCache {
    /**
     * volatile stops other threads from seeing a partly built instance through the unsynchronized
     * first check.
     */
    private static volatile StickerDrawCache instance;
    private List<LKStickerPlayView.ImageGroup> mStickerImageGroupList = new ArrayList<>();

    public static StickerDrawCache getInstance() {
        if (instance == null) {
            synchronized (StickerDrawCache.class) {
                if (instance == null) {
                    instance = new StickerDrawCache();
                }
            }
        }
        return instance;
    }


    public void setStickerImageGroupList(List<LKStickerPlayView.ImageGroup> stickerImageGroupList) {
        // Keeps the caller's list reference itself, so the caller's later edits appear here too.
        mStickerImageGroupList = stickerImageGroupList;
    }

    public List<LKStickerPlayView.ImageGroup> getStickerImageGroupList() {
        if (mStickerImageGroupList == null) {
            mStickerImageGroupList = new ArrayList<>();
        }
        return mStickerImageGroupList;
    }
}
