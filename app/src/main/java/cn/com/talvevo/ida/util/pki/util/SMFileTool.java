/*
 * Builds and reads a DER container holding an SM2 certificate and its private key, with the key
 * encrypted under a password. genSM2FileFromJIT writes a sequence of version 1, a private-key
 * sequence (data OID, SM4 OID, encrypted key) and a certificate sequence (data OID, certificate
 * DER). Both directions derive the same SM4 key and IV from the password, so the derivation steps
 * must stay identical. The parseSMFile overloads all funnel into the byte-array version. It stores
 * the certificate and decrypted key in per-thread slots that getCert and getPrvKey read afterwards
 * on the same thread.
 */
package cn.com.talvevo.ida.util.pki.util;

import cn.com.talvevo.ida.util.pki.ECDSAParser;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM3Digest;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM4;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Sm4_Context;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.math.ec.ECPoint;

/**
 * 本类实现了sm2数字证书文件的生成与解析。文件为DER编码，私钥使用由口令派生的SM4密钥加密。
 */
public class SMFileTool {
	/**
	 * Holds the key decoded by the last parseSMFile call on this thread; it is null on a thread
	 * that has never parsed.
	 */
	private static final ThreadLocal<JKey> threadPrvKey = new ThreadLocal<JKey>();
	/**
	 * Holds the certificate from the last parseSMFile call on this thread, read by getCert.
	 */
	private static final ThreadLocal<X509Cert> threadCert = new ThreadLocal<X509Cert>();

	/**
	 * 产生sm2证书文件的数据包。格式为DER编码，私钥使用由口令派生的SM4密钥以CBC模式加密。
	 * 
	 * @param jitcert
	 *            输入参数，要写入的证书。
	 * @param jitPri
	 *            输入参数，证书对应的私钥。
	 * @param sm2Pass
	 *            输入参数，用户用于保护私钥的密码。
	 * @return 产生的证书数据存储内容字节数组
	 * @throws PKIException
	 *             对外抛出的业务异常。
	 */
	public static byte[] genSM2FileFromJIT(String sm2Pass, X509Cert jitcert,
			JKey jitPri) throws PKIException {

		// parseSMFile reads the elements of this outer sequence by position, so the order version,
		// private key, certificate must not change.
		ASN1EncodableVector vector = new ASN1EncodableVector();
		DERInteger version = new DERInteger(1);
		vector.add(version);

		ASN1EncodableVector prvInfo = new ASN1EncodableVector();
		BigInteger privateKeyD;
		try {
			// Any failure to extract the scalar d is reported as code 8243.
			privateKeyD = Util.getPrivKeyD(jitPri);
		} catch (Exception e) {
			throw new PKIException(
					"8243",
					"Failed to generate SM2 file, parse private key error.");
		}

		// 使用密码口令派生的16个字节的密钥加密 私钥
		byte[] passBytes;
		try {
			passBytes = sm2Pass.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			throw new PKIException(
					"8243",
					"Failed to generate SM2 file, get pass utf8 error.");
		}
		// The key is derived as SM3 over the UTF-8 password followed by a 4-byte counter of 1. The
		// 32-byte hash is split so that bytes 0–15 become the CBC IV and bytes 16–31 become the
		// SM4 key.
		byte[] counterBytes = new byte[] { 0x00, 0x00, 0x00, 0x01 };
		SM3Digest sm3 = new SM3Digest();
		sm3.update(passBytes, 0, passBytes.length);
		sm3.update(counterBytes, 0, counterBytes.length);
		byte[] hash = new byte[32];
		sm3.doFinal(hash, 0);
		byte[] syskey = new byte[16];
		byte[] IV = new byte[16];
		System.arraycopy(hash, 0, IV, 0, 16);
		System.arraycopy(hash, 16, syskey, 0, 16);
		Sm4_Context ctx = new Sm4_Context();

		SM4 sm4 = new SM4();

		// Padding must be enabled here and in parseSMFile so that decryption strips exactly what
		// encryption added.
		ctx.isPadding = true;
		try {
			sm4.sm4_setkey_enc(ctx, syskey);
			byte[] output = sm4.sm4_crypt_cbc(ctx, IV,
					Util.byteconvert32(privateKeyD));
			DEROctetString encPrv = new DEROctetString(output);

			// The encrypted key must stay at index 2 of this sequence, where the parser reads it.
			prvInfo.add(PKCSObjectIdentifiers.gm_PKCS7_data);
			prvInfo.add(PKCSObjectIdentifiers.gm_SM4);
			prvInfo.add(encPrv);
			DERSequence prvSec = new DERSequence(prvInfo);
			vector.add(prvSec);
		} catch (Exception e) {
			throw new PKIException(
					"8243",
					"Failed to generate SM2 file,encrypt private key error.");
		}

		ASN1EncodableVector pubInfo = new ASN1EncodableVector();
		// The certificate is stored as its DER encoding inside an octet string, which the parser
		// reads as element 1 of this sequence.
		DEROctetString pubcert = new DEROctetString(jitcert.getEncoded());

		pubInfo.add(PKCSObjectIdentifiers.gm_PKCS7_data);
		pubInfo.add(pubcert);
		DERSequence pubSec = new DERSequence(pubInfo);
		vector.add(pubSec);

		DERSequence sm2Seq = new DERSequence(vector);
		// The result is raw DER; Base64 is only handled on the reading side.
		return Parser.writeDERObj2Bytes(sm2Seq);
	}

