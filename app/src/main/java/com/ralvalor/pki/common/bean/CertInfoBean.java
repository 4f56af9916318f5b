/*
 * Holds a signature certificate and an encryption certificate, each as text, as a parsed
 * X509Certificate, or both, plus serial strings, a private-key string, an EncKey string and a CRL
 * number. Getters fill in whichever form is missing: PEM text is produced from a parsed
 * certificate, and parsed certificates and hex serials come from the text through CertUtil. The
 * signature and encryption sides follow the same logic, each on its own fields.
 */
package com.ralvalor.pki.common.bean;

import com.ralvalor.pki.common.util.CertUtil;

import java.security.cert.X509Certificate;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于存储证书信息，方便使用
 */
public class CertInfoBean {



    private Logger logger = LoggerFactory.getLogger(this.getClass());

    //签名证书
    private String signCert;

    // 加密证书
    private String encCert;

    private String signSn;

    private String encSn;

    private String encPrivate;

    private X509Certificate signX509Cert;

    private X509Certificate encX509Cert;

    private String EncKey;

    private Integer crlNum;

    public CertInfoBean() {
    }

    public CertInfoBean(String signCert, String encCert) {
        this.signCert = signCert;
        this.encCert = encCert;
    }

    public CertInfoBean(X509Certificate signX509Cert, X509Certificate encX509Cert) {
        this.signX509Cert = signX509Cert;
        this.encX509Cert = encX509Cert;
    }

    public String getSignCert() {
        // Stored text wins unless it is blank. PEM is produced only when the text is blank or null
        // and a parsed certificate exists, and that PEM is not stored back.
        if (StringUtils.isBlank(signCert) && null != signX509Cert){
            return CertUtil.toPem(signX509Cert);
        } else {
            return signCert;
        }
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public String getEncCert() {
        if (StringUtils.isBlank(encCert) && null != encX509Cert){
            return CertUtil.toPem(encX509Cert);
        } else {
            return encCert;
        }
    }

    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }

    public String getSignSn() {
        if (null != signX509Cert) {
            // The parsed certificate always overrides any value given to setSignSn. The serial is
            // written in lowercase hex with no leading zeros; for example, serial 255 gives "ff".
            return signX509Cert.getSerialNumber().toString(16);
        } else if (StringUtils.isNotBlank(signCert)) {
            try {
                // Parsing caches the certificate in the field, so later calls and getSignX509Cert
                // reuse it.
                signX509Cert = CertUtil.getCertFromBase64Str(signCert);
                return signX509Cert.getSerialNumber().toString(16);
            } catch (Exception e) {
                // If parsing fails, the error is logged and the stored signSn, possibly null, is
                // returned. Nothing is cached, so the next call parses again.
                logger.error("解析证书失败",e);
                return signSn;
            }
        } else {
            return signSn;
        }
    }

    public void setSignSn(String signSn) {
        this.signSn = signSn;
    }

    public String getEncSn() {
        // Same derivation as getSignSn, applied to the encryption certificate.
        if (null != encX509Cert) {
            return encX509Cert.getSerialNumber().toString(16);
        } else if (StringUtils.isNotBlank(encCert)) {
            try {
                encX509Cert = CertUtil.getCertFromBase64Str(encCert);
                return encX509Cert.getSerialNumber().toString(16);
            } catch (Exception e) {
                logger.error("解析证书失败",e);
                return encSn;
            }
        } else {
            return encSn;
        }
    }

    public void setEncSn(String encSn) {
        this.encSn = encSn;
    }

    public X509Certificate getSignX509Cert() throws Exception {
        // Unlike getSignSn, this parses on every call without storing the result, and parse errors
        // reach the caller.
        if(null == signX509Cert && StringUtils.isNotBlank(signCert)){
            return CertUtil.getCertFromBase64Str(signCert);
        }
        // Null when neither form has been set.
        return signX509Cert;
    }

    public void setSignX509Cert(X509Certificate signX509Cert) {
        this.signX509Cert = signX509Cert;
    }

    public X509Certificate getEncX509Cert() throws Exception {
        if(null == encX509Cert && StringUtils.isNotBlank(encCert)){
            return CertUtil.getCertFromBase64Str(encCert);
        }
        return encX509Cert;
    }

    public void setEncX509Cert(X509Certificate encX509Cert) {
        this.encX509Cert = encX509Cert;
    }

    public String getEncKey() {
        return EncKey;
    }

    public void setEncKey(String encKey) {
        // Writes the field named EncKey, which is separate from encPrivate.
        EncKey = encKey;
    }

    public String getEncPrivate() {
        return encPrivate;
    }

    public void setEncPrivate(String encPrivate) {
        this.encPrivate = encPrivate;
    }

    public Integer getCrlNum() {
        return crlNum;
    }

    public void setCrlNum(Integer crlNum) {
        this.crlNum = crlNum;
    }
}
