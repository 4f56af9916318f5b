/*
 * Runs digests, signatures, verification and encryption for a Mechanism, either through the
 * inherited JSoftLib code or through a native PKIToolkits instance obtained in the constructor.
 * Each method checks the mechanism type string and then either hands the call to the parent or
 * builds a HandleResult and passes it to a native call. The native layer reports success or
 * failure in that HandleResult rather than by throwing, so each native call is followed by a
 * success check. A failure becomes a PKIException with an operation-specific code and the native
 * error in hex. The static helpers turn mechanism types into the algorithm name strings the native
 * calls take, and turn a JKey into the byte form they take.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.ida.util.pki.ECDSAParser;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.OAEPParam;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import cn.com.talvevo.ida.util.pki.util.FidoUtil;
import cn.com.talvevo.platform.pki.Flag;
import cn.com.talvevo.platform.pki.HandleResult;
import cn.com.talvevo.platform.pki.PKIToolkits;

/**
* 使用mechanism 调用软算法并返回结果
*/
public class JSoftJNILib extends JSoftLib {
	/**
	 * Set once by the constructor, and every native call below reaches it through getJniKits.
	 */
	private PKIToolkits jniKits = null;
	/**
	 * 构造函数
	 * 
	 * @throws PKIException
	 */
	public JSoftJNILib() throws PKIException {

        try{
	        // Any exception from getInstance is wrapped with code 8100, so a constructed object
	        // always holds the instance it was given.
	        jniKits = PKIToolkits.getInstance();
        }catch(Exception e){
            throw new PKIException("8100",e);
        }
	}

	public PKIToolkits getJniKits() throws PKIException {
        return this.jniKits;
	}

	/**
	 * 判断是否是SDF
	 * 
	 * @return boolean
	 */

	public boolean isSDF() {
		// Returns false unconditionally.
		return false;
	}

	/**
	 * 计算hash
	 * 
	 * @param mechanism
	 * @param sourceData
	 * @return byte[]
	 * @throws PKIException
	 */
	public byte[] digest(Mechanism mechanism, byte[] sourceData)
			throws PKIException {
		String mType = mechanism.getMechanismType();
		// SM3_RAW goes to the parent before the digestable check, so that check never applies to
		// it.
		if (mType.equals("SM3_RAW")) {
			return super.digest(mechanism, sourceData);
		}
		// Any other mechanism that is not digestable is rejected here with code 8122, before any
		// native call is made.
		if (!mechanism.isDigestabled()) {
			throw new PKIException(
					"8122",
					"Digest operation failed This operation does not support this type of mechanism "
							+ mType + "(in JSoftLib).");
		}
		HandleResult result = new HandleResult();
		try {
			// getJniDigestAlgo turns the type into the native name, for example "SHA256withECDSA"
			// gives "SHA256". An unknown type makes it throw, and the catch below rewraps that as
			// 8122.
			this.getJniKits().digest(getJniDigestAlgo(mechanism), sourceData, result);
		} catch (Exception e) {
			throw new PKIException("8122", e);
		}
		// A native failure is reported only through the result, so this check is what turns it
		// into an exception.
		if (!result.isSuccess()) {
			throw new PKIException("8122",
					"Digest operation failed" + "jni error:"
							+ result.hexErrorCode() + "(in JSoftJNILib).");
		}
		return result.getResultData();
	}

