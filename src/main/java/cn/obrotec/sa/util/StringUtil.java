/*
 * Small string checks and clean-ups that accept null.
 */
package cn.obrotec.sa.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        // A string of only spaces is not empty.
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Keeps letters, digits and Chinese characters only. */
    public static String stringFilter(String s) {
        // For example, "a b-1" becomes "ab1"; null gives "" rather than null.
        return s == null ? "" : s.replaceAll("[^0-9a-zA-Z\u4e00-\u9fa5]", "");
    }

    /** Drops the country code 86 in front of an 11-digit mobile number. */
    public static String phoneNumber(String s) {
        // The check needs exactly 13 characters: "8613800001111" becomes "13800001111", while a
        // "+86" form is left as is.
        if (s != null && s.length() == 13 && s.startsWith("86")) {
            return s.substring(2);
        }
        return s;
    }
}
