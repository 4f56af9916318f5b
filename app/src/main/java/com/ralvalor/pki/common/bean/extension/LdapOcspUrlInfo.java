/*
 * Holds the network, LDAP, certificate-policy and root-certificate settings used when issuing
 * certificates, and serves them through static getDefault methods. Two shared instances carry the
 * configured values, and the private constructor keeps creation inside this class. For user
 * certificates, getDefault copies defaultUser and adds a numbered CRL path.
 */
package com.ralvalor.pki.common.bean.extension;

import com.ralvalor.pki.common.config.ConfigJson;
import com.ralvalor.pki.common.enums.CertTypeEnum;
import com.ralvalor.pki.common.enums.KeyAlgEnum;
import com.ralvalor.pki.common.enums.SystemEnum;

import java.io.Serializable;
import java.security.cert.X509Certificate;

public class LdapOcspUrlInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** crl文件扩展名 */
    public static final String CRL_NAME_TAIL =  ".crl";
    /** crl文件名 */
    public static final String CRL_NAME = "crl";

    /**
     * Both shared instances start with the field defaults below. They are public and mutable, so a
     * setter call on either changes what every later getDefault call sees.
     */
    public static final LdapOcspUrlInfo defaultUser = new LdapOcspUrlInfo();
    public static final LdapOcspUrlInfo defaultAdmin = new LdapOcspUrlInfo();

    /**
     * Returns defaultAdmin whatever systemEnum is. It returns the shared object itself rather than
     * a copy, so setters on the result alter it for all callers.
     */
    public static LdapOcspUrlInfo getDefault(SystemEnum systemEnum) {
        return defaultAdmin;
    }

    /**
     * 获取默认LDAP和OCSP信息， Ldap信息主要是用于生成证书的crlLDap信息， Ocsp信息用来生成证书时填写OCSP服务相关信息
     * 目前只支持用户证书， 对于User_ECC和User_RSA信息的获取，采取不同的crl文件名
     */
    public static LdapOcspUrlInfo getDefault(String networkUrl, int alg, int userCertCounts, CertTypeEnum certTypeEnum) {
        String filePath = networkUrl;
        switch (certTypeEnum) {
            case USER_CERT:
                // Integer division groups certificates into CRL files of getCrlCertNum each. With
                // 2500 user certificates and 1000 per CRL, crlNum is 2. A per-CRL count of zero
                // makes the division throw ArithmeticException.
                Long crlNum = userCertCounts /
                        ConfigJson.readCrlConf().getCrlCertNum();
                // No separator is inserted, so networkUrl must already end with any separator it
                // needs. With crlNum 2 the path ends in the algorithm name followed by crl2.crl.
                filePath = filePath + KeyAlgEnum.getAlgName(alg) + CRL_NAME + crlNum + CRL_NAME_TAIL;
                // Copies the shared defaultUser into a new instance per call, so concurrent callers
                // do not see each other's values.
                LdapOcspUrlInfo info = new LdapOcspUrlInfo();
                // The networkUrl argument only builds the CRL path; the returned object's own
                // networkUrl comes from defaultUser.
                info.setNetworkUrl(defaultUser.getNetworkUrl());
                info.setDrlLdapUrl(defaultUser.getDrlLdapUrl());
                info.setCertPolicy(defaultUser.getCertPolicy());
                info.setRootCert(defaultUser.getRootCert());
                info.setCertLdapUrl(defaultUser.getCertLdapUrl());
                info.setRootCertLdapUrl(defaultUser.getRootCertLdapUrl());
                info.setCrlLdapUrl(filePath);
                info.setCrlNum(crlNum.intValue());
                return info;
            default:
                // Any other certificate type fails here, and a null certTypeEnum fails earlier, at
                // the switch, with NullPointerException.
                throw new RuntimeException("不支持的证书类型" + certTypeEnum.type);
        }
    }

    // 以下是用户系统与管理员系统公用字段
    // 相关网络url信息
    private String networkUrl = "127.0.0.1";

    // ldap证书拓展信息
    private String crlLdapUrl;

    // ldap增量crl信息
    private String drlLdapUrl = "127.0.0.1";

    //证书策略
    private String certPolicy = "0.0.0.0";
    //证书信息
    private X509Certificate rootCert;
    // 服务器证书
    private String certLdapUrl = "127.0.0.1";
    //根证书
    private String rootCertLdapUrl = "127.0.0.1";

    /**
     * Null on the shared defaults; getDefault sets it on each copy to the CRL file number.
     */
    private Integer crlNum;

    /**
     * Private so instances only come from this class.
     */
    private LdapOcspUrlInfo() {

    }

    public String getNetworkUrl() {
        return networkUrl;
    }

    public void setNetworkUrl(String networkUrl) {
        this.networkUrl = networkUrl;
    }

    public String getCrlLdapUrl() {
        return crlLdapUrl;
    }

    public void setCrlLdapUrl(String crlLdapUrl) {
        this.crlLdapUrl = crlLdapUrl;
    }

    public String getDrlLdapUrl() {
        return drlLdapUrl;
    }

    public void setDrlLdapUrl(String drlLdapUrl) {
        this.drlLdapUrl = drlLdapUrl;
    }

    public String getCertPolicy() {
        return certPolicy;
    }

    public void setCertPolicy(String certPolicy) {
        this.certPolicy = certPolicy;
    }

    public X509Certificate getRootCert() {
        return rootCert;
    }

    public void setRootCert(X509Certificate rootCert) {
        this.rootCert = rootCert;
    }

    public String getCertLdapUrl() {
        return certLdapUrl;
    }

    public void setCertLdapUrl(String certLdapUrl) {
        this.certLdapUrl = certLdapUrl;
    }

    public String getRootCertLdapUrl() {
        return rootCertLdapUrl;
    }

    public void setRootCertLdapUrl(String rootCertLdapUrl) {
        this.rootCertLdapUrl = rootCertLdapUrl;
    }

    public Integer getCrlNum() {
        return crlNum;
    }

    public void setCrlNum(Integer crlNum) {
        this.crlNum = crlNum;
    }
}
