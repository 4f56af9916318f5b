/*
 * Converts SM2 material between raw device forms and the DER forms of the soft library. The key
 * readers accept several input layouts and tell them apart by length or by ASN.1 shape, while the
 * key builders go through ECDSAParser so the result is what Parser.convertPrivateKey reads back
 * via getPrivKeyD. The signature and ciphertext helpers only pack and unpack DER sequences in a
 * fixed element order, and byteconvert fixes integers to 32 or 48 bytes.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

import cn.com.talvevo.ida.util.pki.ECDSAParser;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;

/**
 * SM2 密钥、签名值和密文的格式转换<br>
 * 软库 SM2 公钥为 SubjectPublicKeyInfo（id_ecPublicKey，参数 1.2.156.10197.1.301），私钥为
 * SEQUENCE { INTEGER 1, OCTET STRING d, BIT STRING 公钥点 }（见 ECDSAParser）；签名值为
 * SEQUENCE { INTEGER r, INTEGER s }；密文为 SEQUENCE { INTEGER x, INTEGER y, OCTET STRING C3,
 * OCTET STRING C2 }。
 */
public class Util {

	/**
	 * 公钥 JKey（SubjectPublicKeyInfo、SM2 私钥结构，或 64/65 字节的公钥点）中的非压缩公钥点 04||X||Y
	 */
	public static byte[] hardKey2SoftPubKey(JKey key) throws Exception {
		byte[] data = key.getKey();
		// Detection order: 64 bytes are raw X||Y and get the 0x04 prefix, 65 bytes starting with
		// 0x04 are already uncompressed, and anything else must be DER.
		if (data.length == 64) {
			byte[] point = new byte[65];
			point[0] = 0x04;
			System.arraycopy(data, 0, point, 1, 64);
			return point;
		} else if (data.length == 65 && data[0] == 0x04) {
			return data;
		}
		ASN1Sequence seq = ASN1Sequence.getInstance(data);
		// A SEQUENCE as first element marks SubjectPublicKeyInfo; otherwise the last element is
		// the private-key structure's BIT STRING point, and a 64-byte point goes through the raw
		// path again to gain its prefix.
		if (seq.getObjectAt(0) instanceof ASN1Sequence) {
			return SubjectPublicKeyInfo.getInstance(seq).getPublicKeyData().getBytes();
		}
		byte[] point = DERBitString.getInstance(seq.getObjectAt(seq.size() - 1)).getBytes();
		return point.length == 64 ? hardKey2SoftPubKey(new JKey(key.getKeyType(), point)) : point;
	}

	/**
	 * 私钥 JKey（SM2 私钥结构、PKCS#8 EC 私钥，或 32 字节的私钥值）中的私钥 d
	 */
	public static BigInteger hardKey2SoftPrivKey(JKey key) throws Exception {
		byte[] data = key.getKey();
		// Exactly 32 bytes are taken as raw d without parsing.
		if (data.length == 32) {
			return new BigInteger(1, data);
		}
		ASN1Sequence seq = ASN1Sequence.getInstance(data);
		// In the SM2 private-key structure element 1 is the OCTET STRING d, while in PKCS#8 it is
		// the AlgorithmIdentifier SEQUENCE, which is how the two layouts are told apart.
		if (seq.getObjectAt(1) instanceof ASN1Sequence) {
			// PKCS#8: SEQUENCE { version, AlgorithmIdentifier, OCTET STRING ECPrivateKey }
			seq = ASN1Sequence.getInstance(ASN1OctetString.getInstance(seq.getObjectAt(2)).getOctets());
		}
		return new BigInteger(1, ASN1OctetString.getInstance(seq.getObjectAt(1)).getOctets());
	}

	public static BigInteger getPrivKeyD(JKey key) throws Exception {
		return hardKey2SoftPrivKey(key);
	}

	/**
	 * 由 32 字节的私钥值构造 SM2 私钥（公钥点由私钥算出）
	 */
	public static JKey getPrvKey(byte[] d) throws PKIException {
		BigInteger prv = new BigInteger(1, d);
		// The public point is G multiplied by d, encoded uncompressed in 65 bytes, and d is padded
		// to 32 bytes before ECDSAParser builds the structure.
		byte[] point = SM2.Instance().ecc_point_g.multiply(prv).normalize().getEncoded(false);
		return new JKey("SM2_Private", ECDSAParser.customData2SoftECPrivKey(point, byteconvert32(prv)));
	}

