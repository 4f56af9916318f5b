/*
 * Builds a DER-encoded X.509 v3 certificate from values supplied through setters. Each setter both
 * records the value in a field and pushes its ASN.1 form into one shared
 * V3TBSCertificateGenerator. Extensions collect in a table keyed by OID and reach the generator
 * only at signing time. generateX509Cert checks that issuer, subject, public key, signature
 * algorithm, serial number and both validity dates are set, signs the DER bytes of the
 * to-be-signed structure through the given Session, then wraps that structure, the algorithm
 * identifier and the signature into the final SEQUENCE. Setters may run in any order, but all of
 * them must come before generation.
 */
package cn.com.talvevo.ida.util.pki.cert;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERNull;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.TBSCertificateStructure;
import cn.com.talvevo.ida.util.pki.asn1.x509.Time;
import cn.com.talvevo.ida.util.pki.asn1.x509.V3TBSCertificateGenerator;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extension;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.extension.Extension;

import java.math.BigInteger;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * X509V3 格式证书生成类。
 */
public class X509CertGenerator {
  /**
   * 算法
   */
  private Mechanism mechanism = null;

  /**
   * 设备名
   */
  private String deviceName = null;

  /**
   * V3格式的证书ASN.1结构生成器
   */
  private V3TBSCertificateGenerator tbsCertGen = null;

  /**
   * 签名算法
   */
  private AlgorithmIdentifier sigAlg = null;

  /**
   * 证书主题字段。
   */
  private String subject = null;

  /**
   * 证书颁发者。
   */
  private String issuer = null;

  /**
   * 证书序列号。
   */
  private BigInteger serialNumber = null;

  /**
   * 证书有效期 - 开始
   */
  private Date notBefore = null;

  /**
   * 证书有效期 - 结束
   */
  private Date notAfter = null;

  /**
   * 证书公钥。
   */
  private JKey pubKey = null;

  /**
   * 证书签名。
   */
  private DERBitString signature = null;

  /**
   * TBS证书结构。
   */
  private TBSCertificateStructure tbsCert = null;

  /**
   * 扩展项集合
   */
  private Hashtable extensionSet = null;

  /**
   * 构造函数。
   */
  public X509CertGenerator() {
    // Every setter writes into this single generator, so its state persists across calls, and a
    // later generateX509Cert sees whatever was set earlier.
    tbsCertGen = new V3TBSCertificateGenerator();
    // Extensions are held here instead of going straight to the generator, because
    // generateSignature builds one X509Extensions object from the whole set.
    extensionSet = new Hashtable();
  }

  /**
   * 设置证书序列号。
   *
   * @param serialNumber 证书序列号。证书序列号是一个16进制的数字，因此这里就是一个十六进制数字形式的字符串。
   * @throws PKIException 当serialNumber为空时，将抛出异常
   */
  public void setSerialNumber(String serialNumber) throws PKIException {
    if (serialNumber == null)
      throw new PKIException("8152", "证书序列号不能为空");
    // The string is parsed as radix 16, so "1A2B" becomes 6699; non-hex text makes BigInteger
    // throw NumberFormatException rather than PKIException.
    this.serialNumber = new BigInteger(serialNumber, 16);
    this.tbsCertGen.setSerialNumber(new DERInteger(this.serialNumber));
  }

  /**
   * 设置证书序列号。
   *
   * @param serialNumber 证书序列号
   * @throws PKIException 当serialNumber为空时，将抛出异常
   */
  public void setSerialNumber(BigInteger serialNumber) throws PKIException {
    if (serialNumber == null)
      throw new PKIException("8152", "证书序列号不能为空");
    this.serialNumber = serialNumber;
    this.tbsCertGen.setSerialNumber(new DERInteger(this.serialNumber));
  }

  /**
   * 设置证书主题项。
   *
   * @param subject 证书主题项。
   * @throws PKIException 主题项为空或格式不正确时，抛出异常。
   */
  public void setSubject(String subject) throws PKIException {
    if (subject == null || subject.trim().length() == 0)
      throw new PKIException("8151", "证书主题不能为空");
    // Whitespace-only input is rejected by the trim check, but the untrimmed string is what gets
    // stored and parsed into the X509Name.
    this.subject = subject;
    this.tbsCertGen.setSubject(new X509Name(subject));
  }

  /**
   * 设置证书主题项X509Name形式。 在某些多语言环境下，从命令行执行该操作可能主题项中的某些字符出现乱码。<br>
   * 为避免该问题的出现，可手动提供X509Name的方式来定义主题，方法为调用该方法。
   *
   * @param subject 证书主题项。
   * @throws PKIException 主题项为空或格式不正确时，抛出异常。
   */
  public void setSubject(X509Name subject) throws PKIException {
    if (subject == null)
      throw new PKIException("8151", "证书主题不能为空");
    // A non-null name is still refused if its string form is blank; the string is kept so
    // generateX509Cert can repeat the same check.
    this.subject = subject.toString();
    if (this.subject.trim().length() == 0)
      throw new PKIException("8151", "证书主题不能为空");
    this.tbsCertGen.setSubject(subject);
  }

