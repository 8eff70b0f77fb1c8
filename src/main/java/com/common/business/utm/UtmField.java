/*
 * Defines the five dot-separated fields of a UTM string and how a new value of each field is
 * merged into or cleared from the stored one. position is the field's index after splitting on the
 * separator, and get maps an index back to a field. Most fields take the new value unless it is a
 * placeholder, while RELEASE compares the numeric first part of its dash-separated value.
 */
package com.common.business.utm;

/**
 * UTM 由以下几个字段组成
 * 1.平台
 * 2.版本
 * 3.宣传活动
 * 4.门店
 * 5.介绍人
 */
public enum UtmField {
    /**
     * Returned by get for any index past the known fields, so extra fields use the default merge
     * and clear.
     */
    INVALID(-1),
    PLATFORM(0),
    RELEASE(1) {
        @Override
        public String merge(String freshField, String oldField) {
            String[] oldVersions = oldField.split(UtmManager.UTM_SEPARATOR_SUB);
            String[] freshVersions = freshField.split(UtmManager.UTM_SEPARATOR_SUB);

            try {
                // The first dash-separated part is the release type: for example, fresh "2-5"
                // always wins; fresh "1-7" wins over old "1-3" but not over old "2-3"; fresh "0-0"
                // keeps the old value.
                if (Integer.valueOf(freshVersions[0]) > 1) {
                    return freshField;
                }

                if ((Integer.valueOf(freshVersions[0]) > 0)
                        && (Integer.valueOf(oldVersions[0]) <= 1)) {
                    return freshField;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Also reached when either first part is not a number, so an unparseable value never
            // overwrites the stored one.
            return oldField;
        }

        @Override
        public String clear(String oldField) {
            String[] oldVersions = oldField.split(UtmManager.UTM_SEPARATOR_SUB);

            try {
                // 版本类型大于 1 时保留原值
                if (Integer.valueOf(oldVersions[0]) > 1) {
                    return oldField;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return super.clear(oldField);
        }
    },
    CAMPAIGN(2),
    LOCATION(3),
    INTRODUCER(4);

    /**
     * Placeholders in incoming values: "0-0" for dash-pair fields and "0" for the introducer;
     * merge treats both as empty.
     */
    public static final String EMPTY = "0-0";
    public static final String EMPTY_INTRODUCER = "0";

    public final int position;

    UtmField(int position) {
        this.position = position;
    }

    /**
     * 合并更新字段
     *
     * @param freshField
     * @param oldField
     * @return
     */
    public String merge(String freshField, String oldField) {
        // A placeholder means "no new information", so the stored field is kept; any other value,
        // even an identical one, replaces it.
        if (EMPTY.equals(freshField) || EMPTY_INTRODUCER.equals(freshField)) {
            return oldField;
        }
        return freshField;
    }

    /**
     * Every field clears to "0-0", including the introducer.
     */
    public String clear(String oldField) {
        return EMPTY;
    }

    /**
     * 根据位置取字段
     *
     * @param position
     * @return
     */
    public static UtmField get(int position) {
        // Linear scan over all constants; position -1 is never requested by the callers, which
        // pass non-negative indexes.
        for (UtmField field : UtmField.values()) {
            if (field.position == position) {
                return field;
            }
        }
        return INVALID;
    }
}
