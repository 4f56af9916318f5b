package com.ralvalor.pki.service.crl;

import java.util.HashSet;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * 公用的一些字段
 *
 */
public class CrlPublicConstants {
    /**
     * rsa crl发布线程池
     */
    public static ScheduledThreadPoolExecutor CRL_RSA_SCHEDULED_THREAD_EXECUTOR = null;

    /**
     * sm2 crl发布线程池
     */
    public static ScheduledThreadPoolExecutor CRL_SM2_SCHEDULED_THREAD_EXECUTOR = null;
    /**
     * 存储所有吊销序列号
     */
    public static HashSet<String> CRL_REVOKE_SNS = new HashSet<>();
}