	/**
	 * 计算签名
	 * 
	 * @param mechanism
	 * @param prvKey
	 * @param sourceData
     *
	 */	
	public byte[] sign(Mechanism mechanism, JKey prvKey, byte[] sourceData)
			throws PKIException {
		String mType = mechanism.getMechanismType();

		// The signable check runs first, so a listed parent-handled type that is not signable
		// still fails here with 8125.
		if (!mechanism.isSignabled()) {
			throw new PKIException("8125",
					"signature operation failed This operation does not support this type of mechanism "
							+ mechanism.getMechanismType());
		}
		// FIDO/ECDSA style mechanisms are signed by the parent implementation
		if ("ECDSA_secp384r1_raw".equals(mType)
				|| "ECDSA_secp384r1_der".equals(mType)
				|| "ECDSA_secp256r1_raw".equals(mType)
				|| "ECDSA_secp256r1_der".equals(mType)
				|| "ECDSA_secp256k1_raw".equals(mType)
				|| "ECDSA_secp256k1_der".equals(mType)
				|| "SHA256withRSA/PSS_raw".equals(mType)
				|| "SHA256withRSA/PSS_der".equals(mType)
				|| "SHA256withRSAEncryption_raw".equals(mType)
				|| "SHA256withRSAEncryption_der".equals(mType)
				|| "SM3withSM2Encryption_RAW".equals(mType)
				|| "SHA1withECDSA".equals(mType)
				|| "SHA224withECDSA".equals(mType)
				|| "SHA256withECDSA".equals(mType)
				|| "SHA384withECDSA".equals(mType)
				|| "SHA512withECDSA".equals(mType)) {
			return super.sign(mechanism, prvKey, sourceData);
		} else {
            // Only the SM2 bit is set from the mechanism. isSM2 is true for the three SM2
            // signature types.
            Flag flag = new Flag(false);
            flag.setSM2(this.isSM2(mechanism));
   			HandleResult result = new HandleResult();
			String digstr = getJniDigestAlgo(mechanism);
			if(digstr == null){
				throw new PKIException("8125",
						"signature operation failed This operation does not support this type of mechanism "
								+ mType + "(in JSoftLib).");
			}
			try {
				byte[] keyData;
				// Keys of the two ID types are passed to p1InternalKeySign by their key ID cast to
				// int. All other key types are first turned into bytes by JKey2JniKey.
				if(!prvKey.getKeyType().equals("RSA_PrivateID") && !prvKey.getKeyType().equals("SM2_PrivateID")) {
					keyData = this.JKey2JniKey(prvKey);
					// For SM3_SM2_HASH the caller's data is already a digest, so it goes straight
					// to p1DigestSign.
					if (mechanism.equals(Mechanisms.SM3_SM2_HASH))
                    {
                        this.getJniKits().p1DigestSign(keyData,digstr,flag.toFlag(),sourceData,result);
                    }else if (mechanism.equals(Mechanisms.SM3_SM2) && !mechanism.isSmSignWithZ()) {
					// SM3_SM2 without Z is hashed here with SM3, and only the digest is signed.
					// With Z it falls through to p1Sign, which takes the full data.
					sourceData = this.digest(Mechanisms.SM3,sourceData);
                        this.getJniKits().p1DigestSign(keyData,digstr,flag.toFlag(),sourceData,result);
                    }else {
                        this.getJniKits().p1Sign(keyData,digstr,flag.toFlag(),sourceData,result);
                    }
				}else{
					this.getJniKits().p1InternalKeySign((int)prvKey.getKeyID(), digstr, flag.toFlag(), sourceData, result);
				}

			} catch (Exception e) {
				// This also catches the PKIException (8122) from the SM3 digest above and rewraps
				// it as 8125.
				throw new PKIException("8125", e);
			}
			if (!result.isSuccess()) {
				throw new PKIException("8125",
						"signature operation failed JNI ERROR CODE: "
								+ result.hexErrorCode() + "(in JSoftJNILib).");
			}
			return result.getResultData();
		}
	}

