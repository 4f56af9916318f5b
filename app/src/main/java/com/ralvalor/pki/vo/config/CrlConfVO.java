/*
 * Holds only the CRL publish cycle, as a boxed Long that stays null when omitted; its unit is not
 * fixed here.
 */
package com.ralvalor.pki.vo.config;

/**
 * crl配置
 */
public class CrlConfVO {

    /**
     * 吊销列表发布周期
     */
    private Long crlPublishCycle;

    public Long getCrlPublishCycle() {
        return crlPublishCycle;
    }

    public void setCrlPublishCycle(Long crlPublishCycle) {
        this.crlPublishCycle = crlPublishCycle;
    }
}
