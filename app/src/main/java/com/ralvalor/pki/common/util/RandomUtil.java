/*
 * Generates random decimal strings from one shared SecureRandom.
 */
package com.ralvalor.pki.common.util;

import java.security.SecureRandom;

/**
 * 随机数工具
 */
public class RandomUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final int VERIFY_CODE_LENGTH = 8;

    /**
     * 指定长度的数字串
     */
    public static String getRandomNumber(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each position is an independent digit from 0 to 9, so leading zeros occur and an
            // 8-digit verify code has 10^8 possible values.
            builder.append(RANDOM.nextInt(10));
        }
        return builder.toString();
    }

    /**
     * 证书校验码（双码中的校验码）
     */
    public static String getVerifyCode() {
        return getRandomNumber(VERIFY_CODE_LENGTH);
    }
}
