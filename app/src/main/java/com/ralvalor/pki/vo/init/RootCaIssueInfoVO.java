/*
 * Carries the inputs for issuing the root certificate: a subject DN, a validity period and two
 * algorithm codes held as integers.
 */
package com.ralvalor.pki.vo.init;

/**
 * 根证书签发信息
 */
public class RootCaIssueInfoVO {

    /**
     * 证书DN
     */
    private String dn;

    /**
     * 有效期
     */
    private Integer validity;

    /**
     * CA算法
     */
    private Integer caAlg;

    /**
     * 算法
     */
    private Integer alg;

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public Integer getValidity() {
        return validity;
    }

    /**
     * validity is a bare number; this class does not fix its unit.
     */
    public void setValidity(Integer validity) {
        this.validity = validity;
    }

    public Integer getCaAlg() {
        return caAlg;
    }

    public void setCaAlg(Integer caAlg) {
        this.caAlg = caAlg;
    }

    public Integer getAlg() {
        return alg;
    }

    /**
     * caAlg and alg are set independently, so the two codes are allowed to differ.
     */
    public void setAlg(Integer alg) {
        this.alg = alg;
    }
}
