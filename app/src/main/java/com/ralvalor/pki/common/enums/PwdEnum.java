/*
 * PIN limits held as plain ints: 3 tries before lock, a wait of 60 and an expiry of 30, in units
 * the reading code decides.
 */
package com.ralvalor.pki.common.enums;

/**
 * PIN码 相关阈值 定义
 */
public enum PwdEnum {
    /**
     * PIN码锁定前的最大尝试次数
     */
    MAX_TRY(3),
    /**
     * PIN码锁定后的等待时间
     */
    WAIT_TIME(60),
    /**
     * PIN码过期时间
     */
    EXPIRE_TIME(30)
    ;

    public int value;

    PwdEnum(int value) {
        this.value = value;
    }
}