	/**
	 * 验证签名
	 * 
	 * @param mechanism
	 * @param pubKey
	 * @param sourceData
	 * @param signData
	 * @return boolean
	 * @throws PKIException
	 */
	public boolean verifySign(Mechanism mechanism, JKey pubKey,
			byte[] sourceData, byte[] signData) throws PKIException {
		String mType = mechanism.getMechanismType();

		// SM3withSM2Encryption is accepted here even when its mechanism is not marked signable.
		if (!mechanism.isSignabled() && !mType.equals("SM3withSM2Encryption")) {
			throw new PKIException("8126",
					"Verify signature failed operation This operation does not support this type of mechanism "
							+ mType);
		}

		if ("SHA1withECDSA".equals(mType) || "SHA224withECDSA".equals(mType)
				|| "SHA256withECDSA".equals(mType)
				|| "SHA384withECDSA".equals(mType)
				|| "SHA512withECDSA".equals(mType)) {
			// Only mType is replaced, by the type ECDSAParser derives from the key. The digest
			// name below is still taken from the original mechanism, so SHA384withECDSA still
			// gives "SHA384".
			mType = ECDSAParser.getECDSAPubKeyType(pubKey);
		}

        Flag flag = new Flag(false);
        flag.setBase64(false);
        flag.setSM2(this.isSM2(mechanism));
		// The FIDO type is set only for these four families. Any other type keeps the value set by
		// new Flag(false).
		if ("SHA256withRSA/PSS_raw".equals(mType)
				|| "SHA256withRSA/PSS_der".equals(mType)) {
			flag.setFidoType(2);
		} else if ("ECDSA_secp256r1_raw".equals(mType)
				|| "ECDSA_secp256r1_der".equals(mType)) {
			flag.setFidoType(3);
		} else if ("ECDSA_secp256k1_raw".equals(mType)
				|| "ECDSA_secp256k1_der".equals(mType)) {
			flag.setFidoType(4);
		} else if ("ECDSA_secp384r1_raw".equals(mType)
				|| "ECDSA_secp384r1_der".equals(mType)) {
			flag.setFidoType(5);
		}
		HandleResult result = new HandleResult();
		// The same mapping as in sign, but a null name here raises 8125 even though this method
		// otherwise uses 8126.
		String digstr = getJniDigestAlgo(mechanism);
		if(digstr == null){
			throw new PKIException("8125",
					"signature operation failed This operation does not support this type of mechanism "
							+ mType + "(in JSoftLib).");
		}
		byte[] keyData;
		// The key format follows the type suffix. DER EC keys are converted to raw form, and some
		// types keep the stored bytes. RSA raw types are wrapped into a simple DER key sized by
		// getKeyLength(). Everything else goes through JKey2JniKey.
		if ("ECDSA_secp384r1_der".equals(mType)
				|| "ECDSA_secp256r1_der".equals(mType)
				|| "ECDSA_secp256k1_der".equals(mType)) {
			keyData = FidoUtil.derKey2RawKey(pubKey).getKey();
		} else if ("ECDSA_secp384r1_raw".equals(mType)
				|| "ECDSA_secp256r1_raw".equals(mType)
				|| "ECDSA_secp256k1_raw".equals(mType)
				|| "SHA256withRSA/PSS_der".equals(mType)
				|| "SHA256withRSAEncryption_der".equals(mType)
				|| "SM3withSM2Encryption_RAW".equals(mType)) {
			keyData = pubKey.getKey();
		} else if ("SHA256withRSA/PSS_raw".equals(mType)
				|| "SHA256withRSAEncryption_raw".equals(mType)) {
			keyData = FidoUtil.rawKey2SimpleDerKey(pubKey, mechanism,
					mechanism.getKeyLength()).getKey();
		} else {
			keyData = this.JKey2JniKey(pubKey);
		}

		// The signature is reshaped for the native layer according to the mechanism before any
		// branch runs. The SM3 handling below mirrors sign.
		signData = FidoUtil.deConvert2JNI(signData, mechanism);

		try {
            if (mechanism.equals(Mechanisms.SM3_SM2_HASH))
            {
                this.getJniKits().p1DigestVerify(signData,digstr,keyData,flag.toFlag(),sourceData,result);
            }else if (mechanism.equals(Mechanisms.SM3_SM2) && !mechanism.isSmSignWithZ()) {
                // Hashing here keeps verification consistent with sign, which also signs the SM3
                // digest when Z is not used.
                sourceData = this.digest(Mechanisms.SM3,sourceData);
                this.getJniKits().p1DigestVerify(signData,digstr,keyData,flag.toFlag(),sourceData,result);
            }else {
                this.getJniKits().p1Verify(signData,digstr,keyData,flag.toFlag(),sourceData,result);
            }
		} catch (Exception e) {
            throw new PKIException("8126", e);
		}
		// An unsuccessful native result means "not verified" and gives false. Only exceptions
		// thrown by the calls above become 8126.
		if(!result.isSuccess()){
			return false;
		}

		return true;
	}

