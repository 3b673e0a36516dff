/*
 * Treats a null collection and one with no elements alike as empty.
 */
package com.tm.common.util;

import java.util.Collection;

/**
 * Description: 集合封装工具类.
 */
public final class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
