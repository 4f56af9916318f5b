/*
 * Mutable bean for one CA certificate row. It holds naming fields, the signing algorithm name,
 * Integer codes for key algorithm, type, system type and current flag, the certificate and its
 * chain as strings, and a creation date. Getters and setters copy nothing and check nothing.
 */
package com.ralvalor.pki.models;

import java.util.Date;

/**
 * CA certificate of a system (table t_ca).
 */
public class CaDO {

    private Long id;
    private String name;
    private String baseDn;
    private String subject;
    private String issuer;
    private String sn;
    private String signAlg;
    /**
     * publicKeyAlg, type and systemType are Integer codes whose values are not defined here. Being
     * wrappers, they read as null until set, and unboxing a null into int throws
     * NullPointerException.
     */
    private Integer publicKeyAlg;
    private Integer type;
    private Integer systemType;
    /**
     * An Integer rather than a boolean, so it can hold null or any number; no range is enforced.
     */
    private Integer isCurrent;
    /**
     * cert and certChain are plain strings; no encoding is checked or converted here.
     */
    private String cert;
    private String certChain;
    /**
     * Stored by reference, so edits to the Date object show through the bean.
     */
    private Date gmtCreate;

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

    public String getBaseDn() {
        return baseDn;
    }

    public void setBaseDn(String baseDn) {
        this.baseDn = baseDn;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSignAlg() {
        return signAlg;
    }

    public void setSignAlg(String signAlg) {
        this.signAlg = signAlg;
    }

    public Integer getPublicKeyAlg() {
        return publicKeyAlg;
    }

    public void setPublicKeyAlg(Integer publicKeyAlg) {
        this.publicKeyAlg = publicKeyAlg;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getSystemType() {
        return systemType;
    }

    public void setSystemType(Integer systemType) {
        this.systemType = systemType;
    }

    public Integer getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(Integer isCurrent) {
        this.isCurrent = isCurrent;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getCertChain() {
        return certChain;
    }

    public void setCertChain(String certChain) {
        this.certChain = certChain;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
