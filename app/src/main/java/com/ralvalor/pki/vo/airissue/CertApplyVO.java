/*
 * Certificate application body with a single p10 field; validation rejects a null, empty or
 * whitespace-only value.
 */
package com.ralvalor.pki.vo.airissue;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 证书申请请求
 */
public class CertApplyVO {

    /**
     * 证书请求
     */
    @NotBlank(message = "p10不能为空")
    private String p10;

    public String getP10() {
        return p10;
    }

    public void setP10(String p10) {
        this.p10 = p10;
    }
}
