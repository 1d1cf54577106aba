/*
 * Stand-in for com.blankj.utilcode.util.RegexUtils (AndroidUtilCode, not served in a
 * support-library build): only the members the app calls.
 */
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {

    /** Mainland China mobile numbers: 11 digits, with the carriers' prefixes. */
    private static final Pattern MOBILE_EXACT =
            Pattern.compile("^((13[0-9])|(14[5-9])|(15[0-35-9])|(16[2567])|(17[0-8])|(18[0-9])|(19[0-35-9]))\\d{8}$");

    private RegexUtils() {
    }

    public static boolean isMobileExact(CharSequence input) {
        return input != null && MOBILE_EXACT.matcher(input).matches();
    }
}