  /**
   * 设置证书颁发者项。
   *
   * @param issuer 证书颁发者项。
   * @throws PKIException 颁发者项为空或格式不正确时，抛出异常。
   */
  public void setIssuer(String issuer) throws PKIException {
    if (issuer == null || issuer.trim().length() == 0)
      throw new PKIException("8153", "颁发者不能为空");
    this.issuer = issuer;
    this.tbsCertGen.setIssuer(new X509Name(issuer));
  }

  /**
   * 设置证书颁发者项X509Name形式。 在某些多语言环境下，从命令行执行该操作可能颁发者项中的某些字符出现乱码。<br>
   * 为避免该问题的出现，可手动提供X509Name的方式来定义颁发者，方法为调用该方法。
   *
   * @param issuer 证书颁发者项。
   * @throws PKIException 颁发者项为空或格式不正确时，抛出异常。
   */
  public void setIssuer(X509Name issuer) throws PKIException {
    if (issuer == null)
      throw new PKIException("8153", "颁发者不能为空");
    this.issuer = issuer.toString();
    if (this.issuer.trim().length() == 0)
      throw new PKIException("8153", "颁发者不能为空");
    this.tbsCertGen.setIssuer(issuer);
  }

  /**
   * 设置证书有效期 - 开始项。
   *
   * @param startingTime 证书有效期 - 开始项
   * @throws PKIException 当startingTime为空时，将抛出异常。
   */
  public void setNotBefore(Date startingTime) throws PKIException {
    if (startingTime == null)
      throw new PKIException("8156", "证书有效期开始时间不能为空");
    this.notBefore = startingTime;
    this.tbsCertGen.setStartDate(new Time(startingTime));
  }

  /**
   * 设置证书有效期 - 结束项。
   *
   * @param endingTime 证书有效期 - 结束项
   * @throws PKIException 当endingTime为空时，将抛出异常。
   */
  public void setNotAfter(Date endingTime) throws PKIException {
    if (endingTime == null)
      throw new PKIException("8155", "证书有效期结束时间不能为空");
    this.notAfter = endingTime;
    this.tbsCertGen.setEndDate(new Time(endingTime));
  }

  /**
   * 设置证书主题公钥项。
   *
   * @param publicKey 证书主题公钥项。
   * @throws PKIException 当证书公钥为空或格式不正确时，将抛出异常。
   */
  public void setPublicKey(JKey publicKey) throws PKIException {
    if (publicKey == null)
      throw new PKIException("8157", "证书公钥不能为空");
    this.pubKey = publicKey;
    SubjectPublicKeyInfo pki = null;
    try {
      // Any exception from the conversion, including runtime ones, is rewrapped so callers only
      // ever see PKIException.
      pki = Parser.key2SPKI(publicKey);
    } catch (Exception e) {
      throw new PKIException("8134", "公钥转换为主题公钥信息失败", e);
    }
    this.tbsCertGen.setSubjectPublicKeyInfo(pki);
  }

