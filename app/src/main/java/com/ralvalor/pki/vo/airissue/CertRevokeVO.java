/*
 * Revocation request whose info object must be non-null under validation. info has no @Valid, so
 * its reason is never checked and may be null.
 */
package com.ralvalor.pki.vo.airissue;

import javax.validation.constraints.NotNull;

/**
 * 证书吊销（写卡状态上报）请求
 */
public class CertRevokeVO {

    /**
     * 吊销信息
     */
    @NotNull(message = "吊销信息不能为空")
    private Info info;

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    /**
     * 吊销信息
     */
    public static class Info {

        /**
         * 吊销原因
         */
        private String reason;

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