	/**
	 * 加密
	 * 
	 * @param mechanism
	 * @param enKey
	 * @param sourceData
	 * @return byte[]
	 * @throws PKIException
	 */
	public byte[] encrypt(Mechanism mechanism, JKey enKey, byte[] sourceData)
			throws PKIException {
		String type = mechanism.getMechanismType();
		// For OAEP the label P defaults to an empty array when the mechanism carries no OAEPParam.
		if("RSA/ECB/OAEPWithSHA-256AndMGF1Padding".equals(type)){
			HandleResult result = new HandleResult();
			byte[] p = new byte[0];
			Object obj;
			if ((obj = mechanism.getParam()) != null
					&& (obj instanceof OAEPParam)) {
				p = ((OAEPParam)obj).getP();
			}
			try{
			// The public key is first converted by Util.hardKey2SoftPubKey, and the algorithm name
			// comes from getJniEncAlgo ("OAEPWithSHA256AndMGF1Padding").
			this.getJniKits().asymmetricEncryptionParam(Util.hardKey2SoftPubKey(enKey), 0, sourceData, this.getJniEncAlgo(mechanism), p, result);
			}catch(Exception e){
				throw new PKIException("8120",e);
			}
			if(!result.isSuccess()){
				throw new PKIException("8120",
						"encryption failed JNI ERROR CODE: "
								+ result.hexErrorCode() + "(in JSoftJNILib).");
			}
			return result.resultData;
		}
		else if("AES/GCM/PKCS7Padding".equals(type) || "AES/GCM/NoPadding".equals(type))
		{
			Object obj;
			byte[] iv = null;
			// Both GCM variants need a CBCParam to supply the IV. Without one a PKIException
			// carrying only a message is thrown below.
			if ((obj = mechanism.getParam()) != null
					&& (obj instanceof CBCParam)) {
				iv = ((CBCParam)obj).getIv();
				HandleResult result = new HandleResult();
				try{
					// The raw key bytes are passed unchanged, and getJniEncAlgo picks
					// "aes-256-gcm" or its no_padding form.
					this.getJniKits().symmetricalEncryption(this.getJniEncAlgo(mechanism), enKey.getKey(), iv, 0, sourceData, result);
				}catch(Exception e){
					throw new PKIException("8120",e);
				}
				if(!result.isSuccess()){
					throw new PKIException("8120",
							"encryption failed JNI ERROR CODE: "
									+ result.hexErrorCode() + "(in JSoftJNILib).");
				}
				return result.resultData;
			}
			throw new PKIException("CBC参数为空");
		}
		// All other types, including those getJniEncAlgo can map, are encrypted by the parent.
		return super.encrypt(mechanism, enKey, sourceData);
	}

