/*
 * Converts keys, certificates and ASN.1 data between the toolkit's own types, JCE objects built by
 * the "BC" provider, and a custom key layout used by crypto devices. A JKey carries a type string
 * and encoded bytes: public keys as SubjectPublicKeyInfo DER, private keys as PKCS#8 except SM2,
 * which uses the soft-library SM2 structure read through Util. convertKey dispatches on the type
 * suffix, and keyAlgorithm maps the type prefix to a JCE algorithm name. The customData2Soft
 * methods build soft keys from device components, softKey2HardCustomKey goes the other way with
 * DSAParser and ECDSAParser, and most failures are wrapped in PKIException with PARSER-prefixed
 * codes.
 */
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROutputStream;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x9.X9ObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import cn.com.talvevo.ida.util.pki.encoders.Hex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;

/**
 * 转换工具<br>
 * JKey 与 JCE 密钥之间的转换（经 "BC" 提供者），DER 编解码、Base64 判断，以及加密设备自定义密钥格式的转换。
 */
public class Parser {
	/**
	 * 读取输入流直至结束，返回读到的全部字节
	 */
	public static byte[] readAll(InputStream in) throws IOException {
		// Reads in 1024-byte chunks until read returns -1; the stream is left open for the caller
		// to close.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int i;
		while ((i = in.read(buffer)) != -1) {
			bos.write(buffer, 0, i);
		}
		return bos.toByteArray();
	}

	/**
	 * Every KeyFactory, SecretKeyFactory and CertificateFactory request here names this provider,
	 * so it must be registered before these methods run.
	 */
	private static final String PROVIDER = "BC";

	/**
	 * Matched either as the algorithm OID itself or as the named-curve parameter of an
	 * id_ecPublicKey identifier in SPKI2Key.
	 */
	private static final String SM2_OID = "1.2.156.10197.1.301";

