/*
 * Stand-in for the platform's string utilities, which are not published: isBlank only.
 */
package com.calvatro.common.utils.string;

public class StringUtil {

    private StringUtil() {
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
