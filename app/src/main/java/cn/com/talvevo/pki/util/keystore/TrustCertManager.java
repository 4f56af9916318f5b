/*
 * Decides whether a certificate was issued by a certificate kept in a JKS key store. isTrustCert
 * normalises the issuer DN with serialNumberToSN, looks for a store alias equal to it ignoring
 * case, and verifies the certificate's signature with that entry's public key through a session
 * from SessionPool. main runs this check by hand on a certificate file.
 */
package cn.com.talvevo.pki.util.keystore;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.core.SessionPool;

import java.io.FileInputStream;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 判断证书是否属于某个jks
 *
 */
public class TrustCertManager {

	private static final Logger log = LoggerFactory.getLogger(TrustCertManager.class);
	/**
	 * 判断证书是否属于某个jks
	 * @param cert 要判断的证书
	 * @param keyStorePath 密钥库完全路径
	 * @param keyStorePassword 密钥库密码
	 * @return 
	 * 	[boolean]
	 * 		true:属于该密钥库 false:不属于该密钥库
	 */
	public static boolean isTrustCert(X509Cert cert, String keyStorePath, char[] keyStorePassword) {
        
		long beginTime = System.currentTimeMillis();
        log.debug(new StringBuilder().append("BEGIN INPARAM:X509Cert cert=").append(cert)
        		.append(", String keyStorePath=").append(keyStorePath)
        		.append(", char[] keyStorePassword=").append("******").toString());
		
        // The alias must match the whole issuer DN text, spacing and order included, after
        // SERIALNUMBER is renamed to SN; the first match decides and no later alias is tried.
        String issuerDN = cert.getIssuer();
        issuerDN = TrustCertManager.serialNumberToSN(issuerDN);
        KeyStoreManager ksm = new KeyStoreManager();
        boolean result = false;
		try {
			Enumeration<String> aliasEmu = ksm.alias(keyStorePath, new String(keyStorePassword));
			while(aliasEmu.hasMoreElements()) {
				String alias = aliasEmu.nextElement();
				if(alias.equalsIgnoreCase(issuerDN)) {
					X509Cert issuerCert = ksm.getCertEntry(keyStorePath, new String(keyStorePassword), alias);
					String keyType = issuerCert.getPublicKey().getKeyType();
					Session session = null;
					// Keys whose type is "SM2_Public" are verified with the "SM2" session and all
					// others with "SOFT".
					if(keyType.equals("SM2_Public") ){
						session = SessionPool.getInstance().getSession("SM2");
					}else{
						session = SessionPool.getInstance().getSession("SOFT");
					}
					result = cert.verify(issuerCert.getPublicKey(), session);
					break;
				}
			}
			
			long endTime = System.currentTimeMillis() - beginTime;
        	log.debug(new StringBuilder().append("END TOTALTIME:").append(endTime)
        			.append(" OUTPARAM:boolean=").append(result).toString());
        	return result;
        	
		} catch (Exception ex) {
			// A failure while reading the store or verifying is logged and treated as not trusted.
			log.error("", ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
    	log.debug(new StringBuilder().append("END TOTALTIME:").append(endTime)
    			.append(" OUTPARAM:boolean=").append(false).toString());
        return false;
    }
	
	/**
	 * 把证书主题DN中SERIALNUMBER(大小写不区分)替换为SN
	 * @param subject 证书主题DN
	 * @return 
	 * 	[String]
	 * 		替换后的证书主题DN
	 */
	public static String serialNumberToSN(String subject) {
		// Splits on every comma, escaped or not, and rejoins with commas, so only parts titled
		// SERIALNUMBER in any case change: " serialNumber=7" becomes "SN=7", losing its leading
		// space. Because String.split drops trailing empty strings, "CN=a," comes back as "CN=a".
		String newSubject = "";
		String[] parts = subject.split(",");
		for(int i=0; i<parts.length; i++) {
			String subDN = parts[i];
			String subDN_title = subDN.indexOf("=") < 0 ? "" : subDN.substring(0, subDN.indexOf("=")).toUpperCase().trim();
			if(subDN_title.equalsIgnoreCase("SERIALNUMBER")) {
				subDN_title = "SN";
				parts[i] = subDN_title + subDN.substring(subDN.indexOf("="));
			}
			if(i == 0) {
				newSubject = newSubject + parts[i];
			} else {
				newSubject = newSubject + "," + parts[i];
			}
		}
		return newSubject;
	}
	
	/**
	 * Manual check that loads a certificate file and a key store from fixed paths with a fixed
	 * password and prints whether the certificate is trusted.
	 */
	public static void main(String[] args) {
		String keyStorePath = "c:/commCert.jks";
		//设定加密密码
		char [] keyStorePassword = "11111111".toCharArray();
		try{
			FileInputStream fin = new FileInputStream("c:/S.cer");
			byte data[] = new byte[fin.available()];
			fin.read(data);
			fin.close();
			X509Cert cert = new X509Cert(data);
			boolean f = TrustCertManager.isTrustCert(cert, keyStorePath, keyStorePassword);
			System.out.println(f);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
