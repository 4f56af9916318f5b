/*
 * Builds the DER value of the X.509 authority key identifier extension for a certificate. The CA
 * public key is fixed at construction, while the issuer name and serial number are optional and
 * can be set afterwards through the setters. encode reads all three fields at call time, so the
 * setters must run before it. It converts the key to SubjectPublicKeyInfo, picks one of four
 * AuthorityKeyIdentifier constructors according to which optional parts are present, and returns
 * the structure's DER bytes.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.AuthorityKeyIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralName;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralNames;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

import java.math.BigInteger;

/**
 * 授权密钥标识符 对应OID 2.5.29.35
 * 
 */
public class AuthorityKeyIdentifierExt extends AbstractStandardExtension {
    /* CA公钥 */
    private JKey pubKey = null;

    /* 颁发机构CA证书的主题名称 */
    private String certIssuer = null;

    /* 颁发机构CA证书的序列号 */
    private BigInteger certSerialNumber = null;

    /**
     * 构造器,创建AuthorityKeyIdentifierExt实例
     * 
     * @param pubKey
     *            CA私钥对应的公钥
     */
    public AuthorityKeyIdentifierExt(JKey pubKey) {
        // The key is kept by reference and is only read in encode, where it is converted to
        // SubjectPublicKeyInfo.
        this.pubKey = pubKey;
        // The extension starts as non-critical; setCritical changes this.
        this.critical = false;
        this.OID = X509Extensions.AuthorityKeyIdentifier.getId();
    }

    /**
     * 返回CA公钥
     */
    public JKey getAuthorityPublicKey() {
        return this.pubKey;
    }

    /**
     * 设置颁发机构CA证书的主题名称
     * 
     * @param authorityCertIssuer
     *            颁发机构CA证书的主题名称
     */
    public void setAuthorityCertIssuer(String authorityCertIssuer) {
        this.certIssuer = authorityCertIssuer;
    }

    /**
     * 获取颁发机构CA证书的主题名称
     */
    public String getAuthorityCertIssuer() {
        return this.certIssuer;
    }

    /**
     * 设置颁发机构CA证书的序列号
     * 
     * @param authorityCertSerialNumber
     *            颁发机构CA证书的序列号
     */
    public void setAuthorityCertSerialNumber(BigInteger authorityCertSerialNumber) {
        this.certSerialNumber = authorityCertSerialNumber;
    }

    /**
     * 获取颁发机构CA证书的序列号
     */
    public BigInteger getAuthorityCertSerialNumber() {
        return this.certSerialNumber;
    }

    /**
     * 设置颁发机构CA证书的序列号
     * 
     * @param authorityCertSerialNumber
     *            颁发机构CA证书的序列号
     */
    public void setAuthorityCertSerialNumber(int authorityCertSerialNumber) {
        // The int goes through its decimal text, so 42 becomes BigInteger 42 and a negative value
        // keeps its sign.
        this.certSerialNumber = new BigInteger(String.valueOf(authorityCertSerialNumber));
    }

    /**
     * 设置颁发机构CA证书的序列号
     * 
     * @param authorityCertSerialNumber
     *            颁发机构CA证书的序列号
     */
    public void setAuthorityCertSerialNumber(String authorityCertSerialNumber) {
        // The text is parsed as a decimal number, so "1024" gives 1024, while text such as "1A" or
        // an empty string makes the BigInteger constructor throw NumberFormatException.
        this.certSerialNumber = new BigInteger(authorityCertSerialNumber);
    }

    /**
     * 以字符串形式获取颁发机构CA证书的序列号
     */
    public String getAuthorityCertSerialNumberStringType() {
        // A serial number must have been set first, because the field starts as null.
        return this.certSerialNumber.toString();
    }

    /**
     * @see cn.com.talvevo.ida.util.pki.extension.StandardExtension#getOID()
     */
    public String getOID() {
        return this.OID;
    }

    /**
     * @see cn.com.talvevo.ida.util.pki.extension.StandardExtension#setCritical(boolean)
     */
    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    /**
     * @see cn.com.talvevo.ida.util.pki.extension.StandardExtension#getCritical()
     */
    public boolean getCritical() {
        return this.critical;
    }

    /**
     * 将扩展域信息编码
     */
    public byte[] encode() throws PKIException {
        /** 创建ASN1公钥信息 */
        SubjectPublicKeyInfo spki = null;
        try {
            // If the key cannot be converted, the PKIException reaches the caller of encode.
            spki = Parser.key2SPKI(pubKey);
        } catch (PKIException ex) {
            throw ex;
        }

        AuthorityKeyIdentifier authKeyID = null;
        GeneralNames name = null;
        // A null issuer string and an empty one are handled the same way: no issuer name goes into
        // the identifier.
        if (certIssuer != null && (!certIssuer.equals(""))) {
            // The issuer text is parsed as a distinguished name and wrapped as the only
            // directory-name entry of a GeneralNames sequence.
            X509Name x509Name = new X509Name(certIssuer);
            GeneralName genName = new GeneralName(x509Name);
            name = new GeneralNames(new DERSequence(genName));
        }

        // There are four cases, chosen by which parts are present. With neither, only the key is
        // encoded. With the serial alone, the key and serial are encoded. With, for example,
        // issuer "CN=Root" and no serial, the key and name are encoded. With both, all three are
        // encoded.
        if ((name == null) && (certSerialNumber == null)) {
            authKeyID = new AuthorityKeyIdentifier(spki);
        } else if (name == null) {
            authKeyID = new AuthorityKeyIdentifier(spki, this.certSerialNumber);
        } else if (certSerialNumber == null) {
            authKeyID = new AuthorityKeyIdentifier(spki, name);
        } else {
            authKeyID = new AuthorityKeyIdentifier(spki, name, this.certSerialNumber);
        }

        // Wrapping the structure in DEROctetString and reading getOctets back gives the DER
        // encoding of the identifier structure itself, which is the byte form an extension value
        // carries.
        DEROctetString octetValue = new DEROctetString(authKeyID.getDERObject());
        return octetValue.getOctets();
    }
}