  /**
   * 设置签名算法。
   *
   * @param algo 签名算法，用字符串形式表达。
   * @throws PKIException 当算法未指定、算法不支持时，将产生异常。
   */
  public void setSignatureAlg(String algo) throws PKIException {
    if (algo == null)
      throw new PKIException("8154", "签名算法不能为空");
    // RSA names must match exactly, while the ECDSA, DSA and SM2 branches use endsWith, so any
    // prefix is accepted; for example "XSHA1withECDSA" selects SHA1withECDSA. An unknown name
    // throws before mechanism or sigAlg change, so a previously chosen algorithm stays in effect.
    if (algo.equals("MD2withRSAEncryption")) {
      mechanism = new Mechanism("MD2withRSAEncryption");
    } else if (algo.equals("MD5withRSAEncryption")) {
      mechanism = new Mechanism("MD5withRSAEncryption");
    } else if (algo.equals("SHA1withRSAEncryption")) {
      mechanism = new Mechanism("SHA1withRSAEncryption");
    } else if (algo.endsWith("SHA1withECDSA")) {
      mechanism = new Mechanism("SHA1withECDSA");
    } else if (algo.endsWith("SHA1withDSA")) {
      mechanism = new Mechanism("SHA1withDSA");
    } else if (algo.equals("SHA224withRSAEncryption")) {
      mechanism = new Mechanism("SHA224withRSAEncryption");
    } else if (algo.equals("SHA256withRSAEncryption")) {
      mechanism = new Mechanism("SHA256withRSAEncryption");
    } else if (algo.equals("SHA384withRSAEncryption")) {
      mechanism = new Mechanism("SHA384withRSAEncryption");
    } else if (algo.equals("SHA512withRSAEncryption")) {
      mechanism = new Mechanism("SHA512withRSAEncryption");
    } else if (algo.endsWith("SHA224withECDSA")) {
      mechanism = new Mechanism("SHA224withECDSA");
    } else if (algo.endsWith("SHA256withECDSA")) {
      mechanism = new Mechanism("SHA256withECDSA");
    } else if (algo.endsWith("SM3withSM2Encryption")) {
      mechanism = new Mechanism("SM3withSM2Encryption");
    } else {
      throw new PKIException("8150", "不支持的签名算法: " + algo);
    }

    DERObjectIdentifier id = null;
    if (algo.endsWith("SM3withSM2Encryption")) {
      // SM3withSM2 签名算法 OID
      id = new DERObjectIdentifier("1.2.156.10197.1.501");
    } else {
      // The lookup uses the caller's exact string, including any prefix the endsWith branches
      // allowed.
      id = (DERObjectIdentifier) PKIConstant.sigAlgName2OID.get(algo);
    }
    // ECDSA and DSA identifiers carry no parameters; the others encode them as ASN.1 NULL.
    if (algo.endsWith("withECDSA") || algo.endsWith("withDSA")) {
      this.sigAlg = new AlgorithmIdentifier(id);
    } else {
      this.sigAlg = new AlgorithmIdentifier(id, new DERNull());
    }
    // This identifier object is also placed in the outer certificate by constructCertificate, so
    // the inner and outer algorithm fields are identical.
    this.tbsCertGen.setSignature(this.sigAlg);
  }

  /**
   * 为颁发者项ID赋值。
   *
   * @param issuerUniqueID byte[]类型
   */
  public void setIssuerUniqueID(byte[] issuerUniqueID) {
    // A null argument is ignored and does not clear a value set earlier.
    if (issuerUniqueID != null) {
      this.tbsCertGen.setIssuerUniqueID(new DERBitString(issuerUniqueID));
    }
  }

  /**
   * 为主题项ID赋值。
   *
   * @param subjectUniqueID byte[]类型
   */
  public void setSubjectUniqueID(byte[] subjectUniqueID) {
    if (subjectUniqueID != null) {
      this.tbsCertGen.setSubjectUniqueID(new DERBitString(subjectUniqueID));
    }
  }

  /**
   * 向扩展集中添加一些扩展域
   *
   * @param ex Extension
   * @throws PKIException 如果编码时出错
   */
  public void addExtensiond(Extension ex) throws PKIException {
    X509Extension tmpX509Ext = null;
    DEROctetString der_value = null;
    // The extension's OID string becomes the table key, so extensions are grouped by OID.
    DERObjectIdentifier derOID = new DERObjectIdentifier(ex.getOID());
    boolean bol = Boolean.valueOf(ex.getCritical()).booleanValue();
    byte[] temp = null;
    try {
      temp = ex.encode();
    } catch (PKIException e) {
      throw new PKIException("8160", "扩展域编码错误", e);

    }
    // The extension's encoded bytes become the extnValue OCTET STRING, paired with the criticality
    // flag.
    der_value = new DEROctetString(temp); // 构造结构
    tmpX509Ext = new X509Extension(bol, der_value);
    this.extensionSet.put(derOID, tmpX509Ext);

  }

  /**
   * 将vector中包含的扩展域编码并添加到扩展集中。
   *
   * @param vtr Vector
   * @throws PKIException 如果编码时出错
   */
  public void setExtensiond(Vector vtr) throws PKIException {
    // Each element goes through the same steps as addExtensiond. An encoding failure partway
    // leaves earlier elements already in the set, and every element must be an Extension or the
    // cast fails.
    int count = vtr.size();
    for (int i = 0; i < count; i++) {
      X509Extension tmpX509Ext = null;
      DEROctetString der_value = null;
      Extension ex = (Extension) vtr.get(i);
      DERObjectIdentifier derOID = new DERObjectIdentifier(ex.getOID());
      boolean bol = Boolean.valueOf(ex.getCritical()).booleanValue();

      byte[] temp = null;
      try {
        temp = ex.encode();
      } catch (PKIException e) {
        throw new PKIException("8160", "扩展域编码错误", e);

      }
      der_value = new DEROctetString(temp); // 构造结构
      tmpX509Ext = new X509Extension(bol, der_value);
      this.extensionSet.put(derOID, tmpX509Ext);
    }
  }

