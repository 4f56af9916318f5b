/*
 * Builds, verifies and parses time-stamp responses, each a TimeStampResp that pairs a PKI status
 * with a CMS signed-data token whose signed content is a TSTInfo. The three generation paths parse
 * the request bytes, build the TSTInfo in getTstInfo, add one signer per P7Param to a
 * JITCMSSignedDataGenerator, and wrap the generated ContentInfo with the given status.
 * Verification and parsing accept raw DER or Base64 text, rebuild the TimeStampResp, then hand the
 * token bytes to CMSSignedData or CmsTspResp. Every path records its inputs or results in instance
 * fields, so one instance holds the state of its last call. Digest and signing work goes through
 * the shared Session, which must be set before generating.
 */
package cn.com.talvevo.ida.util.pki.tsp;

import cn.com.talvevo.ida.util.pki.asn1.tsp.Accuracy;
import cn.com.talvevo.ida.util.pki.asn1.tsp.MessageImprint;
import cn.com.talvevo.ida.util.pki.asn1.tsp.TSTInfo;
import cn.com.talvevo.ida.util.pki.asn1.tsp.TimeStampResp;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERBoolean;
import cn.com.talvevo.ida.util.pki.asn1.DERGeneralizedTime;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.cms.AttributeTable;
import cn.com.talvevo.ida.util.pki.asn1.cms.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.cmp.PKIStatusInfo;
import cn.com.talvevo.ida.util.pki.asn1.cms.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.cms.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.CertificateList;
import cn.com.talvevo.ida.util.pki.asn1.x509.GeneralName;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7CertInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7signInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.tspCMSRespInfo;
import cn.com.talvevo.ida.util.pki.cms.CMSSignedData;
import cn.com.talvevo.ida.util.pki.cms.JITCMSSignedDataGenerator;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;

import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.cms.Attribute;
import cn.com.talvevo.ida.util.pki.asn1.cms.ContentInfo;
import cn.com.talvevo.ida.util.pki.cms.CMSProcessableByteArray;


/**
 * Keeps the state of the last generation, verification or parse call; instances are not isolated
 * per call, so concurrent calls on one object overwrite each other's fields.
 */
public class TspResp
{

	/**
	 * Set only through setReq; the generation methods parse their own local TspRequest from the
	 * request bytes and leave this field as it was.
	 */
	TspRequest req;
	/**
	 * These fields receive the time, serial number, accuracy and ordering flag passed to a
	 * generation call, before any signing is attempted, so they keep those values even if signing
	 * then fails.
	 */
	Date       tspTime;
	BigInteger sn;
	Accuracy timeacc;
	boolean  isOrder = false;
	/**
	 * Used for digesting in getCertIDAttr and getTstInfo and handed to the CMS generator and
	 * parsers; the no-argument constructor leaves it null, so setSession must run before any path
	 * that digests.
	 */
	private Session session=null;
	/**
	 * Replaced by each successful generation, by verifyResp and verifyRespObj, and by parserResp,
	 * so it holds whichever response was handled last.
	 */
	TimeStampResp stampResp;
	
	PKIStatusInfo status;
	GeneralName tsa;
	X509Extensions extensions;
	/**
	 * Each entry supplies one signer: a private key plus a certificate array whose element 0 is
	 * treated as the signing certificate; generation also writes the derived signing mechanism
	 * back into each entry.
	 */
	P7Param[]     param;
	
	public TspResp()
	{
		
	}
	public TspResp(Session session)
	{
		this.session = session;
	}

	/**
	 * Returns null for null and the same object for a TspResp; any other type throws
	 * IllegalArgumentException naming its class.
	 */
	public static TspResp getInstance(Object rsp)
	{
		if ((rsp == null) || (rsp instanceof TspResp))
		{
			return (TspResp) rsp;
		}

		throw new IllegalArgumentException(
				"unknown object in 'tspResp' factory : "
						+ rsp.getClass().getName() + ".");
	}
	
