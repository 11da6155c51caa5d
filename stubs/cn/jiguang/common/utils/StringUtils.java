// Stand-in for the JPush/JiGuang SDK's cn.jiguang.common.utils.StringUtils (not served by any
// registry). Only the member the app calls: isEmpty.
package cn.jiguang.common.utils;

public final class StringUtils {
    private StringUtils() {
    }

    /** True when s is null or has length 0. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
