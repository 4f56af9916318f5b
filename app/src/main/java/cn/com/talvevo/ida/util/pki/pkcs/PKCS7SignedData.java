/*
 * Parses and checks a PKCS#7 SignedData against a given certificate. One of the load overloads
 * must run before any verify or getContent call, since those read the stored signedData. Bytes
 * that look like Base64 are decoded, and file and stream input is parsed as a DER ContentInfo.
 * Verification uses only the first SignerInfo. It matches the signer's issuer and serial to the
 * certificate and maps the digest OID to a signing mechanism. If authenticated attributes are
 * present, it checks their messageDigest value, then asks the Session to verify the signature.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Arrays;

public class PKCS7SignedData {

	/**
	 * The session does digesting and signature checks, and signedData stays null until a load
	 * succeeds.
	 */
	private Session session = null;
	private SignedData signedData = null;
	
	public PKCS7SignedData(Session session)
	{
		this.session = session;
	}
	
	public void load(byte[] data) throws PKIException 
	{
		// Input detected as Base64 is first normalized by Parser.convertBase64 and then decoded.
		// Other input is treated as raw DER.
		boolean isB64 = Parser.isBase64Encode(data);
		if(isB64)
		{
			data = Parser.convertBase64(data);
			data = Base64.decode(data);			 
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		load(bis);
	}

	public void load(SignedData signedData) throws PKIException
	{
		this.signedData = signedData;
	}
	
	public void load(String fileName) throws PKIException
	{
		FileInputStream fin = null;
		byte[]data = (byte[])null;
		try {
			fin = new FileInputStream(fileName);
			data = new byte[fin.available()];
			fin.read(data);
			fin.close();
		} catch (Exception ex) { 
			// Any I/O failure becomes code 8175. The bytes then go through the byte[] overload, so
			// Base64 files are accepted as well.
			throw new PKIException("8175" , "解析PKCS7签名数据包失败",ex);
		}
		load(data);
	}
	
	public void load(InputStream insIn) throws PKIException 
	{
		ASN1InputStream ais = new ASN1InputStream(insIn);
		SignedData sd = null;
		try {
			// The top object must be a SEQUENCE holding a ContentInfo whose content is the
			// SignedData. Anything else fails here and is reported as 8175.
			ASN1Sequence seq = (ASN1Sequence)ais.readObject();
			ContentInfo contentInfo = ContentInfo.getInstance(seq);
			sd = SignedData.getInstance(contentInfo.getContent());
			insIn.close();
			ais.close();
		} 
	    catch (Exception ex) {
			throw new PKIException("8175" , "解析PKCS7签名数据包失败",ex);
		}
	    catch (Throwable e) {
	        throw new PKIException("8175" , "解析PKCS7签名数据包失败",(Exception)e);
	    }
		
		// The field is set only after a successful parse, so a failed load keeps the previous
		// SignedData.
		this.signedData = sd;
	}
	
	public byte[] getContent(X509Cert cert)  
        throws PKIException 
	{
		// For data or TSTInfo content types, the signed bytes are the octets inside the OCTET
		// STRING. Any other content type is re-encoded as DER. Detached signatures with no
		// embedded content throw here.
		ContentInfo contentInfo = this.signedData.getContentInfo();
		byte[] sourceData = (byte[])null;
		if( contentInfo.getContentType().equals(PKCSObjectIdentifiers.data)||
			contentInfo.getContentType().equals(PKCSObjectIdentifiers.id_ct_TSTInfo)){
			if (contentInfo.getContent()==null)
				throw new PKIException("8175" , "解析PKCS7签名数据包失败 解析PKCS7签名数据包失败",new Exception("no sourceData to be verify."));
			sourceData = ((ASN1OctetString)contentInfo.getContent()).getOctets();
		}else{			
			sourceData = Parser.writeDERObj2Bytes(contentInfo.getContent().getDERObject());			
		}
		ASN1Set aset = this.signedData.getSignerInfos();
		// Only the first signer is checked, and any further SignerInfos are ignored.
		SignerInfo signerInfo = SignerInfo.getInstance(aset.getObjectAt(0));
		boolean f = verifySignerInfo(sourceData,signerInfo,cert);
		
		// Unlike verifyP7SignedData, a failed check throws instead of returning false, so callers
		// only get content that passed verification.
		if(!f) throw new PKIException("8175" , "解析PKCS7签名数据包失败 验证PKCS7签名失败");
		
		return sourceData;
	}
	
	/**
	 * Returns false for a signer mismatch, an unsupported algorithm, a bad signature or any
	 * exception, and never throws.
	 */
	public boolean verifySignerInfo(byte[] content,SignerInfo signerInfo,X509Cert cert)
	{
		try{
			String issuer = cert.getIssuer();
			BigInteger sn = cert.getSerialNumber();
			// The certificate's issuer string and serial are rebuilt as an IssuerAndSerialNumber.
			// They must equal the signer's identifier exactly, or the check stops before any
			// crypto work.
			IssuerAndSerialNumber userIssuerAndSN = new IssuerAndSerialNumber(new X509Name(issuer),sn);
			IssuerAndSerialNumber actualIssuerAndSN = signerInfo.getIssuerAndSerialNumber();
			if( !userIssuerAndSN.equals(actualIssuerAndSN))	return false;
	
			DERObjectIdentifier enOid = signerInfo.getDigestEncryptionAlgorithm().getObjectId();
			// Only RSA or SM2 as the signature key algorithm passes on to the digest mapping.
			if( ! ( enOid.equals(PKCSObjectIdentifiers.rsaEncryption)||
					enOid.equals(PKCSObjectIdentifiers.SM2)
				  )
			  )
				return false;
		
			//对于SM2签名，只能使用SM3withSM2签名方式了。
			Mechanism signM = null;
			DERObjectIdentifier oid = signerInfo.getDigestEncryptionAlgorithm().getObjectId();
			oid = signerInfo.getDigestAlgorithm().getObjectId();
			// The digest OID picks the mechanism. For example, sha256 gives
			// SHA256withRSAEncryption, and any of the three SM2 OIDs in the digest field gives
			// SM3withSM2Encryption. An unknown OID returns false.
			if(oid.equals(PKCSObjectIdentifiers.md2))
				signM = new Mechanism("MD2withRSAEncryption");
			else if(  oid.equals(PKCSObjectIdentifiers.md5) )  
				signM = new Mechanism("MD5withRSAEncryption");
			else if( oid.equals(PKCSObjectIdentifiers.sha1) )  
				signM = new Mechanism("SHA1withRSAEncryption");
			else if( oid.equals(PKCSObjectIdentifiers.SM2) || oid.equals(PKCSObjectIdentifiers.SM2_SIGN) || oid.equals(PKCSObjectIdentifiers.SM2_CHANGE) ) 
				signM = new Mechanism("SM3withSM2Encryption");
			else if(oid.equals(PKCSObjectIdentifiers.sha224))
				signM = new Mechanism("SHA224withRSAEncryption");
			else if(oid.equals(PKCSObjectIdentifiers.sha256))
				signM = new Mechanism("SHA256withRSAEncryption");
			else if(oid.equals(PKCSObjectIdentifiers.sha384))
				signM = new Mechanism("SHA384withRSAEncryption");
			else if(oid.equals(PKCSObjectIdentifiers.sha512))
				signM = new Mechanism("SHA512withRSAEncryption");
			else
				return false;
		
			byte[] signature = signerInfo.getEncryptedDigest().getOctets();
			JKey pubKey = cert.getPublicKey();
			byte[] signedBytes = content;
			ASN1Set authAttrs = signerInfo.getAuthenticatedAttributes();
			// With authenticated attributes, the signature covers the DER of the attribute set,
			// not the content. The content is tied in only through the messageDigest attribute,
			// which must match first.
			if (authAttrs != null) {
				if (!checkMessageDigest(content, authAttrs, signM))
					return false;
				signedBytes = Parser.writeDERObj2Bytes(authAttrs.getDERObject());
			}
			return this.session.verifySign(signM,pubKey,signedBytes,signature);
		}
		catch(Exception ex){
			return false;
		}
	}
	
	/**
	 * The digest mechanism is the type name before "with". For example, "SHA256withRSAEncryption"
	 * gives "SHA256" and "SM3withSM2Encryption" gives "SM3". The result is compared with the first
	 * value of the first messageDigest attribute, and a set with no such attribute yields false.
	 */
	private boolean checkMessageDigest(byte[] content, ASN1Set authAttrs, Mechanism signM) throws Exception {
		String mType = signM.getMechanismType();
		byte[] actual = this.session.digest(new Mechanism(mType.substring(0, mType.indexOf("with"))), content);
		for (int i = 0; i < authAttrs.size(); i++) {
			ASN1Sequence attr = ASN1Sequence.getInstance(authAttrs.getObjectAt(i));
			// Each attribute is a SEQUENCE of a type OID and a SET of values.
			if (PKCSObjectIdentifiers.pkcs_9_at_messageDigest.equals(attr.getObjectAt(0))) {
				ASN1Set values = ASN1Set.getInstance(attr.getObjectAt(1));
				return Arrays.equals(actual, ASN1OctetString.getInstance(values.getObjectAt(0)).getOctets());
			}
		}
		return false;
	}
	
	/**
	 * The stream variant hands the stream straight to verifySign. It does no messageDigest check
	 * and does not use authenticated attributes, so it matches only signatures made over the raw
	 * content.
	 */
	public boolean verifySignerInfo(InputStream content,SignerInfo signerInfo,X509Cert cert)
	{
		try{
			String issuer = cert.getIssuer();
			BigInteger sn = cert.getSerialNumber();
			IssuerAndSerialNumber userIssuerAndSN = new IssuerAndSerialNumber(new X509Name(issuer),sn);
			IssuerAndSerialNumber actualIssuerAndSN = signerInfo.getIssuerAndSerialNumber();
			if( !userIssuerAndSN.equals(actualIssuerAndSN))	return false;
	
			DERObjectIdentifier enOid = signerInfo.getDigestEncryptionAlgorithm().getObjectId();
			if( ! ( enOid.equals(PKCSObjectIdentifiers.rsaEncryption)||
					enOid.equals(PKCSObjectIdentifiers.SM2)
				  ))
				return false;
		
			Mechanism signM = null;
			DERObjectIdentifier oid = signerInfo.getDigestAlgorithm().getObjectId();
			if(oid.equals(PKCSObjectIdentifiers.md2))
				signM = new Mechanism("MD2withRSAEncryption");
			else if(  oid.equals(PKCSObjectIdentifiers.md5) )  
				signM = new Mechanism("MD5withRSAEncryption");
			else if( oid.equals(PKCSObjectIdentifiers.sha1) )  
				signM = new Mechanism("SHA1withRSAEncryption");
			else if( oid.equals(PKCSObjectIdentifiers.SM2) || oid.equals(PKCSObjectIdentifiers.SM2_SIGN) || oid.equals(PKCSObjectIdentifiers.SM2_CHANGE) ) 
				signM = new Mechanism("SM3withSM2Encryption");
			else if(oid.equals(PKCSObjectIdentifiers.sha224))
				signM = new Mechanism("SHA224withRSAEncryption");
			else if(oid.equals(PKCSObjectIdentifiers.sha256))
				signM = new Mechanism("SHA256withRSAEncryption");
			else if(oid.equals(PKCSObjectIdentifiers.sha384))
				signM = new Mechanism("SHA384withRSAEncryption");
			else if(oid.equals(PKCSObjectIdentifiers.sha512))
				signM = new Mechanism("SHA512withRSAEncryption");
			else
				return false;
		
			byte[] signature = signerInfo.getEncryptedDigest().getOctets();
			JKey pubKey = cert.getPublicKey();
			return this.session.verifySign(signM,pubKey,content,signature);
		}
		catch(Exception ex){
			return false;
		}
	}
	
	
	public boolean verifyP7SignedData(X509Cert cert) throws PKIException
	{
		// Extracts embedded content the same way as getContent, but reports a failed check as
		// false instead of throwing.
		ContentInfo contentInfo = signedData.getContentInfo();
		byte[] sourceData = (byte[])null;
		if( contentInfo.getContentType().equals(PKCSObjectIdentifiers.data)||
			contentInfo.getContentType().equals(PKCSObjectIdentifiers.id_ct_TSTInfo)){
			if (contentInfo.getContent()==null)
				throw new PKIException("8175" , "解析PKCS7签名数据包失败 解析PKCS7签名数据包失败",new Exception("no sourceData to be verify."));
			sourceData = ((ASN1OctetString)contentInfo.getContent()).getOctets();
		}else{			
			sourceData = Parser.writeDERObj2Bytes(contentInfo.getContent().getDERObject());
		}
		ASN1Set aset = signedData.getSignerInfos();
		SignerInfo signerInfo = SignerInfo.getInstance(aset.getObjectAt(0));
		return verifySignerInfo(sourceData,signerInfo,cert);
	}

	
	/**
	 * This is for detached signatures: the caller supplies the signed bytes, and any embedded
	 * content is ignored.
	 */
	public boolean verifyP7SignedData(byte[] sourceData,X509Cert cert) throws PKIException
	{
		ContentInfo contentInfo = signedData.getContentInfo();
		ASN1Set aset = signedData.getSignerInfos();
		SignerInfo signerInfo = SignerInfo.getInstance(aset.getObjectAt(0));
		return verifySignerInfo(sourceData,signerInfo,cert);
	}
	
	public boolean verifyP7SignedData(InputStream sourceData,X509Cert cert) throws PKIException
	{
		ContentInfo contentInfo = signedData.getContentInfo();
		ASN1Set aset = signedData.getSignerInfos();
		SignerInfo signerInfo = SignerInfo.getInstance(aset.getObjectAt(0));
		return verifySignerInfo(sourceData,signerInfo,cert);
	}
    
	/**
	 * Demo run: it opens a session on the software library, loads a signed file and a certificate,
	 * and verifies them against fixed sample bytes. It then extracts the embedded content, and any
	 * exception is printed instead of propagated.
	 */
	public static void main(String[] args) 
	{
			JCrypto jcrypto = JCrypto.getInstance();
			try {
				jcrypto.initialize("JSOFT_LIB", null);
				Session session = jcrypto.openSession("JSOFT_LIB");
			
				byte[]SOURCE = "示例科技公司测试数据ABC123".getBytes();
			
				PKCS7SignedData p7 = new PKCS7SignedData(session);
				p7.load("d:/p7.sign");
			
				FileInputStream fin = new FileInputStream("d:/1.cer");
				X509Cert cert=new X509Cert(fin);
				boolean rv = p7.verifyP7SignedData(SOURCE,cert);
				if(rv) {
					System.out.println("verify success...");
				} else {
					System.out.println("verify failed...");
				}
				
				// This throws if the loaded package has no embedded content or if its signature
				// does not verify.
				byte[]source = p7.getContent(cert);
				System.out.println(new String(source));
			
			} catch (Exception ex) {
				System.out.println(ex.toString());
			}
	}

}
