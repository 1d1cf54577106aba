/*
 * Checks phone-number input against one pattern.
 */
package cn.synelix.yuedong.oa.util;

import java.util.regex.Pattern;

public class CheckInputUtil {
    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more; a 10-digit string fails.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 11 位手机号
     */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
