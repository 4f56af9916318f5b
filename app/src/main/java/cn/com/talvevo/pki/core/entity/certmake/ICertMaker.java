/*
 * Contract for turning a CertInfo, a certificate template (Ctml) and the issuer's name, signature
 * algorithm and key pair into encoded certificate bytes. The isDouble flag makes an implementation
 * use the second serial number and public key instead of the primary ones. OIDType takes one of
 * the two constants below.
 */
package cn.com.talvevo.pki.core.entity.certmake;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;

public interface ICertMaker {
	
	public static final String OIDTYPE_GB = "GBOID";
	public static final String OIDTYPE_RFC = "RFCOID";
	
	/**
	 * 制作单证书 用于证书制作
	 */
	public byte[] makeCert(CertInfo certInfo, Ctml ctml, X509Name authSubject, Mechanism authSignAlgo,JKeyPair authKey, Session SignCertSession,String OIDType, boolean isDouble) throws CertMakerException ;
}
