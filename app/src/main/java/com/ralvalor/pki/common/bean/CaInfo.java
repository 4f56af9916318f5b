/*
 * Mutable holder for a CA's state: its id, root certificate, chain text, subject and base DN, key
 * and signature algorithms, key pair, symmetric key bytes, next-update date and licence data.
 * Apart from plain getters and setters, only the SystemEnum constructor and toString do any work.
 */
package com.ralvalor.pki.common.bean;

import com.ralvalor.pki.common.enums.SystemEnum;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

/**
 * 保存ca信息，作为密码机本地密钥加密密钥，和签发用户证书密钥
 *
 */
public class CaInfo {

    private Long caCertId;

    //根证书
    private X509Certificate rootCert;

    //证书链
    private String certChain;

    private String subject;

    private String baseDn;
    //ca非对称密钥算法
    private Integer keyAlg;
    //ca非对称签名算法
    private String signAlg;
    //ca密钥对
    private KeyPair keyPair;
    //ca对称密钥密钥
    private byte[] aesKey;

    private Date nexUpdate;

    private LicenseInfo licenseInfo;

    /**
     * Leaves every field null, aesKey included.
     */
    public CaInfo() {
    }

    public CaInfo(SystemEnum systemEnum) {
        // System types are matched by their type field. A SystemEnum matching neither ADMIN_SYSTEM
        // nor USER_SYSTEM leaves aesKey null, and every other field always starts null with this
        // constructor.
        if (systemEnum.type == SystemEnum.ADMIN_SYSTEM.type) {
            // Each branch allocates its own 16-byte array, so no two instances share the same key
            // array.
            this.aesKey = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        } else if (systemEnum.type == SystemEnum.USER_SYSTEM.type) {
            this.aesKey = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        }
    }

    public Long getCaCertId() {
        return caCertId;
    }

    public void setCaCertId(Long caCertId) {
        this.caCertId = caCertId;
    }

    public X509Certificate getRootCert() {
        return rootCert;
    }

    public void setRootCert(X509Certificate rootCert) {
        this.rootCert = rootCert;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    /**
     * Returns the internal array itself, so any change the caller makes alters this object's key.
     */
    public byte[] getAesKey() {
        return aesKey;
    }

    /**
     * Keeps the caller's array reference without copying it.
     */
    public void setAesKey(byte[] aesKey) {
        this.aesKey = aesKey;
    }

    public Integer getKeyAlg() {
        return keyAlg;
    }

    public void setKeyAlg(Integer keyAlg) {
        this.keyAlg = keyAlg;
    }

    public String getSignAlg() {
        return signAlg;
    }

    public void setSignAlg(String signAlg) {
        this.signAlg = signAlg;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBaseDn() {
        return baseDn;
    }

    public void setBaseDn(String baseDn) {
        this.baseDn = baseDn;
    }

    public String getCertChain() {
        return certChain;
    }

    public void setCertChain(String certChain) {
        this.certChain = certChain;
    }

    public Date getNexUpdate() {
        return nexUpdate;
    }

    public void setNexUpdate(Date nexUpdate) {
        this.nexUpdate = nexUpdate;
    }

    public LicenseInfo getLicenseInfo() {
        return licenseInfo;
    }

    public void setLicenseInfo(LicenseInfo licenseInfo) {
        this.licenseInfo = licenseInfo;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the key bytes element by element, because an array's default
        // toString shows only its identity. The key pair and root certificate are printed through
        // their own toString.
        return "CaInfo{" +
                "caCertId=" + caCertId +
                ", rootCert=" + rootCert +
                ", certChain='" + certChain + '\'' +
                ", subject='" + subject + '\'' +
                ", baseDn='" + baseDn + '\'' +
                ", keyAlg=" + keyAlg +
                ", signAlg='" + signAlg + '\'' +
                ", keyPair=" + keyPair +
                ", aesKey=" + Arrays.toString(aesKey) +
                ", nexUpdate=" + nexUpdate +
                ", licenseInfo=" + licenseInfo +
                '}';
    }
}