	/**
	 * 解析sm2数字证书文件。
	 * 
	 * @param path
	 *            输入参数，文件路径。
	 * @param sm2Pass
	 *            输入参数，指定sm2证书的保护密码。
	 * @throws PKIException
	 *             对外抛出的业务异常。
	 */
	public static void parseSMFile(String path, String sm2Pass)
			throws PKIException {
		byte[] fileData = null;
		try {
			// Reads the whole file into memory; any read failure becomes code 8241.
			fileData = readfile(path);
		} catch (Exception e) {
			throw new PKIException("8241",
					"failed to read SM2 file");
		}
		parseSMFile(fileData, sm2Pass);
	}

	/**
	 * 解析sm2数字证书文件。
	 * 
	 * @param stream
	 *            输入参数，证书数据字节流。
	 * @param sm2Pass
	 *            输入参数，指定sm2证书的保护密码。
	 * @throws PKIException
	 *             对外抛出的业务异常。
	 */
	public static void parseSMFile(InputStream stream, String sm2Pass)
			throws PKIException {
		byte[] fileData = null;
		try {
			// Reads the stream to its end; any failure becomes code 8241.
			fileData = Parser.readAll(stream);
		} catch (Exception e) {
			throw new PKIException("8241",
					"failed to read SM2 file");
		}
		parseSMFile(fileData, sm2Pass);
	}

