/*
 * Parses, converts and checks X.509 certificates, CRLs, PKCS#10 requests and RSA/EC keys through
 * BouncyCastle, with initialization run once in the static block. String inputs pass through
 * decodeBase64, which strips PEM armour and whitespace, so PEM and bare Base64 are both accepted.
 * PEM files and strings go through convertPemObject, which turns BC holder types into JCA objects.
 * sortCerts orders a chain root-first and is reused by chain verification, P7B end-entity
 * extraction and key-store building, which reverses it to leaf-first. DN strings come from
 * toDnString in reversed RDN order. Most methods wrap failures in RuntimeException, but the P10
 * and public-key checks return Result failures instead.
 */
package com.ralvalor.pki.common.util;

import com.ralvalor.pki.common.bean.CaInfo;
import com.ralvalor.pki.common.bean.Result;
import com.ralvalor.pki.common.enums.ErrorEnum;
import com.ralvalor.pki.common.enums.KeyAlgEnum;
import com.ralvalor.pki.common.enums.SignAlgEnum;
import com.ralvalor.pki.gmssl.crypto.init.GMSSLPkiCryptoInit;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.naming.ldap.Rdn;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CRLConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;

/**
 * 证书、证书请求(P10)、CRL与密钥的解析、转换与校验工具。Base64参数可带或不带PEM头尾
 */
public class CertUtil {

    static {
        // Runs once at class load, before any method here looks up the BC provider by name.
        GMSSLPkiCryptoInit.init();
    }

    // ------------------------------------------------------------------ PEM / Base64

    /**
     * 证书、CRL、公钥、私钥(PKCS#8)、密钥对(私钥)或P10转为PEM字符串
     */
    public static String toPem(Object object) {
        try {
            // A KeyPair is reduced to its private key, so only the private half is written.
            if (object instanceof KeyPair) {
                object = ((KeyPair) object).getPrivate();
            }
            if (object instanceof PrivateKey) {
                // A null encryptor makes the generator emit an unencrypted PKCS#8 "PRIVATE KEY"
                // block.
                object = new JcaPKCS8Generator((PrivateKey) object, null);
            }
            StringWriter stringWriter = new StringWriter();
            JcaPEMWriter pemWriter = new JcaPEMWriter(stringWriter);
            pemWriter.writeObject(object);
            // Closing flushes JcaPEMWriter's buffer; reading the StringWriter before this could
            // return incomplete text.
            pemWriter.close();
            return stringWriter.toString();
        } catch (Exception e) {
            throw new RuntimeException("转换PEM失败", e);
        }
    }

    /**
     * 证书DER编码的Base64（单行，无PEM头尾）
     */
    public static String certToFullB64(X509Certificate cert) {
        try {
            return Base64.toBase64String(cert.getEncoded());
        } catch (Exception e) {
            throw new RuntimeException("证书编码失败", e);
        }
    }

    /**
     * 写卡用的证书格式：单行Base64，无PEM头尾
     */
    public static String formatCertForCard(String certData) {
        // Decoding and re-encoding strips PEM armour and line breaks to give one line of Base64;
        // the content is not checked to be a certificate.
        return Base64.toBase64String(decodeBase64(certData));
    }

    /**
     * 读取PEM文件：证书、CRL、P10原样转换为JCA对象，密钥对/私钥/公钥转为JCA密钥
     */
    public static Object readPEM(File file) {
        try {
            // Closing the parser in finally also closes the FileReader, which uses the platform
            // default charset.
            PEMParser parser = new PEMParser(new FileReader(file));
            try {
                return convertPemObject(parser.readObject());
            } finally {
                parser.close();
            }
        } catch (Exception e) {
            throw new RuntimeException("读取PEM文件失败：" + file, e);
        }
    }

    /**
     * 证书、CRL写DER编码，其他对象写PEM
     */
    public static void writeObjectToFile(Object object, String path) {
        try {
            // Certificates and CRLs are written as binary DER, byte arrays raw, and strings as-is.
            // Anything else goes through toPem, so an object toPem cannot write ends in this
            // RuntimeException.
            if (object instanceof X509Certificate) {
                FileUtil.writeBytesToFile(path, ((X509Certificate) object).getEncoded());
            } else if (object instanceof X509CRL) {
                FileUtil.writeBytesToFile(path, ((X509CRL) object).getEncoded());
            } else if (object instanceof byte[]) {
                FileUtil.writeBytesToFile(path, (byte[]) object);
            } else if (object instanceof String) {
                FileUtil.writeStringToFile(path, (String) object);
            } else {
                FileUtil.writeStringToFile(path, toPem(object));
            }
        } catch (Exception e) {
            throw new RuntimeException("写入文件失败：" + path, e);
        }
    }