	/**
	 * 解密
	 * 
	 * @param mechanism
	 * @param deKey
	 * @param encryptedData
	 * @return byte[]
	 * @throws PKIException
	 */
	public byte[] decrypt(Mechanism mechanism, JKey deKey, byte[] encryptedData)
			throws PKIException {
		String type = mechanism.getMechanismType();
		// Mirrors the OAEP path of encrypt with code 8121 and the same default empty P.
		if("RSA/ECB/OAEPWithSHA-256AndMGF1Padding".equals(type)){
			HandleResult result = new HandleResult();
			byte[] p = new byte[0];
			Object obj;
			if ((obj = mechanism.getParam()) != null
					&& (obj instanceof OAEPParam)) {
				p = ((OAEPParam)obj).getP();
			}
			try{
			// Unlike encrypt, the key is converted by Util.hardKey2SoftPrivKey_RSA.
			this.getJniKits().asymmetricDecryptionParam(Util.hardKey2SoftPrivKey_RSA(deKey), 0, encryptedData, this.getJniEncAlgo(mechanism), p, result);
			}catch(Exception e){
				throw new PKIException("8121",e);
			}
			if(!result.isSuccess()){
				throw new PKIException("8121",
						"decryption operation failed JNI ERROR CODE: "
								+ result.hexErrorCode() + "(in JSoftJNILib).");
			}
			return result.resultData;
		}
		else if("AES/GCM/PKCS7Padding".equals(type) || "AES/GCM/NoPadding".equals(type))
		{
			Object obj;
			byte[] iv = null;
			// The IV again comes only from a CBCParam.
			if ((obj = mechanism.getParam()) != null
					&& (obj instanceof CBCParam)) {
				iv = ((CBCParam)obj).getIv();
				HandleResult result = new HandleResult();
				try{
					// The argument order differs from symmetricalEncryption: ciphertext first,
					// then the algorithm, the 0, the key and the IV.
					this.getJniKits().symmetricalDecryption(encryptedData, this.getJniEncAlgo(mechanism), 0, deKey.getKey(), iv, result);
				}catch(Exception e){
					throw new PKIException("8121",e);
				}
				if(!result.isSuccess()){
					throw new PKIException("8121",
							"decryption operation failed JNI ERROR CODE: "
									+ result.hexErrorCode() + "(in JSoftJNILib).");
				}
				return result.resultData;
			}
			throw new PKIException("CBC参数为空");
		}
		// Every other type is decrypted by the parent.
		return super.decrypt(mechanism, deKey, encryptedData);
	}

	/**
	 * 将Mechanism转成相应的算法字符串
	 * 
	 * @param mech
	 * @return String
	 * @throws PKIException
	 */
	static public String getJniDigestAlgo(Mechanism mech) throws PKIException {
		// A null mechanism or type throws rather than returning null.
		if (mech == null) {
			throw new PKIException("812method passed in parameter is empty",
					"invalid mech(in JSoftLib).");
		}
		String mechstr = mech.getMechanismType();
		if (mechstr == null) {
			throw new PKIException("812method passed in parameter is empty",
					"change mech error(in JSoftLib).");
		}
		// Plain hash names and their RSA/ECDSA signature forms map to the same digest name.
		if (mechstr.equals("SHA1") || mechstr.equals("SHA1withRSAEncryption")||mechstr.equals("SHA1withECDSA")) {
			return "SHA1";
		} else if (mechstr.equals("MD5") || mechstr.equals("MD5withRSAEncryption")) {
			return "MD5";
		} else if ((mechstr.equals("SM3"))||(mechstr.equals("SM3withSM2Encryption"))||(mechstr.equals("SM3withSM2Encryption_RAW"))||(mechstr.equals("SM3HashWithSM2Encryption"))) {
			return "SM3";
		} else if ((mechstr.equals("SHA256"))||(mechstr.equals("SHA256withRSAEncryption"))||(mechstr.equals("SHA256withECDSA"))) {
			return "SHA256";
		} else if ((mechstr.equals("SHA224"))||(mechstr.equals("SHA224withRSAEncryption"))||(mechstr.equals("SHA224withECDSA"))) {
			return "SHA224";
		} else if ((mechstr.equals("SHA384"))||(mechstr.equals("SHA384withRSAEncryption"))||(mechstr.equals("SHA384withECDSA"))) {
			return "SHA384";
		} else if ((mechstr.equals("SHA512"))||(mechstr.equals("SHA512withRSAEncryption"))||(mechstr.equals("SHA512withECDSA"))) {
			return "SHA512";
		} else if ("ECDSA_secp384r1_raw".equals(mechstr)
				|| "ECDSA_secp384r1_der".equals(mechstr)
				|| "ECDSA_secp256r1_raw".equals(mechstr)
				|| "ECDSA_secp256r1_der".equals(mechstr)
				|| "ECDSA_secp256k1_raw".equals(mechstr)
				|| "ECDSA_secp256k1_der".equals(mechstr)) {
			// Curve-specific ECDSA types have no digest of their own, so the lookup is repeated on
			// the mechanism built from getSignType(). If that is "SHA256withECDSA", the result is
			// "SHA256".
			return getJniDigestAlgo(new Mechanism(mech.getSignType()));
		} else if ("SHA256withRSA/PSS_raw".equals(mechstr)
				|| "SHA256withRSA/PSS_der".equals(mechstr)
				|| "SHA256withRSAEncryption_raw".equals(mechstr)
				|| "SHA256withRSAEncryption_der".equals(mechstr)
				) {
			// Every listed RSA FIDO type is fixed to SHA256 regardless of raw or DER form.
			return "SHA256";
		} else {
			// Every branch returns a literal, recurses or throws, so this method never returns
			// null.
			throw new PKIException("812method passed in parameter is empty", "unkown mech "
					+ mech.getMechanismType() + "(in JSoftLib).");
		}
	}

