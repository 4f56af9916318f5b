/*
 * Validates a certificate request and builds a signed X.509 certificate from CertInfo, a template
 * (Ctml) and the issuer's name, algorithm and key pair. All arguments are checked before a
 * generator is created, failing with NullPointerException, IllegalArgumentException or
 * CertMakerException. Two CertInfo flags decide whether subject and extensions come from a loaded
 * PKCS#10 request or from CertInfo and the template's extension policies. isDouble switches
 * serial, public key and which key usage policy applies. Generator failures are wrapped in
 * CertMakerException.
 */
package cn.com.talvevo.pki.core.entity.certmake.impl;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509CertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.certmake.CertMakerException;
import cn.com.talvevo.pki.core.entity.certmake.ICertMaker;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.policy.IExtensionProcessor;
import cn.com.talvevo.pki.core.entity.policy.IPolicy;
import cn.com.talvevo.pki.core.entity.policy.PolicySet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class X509CertMakerImpl implements ICertMaker {

	private static final Logger log = LoggerFactory.getLogger(X509CertMakerImpl.class);
	
	public byte[] makeCert(CertInfo certInfo, Ctml ctml,
			X509Name authSubject, Mechanism authSignAlgo, JKeyPair authKey,Session session,String OIDType, boolean isDouble) throws CertMakerException{
		long beginTime = System.currentTimeMillis() ;
		log.debug("BEGIN INPARAM:CertInfo certInfo=" + certInfo + ", Ctml ctml=" + ctml + ", X509Name authSubject=" + authSubject + ", Mechanism authSignAlgo=" + authSignAlgo + ", JKeyPair authKey=" + authKey + ", Session session=" + session + ", String OIDType=" + OIDType + ", boolean isDouble=" + isDouble);
		//parameter valid check
		if(certInfo == null){
			throw new NullPointerException("cert make failed, " +
					"the argument \"certinfo\" is NULL");
		}
		// isDouble selects the second certificate's serial, which must be a hex string.
		String sn = isDouble ? certInfo.getDoublecertsn() : certInfo.getCertSN();
		if(sn == null || sn.trim() == null) {
			throw new IllegalArgumentException("cert make failed, invalid serial number:" + sn);
		}
		//check serialnumber
		BigInteger serialNumber;
		try {
			// Parsed in base 16, so "00FF" gives 255. A non-hex character becomes an
			// IllegalArgumentException that keeps the cause.
			serialNumber = new BigInteger(sn, 16);
		} catch (NumberFormatException e) {
			log.error("",e);
			throw new IllegalArgumentException("cert make failed, invalid serial number:" + sn, e);
		}
		// subjectFromP10 replaces the CertInfo subject with the request's subject.
		// extensionsFromP10 replaces the template policies with the request's extensions. Either
		// flag makes a non-blank p10 required.
		boolean subjectFromP10 = certInfo.isSubjectFromP10();
		boolean extensionsFromP10 = certInfo.isExtensionsFromP10();
		String p10 = certInfo.getP10();
		String subject = certInfo.getSubject();
		// A blank CertInfo subject is allowed only when the subject is taken from the request.
		if(!subjectFromP10) {
			if(subject == null || "".equals(subject.trim())) {
				throw new IllegalArgumentException("cert make failed, invalid certificate subject:" + subject);
			}
		}
		if(subjectFromP10 || extensionsFromP10) {
			if(p10 == null || "".equals(p10.trim())) {
				throw new IllegalArgumentException("cert make failed, p10 is blank");
			}
		}
		// The PKCS10 object is created even when nothing is loaded. It is read later only under
		// the same flags that make load run here.
		PKCS10 pkcs10 = new PKCS10(session);
		if(subjectFromP10 || extensionsFromP10) {
			//load p10
			String temp = p10;
			byte[] tempRes = null;
			// Newlines, carriage returns and spaces are removed before the bytes go to load; no
			// decoding happens here.
			tempRes = convertBase64(temp.getBytes());
			try {
				// Any load failure becomes an IllegalArgumentException with the cause kept.
				pkcs10.load(tempRes);
			} catch (Exception ex) {
				throw new IllegalArgumentException("cert make failed, load p10 failed", ex);
			}
		}
		// A validity long that this pattern cannot parse fails as CertMakerException naming the
		// bad value.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS") ;
		//check cert validate time
		Date notBeforeDate = null;
		try {
			notBeforeDate = dateFormat.parse(Long.toString(certInfo.getNotBefore()));
		} catch (ParseException e) {
			log.error("",e);
			throw new CertMakerException("cert make failed, invalid certificate notbefore time:" + certInfo.getNotBefore(), e);
		}
		Date notAfterDate = null;
		try {
			notAfterDate = dateFormat.parse(Long.toString(certInfo.getNotAfter()));
		} catch (ParseException e) {
			log.error("",e);
			throw new CertMakerException("cert make failed, invalid certificate notafter time:" + certInfo.getNotAfter(), e);
		}
		if(certInfo.getPubKey() == null){
			throw new NullPointerException("cert make failed, invalid certificate public key.");
		}
		if(ctml == null) {
			throw new NullPointerException("cert make failed, the argument \"ctml\" is NULL");
		}
		if(authSubject == null) {
			throw new IllegalArgumentException("cert make failed, invalid authority subject:" + subject);
		}
		if(authSignAlgo == null || authSignAlgo.getMechanismType() == null) {
			throw new CertMakerException("cert make failed, signature algorithm is null");
		}
		if(authKey == null){
			throw new NullPointerException("cert make failed, the argument \"authKey\" is NULL");
		}
		if(session == null){
			throw new NullPointerException("cert make failed, the argument \"session\" is NULL");
		}
		// OIDType must be GBOID or RFCOID, ignoring case. A null OIDType also fails, because
		// equalsIgnoreCase returns false for null.
		if(!OIDTYPE_GB.equalsIgnoreCase(OIDType) && !OIDTYPE_RFC.equalsIgnoreCase(OIDType)) {
			throw new IllegalArgumentException("cert make failed, unsupported OID type:" + OIDType);
		}
		X509CertGenerator generator = new X509CertGenerator();
		try {
			generator.setIssuer(authSubject);
			if(subjectFromP10) {
				//use p10 subject as certificate subject
				generator.setSubject(pkcs10.getX509NameSubject());
			} else {
				// Surrounding blanks are trimmed from the CertInfo subject, which was already
				// checked to be non-blank.
				generator.setSubject(subject.trim());
			}
			generator.setSerialNumber(serialNumber);
			generator.setNotBefore(notBeforeDate);
			generator.setNotAfter(notAfterDate);
			generator.setSignatureAlg(authSignAlgo.getMechanismType());
			if(isDouble) {
				// The second public key pairs with the second serial chosen above.
				generator.setPublicKey(certInfo.getDoublePubKey());
			} else {
				generator.setPublicKey(certInfo.getPubKey());
			}
	
			if(!extensionsFromP10){
				// Template path: each extension policy of the Ctml is asked for an extension, in
				// array order.
				PolicySet policySet = ctml.getPolicySet() ;
				IPolicy[] policys = policySet.getExtenPolicy() ;
				
				for(int i = 0 ; i < policys.length ; i++) {
					//encryption set keyusage change
					if((isDouble && policys[i].getName().equals("KeyUsagePolicy")) 
							|| (!isDouble && policys[i].getName().equals("EncKeyUsagePolicy"))) {
						continue;
					}
					// 将策略转换为实体域处理类
					IExtensionProcessor processor = (IExtensionProcessor)policys[i] ;
					
					IExtension exten = processor.process(certInfo, ctml, authSubject, authSignAlgo, authKey) ;
					// A processor may return null, which adds nothing for that policy.
					if(exten != null) {
						// Each extension is added by OID, critical flag and DER bytes.
						generator.addExtension(exten.getOID(), exten.getCritical(), exten.derEncode()); 
					}
				}
			}else{
				// Request path: the PKCS#10 extensions are set in place of any template policies.
				generator.setExtensiond(pkcs10.getX509Extensions());
			}
			
			byte returnbyteArray[] = generator.generateX509Cert(authKey.getPrivateKey(), session);
		    long endTime = System.currentTimeMillis()-beginTime;
		    log.debug( "END TOTALTIME:" + endTime + " OUTPARAM:byte[]=" + returnbyteArray);
			return returnbyteArray;
		}catch (PKIException e) {
			log.error("",e);
			throw new CertMakerException("cert make failed.", e);
		}
	}
	
	/**
	 * Strips line breaks and spaces from a Base64-encoded PKCS#10 request
	 */
	public byte[] convertBase64(byte[] data) {
		   // Copies the input one byte at a time, dropping only newline, carriage return and
		   // space. Tabs and other whitespace are kept.
		   ByteArrayInputStream bis =
		   new ByteArrayInputStream(data);
		   ByteArrayOutputStream bos = new ByteArrayOutputStream();
		   
		   byte tmp;
		   while((tmp = (byte)bis.read()) != -1) {
		    if (tmp == '\n' || tmp == '\r' || tmp == ' ') {
		     continue;
		    }
		    bos.write(tmp);
		   }
		   // The result is still the encoded text, now without those separators, and is not
		   // decoded.
		   return bos.toByteArray();
	}
}
