/*
 * Database connection settings held as String constants, so any user has to convert them to
 * numbers before use.
 */
package com.ralvalor.pki.common.config;

/**
 * 系统基本参数
 */
public class SystemProperties {

    /**
     * 数据库参数
     */
    public static final String DB_INITIAL_SIZE = "10";
    public static final String DB_INITIAL_MIN_IDLE = "10";
    public static final String DB_MAX_ACTIVE = "500";
    public static final String DB_MAX_WAIT_MILLIS = "6000";
    public static final String DB_LOGIN_TIMEOUT = "15";
}