	public DERObject genRespObj_pdf(byte[] 			  reqdata, 
								String      		  policy, 
								BigInteger  		  sn, 
								Date 				  time,
								Accuracy   			  acc,
								Boolean     		  isOrder,
								PKIStatusInfo 		  status,
								GeneralName 		  tsa,
								X509Extensions 		  extensions,
								P7Param[]    		  param,
								AttributeTable        attrs,
								Mechanism             certIDMech
							   )throws PKIException
	{
		// The ordering flag is auto-unboxed into the boolean field here, so the fields are filled
		// before the TSTInfo is built or any signer is checked.
		this.sn         		= sn;
		this.tspTime        = time;
		this.timeacc   		= acc;
		this.isOrder   		= isOrder;
		this.status    		= status;
		this.tsa       		= tsa;
		this.extensions 	= extensions;
		this.param     		= param;
		
		// Passing null data with isSrc false keeps the message imprint taken from the request, so
		// the token timestamps exactly the hash the client sent.
		TSTInfo info = getTstInfo(reqdata,
								policy,
								sn, 
								time,
								 acc,
								 isOrder,
								 tsa,
								 extensions,
								 null,
								 false
								);
		
		try
		{
			JITCMSSignedDataGenerator gentor = new JITCMSSignedDataGenerator(session);
			List    certList    = new ArrayList();
            // The request is parsed again here to get its digest mechanism, which decides both the
            // signing algorithm of every signer and, by default, the certificate hash.
            TspRequest req = new TspRequest(reqdata);
            Mechanism digMech = req.getDigMech();
            DEREncodableVector vCerts = new DEREncodableVector();
            
            // One CMS signer per P7Param; a null key or a request without a digest mechanism
            // throws, and that PKIException is caught below and becomes the cause of a new one.
            for(int i=0;i<param.length;i++)
            {
            	if(param[i].GetPrvKey()==null)
				{
					throw new PKIException("8223","解析时间戳失败prv key is null");
				}
               
                if (digMech == null)
                {
					throw new PKIException("8223","解析时间戳失败dig mech is null");
                }
                
                // The derived mechanism is stored back into the caller's P7Param, so after this
                // call each entry reports which algorithm signed it; for example an RSA_Private
                // key with a SHA256 request yields SHA256withRSAEncryption.
                param[i].SetSignMech(getSignmech(param[i].GetPrvKey(), digMech));
                String encryptionOID = getSign2EncOid(param[i].GetSignMech());
                String digestOID     = getSign2DigOid(param[i].GetSignMech());
                
                // Every certificate of every signer goes into one list, so the final certificate
                // store carries all chains, not just signer certificates.
                for(int j=0;j<param[i].GetCerts().length;j++)
                {
                	certList.add(Parser.convertX509Cert2JavaCert(param[i].GetCerts()[j]));
                }
                
                // certIDMech, when given, only changes the hash used for the signing certificate
                // attribute; the signature itself still uses the request's digest.
                Mechanism idMech = digMech;
                if(certIDMech!=null)
                {
                	idMech = certIDMech;
                }
                /*
                 * 添加esscertid属性
                 */
                DERSequence seqCert = getCertIDAttr(idMech,param[i].GetCerts()[0].getEncoded());
                // A fresh vector per signer keeps each signer's attribute limited to its own
                // certificate hash.
                vCerts = new DEREncodableVector();
                vCerts.add(seqCert);
                
                DERSet certSet = new DERSet(vCerts);
                
                // This identifier is the signing-certificate attribute that the ESSCertID
                // structure from getCertIDAttr is carried under; it is the only signed attribute
                // added on this path.
                DERObjectIdentifier id = new DERObjectIdentifier("1.2.840.113549.1.9.16.2.12");
                Attribute attr = new Attribute(id,certSet);
                
                DEREncodableVector vAttrs = new DEREncodableVector();
                vAttrs.add(attr);
                
            	cn.com.talvevo.ida.util.pki.asn1.cms.AttributeTable signAttrs = new cn.com.talvevo.ida.util.pki.asn1.cms.AttributeTable(
            			vAttrs);
            	
	            gentor.addSigner(param[i].GetPrvKey(), 
	            				 Parser.convertX509Cert2JavaCert(param[i].GetCerts()[0]), 
	            				 encryptionOID, 
	            				 digestOID,
	            				 signAttrs,
	            				 null
	            				);
            }
			
			// Re-assigned after the loop so the field points at the same array whose entries now
			// carry their signing mechanisms.
			this.param = param;
	
			// Built with the SUN provider's Collection type over every certificate gathered above,
			// then handed to the generator so the certificates are embedded in the signed data.
			CertStore certStore = CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(certList), "SUN");
	
			if (certStore != null)
			{
				CertStore genCertStore = null;
				genCertStore = certStore;
				gentor.addCertificatesAndCRLs(genCertStore);
			}
			
			// The DER-encoded TSTInfo is the signed content, labelled with the TSTInfo content
			// type so verifiers recognise it as a timestamp token.
			CMSSignedData signedData = gentor.generate(
							PKCSObjectIdentifiers.id_ct_TSTInfo.getId(),
							new CMSProcessableByteArray(Parser.writeDERObj2Bytes(info)),
							true, this.session);
			
			ContentInfo cntInfo = ContentInfo.getInstance(signedData.getContentInfo());
			
			// The generator's ContentInfo is encoded to bytes and parsed back so that the
			// TimeStampResp is built from this package's own DER object tree.
			DERObject obj = Parser.writeBytes2DERObj(cntInfo.getEncoded());
			
			ContentInfo cnt = ContentInfo.getInstance(obj);
			
			stampResp = new TimeStampResp(status,cnt);
	
		} catch (Exception e)
		{
			// Any failure in signing, certificate conversion or encoding, including the
			// PKIExceptions thrown above, ends here as one PKIException with the original as
			// cause.
			throw new PKIException("8223", "解析时间戳失败", e);
		}
		return stampResp.getDERObject();
		
	}
	
	/**
	 * Same as genRespObj_pdf but returns the DER bytes of the response instead of the object.
	 */
	public byte[] genResp_pdf(byte[] 			  reqdata, 
							String      		  policy, 
							BigInteger  		  sn, 
							Date 				  time,
							Accuracy   			  acc,
							Boolean     		  isOrder,
							PKIStatusInfo 		  status,
							GeneralName 		  tsa,
							X509Extensions 		  extensions,
							P7Param[]    		  param,
							AttributeTable        attrs,
							Mechanism             certIDMech
							)throws PKIException
	{
		return Parser.writeDERObj2Bytes(
				genRespObj_pdf( reqdata, 
							policy, 
							sn, 
                            time,
							acc,
							isOrder,
							status,
							tsa,
							extensions,
							param,
							attrs,certIDMech
						   )
				);
	}
		
	
	/**
	 * Same flow as genRespObj_pdf, except the message imprint can come from srcData: hashed with
	 * the request's digest when isSrc is true, or used as the hash itself when false; null srcData
	 * keeps the request's imprint.
	 */
	public DERObject genRespObj_src(byte[] 			  reqdata, 
			byte[]            srcData,
			boolean           isSrc,
			String      		  policy, 
			BigInteger  		  sn, 
			Date 				  time,
			Accuracy   			  acc,
			Boolean     		  isOrder,
			PKIStatusInfo 		  status,
			GeneralName 		  tsa,
			X509Extensions 		  extensions,
			P7Param[]    		  param,
			AttributeTable        attrs,
			Mechanism             certIDMech)throws PKIException
	{
		this.sn         		= sn;
		this.tspTime        = time;
		this.timeacc   		= acc;
		this.isOrder   		= isOrder;
		this.status    		= status;
		this.tsa       		= tsa;
		this.extensions 	= extensions;
		this.param     		= param;
		
		// srcData and isSrc are forwarded so getTstInfo can replace the imprint from the request.
		TSTInfo info = getTstInfo(reqdata,
				policy,
				sn, 
				time,
				acc,
				isOrder,
				tsa,
				extensions,
				srcData,
				isSrc
			   );
  		try
		{
			JITCMSSignedDataGenerator gentor = new JITCMSSignedDataGenerator(session);
			List    certList    = new ArrayList();
            TspRequest req = new TspRequest(reqdata);
            Mechanism digMech = req.getDigMech();
            
            DEREncodableVector vCerts = new DEREncodableVector();
            
            for(int i=0;i<param.length;i++)
            {
            	if(param[i].GetPrvKey()==null)
				{
					throw new PKIException("8223","解析时间戳失败prv key is null");
				}
                
                if (digMech == null)
                {
					throw new PKIException("8223","解析时间戳失败dig mech is null");
                }
                
                param[i].SetSignMech(getSignmech(param[i].GetPrvKey(), digMech));
                
                String encryptionOID = getSign2EncOid(param[i].GetSignMech());
                String digestOID     = getSign2DigOid(param[i].GetSignMech());
                
                for(int j=0;j<param[i].GetCerts().length;j++)
                {
                	certList.add(Parser.convertX509Cert2JavaCert(param[i].GetCerts()[j]));
                }
                
		        // When certIDMech is given it replaces digMech for the signing certificate hash
		        // computed just below.
		        if(certIDMech!=null)
		        {
		        	digMech = certIDMech;
		        }
                /*
                 * 添加esscertid属性
                 */
                DERSequence seqCert = getCertIDAttr(digMech,param[i].GetCerts()[0].getEncoded());
                vCerts = new DEREncodableVector();
                vCerts.add(seqCert);
                
                DERSet certSet = new DERSet(vCerts);
                
                DERObjectIdentifier id = new DERObjectIdentifier("1.2.840.113549.1.9.16.2.12");
                Attribute attr = new Attribute(id,certSet);
                
                DEREncodableVector vAttrs = new DEREncodableVector();
                vAttrs.add(attr);
                
            	cn.com.talvevo.ida.util.pki.asn1.cms.AttributeTable signAttrs = new cn.com.talvevo.ida.util.pki.asn1.cms.AttributeTable(
            			vAttrs);
            	
	            // Each signer gets only the signing-certificate attribute built above as its
	            // signed attribute set.
	            gentor.addSigner(param[i].GetPrvKey(), 
	            				 Parser.convertX509Cert2JavaCert(param[i].GetCerts()[0]), 
	            				 encryptionOID, 
	            				 digestOID,
	            				 signAttrs,
	            				 null
	            				);
	            
            }
			this.param = param;
	
			CertStore certStore = CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(certList), "SUN");
	
			if (certStore != null)
			{
				CertStore genCertStore = null;
				genCertStore = certStore;
				gentor.addCertificatesAndCRLs(genCertStore);
			}
			
			CMSSignedData signedData = gentor.generate(
							PKCSObjectIdentifiers.id_ct_TSTInfo.getId(),
							new CMSProcessableByteArray(Parser.writeDERObj2Bytes(info)),
							true, this.session);
			
			ContentInfo cntInfo = ContentInfo.getInstance(signedData.getContentInfo());
			
			DERObject obj = Parser.writeBytes2DERObj(cntInfo.getEncoded());
			
			ContentInfo cnt = ContentInfo.getInstance(obj);
			
			stampResp = new TimeStampResp(status,cnt);
	
		} catch (Exception e)
		{
			throw new PKIException("8223", "解析时间戳失败", e);
		}
		return stampResp.getDERObject();
		
	}
	
	/**
	 * Returns the DER bytes of genRespObj_src, taking the same arguments in the same order.
	 */
	public byte[] genResp_src(byte[] reqdata, 
			byte[] srcData,
			boolean isSrc,
			String      		  policy, 
			BigInteger  		  sn, 
			Date 				  time,
			Accuracy   			  acc,
			Boolean     		  isOrder,
			PKIStatusInfo 		  status,
			GeneralName 		  tsa,
			X509Extensions 		  extensions,
			P7Param[]    		  param,
			AttributeTable        attrs,
			Mechanism             certIDMech)throws PKIException
	{
		return Parser.writeDERObj2Bytes(
				genRespObj_src( reqdata, 
							srcData,
							isSrc,
							policy, 
							sn, 
                            time,
							acc,
							isOrder,
							status,
							tsa,
							extensions,
							param,
							attrs,certIDMech
						   )
				);
	}
	
	/**
	 * Unlike the other two paths, signers receive the caller's attribute table instead of a
	 * generated signing-certificate attribute, and a null isOrder counts as false.
	 */
	public DERObject genRespObj(byte[] 			      reqdata, 
			  					String      		  policy, 
			  					BigInteger  		  sn, 
			  					Date 				  time,
			  					Accuracy   			  acc,
			  					Boolean     		  isOrder,
			  					PKIStatusInfo 		  status,
			  					GeneralName 		  tsa,
			  					X509Extensions 		  extensions,
			  					P7Param[]    		  param,
			  					AttributeTable        attrs)throws PKIException
	{
		this.sn         = sn;
		this.tspTime        = time;
		this.timeacc    = acc;
		// A null Boolean is treated as false here rather than being unboxed directly.
		this.isOrder    = isOrder != null && isOrder.booleanValue();
		this.status     = status;
		this.tsa        = tsa;
		this.extensions = extensions;
		this.param      = param;
		
		TSTInfo info = getTstInfo(reqdata,
								policy,
								sn, 
								time,
								 acc,
								 isOrder,
								 tsa,
								 extensions,
								 null,
								 false
								);
		try
		{
			JITCMSSignedDataGenerator gentor = new JITCMSSignedDataGenerator(session);
			List    certList    = new ArrayList();
            TspRequest req = new TspRequest(reqdata);
            Mechanism digMech = req.getDigMech();
            
            DEREncodableVector vCerts = new DEREncodableVector();
            
            for(int i=0;i<param.length;i++)
            {
            	if(param[i].GetPrvKey()==null)
				{
					throw new PKIException("8223","解析时间戳失败prv key is null");
				}
                
                if (digMech == null)
                {
					throw new PKIException("8223","解析时间戳失败dig mech is null");
                }
                
                param[i].SetSignMech(getSignmech(param[i].GetPrvKey(), digMech));
                
                String encryptionOID = getSign2EncOid(param[i].GetSignMech());
                String digestOID     = getSign2DigOid(param[i].GetSignMech());
                
                for(int j=0;j<param[i].GetCerts().length;j++)
                {
                	certList.add(Parser.convertX509Cert2JavaCert(param[i].GetCerts()[j]));
                }
                // The caller's table is converted through its hashtable into the CMS
                // AttributeTable type; with attrs null, each signer is added with no signed
                // attributes.
                cn.com.talvevo.ida.util.pki.asn1.cms.AttributeTable signAttrs = null;
            	if(attrs!=null)
            	{
            		signAttrs = new cn.com.talvevo.ida.util.pki.asn1.cms.AttributeTable(attrs.toHashtable());
            	}
	            gentor.addSigner(param[i].GetPrvKey(), 
	            				 Parser.convertX509Cert2JavaCert(param[i].GetCerts()[0]), 
	            				 encryptionOID, 
	            				 digestOID,
	            				 signAttrs,
	            				 null
	            				);
            }
			
			this.param = param;
	
			CertStore certStore = CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(certList), "SUN");
	
			if (certStore != null)
			{
				CertStore genCertStore = null;
				genCertStore = certStore;
				gentor.addCertificatesAndCRLs(genCertStore);
			}
			
			CMSSignedData signedData = gentor.generate(
							PKCSObjectIdentifiers.id_ct_TSTInfo.getId(),
							new CMSProcessableByteArray(Parser.writeDERObj2Bytes(info)),
							true, this.session);
			
			ContentInfo cntInfo = ContentInfo.getInstance(signedData.getContentInfo());
			
			DERObject obj = Parser.writeBytes2DERObj(cntInfo.getEncoded());
			
			ContentInfo cnt = ContentInfo.getInstance(obj);
			
			stampResp = new TimeStampResp(status,cnt);
	
		} catch (Exception e)
		{
			throw new PKIException("8223", "解析时间戳失败", e);
		}
		return stampResp.getDERObject();
		
	}
	
	/**
	 * Returns the DER bytes of genRespObj for the same arguments.
	 */
	public byte[] genResp(byte[] 		            reqdata, 
						  String      		  policy, 
						  BigInteger  		  sn, 
						  Date 				  time,
						  Accuracy   			  acc,
						  Boolean     		  isOrder,
						  PKIStatusInfo 		  status,
						  GeneralName 		  tsa,
						  X509Extensions 		  extensions,
						  P7Param[]    		  param,
						  AttributeTable        attrs)throws PKIException
	{
		return Parser.writeDERObj2Bytes(
				genRespObj( reqdata, 
							policy, 
							sn, 
                            time,
							acc,
							isOrder,
							status,
							tsa,
							extensions,
							param,
							attrs
						   )
				);
	}

	/**
	 * Loads the token into CMSSignedData and returns whatever its verify reports for the given
	 * certificates; the PKI status is recorded in the status field but does not influence the
	 * result.
	 */
	public boolean verifyRespObj(DERObject rsp, X509Cert[] certs)throws PKIException
	{
		stampResp = TimeStampResp.getInstance(rsp);
		status = stampResp.getStatus();
		
		stampResp.getTimeStampToken();
		
		// The CMS parser needs the session to run the digest and signature checks.
		cn.com.talvevo.ida.util.pki.cms.CMSSignedData signedData = new cn.com.talvevo.ida.util.pki.cms.CMSSignedData(this.session);
		signedData.load(Parser.writeDERObj2Bytes(stampResp.getTimeStampToken()));
		return signedData.verify(certs);
	}
	/**
	 * Base64 input is first normalised by Parser.convertBase64 and then decoded, so callers may
	 * pass either encoded text or raw DER.
	 */
	public boolean verifyResp(byte[] rsp, X509Cert[] certs)throws PKIException
	{
		boolean isB64 = Parser.isBase64Encode(rsp);
		if(isB64)
		{
			rsp = Parser.convertBase64(rsp);
			rsp = Base64.decode(rsp);
		}
		
		try
		{
			ByteArrayInputStream bis = new ByteArrayInputStream(rsp);
			ASN1InputStream ais = new ASN1InputStream(
					bis);
			
			// Reads exactly one ASN.1 object and expects it to be a sequence; any other structure
			// fails the cast and is reported as a PKIException.
			stampResp = TimeStampResp.getInstance((ASN1Sequence)ais.readObject());
			
			ais.close();
			bis.close();
			
			// Re-encodes the parsed response and runs the object-level check, which replaces
			// stampResp and status again.
			return verifyRespObj(stampResp.getDERObject(),certs);
		}catch(Exception ex)
		{
			throw new PKIException("8223", "解析时间戳失败", ex);
		}
		
	}
	/**
	 * Decodes the response the same way as verifyResp, records its status, then returns the
	 * TSTInfo and signer details that CmsTspResp extracts from the token.
	 */
	public tspCMSRespInfo parserResp(byte[] rsp)throws PKIException
	{
		boolean isB64 = Parser.isBase64Encode(rsp);
		if(isB64)
		{
			rsp = Parser.convertBase64(rsp);
			rsp = Base64.decode(rsp);
		}
		try
		{
			ByteArrayInputStream bis = new ByteArrayInputStream(rsp);
			ASN1InputStream ais = new ASN1InputStream(
					bis);
			stampResp = TimeStampResp.getInstance((ASN1Sequence)ais.readObject());
		
			// Stops early when the factory yields no response.
			if(stampResp == null)
			{
				throw new PKIException("8223", "解析时间戳失败");
			}
			ais.close();
			bis.close();
			
			status = stampResp.getStatus();
			
			stampResp.getTimeStampToken();
			
			CmsTspResp resp = new CmsTspResp(this.session);
			// Only the token part is handed on; the status stays in this object's status field.
			tspCMSRespInfo rspInfo = resp.parserResp(Parser.writeDERObj2Bytes(stampResp.getTimeStampToken()));
		   
		   return rspInfo;
		}catch(Exception ex)
		{
			throw new PKIException("8223", "解析时间戳失败", ex);
		}
	}
	
	/**
	 * Builds the TSTInfo: policy from the request or the argument, message imprint using the
	 * request's digest algorithm, serial number, UTC generation time, accuracy, optional ordering
	 * flag, the request's nonce, TSA name and extensions.
	 */
	private TSTInfo getTstInfo(byte[] reqdata, String policy, BigInteger sn,Date time,Accuracy acc,Boolean isOrder, GeneralName tsa,X509Extensions extensions,byte[] data,boolean isSrc)throws PKIException
	{
		
		TspRequest req = new TspRequest(reqdata);
		cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier digoid = TspRequest.GetDigOid(req.getDigMech());
		AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digoid);
		
		cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier policyId = null;
		// A policy named in the request always wins; the argument is only a fallback, and with
		// neither present no token can be built.
		if(req.getPolicy() == null&&policy==null)
		{
			throw new PKIException("8223", "解析时间戳失败 no policyId");
		}
		if(req.getPolicy()!=null)
		{
			policyId = new cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier(req.getPolicy());
		}else
		{
			policyId = new cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier(policy);
		}
		// By default the imprint is the hash carried in the request; data replaces it, either
		// hashed by the session with the request's digest (isSrc) or taken as-is.
		byte[] dig = req.getData();
		Mechanism digMech = req.getDigMech();
		if(data!=null)
		{
			if(isSrc)
			{
				dig = session.digest(digMech, data);
			}else
			{
				dig = data;
			}
		}
	    MessageImprint mImprint = new MessageImprint(algoDig,dig);
	    if(mImprint == null)
	    {
	    	throw new PKIException("8223", "解析时间戳失败 no MessageImprint");
	    }
	    DERInteger dersn  = new DERInteger(sn);
	    if(dersn == null)
	    {
	    	throw new PKIException("8223", "解析时间戳失败 no sn");
	    }
	    // The pattern yields fourteen date-time digits, a dot, three millisecond digits and a
	    // literal Z, with the formatter pinned to UTC so the literal Z is correct whatever the
	    // host time zone.
	    SimpleDateFormat dateF = new SimpleDateFormat("yyyyMMddHHmmss.SSS'Z'");
	    dateF.setTimeZone(new SimpleTimeZone(0, "Z"));

	    DERGeneralizedTime dertime = new DERGeneralizedTime(dateF.format(time));
	    
	    // The ordering field is only written when true; false and null both leave it out of the
	    // encoding.
	    DERBoolean derOrder = null;
	    if(isOrder != null && isOrder.booleanValue())
	    {
	    	derOrder = new DERBoolean(isOrder.booleanValue());
	    }
	    
	    // The nonce is echoed from the request only when the request carried one.
	    DERInteger dernonce = req.getNonce() == null ? null : new DERInteger(req.getNonce());

		return new TSTInfo(
				policyId, 
				mImprint,
				dersn,
				dertime,
				acc,
				derOrder,
				dernonce,
				tsa,
				extensions
				);
	}
	/**
	 * Copies generation time, serial number, TSA name and extensions out of a parsed TSTInfo;
	 * accuracy is only overwritten when the token has one, so an earlier value survives otherwise.
	 */
	private void parseTstInfo(TSTInfo info)throws PKIException
	{
		try
		{
			tspTime = info.getGenTime().getDate();
			
			MessageImprint mInfo = info.getMessageImprint();
			
			// The positive value of the serial is taken, so the number is read without a sign.
			sn = info.getSerialNumber().getPositiveValue();
			
			if(info.getAccuracy()!=null)
			{
				this.timeacc = info.getAccuracy();
			}
			
			this.tsa = info.getTsa();
			
			this.extensions = info.getExtensions();
		}catch(ParseException e)
		{
            throw new PKIException("8223", "解析时间戳失败", e);
		}
	}
	
	/**
	 * Converts each element of a certificate set into an X509Cert; a null set gives null rather
	 * than an empty array, and the set must be a DERSet for the cast to succeed.
	 */
	private X509Cert[] GetCerts(ASN1Set derSet)throws PKIException
	{
		if(derSet == null)
		{
			return null;
		}
		cn.com.talvevo.ida.util.pki.asn1.DERSet set = (cn.com.talvevo.ida.util.pki.asn1.DERSet)derSet;
		
		X509Cert[] certs = new X509Cert[set.size()];
		
		for(int i=0;i<set.size();i++)
		{
			certs[i] = new X509Cert(X509CertificateStructure.getInstance(set.getObjectAt(i)));
		}
		
		return certs;
	}
	
	/**
	 * Same conversion as GetCerts for revocation lists, also returning null for a null set.
	 */
	private X509CRL[] GetCrls(ASN1Set derSet)throws PKIException
	{
		if(derSet == null)
		{
			return null;
		}
		cn.com.talvevo.ida.util.pki.asn1.DERSet set = (cn.com.talvevo.ida.util.pki.asn1.DERSet)derSet;
		
		X509CRL[] crls = new X509CRL[set.size()];
		
		for(int i=0;i<set.size();i++)
		{
			crls[i] = new X509CRL(CertificateList.getInstance(set.getObjectAt(i)));
		}
		return crls;
	}
	
	/**
	 * Maps a digest OID and a signature OID to a mechanism name; for example rsaEncryption with
	 * sha256 gives SHA256withRSAEncryption. Returns null if either identifier is missing and
	 * throws for any unlisted pair.
	 */
	private String GetSignMech(AlgorithmIdentifier dig,AlgorithmIdentifier enc)throws PKIException
	{
		if(dig==null||enc==null)
		{
			return null;
		}
		
		String strDig = dig.getObjectId().getId();
		String strEnc = enc.getObjectId().getId();
		
		if(strEnc.equals(PKCSObjectIdentifiers.rsaEncryption.getId()))
		{
			if(strDig.equals(PKCSObjectIdentifiers.sha1.getId()))
			{
				return "SHA1withRSAEncryption";
			}else if(strDig.equals(PKCSObjectIdentifiers.sha224.getId()))
			{
				return "SHA224withRSAEncryption";
			}else if(strDig.equals(PKCSObjectIdentifiers.sha256.getId()))
			{
				return "SHA256withRSAEncryption";
			}else if(strDig.equals(PKCSObjectIdentifiers.sha384.getId()))
			{
				return "SHA384withRSAEncryption";
			}else if(strDig.equals(PKCSObjectIdentifiers.sha512.getId()))
			{
				return "SHA512withRSAEncryption";
			}else if(strDig.equals(PKCSObjectIdentifiers.md2.getId()))
			{
				return "MD2withRSAEncryption";
			}else if(strDig.equals(PKCSObjectIdentifiers.md5.getId()))
			{
				return "MD5withRSAEncryption";
			}else
			{
				throw new PKIException("8212","本操作不支持此种机制类型");
			}
		}else if(strEnc.equals(PKCSObjectIdentifiers.SM2_SIGN.getId()))
		{
			if(strDig.equals(PKCSObjectIdentifiers.SM3.getId()))
			{
				return "SM3withSM2Encryption";
			}else
			{
				throw new PKIException("8212","本操作不支持此种机制类型");
			}
		}else
		{
			throw new PKIException("8212","本操作不支持此种机制类型");
		}
	}
	
	/**
	 * Turns each SignerInfo of a DERSet into a p7signInfo with signature bytes, mechanism name,
	 * issuer, serial and attributes; a signer lacking a known mechanism, issuer or serial makes
	 * the whole call fail.
	 */
	private p7signInfo[] parserSignInfos(ASN1Set  derSet)throws PKIException
	{
		cn.com.talvevo.ida.util.pki.asn1.DERSet set = (cn.com.talvevo.ida.util.pki.asn1.DERSet )derSet;
		
		p7signInfo[] infos = new p7signInfo[set.size()];
		
		for(int i=0;i<set.size();i++)
		{
			SignerInfo info = SignerInfo.getInstance(set.getObjectAt(i));
			
			if(info == null)
			{
				throw new PKIException("8212","解析P7失败");
			}
			
			infos[i] = new p7signInfo();
			
			infos[i].setSignature(info.getEncryptedDigest().getOctets());
			
			AlgorithmIdentifier dig = info.getDigestAlgorithm();
			AlgorithmIdentifier enc = info.getDigestEncryptionAlgorithm();
			
			// The signer identifier is read as issuer plus serial number, so signers identified by
			// key identifier are not handled here.
			IssuerAndSerialNumber iSN = IssuerAndSerialNumber.getInstance(info.getSID().getId());
			
			if(GetSignMech(dig,enc)==null || iSN.getName() == null || iSN.getSerialNumber() == null)
			{
				throw new PKIException("8212","解析P7失败");
			}
			infos[i].setSignMech(GetSignMech(dig,enc));
		    infos[i].setIssuer(iSN.getName().toString());
		    // The serial is stored as lowercase hex without padding; a serial of 255 becomes "ff".
		    infos[i].setSn(iSN.getSerialNumber().getValue().toString(16));
		    infos[i].setAuths(get_Set2DERObject(info.getAuthenticatedAttributes()));
		    infos[i].setUnauths(get_Set2DERObject(info.getUnauthenticatedAttributes()));
		}
		
		return infos;
	}
	
	/**
	 * Returns null for a null set so callers can tell absent attributes from an empty set.
	 */
	private DERObject[] get_Set2DERObject(ASN1Set setData)throws PKIException
	{
		if(setData==null)
		{
			return null;
		}
		int     lens = setData.size();
		DERObject[] data = new DERObject[lens];
		
		for(int i=0;i<lens;i++)
		{
			data[i] = (DERObject)setData.getObjectAt(i);
		}
		
		return data;
	}
	
	/**
	 * Pairs every signer info with the first certificate of the signed data, whichever signer it
	 * belongs to; when the signed data has no certificates each entry gets a null key and
	 * certificate.
	 */
	private p7CertInfo[] getCertInfos(p7signInfo[] infos, SignedData signData)throws PKIException
	{
		p7CertInfo[] certinfos = new p7CertInfo[infos.length];
		
		cn.com.talvevo.ida.util.pki.asn1.DERSet certs = (cn.com.talvevo.ida.util.pki.asn1.DERSet)signData.getCertificates();
		
		X509Cert signCert= null;
		if(signData.getCertificates() != null)
		{
			signCert = new X509Cert(X509CertificateStructure.getInstance(certs.getObjectAt(0)));
		}
		
		for(int i=0;i<certinfos.length;i++)
		{
			if(signCert == null)
			{
				certinfos[i] = new p7CertInfo(infos[i].getIssuer(),infos[i].getSn(),null,signCert);
			}else
			{
				certinfos[i] = new p7CertInfo(infos[i].getIssuer(),infos[i].getSn(),signCert.getPublicKey(),signCert);
			}
		}
		
		return certinfos;
	}
	/**
	 * Only the SM3 with SM2 mechanism maps to the SM2 encryption identifier; every other
	 * mechanism, recognised or not, yields rsaEncryption.
	 */
	private String getSign2EncOid(Mechanism mech)throws PKIException
	{
		String type = mech.getMechanismType();
		
		if(type.equals("SM3withSM2Encryption"))
		{
			return PKCSObjectIdentifiers.SM2_ENC.getId();
		}
		return PKCSObjectIdentifiers.rsaEncryption.getId();
	}
	/**
	 * Covers the mechanisms getSignmech can produce; any other name throws instead of returning
	 * null.
	 */
	private String getSign2DigOid(Mechanism mech)throws PKIException
	{
		String type = mech.getMechanismType();
		
		if(type.equals("SHA1withRSAEncryption"))
		{
			return PKCSObjectIdentifiers.sha1.getId();
		}else if(type.equals("SHA224withRSAEncryption"))
		{
			return PKCSObjectIdentifiers.sha224.getId();
		}else if(type.equals("SHA256withRSAEncryption"))
		{
			return PKCSObjectIdentifiers.sha256.getId();
		}else if(type.equals("SHA384withRSAEncryption"))
		{
			return PKCSObjectIdentifiers.sha384.getId();
		}else if(type.equals("SHA512withRSAEncryption"))
		{
			return PKCSObjectIdentifiers.sha512.getId();
		}else if(type.equals("SM3withSM2Encryption"))
		{
			return PKCSObjectIdentifiers.SM3.getId();
		}else
		{
			throw new PKIException("8212","本操作不支持此种机制类型");
		}
	}
	/**
	 * Hashes the DER certificate with the session and nests the hash in three SEQUENCE levels:
	 * ESSCertID, the list holding it, and the outer wrapper that becomes the attribute value.
	 */
	private DERSequence getCertIDAttr(Mechanism mech,byte[] derCert)throws PKIException
	{
		// the certificate hash wrapped as ESSCertID inside SigningCertificate
		byte[] certDig = session.digest(mech, derCert);
		 
		DEROctetString oct = new DEROctetString(certDig);
		
		DERSequence ESSCertID = new DERSequence(oct);
		
		DEREncodableVector vIds = new DEREncodableVector();
		vIds.add(ESSCertID);
		
		DERSequence SigningCertificate = new DERSequence(vIds);
        return new DERSequence(SigningCertificate);
	}
	/**
	 * Chooses the signing mechanism from the key type and the request's digest name; returns null
	 * if either is null and throws when the pair is unsupported, so an SM2 key with SHA256, for
	 * example, is rejected.
	 */
	private Mechanism getSignmech(JKey prv, Mechanism dig)throws PKIException
	{
		if(prv == null||dig == null)
		{
			return null;
		}
		
		// RSA keys accept SHA1 through SHA512 digests; an RSA key with an unlisted digest falls
		// past both blocks to the exception.
		if(prv.getKeyType().equals("RSA_Private"))
		{
			if("SHA1".equals(dig.getMechanismType()))
			{
				return new Mechanism("SHA1withRSAEncryption");
			}else if("SHA224".equals(dig.getMechanismType()))
			{
				return new Mechanism("SHA224withRSAEncryption");
			}else if("SHA256".equals(dig.getMechanismType()))
			{
				return new Mechanism("SHA256withRSAEncryption");
			}else if("SHA384".equals(dig.getMechanismType()))
			{
				return new Mechanism("SHA384withRSAEncryption");
			}else if("SHA512".equals(dig.getMechanismType()))
			{
				return new Mechanism("SHA512withRSAEncryption");
			}
		}
		
		// SM2 keys accept only the SM3 digest.
		if(prv.getKeyType().equals("SM2_Private"))
		{
			if("SM3".equals(dig.getMechanismType()))
			{
				return new Mechanism("SM3withSM2Encryption");
			}
		}
		
		// The message includes the key type and digest name so the unsupported combination can be
		// identified from the error alone.
		throw new PKIException("8212","本操作不支持此种机制类型 key type:"+prv.getKeyType()+",dig mech:"+dig.getMechanismType());
	}
	public TspRequest getReq() {
		return req;
	}
	public void setReq(TspRequest req) {
		this.req = req;
	}
	public Date getTspTime() {
		return tspTime;
	}
	public void setTspTime(Date tspTime) {
		this.tspTime = tspTime;
	}
	public Session getSession() {
		return session;
	}
	public void setSession(Session session) {
		this.session = session;
	}
	public BigInteger getSn() {
		return sn;
	}
	public void setSn(BigInteger sn) {
		this.sn = sn;
	}
	public Accuracy getTimeacc() {
		return timeacc;
	}
	public void setTimeacc(Accuracy timeacc) {
		this.timeacc = timeacc;
	}
	/**
	 * Reports the ordering flag from the last generation call or setOrder; verification and
	 * parsing do not change it.
	 */
	public boolean isOrder() {
		return isOrder;
	}
	public void setOrder(boolean isOrder) {
		this.isOrder = isOrder;
	}
	public TimeStampResp getStampResp() {
		return stampResp;
	}
	public void setStampResp(TimeStampResp stampResp) {
		this.stampResp = stampResp;
	}
	public PKIStatusInfo getStatus() {
		return status;
	}
	public void setStatus(PKIStatusInfo status) {
		this.status = status;
	}
	public GeneralName getTsa() {
		return tsa;
	}
	public void setTsa(GeneralName tsa) {
		this.tsa = tsa;
	}
	public X509Extensions getExtensions() {
		return extensions;
	}
	public void setExtensions(X509Extensions extensions) {
		this.extensions = extensions;
	}
	/**
	 * After a generation call the entries carry the signing mechanisms written back during
	 * signing.
	 */
	public P7Param[] getParam() {
		return param;
	}
	public void setParam(P7Param[] param) {
		this.param = param;
	}

	
}
