/*
 * Turns an encryption private key, given as a key handle, into software key bytes and seals them
 * in an SM-flavoured PKCS#7 signed-and-enveloped message that is signed with priKey and encrypted
 * for encCert. If no system key is passed, one is generated in the session first.
 */
package cn.com.talvevo.ida.util.pki.km;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;

import java.math.BigInteger;

public class KMSM2EncKey {
	public static byte[] genWrapPriKey_gm(JKey priKey, //签名私钥句柄
			Mechanism signMech, //签名机制
			JKey sysKey, //系统加密秘钥
			Mechanism sysEncMech, //系统加密机制
			Mechanism pubenvMech, //公钥加密机制模板
			X509Cert signCert, //签名方证书
			X509Cert encCert, //加密方证书
			JKey priData, //加密的数据的私钥事例
			Session sess)//Session实例 
			throws PKIException {
		
		//软值key
				BigInteger sftd;
				try {
					// The key handle is turned into a BigInteger. Any failure is rethrown as
					// PKIException code 8190, carrying the cause's message.
					sftd=Util.hardKey2SoftPrivKey(priData);
				} catch (Exception ex) {					
					throw new PKIException("8190" , ex.getMessage());
				}
				byte[] tmpData = Util.byteconvert32(sftd);
				if (tmpData==null)
					throw new PKIException("8190"+"data convert error");
				//前32字节补零
				byte[] priKeyData = new byte[32 + tmpData.length];
				// Example: 32 converted bytes give a 64-byte buffer whose first 32 bytes are zero
				// and whose last 32 are the key.
				for (int i=0;i<32;i++)
				{
					priKeyData[i] = (byte)0;
				}
				System.arraycopy(tmpData, 0, priKeyData, 32, tmpData.length);
		
		 if (sysKey == null) 
		 {
				Mechanism sysMech = null;
				String type = sysEncMech.getMechanismType();
				// Only SM4 or SCB2 in ECB or CBC mode is accepted. Any other type throws before
				// the session generates anything, and the new key is always 128 bits.
				if (type.equals("SM4_ECB") || type.equals("SM4_CBC")) 
					sysMech = new Mechanism("SM4");
				else if (type.equals("SCB2_ECB") || type.equals("SCB2_CBC")) 
					sysMech = new Mechanism("SCB2");
				else throw new PKIException("8190invalid sys key mech");
				sysKey = sess.generateKey(sysMech, 128);
		 }
		 	
		// This changes the caller's Mechanism object in place, so padding stays off after the
		// method returns.
		sysEncMech.setPad(false);
		X509Cert[] certs = new X509Cert[1];
		certs[0] = encCert;
		
		X509Cert[] signCerts = new X509Cert[1];
		signCerts[0] = signCert;
		
		P7Param[] params = new P7Param[1];
		params[0] = new P7Param();
		params[0].SetSignEnvParam(priKey, signMech,
				certs, null/* crls */,
				null/* nestData */, null/* intprivKeys */, sysKey,
				sysEncMech, pubenvMech, signCerts);
		
		PKCS7 p7 = new PKCS7(sess);
		// The SM flag is set on the PKCS7 instance before genP7_SignEnv runs, so it applies to
		// this message.
		p7.setIsSMP7(true);
		return p7.genP7_SignEnv(priKeyData, params);
	}
}