	/**
	 * 将Mechanism转成相应的算法字符串
	 * 
	 * @param mech
	 * @return String
	 * @throws PKIException
	 */
	static public String getJniMacAlgo(Mechanism mech) throws PKIException {
		if (mech == null) {
			throw new PKIException("812method passed in parameter is empty",
					"invalid mech(in JSoftLib).");
		}
		String mechstr = mech.getMechanismType();
		if (mechstr == null) {
			throw new PKIException("812method passed in parameter is empty",
					"change mech error(in JSoftLib).");
		}
		// Five CMAC mechanism types map to native MAC names. Anything else throws the same
		// exception as the other lookups.
		if (mechstr.equals("AESCMAC")) {
			return "AES-MAC";
		} else if (mechstr.equals("DESEDEMAC")) {
			return "DES3-MAC";
		} else if (mechstr.equals("SSF33CMAC")) {
			return "SSF33-MAC";
		} else if (mechstr.equals("SM1CMAC")) {
			return "SM1-MAC";
		} else if (mechstr.equals("SM4CMAC")) {
			return "SM4-MAC";
		} else {
			throw new PKIException("812method passed in parameter is empty", "unkown mech "
					+ mech.getMechanismType() + "(in JSoftLib).");
		}
	}

	/**
	 * 将Mechanism转成相应的算法字符串
	 * 
	 * @param mech
	 * @return String
	 * @throws PKIException
	 */
	static public String getJniEncAlgo(Mechanism mech) throws PKIException {
		if (mech == null) {
			throw new PKIException("812method passed in parameter is empty",
					"invalid mech(in JSoftLib).");
		}
		String mechstr = mech.getMechanismType();
		if (mechstr == null) {
			throw new PKIException("812method passed in parameter is empty",
					"change mech error(in JSoftLib).");
		}
		// Each supported cipher type maps to exactly one native name, and anything else throws
		// below.
		if (mechstr.equals("RC4")) {
			return "RC4";
		} else if (mechstr.equals("DESede/ECB/PKCS7Padding")) {
			return "DES-EDE3";
		} else if (mechstr.equals("DESede/CBC/PKCS7Padding")) {
			return "DES-EDE3-CBC";
		} else if (mechstr.equals("DES/ECB/PKCS7Padding")) {
			return "DES-ECB";
		} else if (mechstr.equals("DES/CBC/PKCS7Padding")) {
			return "DES-CBC";
		} else if (mechstr.equals("AES/ECB/PKCS7Padding")) {
			// The AES ECB and CBC names carry 128, while both GCM names carry 256, whatever key is
			// later supplied.
			return "AES-128-ECB";
		} else if (mechstr.equals("AES/CBC/PKCS7Padding")) {
			return "AES-128-CBC";
		} else if (mechstr.equals("SM4_ECB")) {
			return "SM4-ECB";
		} else if (mechstr.equals("SM4_CBC")) {
			return "SM4-CBC";
		} else if (mechstr.equals("RC2/CBC/PKCS7Padding")) {
			return "RC2-CBC";
		} else if (mechstr.equals("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")) {
			return "OAEPWithSHA256AndMGF1Padding";
		} else if (mechstr.equals("AES/GCM/PKCS7Padding")) {
			// The two GCM types differ only by the "/no_padding" suffix on the same base name.
			return "aes-256-gcm";
		} else if (mechstr.equals("AES/GCM/NoPadding")) {
			return "aes-256-gcm/no_padding";			
		} else if (mechstr.equals("AES/XTS/PKCS7Padding")) {
			return "AES-XTS";
		} else if (mechstr.equals("AES/CTR/PKCS7Padding")) {
			return "AES-CTR";
		} else if (mechstr.equals("SM4_XTS")) {
			return "SM4-XTS";
		} else if (mechstr.equals("SM4_CTR")) {
			return "SM4-CTR";
		} else if (mechstr.equals("SCB2_ECB")) {
			return "SM1-ECB";
		} else if (mechstr.equals("SCB2_CBC")) {
			return "SM1-CBC";
		} else if (mechstr.equals("SF33_ECB")) {
			return "SSF33-ECB";
		} else if (mechstr.equals("SF33_CBC")) {
			return "SSF33-CBC";
		} else {
			throw new PKIException("812method passed in parameter is empty", "unkown mech "
					+ mech.getMechanismType() + "(in JSoftLib).");
		}
	}