	/**
	 * 去掉 Base64 数据中的回车换行符
	 */
	public static byte[] convertBase64(byte[] data) {
		// Only CR and LF are dropped; spaces, tabs and every other byte are kept unchanged.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i++) {
			if (data[i] != '\r' && data[i] != '\n') {
				out.write(data[i]);
			}
		}
		return out.toByteArray();
	}

	/**
	 * 数据是否为 Base64 编码（回车换行符除外，全部为 Base64 字符）
	 */
	public static boolean isBase64Encode(byte[] data) {
		// Null or empty input counts as not Base64. Only the character set is checked, not length
		// or padding placement, so "AB=C" passes, while text with a PEM header fails because of
		// '-' and spaces.
		if (data == null || data.length == 0) {
			return false;
		}
		for (int i = 0; i < data.length; i++) {
			byte b = data[i];
			if (!((b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z')
					|| (b >= '0' && b <= '9') || b == '+' || b == '/'
					|| b == '=' || b == '\r' || b == '\n')) {
				return false;
			}
		}
		return true;
	}

	public static DERObject writeBytes2DERObj(byte[] data) throws PKIException {
		try {
			// Any parse error, including truncated input, is wrapped with the BYTES_DEROBJ code.
			ASN1InputStream in = new ASN1InputStream(data);
			return in.readObject();
		} catch (Exception ex) {
			throw new PKIException(PKIException.PARSER + PKIException.BYTES_DEROBJ,
					PKIException.BYTES_DEROBJ_DES, ex);
		}
	}

	public static byte[] writeDERObj2Bytes(DEREncodable derObj) throws PKIException {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DEROutputStream out = new DEROutputStream(bout);
			out.writeObject(derObj);
			return bout.toByteArray();
		} catch (Exception ex) {
			throw new PKIException(PKIException.PARSER + PKIException.DEROBJ_BYTES,
					PKIException.DEROBJ_BYTES_DES, ex);
		}
	}

	public static boolean isEqualArray(byte[] a, byte[] b) {
		return java.util.Arrays.equals(a, b);
	}

	/**
	 * 公钥转换为主题公钥信息，公钥 JKey 的数据即为 SubjectPublicKeyInfo 的 DER 编码
	 */
	public static SubjectPublicKeyInfo key2SPKI(JKey pubKey) throws PKIException {
		try {
			// The key bytes must decode to one DER SEQUENCE; anything else fails the cast and is
			// reported as KEY_SPKI.
			return new SubjectPublicKeyInfo((ASN1Sequence) writeBytes2DERObj(pubKey.getKey()));
		} catch (Exception ex) {
			throw new PKIException(PKIException.PARSER + PKIException.KEY_SPKI,
					PKIException.KEY_SPKI_DES, ex);
		}
	}

	/**
	 * 主题公钥信息转换为公钥，密钥类型由算法标识决定
	 */
	public static JKey SPKI2Key(SubjectPublicKeyInfo spki) throws PKIException {
		AlgorithmIdentifier alg = spki.getAlgorithmId();
		String oid = alg.getObjectId().getId();
		String type;
		if (oid.equals("1.2.840.113549.1.1.1")) {
			type = "RSA_Public";
		} else if (oid.equals(X9ObjectIdentifiers.id_dsa.getId())) {
			type = "DSA_Public";
		} else if (oid.equals(SM2_OID)) {
			type = "SM2_Public";
		} else if (oid.equals(X9ObjectIdentifiers.id_ecPublicKey.getId())) {
			DEREncodable param = alg.getParameters();
			if (param instanceof DERObjectIdentifier
					&& ((DERObjectIdentifier) param).getId().equals(SM2_OID)) {
				type = "SM2_Public";
			} else {
				type = "ECDSA_Public";
			}
		} else if (oid.equals("1.3.101.110")) {
			type = "X25519_Public";
		} else if (oid.equals("1.3.101.111")) {
			type = "X448_Public";
		} else if (oid.equals("1.3.101.112")) {
			type = "ED25519_Public";
		} else if (oid.equals("1.3.101.113")) {
			type = "ED448_Public";
		} else {
			throw new PKIException(PKIException.PARSER + PKIException.SPKI_KEY,
					PKIException.SPKI_KEY_DES + " " + PKIException.ERR_KEY_TYPE_DES + " " + oid);
		}
		// The returned key holds the whole SubjectPublicKeyInfo re-encoded, not just the key bits,
		// which is the form key2SPKI and convertPublicKey read.
		return new JKey(type, writeDERObj2Bytes(spki));
	}

	/**
	 * 按密钥类型转换：*_Public 为公钥，*_Private 为私钥，其余为对称密钥
	 */
	public static Key convertKey(JKey jkey) throws PKIException {
		// Only the suffix is checked: "SM2_Public" goes to convertPublicKey, "RSA_Private" to
		// convertPrivateKey, and any other type, such as "DESede", is treated as a secret-key
		// algorithm name.
		String type = jkey.getKeyType();
		if (type.endsWith("_Public")) {
			return convertPublicKey(jkey);
		} else if (type.endsWith("_Private")) {
			return convertPrivateKey(jkey);
		}
		return convertSecretKey(jkey);
	}

	public static PublicKey convertPublicKey(JKey jkey) throws PKIException {
		try {
			// An unknown type raises PKIException from keyAlgorithm, rethrown as is; errors
			// decoding the X.509 encoding become COV_PUB_KEY.
			KeyFactory kf = KeyFactory.getInstance(keyAlgorithm(jkey), PROVIDER);
			return kf.generatePublic(new X509EncodedKeySpec(jkey.getKey()));
		} catch (PKIException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new PKIException(PKIException.PARSER + PKIException.COV_PUB_KEY,
					PKIException.COV_PUB_KEY_DES, ex);
		}
	}

	/**
	 * 私钥为 PKCS#8 编码；SM2 私钥为软库 SM2 私钥结构，按 sm2p256v1 曲线转换
	 */
	public static PrivateKey convertPrivateKey(JKey jkey) throws PKIException {
		try {
			String alg = keyAlgorithm(jkey);
			KeyFactory kf = KeyFactory.getInstance(alg, PROVIDER);
			// SM2 keys take a separate path: d is extracted by Util.getPrivKeyD and combined with
			// explicit curve, base point and order from the SM2 instance; ECDSA and all other
			// types are decoded as PKCS#8.
			if (jkey.getKeyType().startsWith("SM2")) {
				SM2 sm2 = SM2.Instance();
				ECParameterSpec spec = new ECParameterSpec(sm2.ecc_curve,
						sm2.ecc_point_g, sm2.ecc_n);
				return kf.generatePrivate(new ECPrivateKeySpec(Util.getPrivKeyD(jkey), spec));
			}
			return kf.generatePrivate(new PKCS8EncodedKeySpec(jkey.getKey()));
		} catch (PKIException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new PKIException(PKIException.PARSER + PKIException.COV_PRV_KEY,
					PKIException.COV_PRV_KEY_DES, ex);
		}
	}

	/**
	 * 对称密钥的算法名称即密钥类型；PBE 密钥的数据为口令
	 */
	public static SecretKey convertSecretKey(JKey jkey) throws PKIException {
		try {
			String type = jkey.getKeyType();
			// The PBE prefix is matched case-insensitively; the key bytes are the password, turned
			// into chars with the platform default charset. Other types wrap the raw bytes with
			// the type as algorithm name.
			if (type.toUpperCase().startsWith("PBE")) {
				SecretKeyFactory skf = SecretKeyFactory.getInstance(type, PROVIDER);
				return skf.generateSecret(new PBEKeySpec(new String(jkey.getKey()).toCharArray()));
			}
			return new SecretKeySpec(jkey.getKey(), type);
		} catch (Exception ex) {
			throw new PKIException(PKIException.PARSER + PKIException.COV_SYM_KEY,
					PKIException.COV_SYM_KEY_DES, ex);
		}
	}

	private static String keyAlgorithm(JKey jkey) throws PKIException {
		// Prefix match on the upper-cased type, so "sm2_private" and "SM2_Public" both map to
		// "EC", as do ECIES types; an unmatched type throws COV_KEY naming it.
		String type = jkey.getKeyType().toUpperCase();
		if (type.startsWith("RSA")) {
			return "RSA";
		} else if (type.startsWith("DSA")) {
			return "DSA";
		} else if (type.startsWith("ECDSA") || type.startsWith("ECIES") || type.startsWith("SM2")) {
			return "EC";
		} else if (type.startsWith("ED25519")) {
			return "Ed25519";
		} else if (type.startsWith("ED448")) {
			return "Ed448";
		} else if (type.startsWith("X25519")) {
			return "X25519";
		} else if (type.startsWith("X448")) {
			return "X448";
		}
		throw new PKIException(PKIException.PARSER + PKIException.COV_KEY,
				PKIException.ERR_KEY_TYPE_DES + " " + jkey.getKeyType());
	}

	/**
	 * 加密设备返回的 RSA 公钥（模、公钥指数）转换为软库公钥（SubjectPublicKeyInfo 编码）
	 */
	public static byte[] customData2SoftPublicKey(String keyType, byte[] modulus,
			byte[] publicExponent) throws PKIException {
		try {
			// Components are read as unsigned big-endian integers, so a leading 0x00 is optional;
			// the result is the X.509 SubjectPublicKeyInfo encoding.
			KeyFactory kf = KeyFactory.getInstance("RSA", PROVIDER);
			return kf.generatePublic(new RSAPublicKeySpec(new BigInteger(1, modulus),
					new BigInteger(1, publicExponent))).getEncoded();
		} catch (Exception ex) {
			throw new PKIException(PKIException.PARSER + PKIException.COV_HARD_SOFT_KEY,
					PKIException.COV_HARD_SOFT_KEY_DES, ex);
		}
	}

	/**
	 * 加密设备返回的 DSA 公钥（p、q、g、公钥值）转换为软库公钥
	 */
	public static byte[] customData2SoftPublicKey(String keyType, byte[] p, byte[] q,
			byte[] g, byte[] y) throws PKIException {
		try {
			KeyFactory kf = KeyFactory.getInstance("DSA", PROVIDER);
			// DSAPublicKeySpec takes y first and then p, q, g, an order that differs from this
			// method's parameters.
			return kf.generatePublic(new DSAPublicKeySpec(new BigInteger(1, y),
					new BigInteger(1, p), new BigInteger(1, q), new BigInteger(1, g)))
					.getEncoded();
		} catch (Exception ex) {
			throw new PKIException(PKIException.PARSER + PKIException.COV_HARD_SOFT_KEY,
					PKIException.COV_HARD_SOFT_KEY_DES, ex);
		}
	}

	/**
	 * 加密设备返回的 DSA 私钥（p、q、g、私钥值）转换为软库私钥（PKCS#8 编码）
	 */
	public static byte[] customData2SoftPrivateKey(String keyType, byte[] p, byte[] q,
			byte[] g, byte[] x) throws PKIException {
		try {
			KeyFactory kf = KeyFactory.getInstance("DSA", PROVIDER);
			// Same reordering with x first; the result is the PKCS#8 encoding.
			return kf.generatePrivate(new DSAPrivateKeySpec(new BigInteger(1, x),
					new BigInteger(1, p), new BigInteger(1, q), new BigInteger(1, g)))
					.getEncoded();
		} catch (Exception ex) {
			throw new PKIException(PKIException.PARSER + PKIException.COV_HARD_SOFT_KEY,
					PKIException.COV_HARD_SOFT_KEY_DES, ex);
		}
	}

	/**
	 * 加密设备返回的椭圆曲线公钥点转换为软库公钥；没有曲线参数时为 SM2 公钥（点为 X||Y）
	 */
	public static byte[] customData2SoftPublicKey(byte[] ecPoint, byte[] ecParams)
			throws PKIException {
		// Without curve parameters the point is taken as SM2 X||Y and built by ECDSAParser;
		// otherwise ecParams must be DER, such as a named-curve OID, and the point is stored as
		// the key bits exactly as given.
		if (ecParams == null) {
			return ECDSAParser.customData2SoftPublicKey(ecPoint, null);
		}
		AlgorithmIdentifier alg = new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey,
				writeBytes2DERObj(ecParams));
		return writeDERObj2Bytes(new SubjectPublicKeyInfo(alg, ecPoint));
	}

	/**
	 * 加密设备返回的 RSA 私钥各分量转换为软库私钥（PKCS#8 编码）
	 */
	public static byte[] customData2SoftPrivateKey(String keyType, byte[] modulus,
			byte[] privateExponent, byte[] publicExponent, byte[] prime1, byte[] prime2,
			byte[] exponent1, byte[] exponent2, byte[] coefficient) throws PKIException {
		try {
			KeyFactory kf = KeyFactory.getInstance("RSA", PROVIDER);
			// Spec order is modulus, public exponent, private exponent, p, q, dp, dq, qinv; the
			// result is PKCS#8 DER.
			return kf.generatePrivate(new RSAPrivateCrtKeySpec(new BigInteger(1, modulus),
					new BigInteger(1, publicExponent), new BigInteger(1, privateExponent),
					new BigInteger(1, prime1), new BigInteger(1, prime2),
					new BigInteger(1, exponent1), new BigInteger(1, exponent2),
					new BigInteger(1, coefficient))).getEncoded();
		} catch (Exception ex) {
			throw new PKIException(PKIException.PARSER + PKIException.COV_HARD_SOFT_KEY,
					PKIException.COV_HARD_SOFT_KEY_DES, ex);
		}
	}

	/**
	 * 软库密钥转换为加密设备自定义密钥格式：类型字符，随后各分量依次为 5 字节的十进制长度和十六进制值。
	 * RSA 公钥 "1"(n, e)，RSA 私钥 "2"(n, e, d, p, q, dp, dq, qinv)；DSA 公钥与 SM2 公私钥见
	 * DSAParser、ECDSAParser。
	 */
	public static byte[] softKey2HardCustomKey(String keyType, byte[] key) throws PKIException {
		try {
			// Exact type strings are matched, and "ECDSA_Private" uses the same routine as
			// "SM2_Private"; any other type, including "DSA_Private", falls through to the final
			// throw naming the type.
			if (keyType.equals("DSA_Public")) {
				return DSAParser.softKey2HardCustomKey(key);
			} else if (keyType.equals("SM2_Private") || keyType.equals("ECDSA_Private")) {
				return ECDSAParser.sm2_softKey2HardCustomKey(key);
			} else if (keyType.equals("SM2_Public") || keyType.equals("ECDSA_Public")) {
				return ECDSAParser.softKey2HardCustomKey(key);
			} else if (keyType.equals("RSA_Public")) {
				// RSA keys are parsed back through JCE so their components can be written in the
				// order the device layout uses.
				RSAPublicKey pub = (RSAPublicKey) convertPublicKey(new JKey(keyType, key));
				return customKey("1", new BigInteger[] { pub.getModulus(), pub.getPublicExponent() });
			} else if (keyType.equals("RSA_Private")) {
				RSAPrivateCrtKey prv = (RSAPrivateCrtKey) convertPrivateKey(new JKey(keyType, key));
				return customKey("2", new BigInteger[] { prv.getModulus(),
						prv.getPublicExponent(), prv.getPrivateExponent(), prv.getPrimeP(),
						prv.getPrimeQ(), prv.getPrimeExponentP(), prv.getPrimeExponentQ(),
						prv.getCrtCoefficient() });
			}
		} catch (PKIException ex) {
			// PKIExceptions from the conversions pass unchanged; any other error, such as a failed
			// cast when the private key is not in CRT form, becomes COV_SOFT_HARD_KEY.
			throw ex;
		} catch (Exception ex) {
			throw new PKIException(PKIException.PARSER + PKIException.COV_SOFT_HARD_KEY,
					PKIException.COV_SOFT_HARD_KEY_DES, ex);
		}
		throw new PKIException(PKIException.PARSER + PKIException.COV_SOFT_HARD_KEY,
				PKIException.COV_SOFT_HARD_KEY_DES + " " + PKIException.ERR_KEY_TYPE_DES + " " + keyType);
	}

	private static byte[] customKey(String type, BigInteger[] parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The type character is written as its low byte, followed by one zero byte before the
		// first component.
		out.write(type.charAt(0));
		out.write(0);
		for (int i = 0; i < parts.length; i++) {
			byte[] value = parts[i].toByteArray();
			// toByteArray adds one leading zero byte when the top bit is set; it is dropped so
			// only magnitude bytes are hex-encoded, while a zero value keeps its single byte.
			if (value[0] == 0 && value.length > 1) {
				byte[] tmp = new byte[value.length - 1];
				System.arraycopy(value, 1, tmp, 0, tmp.length);
				value = tmp;
			}
			byte[] hex = Hex.encode(value);
			byte[] len = new byte[5];
			// The hex length is written as ASCII decimal, left-aligned in 5 bytes and padded with
			// zero bytes; e = 65537 gives bytes 01 00 01, hex length 6, so the field is '6' and
			// four zeros. A length of more than five digits does not fit, and the copy throws,
			// surfacing as COV_SOFT_HARD_KEY.
			byte[] digits = Integer.toString(hex.length).getBytes();
			System.arraycopy(digits, 0, len, 0, digits.length);
			out.write(len, 0, len.length);
			out.write(hex, 0, hex.length);
		}
		return out.toByteArray();
	}

	/** 工具包证书转为 java.security.cert.X509Certificate（"BC" 提供者） */
	public static java.security.cert.X509Certificate convertX509Cert2JavaCert(
			cn.com.talvevo.ida.util.pki.cert.X509Cert cert) throws PKIException {
		try {
			// Re-parses the toolkit encoding with the "BC" certificate factory; any failure other
			// than PKIException is reported with the BYTES_DEROBJ code.
			java.security.cert.CertificateFactory cf = java.security.cert.CertificateFactory
					.getInstance("X.509", "BC");
			return (java.security.cert.X509Certificate) cf
					.generateCertificate(new java.io.ByteArrayInputStream(cert.getEncoded()));
		} catch (PKIException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new PKIException(PKIException.PARSER + PKIException.BYTES_DEROBJ,
					PKIException.BYTES_DEROBJ_DES, ex);
		}
	}

	/** 证书结构重新编码解析（CTL 把证书放入 SignedData 时用） */
	public static cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure convertJITCertStruct2BCCertStruct(
			cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure cert) throws PKIException {
		// Encoding to DER and parsing back yields a new structure decoded from bytes rather than
		// the instance passed in.
		return cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure
				.getInstance(writeBytes2DERObj(writeDERObj2Bytes(cert)));
	}

	/** CRL 结构重新编码解析（CTL 把 CRL 放入 SignedData 时用） */
	public static cn.com.talvevo.ida.util.pki.asn1.x509.CertificateList convertJITCertList2BCCertList(
			cn.com.talvevo.ida.util.pki.asn1.x509.CertificateList crl) throws PKIException {
		return cn.com.talvevo.ida.util.pki.asn1.x509.CertificateList
				.getInstance(writeBytes2DERObj(writeDERObj2Bytes(crl)));
	}
}
