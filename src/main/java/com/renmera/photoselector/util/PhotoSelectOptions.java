/*
 * Holds the edit settings for the current pick as a single shared instance: crop on or off,
 * sticker on or off, the list of allowed crop ratios, and which of them is recommended. The
 * selector decides from isNeedEdit whether a picked photo first goes to the edit page. clear
 * resets every field for the next use. Ratios are kept as a list of Double so the object can be
 * put into an Intent. The JSONArray form exists only at the setter and getter boundary.
 */
package com.renmera.photoselector.util;

import org.json.JSONArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图后的编辑配置（全局一份）：是否裁剪、裁剪比例、推荐比例、是否加贴纸。
 * 需要裁剪或贴纸时选图走编辑页；选图页关闭时 clear。
 * 随 Intent 传给编辑页和裁剪页，所以可序列化；比例存成 Double 列表（JSONArray 不能序列化）。
 */
public class PhotoSelectOptions implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile PhotoSelectOptions sInstance;

    /** 是否可以裁剪 */
    public boolean needCrop;
    /** 是否可以加贴纸 */
    public boolean needStick;
    /** 是否推荐一个裁剪比例（裁剪页预选它并标上“推荐”） */
    public boolean recommendCrop;
    /** 推荐的比例在裁剪比例中的下标 */
    public int recommendCropRatio;
    /** 可选的裁剪比例（宽/高），空表示自由裁剪 */
    private final ArrayList<Double> ratios = new ArrayList<>();

    public static PhotoSelectOptions getInstance() {
        if (sInstance == null) {
            synchronized (PhotoSelectOptions.class) {
                if (sInstance == null) {
                    sInstance = new PhotoSelectOptions();
                }
            }
        }
        return sInstance;
    }

    /** 需要裁剪或加贴纸时，选中的图先进编辑页 */
    public boolean isNeedEdit() {
        // Either crop or sticker is enough to route a picked photo through the edit page.
        return needCrop || needStick;
    }

    public boolean isNeedCrop() {
        return needCrop;
    }

    public void setNeedCrop(boolean needCrop) {
        this.needCrop = needCrop;
    }

    public boolean isNeedStick() {
        return needStick;
    }

    public void setNeedStick(boolean needStick) {
        this.needStick = needStick;
    }

    public boolean isRecommendCrop() {
        return recommendCrop;
    }

    public void setRecommendCrop(boolean recommendCrop) {
        this.recommendCrop = recommendCrop;
    }

    /**
     * The index is stored as given and is read against the order of the ratio list.
     */
    public void setRecommendCropRatio(int recommendCropRatio) {
        this.recommendCropRatio = recommendCropRatio;
    }

    /** 裁剪比例（宽/高），按设置的顺序 */
    public JSONArray getCropRatios() {
        // A new array is built each call, so changes to it do not affect the stored ratios.
        JSONArray array = new JSONArray();
        for (Double ratio : ratios) {
            array.put(ratio);
        }
        return array;
    }

    /** 非正数和非数字的比例被丢掉；null 清空 */
    public void setCropRatios(JSONArray cropRatios) {
        ratios.clear();
        if (cropRatios == null) {
            return;
        }
        for (int i = 0; i < cropRatios.length(); i++) {
            // optDouble gives NaN for a missing or non-numeric entry, and NaN > 0 is false, so it
            // is dropped. Example: [1, "a", -1, 0.75] leaves [1.0, 0.75].
            double ratio = cropRatios.optDouble(i);
            if (ratio > 0) {
                ratios.add(ratio);
            }
        }
    }

    public void setCropRatios(List<Double> cropRatios) {
        ratios.clear();
        if (cropRatios == null) {
            return;
        }
        for (Double ratio : cropRatios) {
            // Null entries are skipped as well as non-positive ones; order is kept.
            if (ratio != null && ratio > 0) {
                ratios.add(ratio);
            }
        }
    }

    /** 恢复默认：不裁剪、不加贴纸、没有比例 */
    public void clear() {
        // The instance is shared, so this resets the settings for every later reader of
        // getInstance.
        needCrop = false;
        needStick = false;
        recommendCrop = false;
        recommendCropRatio = 0;
        ratios.clear();
    }
}
