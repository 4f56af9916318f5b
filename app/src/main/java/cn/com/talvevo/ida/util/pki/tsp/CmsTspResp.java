/*
 * Builds and reads time-stamp responses as CMS signed-data structures. genRespObj signs a
 * caller-supplied byte content with one or more signers through JITCMSSignedDataGenerator, and
 * genResp returns the DER bytes of that result. parserResp accepts Base64 or raw DER input and
 * walks ContentInfo, SignedData, the encapsulated octets, TSTInfo and the SignerInfos to fill a
 * tspCMSRespInfo. The verify methods hand the structure to CMSSignedData. The session field must
 * be set before generating, and parserResp and genRespObj leave their last input in the stampResp,
 * data and param fields.
 */
package cn.com.talvevo.ida.util.pki.tsp;

import cn.com.talvevo.ida.util.pki.asn1.tsp.Accuracy;
import cn.com.talvevo.ida.util.pki.asn1.tsp.MessageImprint;
import cn.com.talvevo.ida.util.pki.asn1.tsp.TSTInfo;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERBoolean;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERGeneralizedTime;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERUTCTime;
import cn.com.talvevo.ida.util.pki.asn1.cms.AttributeTable;
import cn.com.talvevo.ida.util.pki.asn1.cms.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.cms.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.cms.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.cms.SignerIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.cms.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralName;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7CertInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7signInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.tspCMSRespInfo;
import cn.com.talvevo.ida.util.pki.cms.CMSSignedData;
import cn.com.talvevo.ida.util.pki.cms.JITCMSSignedDataGenerator;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.SimpleTimeZone;

import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.cms.Attribute;
import cn.com.talvevo.ida.util.pki.asn1.cms.CMSAttributes;
import cn.com.talvevo.ida.util.pki.asn1.cms.CMSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.cms.Time;
import cn.com.talvevo.ida.util.pki.cms.CMSProcessableByteArray;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The instance carries the session plus state left by the last generation or parse; the
 * mechanism-to-OID helpers at the end are shared by generation and parsing.
 */
