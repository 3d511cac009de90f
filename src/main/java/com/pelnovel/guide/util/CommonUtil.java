/*
 * Treats a null string, or one of only whitespace, as empty.
 */
package com.pelnovel.guide.util;

public class CommonUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
