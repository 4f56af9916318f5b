/*
 * Mutable data holder for the parameters of a certificate profile: a name, type code, key
 * algorithm and size, signature algorithm name, maximum validity and a pattern code. All members
 * are plain getters and setters. Combinations such as a key size that fits the key algorithm are
 * therefore not checked here.
 */
package com.ralvalor.pki.models;

/**
 * Certificate template (table t_template).
 */
public class TemplateDO {

    private Long id;
    private String name;
    private Integer type;
    private Integer keyAlg;
    private Integer keySize;
    private String signAlg;
    /**
     * Integer with no unit recorded in this class; its unit is whatever the callers agree on, and
     * null means unset.
     */
    private Integer maxValidity;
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

    public String getSignAlg() {
        return signAlg;
    }

    public void setSignAlg(String signAlg) {
        this.signAlg = signAlg;
    }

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
