/*
 * Matches a phone number against a regular expression supplied by the caller.
 */
package com.ralvalor.pki.common.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegUtils {

    /**
     * 手机号是否符合给定的格式
     */
    public static boolean isPhone(String regex, String phone) {
        // The pattern must match the whole string; a null phone gives false.
        return phone != null && Pattern.matches(regex, phone);
    }
}