	/**
	 * 解析sm2数字证书文件。
	 * 
	 * @param input
	 *            输入参数，证书数据字节数组。
	 * @param sm2Pass
	 *            输入参数，指定sm2证书的保护密码。
	 * @throws PKIException
	 *             对外抛出的业务异常。
	 */
	public static void parseSMFile(byte[] input, String sm2Pass)
			throws PKIException {

		// 如为Base64编码则先解码
		byte[] fileData = input;
		byte[] sm2data = null;
		// Base64 input is normalised by convertBase64 and then decoded, while other input is taken
		// as DER as is.
		if (Parser.isBase64Encode(fileData)) {

			sm2data = Parser.convertBase64(fileData);
			sm2data = Base64.decode(sm2data);
		} else {
			sm2data = fileData;
		}

		// Bytes that do not convert to a DER object are rejected with code 8242.
		DERObject derObj = Parser.writeBytes2DERObj(sm2data);
		if (derObj == null) {
			throw new PKIException("8242",
					"parsing SM2 file failed, convert der object error.");
		}
		DERSequence der = (DERSequence) derObj;
		if (der == null) {

			throw new PKIException("8242",
					"parsing SM2 file failed, convert der object error.");
		}

		// 获取私钥
		DERSequence priv = (DERSequence) der.getObjectAt(1);
		if (priv == null) {
			throw new PKIException("8242",
					"parsing SM2 file failed, get private key object error.");
		}
		// Only element 2 is used; the two OIDs before it are not checked.
		DEROctetString data = (DEROctetString) priv.getObjectAt(2);
		byte[] prvEnc = data.getOctets();

		// Index 2 of the outer sequence is the certificate sequence written by genSM2FileFromJIT.
		DERSequence certSeq = (DERSequence) der.getObjectAt(2);
		if (certSeq == null) {
			throw new PKIException("8242",
					"parsing SM2 file failed, get cert object error.");
		}
		DEROctetString certInfo = (DEROctetString) certSeq.getObjectAt(1);
		if (certInfo == null) {
			throw new PKIException("8242",
					"parsing SM2 file failed, get certinfo object error.");
		}
		// The certificate is parsed and stored before the password is used.
		X509Cert parsedCert = new X509Cert(certInfo.getOctets());
		threadCert.set(parsedCert);

		// 由密码口令派生解密私钥的密钥和IV
		byte[] passBytes;
		try {
			passBytes = sm2Pass.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			throw new PKIException("8242",
					"parsing SM2 file failed, convert pass to utf8 error.");
		}

		// This repeats the derivation in genSM2FileFromJIT; a different password gives a different
		// key and IV.
		byte[] counterBytes = new byte[] { 0x00, 0x00, 0x00, 0x01 };
		SM3Digest sm3 = new SM3Digest();
		sm3.update(passBytes, 0, passBytes.length);
		sm3.update(counterBytes, 0, counterBytes.length);
		byte[] hash = new byte[32];
		sm3.doFinal(hash, 0);
		byte[] syskey = new byte[16];
		byte[] IV = new byte[16];
		System.arraycopy(hash, 0, IV, 0, 16);
		System.arraycopy(hash, 16, syskey, 0, 16);
		Sm4_Context ctx = new Sm4_Context();

		SM4 sm4 = new SM4();

		ctx.isPadding = true;
		try {

			sm4.sm4_setkey_dec(ctx, syskey);
			// Decryption yields the scalar bytes, which getPrvKey wraps as the stored key.
			byte[] output = sm4.sm4_crypt_cbc(ctx, IV, prvEnc);
			threadPrvKey.set(Util.getPrvKey(output));
			// 用解出的私钥计算公钥，并与证书中的公钥比对
			ECPoint userKey = SM2.Instance().ecc_point_g.multiply(new BigInteger(
					1, output));
			// The public point is G multiplied by d, with d read as an unsigned integer. The
			// uncompressed encoding starts with a single prefix byte, which the copy below drops
			// to leave X followed by Y.
			byte[] userKeyBytes = userKey.getEncoded(false);
			byte[] rawKey = new byte[userKeyBytes.length - 1];
			System.arraycopy(userKeyBytes, 1, rawKey, 0, userKeyBytes.length - 1);
			// The public key is rebuilt in the certificate's format and compared byte for byte; a
			// match shows the password decrypted the correct key.
			byte[] pubKey = ECDSAParser.customData2SoftPublicKey(rawKey, null);
			if (Arrays.equals(pubKey, parsedCert.getPublicKey().getKey())) {
				return;
			} else {

				// This exception is caught by the catch below and rethrown with the same code and
				// message.
				throw new PKIException(
						"8242",
						"parsing SM2 file failed, decrypt private key error.");
			}

		} catch (Exception e) {
			// Any failure, such as a padding error from a wrong key, is reported as code 8242.
			throw new PKIException("8242",
					"parsing SM2 file failed, decrypt private key error.");
		}

	}

	/**
	 * 获取解析sm2数字证书文件得到的证书。
	 * 
	 * @return 返回解析保存的证书对象信息。
	 */
	public static X509Cert getCert() {
		// Returns null if parseSMFile has not run on this thread.
		return threadCert.get();
	}

	/**
	 * 获取解析sm2数字证书文件得到的私钥。
	 * 
	 * @return 返回解析保存的私钥对象信息。
	 */
	public static JKey getPrvKey() {
		// Returns null if parseSMFile has not run on this thread.
		return threadPrvKey.get();
	}

	public static byte[] readfile(String filename) throws Exception {
		RandomAccessFile file = new RandomAccessFile(filename, "r");
		// The array is sized from the file length cast to int, so the whole file is read in one
		// call.
		byte[] fileBytes = new byte[(int) file.length()];
		file.read(fileBytes);
		file.close();
		return fileBytes;
	}

}
