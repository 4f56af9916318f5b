/*
 * Formats and parses dates with fixed patterns and computes certificate end dates and remaining
 * validity in days. Each call creates its own SimpleDateFormat, so concurrent calls share no
 * formatter state.
 */
package com.ralvalor.pki.common.util;

import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间工具
 */
public class DateTimeUtil {

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static String dateToStr(Date date) {
        return dateToStr(date, DATE_TIME_PATTERN);
    }

    public static String dateToStr(Date date, String pattern) {
        // A null date gives null instead of throwing.
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static String longToDateStr(long time) {
        return dateToStr(new Date(time));
    }

    public static Date strToDate(String str) {
        return parse(str, DATE_TIME_PATTERN);
    }

    public static Date strToSimpleDate(String str) {
        return parse(str, DATE_PATTERN);
    }

    /**
     * 证书截止时间：开始时间加有效期(天)，有效期不超过模板最大有效期，截止时间不晚于CA证书截止时间
     */
    public static Date calculateCertNotAfter(Date notBefore, Integer validity, Integer maxValidity,
                                             X509Certificate caCert) {
        // validity is unboxed, so null throws NullPointerException. With validity 400 and
        // maxValidity 365 the result uses 365 days; a null or non-positive maxValidity sets no
        // cap.
        int days = validity;
        if (maxValidity != null && maxValidity > 0 && days > maxValidity) {
            days = maxValidity;
        }
        // DAY_MILLIS is a long, so the product is computed in long arithmetic: 3650 days is
        // 315,360,000,000 ms with no int overflow.
        Date notAfter = new Date(notBefore.getTime() + days * DAY_MILLIS);
        // The end date is then clamped to the CA certificate's end date when a CA certificate is
        // given.
        if (caCert != null && notAfter.after(caCert.getNotAfter())) {
            notAfter = caCert.getNotAfter();
        }
        return notAfter;
    }

    /**
     * 证书剩余有效天数
     */
    public static Integer calculateValidity(X509Certificate cert) {
        // Division truncates toward zero: 1.9 days left gives 1, and half a day past expiry gives
        // 0, not -1.
        return (int) ((cert.getNotAfter().getTime() - System.currentTimeMillis()) / DAY_MILLIS);
    }

    private static Date parse(String str, String pattern) {
        try {
            // parse reads from the start of the string and ignores trailing text, so a date-time
            // string passed to the date-only pattern parses.
            return new SimpleDateFormat(pattern).parse(str);
        } catch (ParseException e) {
            throw new RuntimeException("日期格式错误：" + str, e);
        }
    }
}