    // ------------------------------------------------------------------ certificates and CRLs

    public static X509Certificate getCertFromBase64Str(String certStr) {
        try {
            // The BC X.509 factory returns X.509 certificates, which the cast relies on.
            return (X509Certificate) certificateFactory()
                    .generateCertificate(new ByteArrayInputStream(decodeBase64(certStr)));
        } catch (Exception e) {
            throw new RuntimeException("证书格式错误", e);
        }
    }

    /**
     * 解析一个或多个PEM证书
     */
    public static List<X509Certificate> getCertsFromPem(byte[] pem) {
        try {
            List<X509Certificate> certs = new ArrayList<>();
            // Every certificate in the stream is returned, in stream order.
            for (Certificate cert : certificateFactory().generateCertificates(new ByteArrayInputStream(pem))) {
                certs.add((X509Certificate) cert);
            }
            return certs;
        } catch (Exception e) {
            throw new RuntimeException("证书格式错误", e);
        }
    }

    public static X509CRL getCrl(String crlStr) {
        try {
            return (X509CRL) certificateFactory().generateCRL(new ByteArrayInputStream(decodeBase64(crlStr)));
        } catch (Exception e) {
            throw new RuntimeException("CRL格式错误", e);
        }
    }

    /**
     * P7B中的终端实体证书（证书链的最后一张）
     */
    public static X509Certificate getCertFromP7b(String p7b) {
        // After sorting root-first, the last element is taken; certificates that do not link into
        // the chain are appended by sortCerts after it, and an empty list makes get(-1) throw.
        List<X509Certificate> certs = sortCerts(P7bUtils.resolveCertChain(p7b));
        return certs.get(certs.size() - 1);
    }

