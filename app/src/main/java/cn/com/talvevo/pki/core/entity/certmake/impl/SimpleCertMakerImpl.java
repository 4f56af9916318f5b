/*
 * Builds and signs a certificate straight from CertInfo, without template extension policies or
 * PKCS#10 input. It sets issuer, subject, hex serial, validity, algorithm and public key on one
 * X509CertGenerator. It then adds authority and subject key identifier extensions and signs with
 * the issuer private key in the given session. ctml and OIDType are only logged here. Library and
 * date-parse failures are logged and rethrown as CertMakerException with the cause kept.
 */
package cn.com.talvevo.pki.core.entity.certmake.impl;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509CertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.extension.AuthorityKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.extension.SubjectKeyIdentifierExt;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.certmake.CertMakerException;
import cn.com.talvevo.pki.core.entity.certmake.ICertMaker;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleCertMakerImpl implements ICertMaker {

	private static final Logger log = LoggerFactory.getLogger(SimpleCertMakerImpl.class);
	
	@Override
	public byte[] makeCert(CertInfo certInfo, Ctml ctml, X509Name authSubject,
			Mechanism authSignAlgo, JKeyPair authKey, Session session, String OIDType, boolean isDouble)
			throws CertMakerException {
		long beginTime = System.currentTimeMillis() ;
		log.debug("BEGIN INPARAM:CertInfo certInfo=" + certInfo + ", Ctml ctml=" + ctml + ", X509Name authSubject=" + authSubject + ", Mechanism authSignAlgo=" + authSignAlgo + ", JKeyPair authKey=" + authKey + ", Session session=" + session + ", String OIDType=" + OIDType + ", boolean isDouble=" + isDouble);
		X509CertGenerator x509CertGenerator=new X509CertGenerator();
		try {
			x509CertGenerator.setIssuer(authSubject);
			x509CertGenerator.setSubject(certInfo.getSubject());
			// isDouble picks the second certificate's serial. The string is read in base 16, so
			// "1A" gives serial 26. A non-hex value throws NumberFormatException, which is not
			// caught here.
			String sn = isDouble ? certInfo.getDoublecertsn() : certInfo.getCertSN();
			// serial number is a hex string
			x509CertGenerator.setSerialNumber(new BigInteger(sn, 16));
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS") ;
			// Validity times are longs whose 17 digits follow yyyyMMddHHmmssSSS. They are turned
			// back into text and parsed into Date objects.
			x509CertGenerator.setNotBefore(dateFormat.parse(Long.toString(certInfo.getNotBefore()))) ;
			x509CertGenerator.setNotAfter(dateFormat.parse(Long.toString(certInfo.getNotAfter()))) ;
			// This check runs only after subject, serial and dates are set, so bad values in those
			// fail first.
			if(authSignAlgo == null || authSignAlgo.getMechanismType() == null) {
				throw new CertMakerException("cert make failed, signature algorithm is null");
			}
			x509CertGenerator.setSignatureAlg(authSignAlgo.getMechanismType());
			if(isDouble) {
				x509CertGenerator.setPublicKey(certInfo.getDoublePubKey());
			} else {
				x509CertGenerator.setPublicKey(certInfo.getPubKey());
			}
			// The authority key identifier is derived from the issuer public key.
			AuthorityKeyIdentifierExt AuthKeyIDExt =  new AuthorityKeyIdentifierExt(authKey.getPublicKey());
			x509CertGenerator.addExtensiond(AuthKeyIDExt);
			SubjectKeyIdentifierExt subKeyExt = new SubjectKeyIdentifierExt(certInfo.getPubKey());
			x509CertGenerator.addExtensiond(subKeyExt);
			// Signing uses the issuer private key through the session, and the encoded certificate
			// is returned as is.
			byte returnbyteArray[] = x509CertGenerator.generateX509Cert(authKey.getPrivateKey(), session);
		    long endTime = System.currentTimeMillis()-beginTime;
		    log.debug( "END TOTALTIME:" + endTime + " OUTPARAM:byte[]=" + returnbyteArray);
			return returnbyteArray;
		} catch (PKIException e) {
			log.error("",e);
			throw new CertMakerException("cert make failed.", e);
		} catch (ParseException e) {
			log.error("",e);
			throw new CertMakerException("cert make failed.", e);
		}
	}

}