	public static JKeyPair getSM2Key(ECPublicKeyParameters ecpub, ECPrivateKeyParameters ecpriv)
			throws PKIException {
		byte[] point = ecpub.getQ().normalize().getEncoded(false);
		// The 0x04 prefix is dropped so ECDSAParser receives the 64-byte X||Y it treats as an SM2
		// point.
		byte[] xy = new byte[64];
		System.arraycopy(point, 1, xy, 0, 64);
		JKey pub = new JKey("SM2_Public", ECDSAParser.customData2SoftPublicKey(xy, null));
		JKey prv = new JKey("SM2_Private",
				ECDSAParser.customData2SoftECPrivKey(point, byteconvert32(ecpriv.getD())));
		return new JKeyPair(pub, prv);
	}

	public static byte[] soft2HardSignData(BigInteger r, BigInteger s) throws Exception {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new ASN1Integer(r));
		v.add(new ASN1Integer(s));
		return new DERSequence(v).getEncoded();
	}

	public static SM2Result Hard2softSignData(byte[] signData) throws Exception {
		ASN1Sequence seq = ASN1Sequence.getInstance(signData);
		SM2Result result = new SM2Result();
		result.r = ASN1Integer.getInstance(seq.getObjectAt(0)).getValue();
		result.s = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
		return result;
	}

	public static byte[] encedDataEncode(ECPoint c1, byte[] c3, byte[] c2) throws Exception {
		// Normalizing first makes the affine coordinates valid for a point held in projective
		// form.
		c1 = c1.normalize();
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new ASN1Integer(c1.getAffineXCoord().toBigInteger()));
		v.add(new ASN1Integer(c1.getAffineYCoord().toBigInteger()));
		v.add(new DEROctetString(c3));
		v.add(new DEROctetString(c2));
		return new DERSequence(v).getEncoded();
	}

	/**
	 * 密文中 C1 的坐标 x、y（BigInteger）
	 */
	public static List getXY(byte[] encData) {
		ASN1Sequence seq = ASN1Sequence.getInstance(encData);
		// Raw List holding x then y as BigInteger, in that order.
		List ls = new ArrayList();
		ls.add(ASN1Integer.getInstance(seq.getObjectAt(0)).getValue());
		ls.add(ASN1Integer.getInstance(seq.getObjectAt(1)).getValue());
		return ls;
	}

	/**
	 * 密文中的 C3（杂凑值）
	 */
	public static byte[] getC3(byte[] encData) {
		ASN1Sequence seq = ASN1Sequence.getInstance(encData);
		return ASN1OctetString.getInstance(seq.getObjectAt(2)).getOctets();
	}

	/**
	 * 密文中的 C2
	 */
	public static byte[] getEnc(byte[] encData) {
		ASN1Sequence seq = ASN1Sequence.getInstance(encData);
		return ASN1OctetString.getInstance(seq.getObjectAt(3)).getOctets();
	}

	public static byte[] byteconvert32(BigInteger n) {
		return byteconvert(n, 32);
	}

	public static byte[] byteconvert48(BigInteger n) {
		return byteconvert(n, 48);
	}

	/**
	 * 无符号大端字节数组转换为整数
	 */
	public static BigInteger byteconvertInteger(byte[] b) {
		return new BigInteger(1, b);
	}

	/**
	 * 整数转换为定长的无符号大端字节数组，不足时前面补零
	 */
	private static byte[] byteconvert(BigInteger n, int len) {
		if (n == null) {
			return null;
		}
		// toByteArray may add a sign byte, e.g. 33 bytes for a 256-bit d with the top bit set; the
		// last len bytes are kept, dropping it. A shorter value is right-aligned and zero-padded,
		// so 1 becomes 31 zero bytes then 01. Longer values lose their high bytes, and null
		// returns null.
		byte[] b = n.toByteArray();
		byte[] out = new byte[len];
		if (b.length > len) {
			System.arraycopy(b, b.length - len, out, 0, len);
		} else {
			System.arraycopy(b, 0, out, len - b.length, b.length);
		}
		return out;
	}
}