    public static String getSubjectByX509Cert(X509Certificate cert) {
        // The encoded principal is reparsed so the original attribute encoding is kept before
        // toDnString reverses the RDN order.
        return toDnString(X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()));
    }

    public static String getIssuerByX509Cert(X509Certificate cert) {
        return toDnString(X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()));
    }

    /**
     * 十六进制序列号，左补0到偶数位
     */
    public static String getSnFillZero(X509Certificate cert) {
        // Lowercase hex padded to whole bytes: serial 0xABC gives "abc" and then "0abc", while 255
        // gives "ff" unchanged.
        String sn = cert.getSerialNumber().toString(16);
        return sn.length() % 2 == 0 ? sn : "0" + sn;
    }

    public static String getCnFromSubject(String subject) {
        // Only the first CN is returned, and an empty string when the DN has none.
        RDN[] rdns = DnUtil.getRFC4519X500Name(subject).getRDNs(BCStyle.CN);
        return rdns.length == 0 ? "" : IETFUtils.valueToString(rdns[0].getFirst().getValue());
    }

    /**
     * 证书链排序：根证书在前，终端实体证书在后
     */
    public static List<X509Certificate> sortCerts(List<X509Certificate> certs) {
        // Works on a copy, so the caller's list is not modified. Links are made by DN equality
        // only, not by key. For input [leaf, root, intermediate] the result is [root,
        // intermediate, leaf].
        List<X509Certificate> rest = new ArrayList<>(certs);
        List<X509Certificate> sorted = new ArrayList<>();
        X509Certificate current = null;
        for (X509Certificate cert : rest) {
            // The start is the first certificate that is self-issued or whose issuer is not among
            // the others; if none qualifies, current stays null and the input order is returned.
            if (cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal()) || !hasIssuer(cert, rest)) {
                current = cert;
                break;
            }
        }
        while (current != null) {
            sorted.add(current);
            rest.remove(current);
            X509Certificate next = null;
            // When several certificates name the current subject as issuer, the first remaining
            // one continues the chain and the rest become leftovers.
            for (X509Certificate cert : rest) {
                if (cert.getIssuerX500Principal().equals(current.getSubjectX500Principal())) {
                    next = cert;
                    break;
                }
            }
            current = next;
        }
        // Certificates not reached from the start are appended in their original order.
        sorted.addAll(rest);
        return sorted;
    }

    /**
     * 校验证书链：每张证书由上一级证书签发且签名正确，根证书自签名
     */
    public static boolean certChainVerify(List<X509Certificate> certs) {
        List<X509Certificate> sorted = sortCerts(certs);
        try {
            for (int i = 0; i < sorted.size(); i++) {
                X509Certificate cert = sorted.get(i);
                // At i == 0 the root is checked against its own subject and key, so a chain whose
                // first certificate is not self-signed fails.
                X509Certificate issuer = i == 0 ? cert : sorted.get(i - 1);
                if (!cert.getIssuerX500Principal().equals(issuer.getSubjectX500Principal())) {
                    return false;
                }
                // verify throws on a bad signature or an unusable key; the catch turns that into
                // false.
                cert.verify(issuer.getPublicKey(), BouncyCastleProvider.PROVIDER_NAME);
            }
            // An empty list yields false.
            return !sorted.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public static SignAlgEnum getCertSignAlg(X509Certificate cert) {
        // Looks up by signature OID; an unsupported algorithm throws from SignAlgEnum.get.
        return SignAlgEnum.get(cert.getSigAlgOID());
    }

    // ------------------------------------------------------------------ keys

    public static Integer getKeySize(PublicKey publicKey) {
        if (publicKey instanceof RSAPublicKey) {
            // RSA size is the modulus bit length, e.g. 2048. EC size is the field size in bits,
            // e.g. 256 for SM2.
            return ((RSAPublicKey) publicKey).getModulus().bitLength();
        }
        if (publicKey instanceof ECPublicKey) {
            return ((ECPublicKey) publicKey).getParams().getCurve().getField().getFieldSize();
        }
        throw new RuntimeException("不支持的公钥类型：" + publicKey.getAlgorithm());
    }

    public static KeyAlgEnum getCertKeyAlg(PublicKey publicKey) {
        return KeyAlgEnum.get(publicKey.getAlgorithm());
    }

    public static PrivateKey readPrivateKeyFromPem(String pem) {
        try {
            PEMParser parser = new PEMParser(new StringReader(pem));
            // A traditional key-pair PEM arrives as a KeyPair and PKCS#8 as a PrivateKey. A
            // certificate or public-key PEM fails the cast below and is reported as a private-key
            // format error.
            Object object = convertPemObject(parser.readObject());
            parser.close();
            return object instanceof KeyPair ? ((KeyPair) object).getPrivate() : (PrivateKey) object;
        } catch (Exception e) {
            throw new RuntimeException("私钥格式错误", e);
        }
    }

    /**
     * PEM或Base64编码的SubjectPublicKeyInfo，alg为AlgTypeEnum取值
     */
    public static PublicKey readPublicKeyPem(String pem, int alg) {
        try {
            // Only the RSA type maps to "RSA"; any other value, SM2 included, decodes the key as
            // EC.
            String keyAlg = KeyAlgEnum.RSA.type == alg ? "RSA" : "EC";
            return KeyFactory.getInstance(keyAlg, BouncyCastleProvider.PROVIDER_NAME)
                    .generatePublic(new X509EncodedKeySpec(decodeBase64(pem)));
        } catch (Exception e) {
            throw new RuntimeException("公钥格式错误", e);
        }
    }

    /**
     * 读取根密钥文件（PEM私钥与PEM公钥）
     */
    public static KeyPair resolveCipherKeyPair(String privateKeyPath, String publicKeyPath, CaInfo caInfo) {
        try {
            PrivateKey privateKey = readPrivateKeyFromPem(FileUtil.readStringFromFile(privateKeyPath));
            // The key type for the public key is taken from the private key: "RSA" selects RSA and
            // any other algorithm SM2.
            PublicKey publicKey = readPublicKeyPem(FileUtil.readStringFromFile(publicKeyPath),
                    "RSA".equals(privateKey.getAlgorithm()) ? KeyAlgEnum.RSA.type : KeyAlgEnum.SM2.type);
            return new KeyPair(publicKey, privateKey);
        } catch (java.io.IOException e) {
            throw new RuntimeException("读取根密钥文件失败", e);
        }
    }

    public static KeyStore generateJks(String alias, PrivateKey privateKey, List<X509Certificate> certs, char[] pwd)
            throws Exception {
        return generateKeyStore("JKS", alias, privateKey, certs, pwd);
    }

    public static KeyStore generateJks(String alias, PrivateKey privateKey, X509Certificate[] certs, char[] pwd)
            throws Exception {
        return generateKeyStore("JKS", alias, privateKey, Arrays.asList(certs), pwd);
    }

    public static KeyStore generateP12(String alias, PrivateKey privateKey, List<X509Certificate> certs, char[] pwd)
            throws Exception {
        return generateKeyStore("PKCS12", alias, privateKey, certs, pwd);
    }

    /**
     * SM4/ECB/PKCS5Padding加密
     */
    public static byte[] sm4Encryption(byte[] key, byte[] data) {
        try {
            // SM4 needs a 16-byte key, otherwise init throws and the failure is rewrapped.
            Cipher cipher = Cipher.getInstance("SM4/ECB/PKCS5Padding", BouncyCastleProvider.PROVIDER_NAME);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "SM4"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException("SM4加密失败", e);
        }
    }

    // ------------------------------------------------------------------ P10

    public static Result getPublicKeyFromP10(String p10) {
        try {
            // Any parse failure maps to the same error code; on success the Result info is the
            // PublicKey.
            return Result.success(p10PublicKey(parseP10(p10)));
        } catch (Exception e) {
            return Result.failure(ErrorEnum.RESOLVE_PUBLIC_KEY_FROM_P10);
        }
    }

    public static String getSubjectFromP10(String p10) {
        try {
            return toDnString(parseP10(p10).getSubject());
        } catch (Exception e) {
            throw new RuntimeException("p10解析失败", e);
        }
    }

    /**
     * 校验P10：格式与签名正确，公钥算法与长度和所选一致（长度为空时不校验），成功时info为公钥
     */
    public static Result checkP10(String p10, Integer alg, Integer length) {
        PublicKey publicKey;
        try {
            JcaPKCS10CertificationRequest request = parseP10(p10);
            publicKey = p10PublicKey(request);
            // The signature is checked with the request's own public key, so a request not signed
            // by the matching private key is rejected. Bad signatures and unparsable input return
            // the same error code.
            if (!request.isSignatureValid(new JcaContentVerifierProviderBuilder()
                    .setProvider(BouncyCastleProvider.PROVIDER_NAME).build(publicKey))) {
                return Result.failure(ErrorEnum.P10_FORMAT_IS_ERROR);
            }
        } catch (Exception e) {
            return Result.failure(ErrorEnum.P10_FORMAT_IS_ERROR);
        }
        return checkPublic(publicKey, alg, length);
    }

    /**
     * 校验公钥算法与长度（长度为空时不校验），成功时info为公钥
     */
    public static Result checkPublic(PublicKey publicKey, Integer alg, Integer length) {
        KeyAlgEnum keyAlg;
        try {
            keyAlg = getCertKeyAlg(publicKey);
        } catch (Exception e) {
            return Result.failure(ErrorEnum.P10_OR_PUBLICKEY_ALG_ERROR);
        }
        // A null alg never equals the key's type, so it fails here.
        if (!keyAlg.type.equals(alg)) {
            return Result.failure(ErrorEnum.P10_OR_PUBLICKEY_ALG_ERROR);
        }
        // An RSA length is compared with the modulus bits and an EC length with the field size, so
        // 256 matches an SM2 key.
        if (length != null && !length.equals(getKeySize(publicKey))) {
            return Result.failure(ErrorEnum.P10_OR_PUBLICKEY_ALGLENGTH_ERROR);
        }
        return Result.success(publicKey);
    }

    // ------------------------------------------------------------------ DN

    /**
     * CN=持有人名称,SERIALNUMBER=证件号码,OU=证件类型名称,基础DN（为空的项不加）
     */
    public static String buildDn(String cardNo, String name, String typeName, String baseDn) {
        // RDN order is CN, SERIALNUMBER, OU, then baseDn. For name "Li", cardNo "A1", typeName
        // "ID" and baseDn "O=Org,C=CN" the result is "CN=Li,SERIALNUMBER=A1,OU=ID,O=Org,C=CN";
        // blank parts are skipped, and all-blank input gives "".
        List<String> rdns = new ArrayList<>();
        if (StringUtils.isNotBlank(name)) {
            // escapeValue escapes DN special characters, so "a,b" becomes "a\,b" and cannot split
            // the RDN.
            rdns.add("CN=" + Rdn.escapeValue(name));
        }
        if (StringUtils.isNotBlank(cardNo)) {
            rdns.add("SERIALNUMBER=" + Rdn.escapeValue(cardNo));
        }
        if (StringUtils.isNotBlank(typeName)) {
            rdns.add("OU=" + Rdn.escapeValue(typeName));
        }
        if (StringUtils.isNotBlank(baseDn)) {
            // baseDn is appended verbatim, without escaping, so it must already be a valid DN
            // string.
            rdns.add(baseDn);
        }
        return StringUtils.join(rdns, ",");
    }

    // ------------------------------------------------------------------ helpers

    private static JcaPKCS10CertificationRequest parseP10(String p10) throws Exception {
        return new JcaPKCS10CertificationRequest(decodeBase64(p10)).setProvider(BouncyCastleProvider.PROVIDER_NAME);
    }

    /**
     * 由BC直接按公钥信息生成公钥：工具包(JCrypto)会删除BC中椭圆曲线公钥OID的KeyFactory别名
     */
    private static PublicKey p10PublicKey(JcaPKCS10CertificationRequest request) throws Exception {
        return BouncyCastleProvider.getPublicKey(request.getSubjectPublicKeyInfo());
    }

    private static KeyStore generateKeyStore(String type, String alias, PrivateKey privateKey,
                                             List<X509Certificate> certs, char[] pwd) throws Exception {
        // sortCerts yields root-first and reversing puts the end-entity certificate first, the
        // order setKeyEntry expects for a chain.
        List<X509Certificate> chain = new ArrayList<>(sortCerts(certs));
        Collections.reverse(chain);
        KeyStore keyStore = KeyStore.getInstance(type);
        // Loading with nulls initializes an empty store; setKeyEntry on an unloaded KeyStore
        // throws.
        keyStore.load(null, null);
        // The same password protects the key entry; the store is returned in memory and not saved.
        keyStore.setKeyEntry(alias, privateKey, pwd, chain.toArray(new Certificate[0]));
        return keyStore;
    }

    private static CertificateFactory certificateFactory() throws Exception {
        // A new factory is obtained on every call.
        return CertificateFactory.getInstance("X.509", BouncyCastleProvider.PROVIDER_NAME);
    }

    /**
     * 去掉PEM头尾（也可在同一行内）及空白后Base64解码
     */
    static byte[] decodeBase64(String str) {
        // The first regex removes any BEGIN or END marker, even when it shares a line with data,
        // and the second removes all whitespace. Invalid Base64 makes decode throw.
        // Package-private so other utilities in this package can use it.
        return Base64.decode(str.replaceAll("-----(BEGIN|END)[^-]*-----", "").replaceAll("\\s", ""));
    }

    private static Object convertPemObject(Object object) throws Exception {
        JcaPEMKeyConverter keyConverter = new JcaPEMKeyConverter().setProvider(BouncyCastleProvider.PROVIDER_NAME);
        // Certificate and CRL holders become JCA objects via the BC converters.
        if (object instanceof X509CertificateHolder) {
            return new JcaX509CertificateConverter().setProvider(BouncyCastleProvider.PROVIDER_NAME)
                    .getCertificate((X509CertificateHolder) object);
        }
        if (object instanceof X509CRLHolder) {
            return new JcaX509CRLConverter().setProvider(BouncyCastleProvider.PROVIDER_NAME)
                    .getCRL((X509CRLHolder) object);
        }
        if (object instanceof PEMKeyPair) {
            // A traditional key-pair PEM becomes a KeyPair, PKCS#8 a PrivateKey and
            // SubjectPublicKeyInfo a PublicKey.
            return keyConverter.getKeyPair((PEMKeyPair) object);
        }
        if (object instanceof PrivateKeyInfo) {
            return keyConverter.getPrivateKey((PrivateKeyInfo) object);
        }
        if (object instanceof SubjectPublicKeyInfo) {
            return keyConverter.getPublicKey((SubjectPublicKeyInfo) object);
        }
        if (object instanceof PKCS10CertificationRequest) {
            // P10 requests are returned as the BC object, unconverted.
            return object;
        }
        // Reached by null, e.g. from a file with no PEM block, and by any other PEM type.
        throw new IllegalArgumentException("不支持的PEM对象：" + (object == null ? null : object.getClass()));
    }

    /**
     * DN字符串，与DnUtil.getRFC4519X500Name互逆：最后编码的RDN在最前，如CN=张三,O=机构,C=CN
     */
    private static String toDnString(X500Name name) {
        // getRDNs returns RDNs in encoding order. Reversing an encoding of C, O, CN gives
        // "CN=..,O=..,C=CN", and BCStyle supplies the attribute names.
        RDN[] rdns = name.getRDNs();
        RDN[] reversed = new RDN[rdns.length];
        for (int i = 0; i < rdns.length; i++) {
            reversed[i] = rdns[rdns.length - 1 - i];
        }
        return new X500Name(BCStyle.INSTANCE, reversed).toString();
    }

    private static boolean hasIssuer(X509Certificate cert, List<X509Certificate> certs) {
        for (X509Certificate other : certs) {
            // Reference inequality excludes only the certificate itself, so another certificate
            // with the same subject still counts as its issuer.
            if (other != cert && other.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
                return true;
            }
        }
        return false;
    }
}