public class CmsTspResp {
	TspRequest req;
	//TstInfo 
	Date tspTime;
	/**
	 * tspTime, sn, timeacc, tsa and extensions are written only by parseTstInfo; sn holds the
	 * positive value of the TSTInfo serial number.
	 */
	BigInteger sn;
	Accuracy timeacc;
	boolean isOrder = false;
	GeneralName tsa;
	X509Extensions extensions;
	/**
	 * genRespObj refuses to run (code 8216) while this is null; verifyRespObj passes it to
	 * CMSSignedData.
	 */
	private Session session = null;
	/**
	 * Set by parserResp to the outer ContentInfo read from its input, before any SignedData checks
	 * run.
	 */
	ContentInfo stampResp;
	/**
	 * Encapsulated content octets extracted by the last successful reach of that step in
	 * parserResp.
	 */
	byte[] data;
	/**
	 * Signer parameters of the last genRespObj call, stored before signing starts, so they are
	 * kept even when signing then fails.
	 */
	P7Param[] param;
	public CmsTspResp(){
		
	}
	/**
	 * Only casts: a null or a CmsTspResp is returned as is, and any other object, including
	 * encoded bytes, yields null rather than being parsed.
	 */
	public static CmsTspResp getInstance(Object obj) {
		if (obj == null || obj instanceof CmsTspResp) {
			return (CmsTspResp) obj;
		}
		return null;
	}
	public CmsTspResp(Session session){
		this.session = session;
	}
	/**
	 * Each P7Param becomes one signer, keyed by its private key and first certificate. Every
	 * certificate of every param goes into a CertStore attached to the output. The result is the
	 * encoded CMSSignedData re-read as a DERObject. param must be non-null, and each entry needs
	 * at least one certificate.
	 */
	public DERObject genRespObj(byte[] src,P7Param[] param,AttributeTable attrs)throws PKIException{
		if(session==null){
			throw new PKIException("8216","参数不完整");
		}
		this.param = param;
			try {
				
				JITCMSSignedDataGenerator gentor = new JITCMSSignedDataGenerator(session);
				List certList = new ArrayList(); 
				
			    for (int i = 0; i < param.length; i++) {
			    	// Example: SHA256withRSAEncryption gives the rsaEncryption and sha256 OIDs. An
			    	// unsupported name, such as MD5withRSAEncryption, throws 8212 in
			    	// getSign2DigOid, which the catch below rewraps as 8213.
			    	String encryptionOID = getSign2EncOid(param[i].GetSignMech());
			    	String digestOID = getSign2DigOid(param[i].GetSignMech());
			    		
			    	// A signing-time attribute is built for each signer and added, together with the
			    	// caller's attributes, as the signer's signed attributes.
			    	Attribute signingTime = new Attribute(CMSAttributes.signingTime, new DERSet(new Time(new Date())));
					// Entries from attrs are copied after the signing time, so an attrs entry
					// under the same key replaces the generated signing-time attribute.
					Hashtable  attrTable = new Hashtable();
					attrTable.put(signingTime.getAttrType(), signingTime);
					if (attrs != null) {
						attrTable.putAll(attrs.toHashtable());
					}
					cn.com.talvevo.ida.util.pki.asn1.cms.AttributeTable signAttrs = new cn.com.talvevo.ida.util.pki.asn1.cms.AttributeTable(attrTable);
					
					 gentor.addSigner
					 (param[i].GetPrvKey(), Parser.convertX509Cert2JavaCert(param[i].GetCerts()[0]), encryptionOID, digestOID, signAttrs, null);
					// The signer certificate is added here too, and certificates repeated across
					// params are added again.
					for (int j = 0; j < param[i].GetCerts().length; j++) {
						certList.add(Parser.convertX509Cert2JavaCert(param[i].GetCerts()[j]));
					}
						  
				}
				// The CertStore below is requested from the provider named "BC", so it is
				// registered on demand; a negative return from addProvider is treated as failure.
				if (Security.getProvider("BC") == null) {
					if (Security.addProvider( new BouncyCastleProvider() ) < 0) {
						throw new PKIException("8213", "产生P7结构失败get bc Provider");
					}
				}
				
				 CertStore certStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(certList), "BC");
				if (certStore != null) {
					CertStore genCertStore = null;
					genCertStore = certStore;
					gentor.addCertificatesAndCRLs(genCertStore);
				}
				
				// The content is wrapped with the data content type and generated with the same
				// session that holds the signing keys.
				CMSSignedData signedData = gentor.generate(CMSObjectIdentifiers.data.getId(), new CMSProcessableByteArray(src), true, session);
				return Parser.writeBytes2DERObj(signedData.getEncoded());
			}
			catch (Exception ex) {
				// Every failure in the block, including PKIExceptions from the helpers, leaves as
				// code 8213 with the original as cause.
				throw new PKIException("8213", "产生P7结构失败", ex);
			}	
		
	}
	

	/**
	 * Same signing path as genRespObj; only the DER encoding of its result is returned.
	 */
	public byte[] genResp(byte[] src,P7Param[] param,AttributeTable attrs)throws PKIException{
		return Parser.writeDERObj2Bytes(genRespObj(src,param,attrs));
	}

	/**
	 * Fills tspCMSRespInfo with the encapsulated data, the TSTInfo digest and generation time, the
	 * signer and certificate details, the signing time and the digest mechanism. Any failure after
	 * Base64 handling is rethrown as code 8223.
	 */
	public tspCMSRespInfo parserResp(byte[] data)throws  PKIException{
		// Base64 input is first passed through convertBase64 and then decoded, so DER and Base64
		// forms of the same response parse alike.
		boolean isB64 = Parser.isBase64Encode(data);
		if (isB64) {
			/**
			 * 未处理数据部分是base64编码
			 */
			data = Parser.convertBase64(data);
			data = Base64.decode(data);
			}
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			ASN1InputStream ais = new ASN1InputStream(bis);
			 // Only the first ASN.1 object is read, and it must be a SEQUENCE; otherwise the cast
			 // fails and the catch reports 8223.
			 stampResp = ContentInfo.getInstance(
					(ASN1Sequence) ais.readObject());
			if(stampResp==null){
				throw new PKIException("8223", "解析时间戳失败"); 
			}
			ais.close();
			bis.close();
			ContentInfo cntInfo =stampResp;
			SignedData signData = SignedData.getInstance(cntInfo.getContent());//数据单元为签名数据单元
			if(PKCSObjectIdentifiers.signedData == cntInfo.getContentType()||signData==null){
				throw new PKIException("8223", "解析时间戳失败"); 
			}
			// The encapsulated content must be an OCTET STRING; another type fails the cast and
			// ends as 8223.
			DEROctetString datacntInfo = (DEROctetString)signData.getEncapContentInfo().getContent();
			if( datacntInfo ==null ){
				throw new PKIException("8223", "解析时间戳失败");
			}
			data = datacntInfo.getOctets();
			this.data = data;
			tspCMSRespInfo rv = new tspCMSRespInfo();
			rv.setCmsData(data);
			// genTime and the message-imprint digest are set only when TSTInfo.getInstance yields
			// an object, so a non-TSTInfo payload leaves them unset.
			TSTInfo tstInfo = TSTInfo.getInstance(signData.getEncapContentInfo().getContent());
			if(tstInfo!=null){
				rv.setDigest(tstInfo.getMessageImprint().getHashedMessage());
				rv.setGTime(tstInfo.getGenTime().getDate());
			}
			// One p7signInfo per SignerInfo, in set order; an unrecognized signature mechanism or
			// a missing issuer or serial aborts the parse.
			p7signInfo[] infos= parserSignInfos(signData.getSignerInfos());
			rv.setSingersInfo(infos);
			cn.com.talvevo.ida.util.pki.asn1.DERSet certs = (cn.com.talvevo.ida.util.pki.asn1.DERSet)signData.getCertificates();
			X509Cert signCert = null;
			
			// Certificate details are matched to signers by index; see getCertInfos for how the
			// certificate is chosen.
			rv.setCertInfo(getCertInfos(infos,signData));
			// Only the first signer's signed attributes are used. With no signers, or with a
			// signer lacking signed attributes, indexing or the loop throws and the call ends as
			// 8223.
			rv.setAuths(infos[0].getAuths());
			for (int i=0;i<infos[0].getAuths().length;i++){
				cn.com.talvevo.ida.util.pki.asn1.cms.Attribute attr = cn.com.talvevo.ida.util.pki.asn1.cms.Attribute.getInstance(infos[0].getAuths()[i]);				
				String idDig = new String("1.2.840.113549.1.9.4");
				String idTime = new String("1.2.840.113549.1.9.5");
				Date date;
				if(attr.getAttrType().getId().equals(idDig)){
				}
				// When more than one attribute carries this type, the last one in order sets the
				// date.
				if(attr.getAttrType().getId().equals(idTime)){
					//signing time 
					String tmp;
					SimpleDateFormat datein;
					// A UTCTime value carries a zone suffix after getAdjustedTime, which the "z"
					// pattern consumes. A GeneralizedTime value is converted by getDate instead.
					if(attr.getAttrValues().getObjectAt(0) instanceof DERUTCTime){
					 tmp = DERUTCTime.getInstance(attr.getAttrValues().getObjectAt(0)).getAdjustedTime();
					 datein = new SimpleDateFormat("yyyyMMddHHmmssz");
					 // The ParsePosition overload returns null instead of throwing when the text
					 // does not match, so the result can then carry a null date.
					 date = datein.parse(tmp, new ParsePosition(0));
					}else {
					date = DERGeneralizedTime.getInstance(attr.getAttrValues().getObjectAt(0)).getDate();
					}
					rv.setDate(date);
				}
			}
			
			//取数据摘要算法
			ASN1Set vDig = (ASN1Set)signData.getDigestAlgorithms();
			// The mechanism comes from the first entry of the digestAlgorithms set only; an empty
			// set throws and is reported as 8223.
			AlgorithmIdentifier digOid = AlgorithmIdentifier.getInstance(vDig.getObjectAt(0));
			rv.setDigestMech(Mechanism.GetOid2Mech(digOid.getObjectId()));
			return rv;
		}catch (Exception ex) {
			throw new PKIException("8223", "解析时间戳失败", ex);
		}
	}
	/**
	 * The signatures are verified with the given certs; with certs null, with the certificates
	 * embedded in obj.
	 */
	public boolean verifyRespObj(DERObject obj,X509Cert [] certs) throws PKIException{
		// The object is re-encoded to DER and loaded, and the boolean comes straight from
		// CMSSignedData.verify.
		cn.com.talvevo.ida.util.pki.cms.CMSSignedData signedData = new cn.com.talvevo.ida.util.pki.cms.CMSSignedData(session);
		signedData.load(Parser.writeDERObj2Bytes(obj));
		return signedData.verify(certs); 
	}
	/**
	 * Input handling mirrors parserResp: Base64 is detected and decoded first, and any later
	 * failure becomes 8223.
	 */
	public boolean verifyResp(byte[] data,X509Cert [] certs)throws PKIException{
		boolean isB64 = Parser.isBase64Encode(data);
		if (isB64) {
			/**
			 * 未处理数据部分是base64编码
			 */
			data = Parser.convertBase64(data);
			data = Base64.decode(data);
			}
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			ASN1InputStream ais = new ASN1InputStream(bis);
			
			ais.close();
			bis.close();
			return verifyRespObj(ais.readObject() ,certs);
		}catch (Exception ex) {
			throw new PKIException("8223", "解析时间戳失败", ex);
		}
	}
	
	/**
	 * Maps the PKCS7_CONTENT_TYPE_* constants to content-type OIDs. With isSMP7 false, types 1 to
	 * 6 return the standard PKCS OIDs. Type 7 returns id_ct_TSTInfo, and 0 or any other value
	 * returns null.
	 */
	public DERObjectIdentifier GetTypeOid(int lType) throws PKIException
		{
		Boolean isSMP7 = false;
		if(isSMP7){
			if (PKCS7_CONTENT_TYPE_DATA == lType)
				return PKCSObjectIdentifiers.gm_PKCS7_data;
			else if (PKCS7_CONTENT_TYPE_SIGNEDDATA == lType)
				return PKCSObjectIdentifiers.gm_PKCS7_signedData;
			else if (PKCS7_CONTENT_TYPE_ENVELOPEDDATA == lType)
				return PKCSObjectIdentifiers.gm_PKCS7_envelopedData;
			else if (PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA == lType)
				return PKCSObjectIdentifiers.gm_PKCS7_signedAndEnvelopedData;
			else if (PKCS7_CONTENT_TYPE_DIGESTEDDATA == lType)
				return PKCSObjectIdentifiers.digestedData;
			else if (PKCS7_CONTENT_TYPE_ENCRYPTEDDATA == lType)
				return PKCSObjectIdentifiers.gm_PKCS7_encryptedData;
		}else
		{
			if (PKCS7_CONTENT_TYPE_DATA == lType)
				return PKCSObjectIdentifiers.data;
			else if (PKCS7_CONTENT_TYPE_SIGNEDDATA == lType)
				return PKCSObjectIdentifiers.signedData;
			else if (PKCS7_CONTENT_TYPE_ENVELOPEDDATA == lType)
				return PKCSObjectIdentifiers.envelopedData;
			else if (PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA == lType)
				return PKCSObjectIdentifiers.signedAndEnvelopedData;
			else if (PKCS7_CONTENT_TYPE_DIGESTEDDATA == lType)
				return PKCSObjectIdentifiers.digestedData;
			else if (PKCS7_CONTENT_TYPE_ENCRYPTEDDATA == lType)
				return PKCSObjectIdentifiers.encryptedData;
		}
		if (PKCS7_CONTENT_TYPE_TSP == lType)
			return PKCSObjectIdentifiers.id_ct_TSTInfo;
		return null;
		}
	public  
	Session getSession() {
		return session;
	}
	public  
	void setSession(Session session) {
		this.session = session;
	}
	public  
	ContentInfo getStampResp() {
		return stampResp;
	}
	public  
	void setStampResp(ContentInfo stampResp) {
		this.stampResp = stampResp;
	}
	public  
	P7Param[] getParam() {
		return param;
	}
	public  
	void setParam(P7Param[] param) {
		this.param = param;
	}




	// PKCS#7结构内容属性值定义
	public  static final int PKCS7_CONTENT_INVALIDTYPE          = 0;
	/**
	 * The keys GetTypeOid accepts, numbered 1 to 7; PKCS7_CONTENT_INVALIDTYPE (0) maps to null
	 * there.
	 */
	public  static final int PKCS7_CONTENT_TYPE_DATA            = 1;
	public  static final int PKCS7_CONTENT_TYPE_SIGNEDDATA      = 2;
	public  static final int PKCS7_CONTENT_TYPE_ENVELOPEDDATA   = 3;
	public  static final int PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA = 4;
	public  static final int PKCS7_CONTENT_TYPE_DIGESTEDDATA    = 5;
	public  static final int PKCS7_CONTENT_TYPE_ENCRYPTEDDATA   = 6;
	public  static final int PKCS7_CONTENT_TYPE_TSP   = 7;
	
	/**
	 *   产生PKCS7 ContentInfo结构
	 * @param type 内容类型
	 * @param data 内容
	 * @return ContentInfo
	 * @throws PKIException 产生错误时异常
	 */
		private ContentInfo GetCnt(DERObjectIdentifier type,DEREncodable data)
		                                    throws PKIException         
		{
			return new ContentInfo(type, data);
		}

		/**
		 *   产生SignerInfo结构的类型
		 * @param param 签名参数
		 * @param signData 签名值
		 * @return SignerInfo
		 * @throws PKIException 产生错误时异常
		 */
		private SignerInfo GetSignerInfo(P7Param param,byte[]  signData)throws PKIException
		{
			// The digest and encryption algorithm identifiers both come from the param's signature
			// mechanism through Mechanism, and the signature bytes are taken as given.
			DERObjectIdentifier digMech =
							Mechanism.Sign2DigOid(param.GetSignMech());
			AlgorithmIdentifier algoDig
				     			= new AlgorithmIdentifier(digMech);
			Mechanism.Sign2EncOid(param.GetSignMech());
			AlgorithmIdentifier algoEnc
			= new AlgorithmIdentifier(Mechanism.Sign2EncOid(param.GetSignMech()));	
			DERObject auth[] = param.GetAuthData();
			DERObject unauth[] = param.GetunAuthData();
			IssuerAndSerialNumber issuerSN =null ;
			// The signer is identified by issuer and serial from the first signing certificate
			// info; a null entry yields a null IssuerAndSerialNumber.
			issuerSN = this.GetIssuerSN(param.getSignCertInfos()[0]); 
			
			// 认证属性
		    ASN1EncodableVector vauthData = new ASN1EncodableVector();
			ASN1EncodableVector vunauthData = new ASN1EncodableVector();
			// 取数据
			for (int i = 0; auth != null && i < auth.length; i++) 
				vauthData.add(auth[i]);
			for (int i = 0; unauth != null && i < unauth.length; i++) 
				vunauthData.add(unauth[i]);

			cn.com.talvevo.ida.util.pki.asn1.DERSet authDatas = null;
			// A null attribute array leaves the set absent, while an empty array produces an empty
			// SET, so callers choose between omission and an empty set.
			if (auth != null) {
				authDatas = new cn.com.talvevo.ida.util.pki.asn1.DERSet(vauthData);
			}
			cn.com.talvevo.ida.util.pki.asn1.DERSet unauthDatas = null;
			if (unauth != null) 
				unauthDatas = new cn.com.talvevo.ida.util.pki.asn1.DERSet(vunauthData);
			DEROctetString sign		= new DEROctetString(signData);
			SignerIdentifier id		= new SignerIdentifier(issuerSN);
			
			SignerInfo info 		= new SignerInfo(id, 
														algoDig, 
														authDatas, 
														algoEnc, 
														sign, 
														unauthDatas	);
			return info;
		}
		/**
		 * 解析出相应的SignerInfos
		 */
		private p7signInfo[] parserSignInfos(ASN1Set derSet)throws PKIException{
			// The set must be a DERSet; the output array has exactly one slot per SignerInfo.
			cn.com.talvevo.ida.util.pki.asn1.DERSet set = (cn.com.talvevo.ida.util.pki.asn1.DERSet)derSet;
			p7signInfo [] infos = new p7signInfo[set.size()];
			for (int i = 0; i < set.size(); i++) {
				SignerInfo info = SignerInfo.getInstance(set.getObjectAt(i));
				if(info==null){
					throw new PKIException("8212", "解析P7失败");
				}
				infos[i] = new p7signInfo();
				infos[i].setSignature(info.getEncryptedDigest().getOctets());
				AlgorithmIdentifier dig = info.getDigestAlgorithm();
				AlgorithmIdentifier enc = info.getDigestEncryptionAlgorithm();
				IssuerAndSerialNumber iSN = IssuerAndSerialNumber.getInstance(info.getSID().getId());
				// GetSignMech can itself throw 8212 for an unknown mechanism before these checks
				// apply.
				if(GetSignMech(enc, dig)==null||iSN.getName() == null||iSN.getSerialNumber()==null){
					throw new PKIException("8212", "解析P7失败");
				}
				infos[i].setSignMech(GetSignMech(enc, dig));
				infos[i].setIssuer(iSN.getName().toString());
				// The serial is stored as lowercase hex without leading zeros, for example 255
				// becomes "ff", which is the form GetIssuerSN parses back with radix 16.
				infos[i].setSn(iSN.getSerialNumber().getValue().toString(16));
				infos[i].setAuths(get_Set2DERObject(info.getAuthenticatedAttributes()));
				infos[i].setUnauths(get_Set2DERObject(info.getUnauthenticatedAttributes()));
			
					
			}
			return infos;
		}
		/**
		 * 取得PKCS7 IssuerAndSerialNumber结构的类型
		 * @param cert 签名人证书
		 * @return IssuerAndSerialNumber
		 * @throws PKIException 产生错误时异常
		 */
		private IssuerAndSerialNumber GetIssuerSN(X509Cert cert)throws PKIException
		{ 
			if (cert == null) {
				return null;
			}
			IssuerAndSerialNumber issuerSN = null;
			
			X509CertificateStructure x509cert = cert.getCertStructure();
			issuerSN = new IssuerAndSerialNumber(
				x509cert.getIssuer(), x509cert.getSerialNumber());
			return issuerSN;
		}
		/**
		 * 取得PKCS7 IssuerAndSerialNumber结构的类型
		 * @param info 签名人证书信息
		 * @return IssuerAndSerialNumber
		 * @throws PKIException 产生错误时异常
		 */
		private IssuerAndSerialNumber GetIssuerSN(p7CertInfo info)throws PKIException
		{ 
			if (info == null) {
				return null;
			}
			IssuerAndSerialNumber issuerSN = null;
			// A certificate present in the info wins over its issuer and serial strings. Otherwise
			// the serial string is read as hex, for example "ff" becomes 255.
			if (info.getCert() != null) {
				return GetIssuerSN(info.getCert());
			}
			X509Name issuer = new X509Name(info.getIssuer());
			BigInteger seriaNumber = new BigInteger(info.getSerialNumber(),16);
			issuerSN = new IssuerAndSerialNumber(
				issuer, seriaNumber);
			return issuerSN;
		}
		/**
		 * 从签名算法与摘要算法取签名（加密）算法类型
		 * @param sign 签名算法
		 * @param dig  摘要算法
		 * @return  签名（加密）机制名称
		 * @throws PKIException 产生错误时异常
		 */
		
		private String GetSignMech(AlgorithmIdentifier sign,
			AlgorithmIdentifier dig) throws PKIException {
			if (sign == null) {
				return null;
			}
			String strSign = sign.getObjectId().getId();
			if (strSign.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption.getId()))
				return "SHA1withRSAEncryption";
			else if (strSign.equals(PKCSObjectIdentifiers.sha224WithRSAEncryption.getId()))
				return "SHA224withRSAEncryption";
			else if (strSign.equals(PKCSObjectIdentifiers.sha256WithRSAEncryption.getId()))
				return "SHA256withRSAEncryption";
			else if (strSign.equals(PKCSObjectIdentifiers.sha384WithRSAEncryption.getId()))
				return "SHA384withRSAEncryption";
			else if (strSign.equals(PKCSObjectIdentifiers.sha512WithRSAEncryption.getId()))
				return "SHA512withRSAEncryption";
			else if (strSign.equals(PKCSObjectIdentifiers.md2WithRSAEncryption.getId()))
				return "MD2withRSAEncryption";
			else if (strSign.equals(PKCSObjectIdentifiers.md5WithRSAEncryption.getId()))
				return "MD5withRSAEncryption";
			else if (strSign.equals(PKCSObjectIdentifiers.SM2_SIGN.getId()))
			 	return "SM3withSM2Encryption";
      
			String strDig = dig.getObjectId().getId();
			if (strDig.equals(PKCSObjectIdentifiers.sha1.getId()))
				return "SHA1withRSAEncryption";
			else if (strDig.equals(PKCSObjectIdentifiers.sha224.getId()))
				return "SHA224withRSAEncryption";
			else if (strDig.equals(PKCSObjectIdentifiers.sha256.getId()))
				return "SHA256withRSAEncryption";
			else if (strDig.equals(PKCSObjectIdentifiers.sha384.getId()))
				return "SHA384withRSAEncryption";
			else if (strDig.equals(PKCSObjectIdentifiers.sha512.getId()))
				return "SHA512withRSAEncryption";
			else if (strDig.equals(PKCSObjectIdentifiers.md2.getId()))
				return "MD2withRSAEncryption";
			else if (strDig.equals(PKCSObjectIdentifiers.md5.getId()))
				return "MD5withRSAEncryption";
      
			else
				throw new PKIException("8212", "本操作不支持此种机制类型");
		}
		/**
		 * DERSet 转成DERObject数组
		 * @param setData 待转换的DERSet 
		 * @return DERSet转换后的DERObject数组
		 * @throws PKIException 产生错误时异常
		 */
		private DERObject[] get_Set2DERObject(ASN1Set setData) throws PKIException {
			// A null set gives null, and an empty set gives an empty array; each element must be a
			// DERObject or the cast throws.
			if (setData == null) {
				return null;
			}
			 
			int lens = setData.size();
			DERObject[] data = new DERObject[lens];
			for (int i = 0; i < lens; i++) {
				data[i] = (DERObject) setData.getObjectAt(i);
			}
			return data;
		}
		/**
		 * 生成p7CertInfos 
		 * @param infos 签名人信息
		 * @param signData 签名数据
		 * @return p7CertInfos
		 * @throws PKIException 产生错误时异常
		 */

		private p7CertInfo[] getCertInfos(p7signInfo[] infos,SignedData signData)throws  PKIException{
			// Every entry gets the first embedded certificate and its public key, whatever issuer
			// and serial the signer names. Without certificates, the key and certificate are null.
			// The issuer and serial are copied per signer.
			p7CertInfo[] certinfos = new p7CertInfo[infos.length];
			cn.com.talvevo.ida.util.pki.asn1.DERSet certs = (cn.com.talvevo.ida.util.pki.asn1.DERSet)signData.getCertificates();
			X509Cert signCert = null;
			if(signData.getCertificates()!=null)
				signCert = new X509Cert((X509CertificateStructure.getInstance(certs.getObjectAt(0))));
								
			for (int i=0;i<certinfos.length;i++){			
					if(signCert==null){
						certinfos[i] = new p7CertInfo(infos[i].getIssuer(), infos[i].getSn(),null, signCert);
					}else 
					certinfos[i]  = new p7CertInfo(infos[i].getIssuer(), infos[i].getSn(),signCert.getPublicKey(), signCert);
		}
			return certinfos;
		}
		/**
		 * Builds a TSTInfo from an encoded time-stamp request: the digest algorithm, policy,
		 * message imprint and nonce come from the request, and the serial, time, accuracy,
		 * ordering, TSA name and extensions come from the caller. A request without a policy
		 * throws 8223.
		 */
		private TSTInfo getTstInfo(byte[] reqdata,BigInteger sn,Date time,Accuracy acc,Boolean isOrder,GeneralName tsa,X509Extensions extensions)throws PKIException{
			
			TspRequest req = new TspRequest(reqdata);
			DERObjectIdentifier digoid =  TspRequest.GetDigOid(req.getDigMech());
			AlgorithmIdentifier algoDig
 			= new AlgorithmIdentifier(digoid);
			if(req.getPolicy()==null){
				throw new PKIException("8223", "解析时间戳失败 no policy id"); 
			} else {
		    DERObjectIdentifier policyId =  new DERObjectIdentifier(req.getPolicy());
			MessageImprint mImprint = new MessageImprint(algoDig,req.getData());
			if(mImprint==null){
				throw new PKIException("8223", "解析时间戳失败 no MessageImprint"); 
			}else {
			DERInteger  dersn = new DERInteger(sn);
			if(dersn==null){
				throw new PKIException("8223", "解析时间戳失败 no sn"); 
			}else {
				 // The generation time is formatted in UTC with a literal Z and three fraction
				 // digits. For example, 1 Jan 2020 00:00:00.5 UTC gives "20200101000000.500Z".
				 SimpleDateFormat dateF = new SimpleDateFormat("yyyyMMddHHmmss.SSS'Z'");
				 dateF.setTimeZone(new SimpleTimeZone(0,"Z"));
				 
				 DERGeneralizedTime dertime =new DERGeneralizedTime(dateF.format(time));
				 DERBoolean derOrder = new DERBoolean(isOrder);
				 // The request nonce is copied into the TSTInfo so the requester can match the
				 // response to its request.
				 DERInteger dernonce = new DERInteger(req.getNonce());
				 return new TSTInfo(policyId,mImprint,dersn,dertime,acc,derOrder,dernonce, tsa, extensions); 
			}
			}
			}
		}
		/**
		 * Copies TSTInfo fields into the instance fields. Accuracy is overwritten only when
		 * present, so an earlier value survives a TSTInfo that has none. A ParseException from the
		 * generation time becomes 8223.
		 */
		private void parseTstInfo(TSTInfo info)throws  PKIException{
			try {
				tspTime =info.getGenTime().getDate();
				info.getMessageImprint();
				// getPositiveValue is used, so the stored serial is non-negative.
				sn = info.getSerialNumber().getPositiveValue();
				if(info.getAccuracy()!=null)
				timeacc = info.getAccuracy();
				tsa = info.getTsa();
				extensions = info.getExtensions();	
				
			} catch (ParseException e) {
				throw new PKIException("8223", "解析时间戳失败", e); 

			}
		}
		
		/**
		 * 函 数 名 getSign2EncOid
		 * 功  能  根据签名算法 获取签名中的加密算法 OID
		 * 输入参数   P7机制类型 
		 * 输出参数   签名中的加密算法 OID
		 * 返 回 值   String
		 */
		private String getSign2EncOid(Mechanism mech)throws PKIException {
			// Only the exact name SM3withSM2Encryption selects the SM2 encryption OID; any other
			// name, including an unsupported one, gets rsaEncryption.
			String type = mech.getMechanismType();     
			if (type.equals("SM3withSM2Encryption")) {
				return PKCSObjectIdentifiers.SM2_ENC.getId();
			}
			else return PKCSObjectIdentifiers.rsaEncryption.getId();
		}

		/**
		 * 函 数 名 getSign2DigOid
		 * 功  能  根据签名算法 获取签名中的摘要算法 OID
		 * 输入参数   P7机制类型 
		 * 输出参数   签名中的摘要算法 OID
		 * 返 回 值   String
		 */
		private String getSign2DigOid(Mechanism mech)throws PKIException {
			// Accepts five SHA RSA names plus SM3withSM2Encryption. MD2 and MD5 names, which
			// GetSignMech can return, throw 8212 here.
			String type = mech.getMechanismType();  

		    if (type.equals("SHA1withRSAEncryption")) {
				return PKCSObjectIdentifiers.sha1.getId();
			} else if (type.equals("SHA224withRSAEncryption")) {
				return PKCSObjectIdentifiers.sha224.getId();
			} else if (type.equals("SHA256withRSAEncryption")) {
				return PKCSObjectIdentifiers.sha256.getId();
			} else if (type.equals("SHA384withRSAEncryption")) {
				return PKCSObjectIdentifiers.sha384.getId();
			} else if (type.equals("SHA512withRSAEncryption")) {
				return PKCSObjectIdentifiers.sha512.getId();
			} else if (type.equals("SM3withSM2Encryption")) {
				return PKCSObjectIdentifiers.SM3.getId();
			} else
				throw new PKIException("8212", "本操作不支持此种机制类型");
		}

}
