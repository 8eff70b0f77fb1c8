package com.renmera.sdk.common.utils;

import java.util.Collection;

/**
 * 集合结构相关的判断
 */
public class StructureU {

    private StructureU() {
    }

    /**
     * 集合不为 null 且 index 是合法下标（0 &lt;= index &lt; size）时返回 true，
     * 即可以安全地 get(index)。例如 size 为 2 时 index 为 1 返回 true，为 2 或 -1 返回 false。
     */
    public static boolean sizeBiggerThan(Collection<?> collection, int index) {
        return collection != null && index >= 0 && collection.size() > index;
    }
}
