/*
 * Certificate template returned to the client: id, name and type, key algorithm and size,
 * signature algorithm, maximum validity in days and certificate pattern.
 */
package com.ralvalor.pki.vo.common;

/**
 * 证书模板
 */
public class TemplateVO {

    /**
     * 模板id
     */
    private Long id;

    /**
     * 模板名称
     */
    private String name;

    /**
     * 模板类型
     */
    private Integer type;

    /**
     * 密钥算法
     */
    private Integer keyAlg;

    /**
     * 密钥长度
     */
    private Integer keySize;

    /**
     * 签名算法
     */
    private String signAlg;

    /**
     * 最大有效期（天）
     */
    private Integer maxValidity;

    /**
     * 证书模式
     */
    private Integer certPattern;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getKeyAlg() {
        return keyAlg;
    }

    public void setKeyAlg(Integer keyAlg) {
        this.keyAlg = keyAlg;
    }

    public Integer getKeySize() {
        return keySize;
    }

    public void setKeySize(Integer keySize) {
        this.keySize = keySize;
    }

    /**
     * signAlg is a String here, while AlgInfoVO holds the signature algorithm as an Integer code
     * with a separate name. Values therefore do not copy directly from one to the other.
     */
    public String getSignAlg() {
        return signAlg;
    }

    public void setSignAlg(String signAlg) {
        this.signAlg = signAlg;
    }

    /**
     * maxValidity counts days, so a one-year limit is 365. Nothing here bounds it.
     */
    public Integer getMaxValidity() {
        return maxValidity;
    }

    public void setMaxValidity(Integer maxValidity) {
        this.maxValidity = maxValidity;
    }

    public Integer getCertPattern() {
        return certPattern;
    }

    public void setCertPattern(Integer certPattern) {
        this.certPattern = certPattern;
    }
}