  /**
   * 向X.509证书中添加一个自定义扩展域 <br>
   * 本方法为自定义扩展域的简便方法， <br>
   * 通过ASN1对象的编码后，可用本方法 <br>
   *
   * @param OID 扩展域OID，字符串形式，不可以为空。
   * @param critical 是否为关键扩展域。
   * @param value 扩展域值，二进制字节数组形式
   * @see #addExtensiond(Extension)
   * @throws PKIException 当OID或者value为空，或格式不正确时，抛出异常。
   */
  public void addExtension(String OID, boolean critical, byte[] value) throws PKIException {
    // The bytes are wrapped as given with no encoding step, so the caller must supply the already
    // DER-encoded extension value.
    DEROctetString der_value = null;
    DERObjectIdentifier derOID = new DERObjectIdentifier(OID);
    der_value = new DEROctetString(value);
    X509Extension tmpX509Ext = new X509Extension(critical, der_value);
    this.extensionSet.put(derOID, tmpX509Ext);

  }

  /**
   * 生成X.509 证书。
   *
   * @param key 进行签名证书主题公钥对应的私钥。
   * @param session 签名关联的Session。
   * @return 证书byte[]
   * @throws PKIException 当证书各项不是必须项为空、为格式不正确时，抛出异常。
   */
  public byte[] generateX509Cert(JKey key, Session session) throws PKIException {
    // check if the required fields are filled
    if (issuer == null || issuer.trim().length() == 0)
      throw new PKIException("8153", "颁发者不能为空");
    // Fields are checked in a fixed order starting with issuer, so the first unset one decides
    // which error code is thrown.
    if (subject == null || subject.trim().length() == 0)
      throw new PKIException("8151", "证书主题不能为空");
    if (pubKey == null)
      throw new PKIException("8157", "证书公钥不能为空");
    // mechanism needs no separate check: setSignatureAlg assigns sigAlg only after mechanism has
    // been set.
    if (sigAlg == null)
      throw new PKIException("8154", "签名算法不能为空");
    if (serialNumber == null)
      throw new PKIException("8152", "证书序列号不能为空");
    if (notBefore == null)
      throw new PKIException("8156", "证书有效期开始时间不能为空");
    if (notAfter == null)
      throw new PKIException("8155", "证书有效期结束时间不能为空");

    /*
     * 签名
     */
    generateSignature(key, session);
    /*
     * 生成并返回证书
     */
    return constructCertificate();
  }

  /**
   * 计算签名值。 签名值计算的基础为TBSCertificateStructure结构。
   *
   */
  private void generateSignature(JKey keyPair, Session session) throws PKIException {
    byte[] encoded_tbs = null;

    // With no extensions added, the TBS gets no extensions field. Once set on the generator,
    // however, the extensions remain there for later generations.
    if (this.extensionSet.size() > 0) {
      X509Extensions tmpExt = new X509Extensions(this.extensionSet);
      this.tbsCertGen.setExtensions(tmpExt);
    }
    // The structure is stored in a field because constructCertificate reads it. That is why
    // generateSignature must run first.
    this.tbsCert = this.tbsCertGen.generateTBSCertificate();
    try {
      encoded_tbs = Parser.writeDERObj2Bytes(tbsCert.getDERObject());
    } catch (Exception e) {
      throw new PKIException("8159", "TBS证书转byte[]数组失败", e);
    }

    byte[] sign = null;
    try {
      // The signature covers exactly the DER bytes just encoded, using the mechanism chosen in
      // setSignatureAlg and the supplied private key. Any failure inside the session is rewrapped
      // as a PKIException.
      sign = session.sign(this.mechanism, keyPair, encoded_tbs);
    } catch (Exception e) {
      throw new PKIException("5", "签名操作失败", e);
    }

    // The raw signature bytes are stored as a BIT STRING, the form the certificate's signature
    // value uses.
    this.signature = new DERBitString(sign);
  }

  /**
   * 构造X.509证书结构，并返回byte[]格式的证书。
   *
   * @return byte[]格式的证书。
   */
  private byte[] constructCertificate() throws PKIException {
    // The three parts are added in the order tbsCertificate, signatureAlgorithm, signatureValue,
    // which is the layout of the X.509 Certificate SEQUENCE.
    ASN1EncodableVector v = new ASN1EncodableVector();
    v.add(this.tbsCert);
    v.add(this.sigAlg);
    v.add(this.signature);
    DERSequence s = new DERSequence(v);
    byte[] certs = null;
    try {
      // The outer SEQUENCE is DER-encoded into the bytes returned to the caller, and any encoding
      // failure is rewrapped as a PKIException.
      certs = Parser.writeDERObj2Bytes(s.getDERObject());
    } catch (Exception e) {
      throw new PKIException("8158", "证书转byte[]失败", e);
    }
    return certs;
  }
}