	/**
	 * Returns true only for the three SM2 signature types. sign and verifySign use it to set the
	 * SM2 flag.
	 */
	static public boolean isSM2(Mechanism mech) throws PKIException {
		if (mech == null) {
			throw new PKIException("812method passed in parameter is empty",
					"invalid mech(in JSoftLib).");
		}
		String mechstr = mech.getMechanismType();
		if (mechstr == null) {
			throw new PKIException("812method passed in parameter is empty",
					"change mech error(in JSoftLib).");
		}else if( (mechstr.equals("SM3withSM2Encryption"))||(mechstr.equals("SM3withSM2Encryption_RAW"))||(mechstr.equals("SM3HashWithSM2Encryption"))){
			return true;
		}
		else return false;
	}
    
    /**
     * 将JKey转成相应的JNIKey
     * 
     * @param key
     * @return byte[]
     * @throws PKIException
     */
    static public byte[] JKey2JniKey(JKey key) throws PKIException {
        // The null-key message mentions "mech" though it concerns the key.
        if (key == null) {
            throw new PKIException("812method passed in parameter is empty",
                    "invalid mech(in JSoftLib).");
        }
        // Only SM2 public keys need conversion. Any failure in Util.hardKey2SoftPubKey becomes a
        // new PKIException without the original cause.
        if (key.getKeyType().equals("SM2_Public")) {
            byte[] ret = null;
            try {
                ret = Util.hardKey2SoftPubKey(key);
            } catch (Exception e) {
                throw new PKIException("812method passed in parameter is empty",
                        "invalid mech(in JSoftLib).");
            }
            return ret;
        } else if (key.getKeyType().equals("SM2_Private")) {
            // Private keys of both SM2 and RSA are returned as their stored bytes.
            return key.getKey();
        } else if(key.getKeyType().equals("RSA_Private")){
        	 return key.getKey();
        } else if(key.getKeyType().equals("RSA_Public")){
              
               // An RSA public key is parsed as a DER sequence. If its second element is a BIT
               // STRING, as in {algorithm, BIT STRING}, only the bit string's bytes are returned.
               ASN1Sequence seq = ASN1Sequence.getInstance(Parser.writeBytes2DERObj(key.getKey()));
                
                if (seq == null) {
                    throw new PKIException("812method passed in parameter is empty",
                            "invalid key(in JSoftLib).");
                }
                // A sequence with fewer than two elements is rejected before getObjectAt(1) is
                // read.
                if (seq.size() < 2) {
                    throw new PKIException("812method passed in parameter is empty",
                            "invalid key(in JSoftLib).");
                }
                if(seq.getObjectAt(1) instanceof DERBitString){
                    DERBitString bitstr = DERBitString.getInstance(seq.getObjectAt(1));
                    if (bitstr == null) {
                        throw new PKIException("812method passed in parameter is empty",
                                "invalid key(in JSoftLib).");
                    }
        	        return bitstr.getBytes();
        	    }
                else
                    return key.getKey();
           
        } else {
            // Any other type, including the two ID key types, is rejected here. For that reason
            // sign passes keys of the ID types by their ID instead.
            throw new PKIException("812method passed in parameter is empty",
                    "unsupport JKey type(in JSoftLib).");
        }
    }
}
