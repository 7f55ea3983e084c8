/*
 * Whole-string match, so a leading "+86" or any space makes the check fail.
 */
package cn.obrotec.sa.util;

public class RegExUtil {
    /** An 11-digit mobile number, e.g. 13800001111. */
    public static boolean isSimplePhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }
}
