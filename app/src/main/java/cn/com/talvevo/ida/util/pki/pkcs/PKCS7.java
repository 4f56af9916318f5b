/*
 * Builds and parses PKCS#7 / CMS messages of the data, signed, enveloped, signed-and-enveloped,
 * digested and encrypted kinds, and hands every digest, signature and cipher operation to the
 * Session held in the session field. Whole-message methods build ASN.1 objects and DER-encode
 * them. The streaming methods hand-assemble DER headers whose length fields already count content
 * and trailers the caller writes later, and they parse incoming messages piece by piece with
 * readAsn1Hder and readObj. Parsed results land in a P7Param kept in p7cnt, which the verify
 * methods read, so load or one of the streaming header parsers must run before them. Multi-part
 * operations keep their state in EnvContext, SignContext or VerifySignContext, and their init,
 * update and final methods must be called in that order on one instance.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERNull;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DEROutputStream;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.DigestedData;
import cn.com.talvevo.ida.util.pki.asn1.cms.EncryptedContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EncryptedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EnvelopedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.RecipientInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.CertificateList;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7CertInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7digInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7encInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recCertKey;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recInfo;
import cn.com.talvevo.ida.util.pki.cipher.param.p7signInfo;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.asn1.tsp.TSTInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.interfaces.RSAPrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Instances hold state: each genP7 call replaces cntInfo and each load replaces p7cnt, so one
 * instance handles one message at a time.
 */
public class PKCS7 {

	/**
	 * Returned by GetType when the content-type OID matches none of the known kinds; the streaming
	 * load rejects it as an invalid type.
	 */
	public static final int PKCS7_CONTENT_INVALIDTYPE = 0;

	public static final int PKCS7_CONTENT_TYPE_DATA = 1;

	public static final int PKCS7_CONTENT_TYPE_SIGNEDDATA = 2;

	public static final int PKCS7_CONTENT_TYPE_ENVELOPEDDATA = 3;

	public static final int PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA = 4;

	/**
	 * Digested data has a single OID: GetTypeOid returns the standard digestedData identifier even
	 * when isSMP7 is set.
	 */
	public static final int PKCS7_CONTENT_TYPE_DIGESTEDDATA = 5;

	public static final int PKCS7_CONTENT_TYPE_ENCRYPTEDDATA = 6;

	/**
	 * Used only by GetTypeOid, to select the TSTInfo content type for time-stamp tokens; neither
	 * GetType overload ever returns it.
	 */
	public static final int PKCS7_CONTENT_TYPE_TSP = 7;

	/**
	 * Last ContentInfo built by a genP7 method or parsed by load(byte[]); the whole-message
	 * builders encode their result from it, so each call overwrites the previous message.
	 */
	private ContentInfo cntInfo = null;

	/**
	 * Provider for every sign, verify, digest, encrypt and decrypt call; most public methods throw
	 * 8216 when it is null, and its JSOFT_LIB config tag changes how recovered session keys are
	 * typed.
	 */
	private Session session = null;

	/**
	 * Content octets, set only when load parses a plain data ContentInfo; other types leave it
	 * untouched.
	 */
	private byte[] data = null;
	
	/**
	 * Result of the last parse (source, certificates, CRLs, signer and recipient infos, ciphertext
	 * and mechanism); genP7_Env_init also stores its parameters here so the update and final calls
	 * can read the cipher mechanism.
	 */
	private P7Param p7cnt = null;
	
	/**
	 * Selects the OID family that GetTypeOid uses when building messages; parsing accepts both
	 * families whatever this flag says.
	 */
	private boolean isSMP7 = false;

	/**
	 * State of one streaming envelope operation, created by genP7_Env_init or verifyP7Env_init;
	 * the update and final methods expect it to exist.
	 */
	private EnvContext envContext;

	/**
	 * State of one multi-part signature check, created by a verifyP7SignDetachInit or
	 * verifyP7SignAttachInit overload.
	 */
	private VerifySignContext verifySignContext;

	/**
	 * Signer handles and parameters shared by the genP7_Sign*Init, Update and Final methods.
	 */
	private SignContext signContext;

	/**
	 * @return isSMP7
	 */
	public boolean getIsSMP7() {
		return isSMP7;
	}

	/**
	 * @param isSMP7
	 */
	public void setIsSMP7(boolean isSMP7) {
		this.isSMP7 = isSMP7;
	}

	public PKCS7() {
		
	}
	/**
	 * Supplies the session that every generating and verifying method needs; the no-argument
	 * constructor requires setSession before those calls.
	 */
	public PKCS7(Session session) {
		this.session = session;
	}
	
	public void setSession(Session session) {
		this.session = session;
	}

	/**
	 * Wraps an already parsed ContentInfo sequence without filling p7cnt, so the verify methods
	 * see no parsed data until load runs.
	 */
	public PKCS7(ASN1Sequence seq) {
		cntInfo = new ContentInfo(seq);
	}

	/**
	 * Returns an existing instance as it is or wraps an ASN1Sequence; any other argument, null
	 * included, raises IllegalArgumentException rather than PKIException.
	 */
	public static PKCS7 getInstance(Object o) throws PKIException {
		if (o instanceof PKCS7) {
			return (PKCS7) o;
		}

		else if (o instanceof ASN1Sequence) {
			return new PKCS7((ASN1Sequence) o);
		}
		throw new IllegalArgumentException("unknown object");
	}

	/**
	 * Reads the whole file in one read sized by available() and defers to load(byte[]), so Base64
	 * text and raw DER files are both accepted; any failure, including a missing file, becomes
	 * PKIException 8211.
	 */
	public int load(String fileName) throws PKIException {
		try {
			FileInputStream fin = new FileInputStream(fileName);
			byte data[] = new byte[fin.available()];
			fin.read(data);
			fin.close();
			return load(data);
		} catch (Exception ex) {
			throw new PKIException("8211", "载入P7对象错误", ex);
		}
	}
	/**
	 * Drains the stream through Parser.readAll and closes both the ASN1 wrapper and the caller's
	 * stream before parsing the bytes with load(byte[]).
	 */
	public int load(InputStream ins) throws PKIException {
		try {
			ASN1InputStream ais = new ASN1InputStream(ins);
			byte data[] = Parser.readAll(ais);
			ais.close();
			ins.close();
			return load(data);
		} catch (Exception ex) {
			throw new PKIException("8211", "载入P7对象错误", ex);
		}
	}
	
	/**
	 * Parses a signed or enveloped message from a stream without holding it in memory. After the
	 * outer SEQUENCE, type OID, [0] wrapper, inner SEQUENCE and version INTEGER, signed data
	 * copies its content to src and parses the trailing certificates, CRLs and signer infos into
	 * p7cnt, while enveloped data stores the recipient infos and cipher mechanism and copies the
	 * raw ciphertext to enc. Other types are rejected, and every failure is rethrown as 8211
	 * wrapping the cause.
	 */
	public int load(InputStream ins,OutputStream src,OutputStream enc) throws PKIException {
				
		try {
			// Each readAsn1Hder call insists on the expected tag (0x30 SEQUENCE, 0xa0 context
			// [0]); only the length comes back, and these lengths are not used to bound later
			// reads.
			int readLen=readAsn1Hder(ins,true,0x30);
			DERObjectIdentifier typeOid =(DERObjectIdentifier)readObj(ins,true,0x6);
			int nType = GetType(typeOid);
			readLen=readAsn1Hder(ins,true,0xa0);
			readLen=readAsn1Hder(ins,true,0x30);
			// The version INTEGER is read and discarded; null here means its length exceeded
			// readObj's 3 MiB cap.
			DERObject obj= readObj(ins,true,0x2);
		
			if(obj==null){
				throw new PKIException("8211", "载入P7对象错误"+"unkown p7 type");
			}
			
			// p7cnt is replaced before parsing, so parse_Sign_os and parse_Env_os fill a fresh
			// parameter object.
			p7cnt = new P7Param();
			
			switch (nType) {
			case PKCS7_CONTENT_TYPE_SIGNEDDATA: {
				if(parse_Sign_os(ins,src,enc)!=0){
					throw new PKIException("8211", "载入P7对象错误");
				}
				break;
			}
			case PKCS7_CONTENT_TYPE_ENVELOPEDDATA: {
				int encLen=0;
				// parse_Env_os returns the number of ciphertext bytes copied, so an empty
				// encrypted content counts as a failure here.
				if ((encLen=parse_Env_os(ins,src,enc))<1){
					throw new PKIException("8211", "载入P7对象错误");
				}
				break;
			}
			case PKCS7_CONTENT_TYPE_DATA: {
				throw new PKIException("8211", "载入P7对象错误"+"未实现的p7类型");
			}
			case PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA: {
				throw new PKIException("8211", "载入P7对象错误"+"未实现的p7类型");
			}
			case PKCS7_CONTENT_TYPE_DIGESTEDDATA: {
				throw new PKIException("8211", "载入P7对象错误"+"未实现的p7类型");
			}
			case PKCS7_CONTENT_TYPE_ENCRYPTEDDATA: {
				throw new PKIException("8211", "载入P7对象错误"+"未实现的p7类型");
			}
			default:
				throw new PKIException("8211", "载入P7对象错误"+"无效的p7类型");
			}
			
			// Returns a PKCS7_CONTENT_TYPE constant; only 2 or 3 can get this far.
			return nType;
			
		} catch (Exception ex) {
			throw new PKIException("8211", "载入P7对象错误", ex);
		}
	}
	

	/**
	 * Base64 input is detected, normalised by Parser.convertBase64 and decoded before DER parsing,
	 * so callers may pass either form. The first ASN.1 object must be a SEQUENCE holding a
	 * ContentInfo; ParserCnt then fills a new p7cnt and yields the type constant. A cast or IO
	 * error from bad input surfaces as 8211.
	 */
	public int load(byte[] data) throws PKIException {
		boolean isB64 = Parser.isBase64Encode(data);
		if (isB64) {
			data = Parser.convertBase64(data);
			data = Base64.decode(data);
		}
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			ASN1InputStream ais = new ASN1InputStream(bis);
			cntInfo = new ContentInfo((ASN1Sequence) ais.readObject());
			ais.close();
			bis.close();
			return ParserCnt(cntInfo);
		} catch (Exception ex) {
			throw new PKIException("8211", "载入P7对象错误", ex);
		}
	}

	/**
	 * Returns the P7Param from the latest parse, or the parameters given to genP7_Env_init; null
	 * before either.
	 */
	public P7Param GetP7Cnt() throws PKIException {
		return p7cnt;
	}

	/**
	 * Maps cntInfo's content-type OID, in the standard or gm_ family, to a type constant. Digested
	 * data matches only the standard OID, and anything unrecognised, the TSTInfo type included,
	 * gives PKCS7_CONTENT_INVALIDTYPE. Throws 8212 when nothing has been loaded or built.
	 */
	public int GetType() throws PKIException {
		if (cntInfo == null) {
			throw new PKIException("8212", "解析P7失败");
		}

		DERObjectIdentifier cntType = cntInfo.getContentType();

		if (cntType == null) {
			throw new PKIException("8212", "解析P7失败");
		}

		if (cntType.equals(PKCSObjectIdentifiers.data) || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_data)) { 
			return PKCS7_CONTENT_TYPE_DATA;
		}

		else 
		if (cntType.equals(PKCSObjectIdentifiers.signedData) || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_signedData)) {
			return PKCS7_CONTENT_TYPE_SIGNEDDATA;
		}

		else 
		if (cntType.equals(PKCSObjectIdentifiers.envelopedData) || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_envelopedData)) {
			return PKCS7_CONTENT_TYPE_ENVELOPEDDATA;
		}

		else 
		if (cntType.equals(PKCSObjectIdentifiers.signedAndEnvelopedData) || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_signedAndEnvelopedData)) {
			return PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA;
		}

		else if (cntType.equals(PKCSObjectIdentifiers.digestedData)) {
			return PKCS7_CONTENT_TYPE_DIGESTEDDATA;
		}

		else 
		if (cntType.equals(PKCSObjectIdentifiers.encryptedData) || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_encryptedData)) {
			return 	PKCS7_CONTENT_TYPE_ENCRYPTEDDATA;
		}

		return PKCS7_CONTENT_INVALIDTYPE;
	}

	/**
	 * Inverse of GetType, used by every builder: isSMP7 picks the gm_ OID family, digested data
	 * always uses the standard OID, PKCS7_CONTENT_TYPE_TSP maps to id_ct_TSTInfo in either mode,
	 * and any other value returns null.
	 */
	public DERObjectIdentifier GetTypeOid(int lType) throws PKIException {
		if(isSMP7){
			if (PKCS7_CONTENT_TYPE_DATA == lType) {
				return PKCSObjectIdentifiers.gm_PKCS7_data;
			}
			else if (PKCS7_CONTENT_TYPE_SIGNEDDATA == lType) {
				return PKCSObjectIdentifiers.gm_PKCS7_signedData;
			}
			else if (PKCS7_CONTENT_TYPE_ENVELOPEDDATA == lType) {
				return PKCSObjectIdentifiers.gm_PKCS7_envelopedData;
			}
			else if (PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA == lType) {
				return PKCSObjectIdentifiers.gm_PKCS7_signedAndEnvelopedData;
			}
			else if (PKCS7_CONTENT_TYPE_DIGESTEDDATA == lType) {
				return PKCSObjectIdentifiers.digestedData;
			}
			else if (PKCS7_CONTENT_TYPE_ENCRYPTEDDATA == lType) {
				return PKCSObjectIdentifiers.gm_PKCS7_encryptedData;
			}
			
		}else{
			if (PKCS7_CONTENT_TYPE_DATA == lType) {
				return PKCSObjectIdentifiers.data;
			}
			else if (PKCS7_CONTENT_TYPE_SIGNEDDATA == lType) {
				return PKCSObjectIdentifiers.signedData;
			}
			else if (PKCS7_CONTENT_TYPE_ENVELOPEDDATA == lType) {
				return PKCSObjectIdentifiers.envelopedData;
			}
			else if (PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA == lType) {
				return PKCSObjectIdentifiers.signedAndEnvelopedData;
			}
			else if (PKCS7_CONTENT_TYPE_DIGESTEDDATA == lType) {
				return PKCSObjectIdentifiers.digestedData;
			}
			else if (PKCS7_CONTENT_TYPE_ENCRYPTEDDATA == lType) {
				return PKCSObjectIdentifiers.encryptedData;
			}
		}
		if (PKCS7_CONTENT_TYPE_TSP == lType) {
			return PKCSObjectIdentifiers.id_ct_TSTInfo;
		}
		return null;
	}

	/**
	 * Wraps the bytes as an OCTET STRING inside a data ContentInfo; a null array gives a
	 * ContentInfo with no content.
	 */
	public DERObject genP7_DataObj(byte data[]) throws PKIException {
		cntInfo = GetCnt(GetTypeOid(PKCS7_CONTENT_TYPE_DATA), data);
		if (cntInfo == null) {
			return null;
		}
		return cntInfo.getDERObject();
	}
	public byte[] genP7_Data(byte data[]) throws PKIException {
		return Parser.writeDERObj2Bytes(genP7_DataObj(data));
	}

	/**
	 * Each P7Param adds one digest AlgorithmIdentifier, one SignerInfo and its certificates and
	 * CRLs to the shared sets; empty certificate and CRL sets are left out rather than encoded
	 * empty. Each signature comes from session.sign over the raw data, so detached output (attach
	 * false) differs from attached output only in the missing content octets.
	 */
	public DERObject genP7_SignObj(byte[] data, P7Param param[], boolean attach)
			throws PKIException {
		if (session == null) {
			throw new PKIException("8216", "参数不完整");
		}

		try {
			ContentInfo dataCnt = null;
			byte[] cnt = data;
			// Detached mode drops only the embedded content; the signature below is still computed
			// over data.
			if (!attach) {
				cnt = (byte[]) null;
			}
			dataCnt = GetCnt(GetTypeOid(PKCS7_CONTENT_TYPE_DATA), cnt);

			ASN1EncodableVector vdigMech = new ASN1EncodableVector();
			ASN1EncodableVector vCert = new ASN1EncodableVector();
			ASN1EncodableVector vCrl = new ASN1EncodableVector();
			ASN1EncodableVector vSignInfo = new ASN1EncodableVector();

			for (int i = 0; i < param.length; i++) {
				// Every signer needs a private key and a signing mechanism; one missing value
				// aborts the whole message with 8216, which the catch below wraps into 8213.
				if (param[i].GetPrvKey() == null
						|| param[i].GetSignMech() == null) {
					throw new PKIException("8216",
							"参数不完整");
				}
				// Sign2DigOid derives the digest OID from the signature mechanism name, e.g.
				// SHA256withRSAEncryption gives sha256, and throws 8215 for names it does not
				// know.
				DERObjectIdentifier digMech = Sign2DigOid(param[i]
						.GetSignMech());
				AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
				vdigMech.add(algoDig);

				byte[] sign = session.sign(param[i].GetSignMech(), param[i]
						.GetPrvKey(), data);
				if (sign == null) {
					throw new PKIException("8213",
							"产生P7结构失败");
				}
				vSignInfo.add(GetSignerInfo(param[i], sign));

				X509Cert x509certs[] = param[i].GetSignCerts();
				for (int j = 0; x509certs != null && j < x509certs.length; j++) {
					vCert.add(x509certs[j].getCertStructure());
				}

				X509CRL x509crls[] = param[i].GetCrls();
				for (int j = 0; x509crls != null && j < x509crls.length; j++) {
					vCrl.add(x509crls[j].getCertificateList());
				}
			}

			DERSet algos = new DERSet(vdigMech);
			DERSet infos = new DERSet(vSignInfo);
			DERSet certs = null;
			if (vCert.size() != 0) {
				certs = new DERSet(vCert);
			}
			DERSet crls = null;
			if (vCrl.size() != 0) {
				crls = new DERSet(vCrl);
			}
			// Every SignedData built in this class carries version 1.
			DERInteger ver = new DERInteger(1);

			SignedData signData = new SignedData(ver, algos, dataCnt, certs,
					crls, infos);
			cntInfo = GetCnt(GetTypeOid(PKCS7_CONTENT_TYPE_SIGNEDDATA),
					signData);
		} catch (Exception ex) {
			throw new PKIException("8213", "产生P7结构失败",
					ex);
		}

		if (cntInfo == null) {
			return null;
		}
		return cntInfo.getDERObject();
	}
	
	/**
	 * DER bytes of genP7_SignObj; the tached flag is passed on as attach, where true embeds the
	 * content.
	 */
	public byte[] genP7_Sign(byte[] data, P7Param param[], boolean tached)
			throws PKIException {
		return Parser.writeDERObj2Bytes(genP7_SignObj(data, param, tached));
	}
	
	
	/**
	 * Builds a time-stamp token: the encapsulated content is the DER TSTInfo under the
	 * id_ct_TSTInfo type, and each signature is computed over the DER SET of authenticated
	 * attributes, which every signer must supply. Set assembly and error wrapping follow
	 * genP7_SignObj.
	 */
	public DERObject genP7_SignTSPObj(P7Param param[],TSTInfo info)
			throws PKIException {
		if (session == null) {
			throw new PKIException("8216", "参数不完整");
		}

		try {
			ContentInfo dataCnt = null;

			dataCnt = GetCnt(GetTypeOid(PKCS7_CONTENT_TYPE_TSP), info.getEncoded());

			ASN1EncodableVector vdigMech = new ASN1EncodableVector();
			ASN1EncodableVector vCert = new ASN1EncodableVector();
			ASN1EncodableVector vCrl = new ASN1EncodableVector();
			ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
			// vAuth is declared outside the loop, so with several signers each attribute SET also
			// holds the attributes of every signer before it.
			ASN1EncodableVector vAuth = new ASN1EncodableVector();

			for (int i = 0; i < param.length; i++) {
				if (param[i].GetPrvKey() == null
						|| param[i].GetSignMech() == null) {
					throw new PKIException("8216",
							"参数不完整");
				}
				DERObjectIdentifier digMech = Sign2DigOid(param[i]
						.GetSignMech());
				AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
			    DERObject[] auth = param[i].GetAuthData();
			    // An empty attribute array is refused, since the signature input is built from
			    // these attributes.
			    if (auth.length == 0) {
					throw new PKIException("8213",
					"产生P7结构失败need authAttr");
			    }
				
				
				for (int j = 0; auth != null && j < auth.length; j++) {
					vAuth.add(auth[j]);
				}

				vdigMech.add(algoDig);

				DERSet authset = new DERSet(vAuth);
				// The signed bytes are the DER of the attribute SET (tag 0x31); the TSTInfo
				// encoding is signed instead only when that conversion returns null.
				byte[] src = Parser.writeDERObj2Bytes(authset);
				byte[] sign = (byte[]) null;
			    if(src != null)
			       sign = session.sign(param[i].GetSignMech(), param[i]
							.GetPrvKey(), src);
			    else
			       sign = session.sign(param[i].GetSignMech(), param[i]
							.GetPrvKey(), Parser.writeDERObj2Bytes(info));
				if (sign == null) {
					throw new PKIException("8213",
							"产生P7结构失败");
				}
				vSignInfo.add(GetSignerInfo(param[i], sign));

				X509Cert x509certs[] = param[i].GetSignCerts();
				for (int j = 0; x509certs != null && j < x509certs.length; j++) {
					vCert.add(x509certs[j].getCertStructure());
				}

				X509CRL x509crls[] = param[i].GetCrls();
				for (int j = 0; x509crls != null && j < x509crls.length; j++) {
					vCrl.add(x509crls[j].getCertificateList());
				}
			}

			DERSet algos = new DERSet(vdigMech);
			DERSet infos = new DERSet(vSignInfo);
			DERSet certs = null;
			if (vCert.size() != 0) {
				certs = new DERSet(vCert);
			}
			DERSet crls = null;
			if (vCrl.size() != 0) {
				crls = new DERSet(vCrl);
			}
			DERInteger ver = new DERInteger(1);

			SignedData signData = new SignedData(ver, algos, dataCnt, certs,
					crls, infos);
			cntInfo = GetCnt(GetTypeOid(PKCS7_CONTENT_TYPE_SIGNEDDATA),
					signData);
		} catch (Exception ex) {
			throw new PKIException("8213", "产生P7结构失败",
					ex);
		}

		if (cntInfo == null) {
			return null;
		}
		return cntInfo.getDERObject();
	}
	
	public byte[] genP7_SignTSP(P7Param param[],TSTInfo info)
			throws PKIException {
		return Parser.writeDERObj2Bytes(genP7_SignTSPObj(param,info));
	}
	
	/**
	 * Prepares an attached SignedData for streaming. The signatures are computed by session.sign
	 * from the data stream, and the result is a two-element list of header bytes and tail bytes.
	 * The caller writes the header, then exactly len content bytes, then the tail; every length
	 * field in the header already counts len and the tail length, so the content itself is not
	 * part of either array.
	 */
	public java.util.List genP7_SignAttach_os(InputStream data,int len,P7Param param[])
		throws PKIException {
	if (session == null) {
		throw new PKIException("8216", "参数不完整");
	}
	
	try {
		
		ASN1EncodableVector vdigMech = new ASN1EncodableVector();
		ASN1EncodableVector vCert = new ASN1EncodableVector();
		ASN1EncodableVector vCrl = new ASN1EncodableVector();
		ASN1EncodableVector vSignInfo = new ASN1EncodableVector();

		for (int i = 0; i < param.length; i++) {
			if (param[i].GetPrvKey() == null
					|| param[i].GetSignMech() == null) {
				throw new PKIException("8216",
						"参数不完整");
			}
			DERObjectIdentifier digMech = Sign2DigOid(param[i]
					.GetSignMech());
			AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
			vdigMech.add(algoDig);

			byte[] sign = session.sign(param[i].GetSignMech(), param[i]
					.GetPrvKey(), data);
			if (sign == null) {
				throw new PKIException("8213",
						"产生P7结构失败");
			}
			vSignInfo.add(GetSignerInfo(param[i], sign));

			X509Cert x509certs[] = param[i].GetSignCerts();
			for (int j = 0; x509certs != null && j < x509certs.length; j++) {
				vCert.add(x509certs[j].getCertStructure());
			}

			X509CRL x509crls[] = param[i].GetCrls();
			for (int j = 0; x509crls != null && j < x509crls.length; j++) {
				vCrl.add(x509crls[j].getCertificateList());
			}
		}

		DERSet algos = new DERSet(vdigMech);
		DERSet infos = new DERSet(vSignInfo);
		DERSet certs = null;
		if (vCert.size() != 0) {
			certs = new DERSet(vCert);
		}
		DERSet crls = null;
		if (vCrl.size() != 0) {
			crls = new DERSet(vCrl);
		}
		int taillen = 0;
		
		// The tail holds, in order, the [0] IMPLICIT certificate set, the [1] IMPLICIT CRL set and
		// the signer-info SET, the order SignedData puts after its content.
		byte[] binfos = Parser.writeDERObj2Bytes(infos);
		taillen = binfos.length;
		byte[] bcrl = (byte[])null;
		if(crls != null){
			DERTaggedObject crlsData = new DERTaggedObject(false,1,crls);
			bcrl = Parser.writeDERObj2Bytes(crlsData);
			taillen += bcrl.length;
		}
		byte[] bcert = (byte[])null;
		if(certs != null){
			DERTaggedObject certsData = new DERTaggedObject(false,0,certs);
			bcert = Parser.writeDERObj2Bytes(certsData);
			taillen += bcert.length;
		}
		
		byte[] tail = new byte[taillen];
		int lenpos = 0;
		if(bcert != null){
			System.arraycopy(bcert,0,tail,0,bcert.length);
			lenpos += bcert.length;
		}
		
		if(bcrl != null){
			System.arraycopy(bcrl,0,tail,lenpos,bcrl.length);
			lenpos += bcrl.length;
		}
		
		System.arraycopy(binfos,0,tail,lenpos,binfos.length);
		
		// Hand-written DER for INTEGER 1 (tag 0x02, length 1, value 1), the same version the
		// object builders use.
		byte[] version = new byte[3];
		
		version[0] = 2;
		version[1] = 1;
		version[2] = 1;
		
		byte[] algo = Parser.writeDERObj2Bytes(algos);
		
		byte[] sourceoid = Parser.writeDERObj2Bytes(GetTypeOid(PKCS7_CONTENT_TYPE_DATA));
		
		// OCTET STRING header (tag 4) for the len content bytes, then the [0] wrapper whose length
		// counts that header plus the content.
		byte[] bitSrcHder = getAsn1HeadData(4,len);
		
		byte[] sourceHder = getAsn1HeadData(0xa0,len+bitSrcHder.length);
		
		byte[] tmp = new byte[sourceoid.length+sourceHder.length+bitSrcHder.length];
		System.arraycopy(sourceoid,0,tmp,0,sourceoid.length);
		System.arraycopy(sourceHder,0,tmp,sourceoid.length,sourceHder.length);
		System.arraycopy(bitSrcHder,0,tmp,sourceoid.length+sourceHder.length,bitSrcHder.length);
		
		// Worked sizes: with an 11-byte data OID and len 100, bitSrcHder is 2 bytes, sourceHder
		// declares 102 and is 2 bytes, tmp is 15 bytes, and the ContentInfo SEQUENCE header
		// declares 115.
		byte[] sourceSeqHder = getAsn1HeadData(0x30,tmp.length+len);
		
		byte[] sourceSeq = new byte[sourceSeqHder.length + tmp.length];
		System.arraycopy(sourceSeqHder,0,sourceSeq,0,sourceSeqHder.length);
		System.arraycopy(tmp,0,sourceSeq,sourceSeqHder.length,tmp.length);
		
		// The SignedData SEQUENCE length adds version, digest algorithms and the ContentInfo
		// prefix, plus len and the tail that follow the header on the wire.
		byte[] sDataHeader = getAsn1HeadData(0x30,version.length + algo.length + sourceSeq.length+len+tail.length);
		
		byte[] sData = new byte[sDataHeader.length + version.length + algo.length+sourceSeq.length];
		System.arraycopy(sDataHeader,0,sData,0,sDataHeader.length);
		System.arraycopy(version,0,sData,sDataHeader.length,version.length);
		System.arraycopy(algo,0,sData,sDataHeader.length + version.length,algo.length);
		System.arraycopy(sourceSeq,0,sData,sDataHeader.length + version.length + algo.length,sourceSeq.length);
				
		// Each outer header repeats the pattern: its length is the bytes of the header part below
		// it plus len plus the tail length, and getAsn1LenData switches to long form once that
		// passes 127.
		byte[] cntxtHder = getAsn1HeadData(0xa0,sData.length+len+taillen);
		
		byte[] cntxt = new byte[cntxtHder.length + sData.length];
		System.arraycopy(cntxtHder,0,cntxt,0,cntxtHder.length); 
		System.arraycopy(sData,0,cntxt,cntxtHder.length,sData.length);
		
		//p7段 直接构造长度进行输出
		byte[] p7oid = Parser.writeDERObj2Bytes(GetTypeOid(PKCS7_CONTENT_TYPE_SIGNEDDATA));
		
		byte[] p7hder = getAsn1HeadData(0x30,p7oid.length + cntxt.length+len+taillen);
		
		byte[] header = new byte[p7hder.length + p7oid.length + cntxt.length];
		System.arraycopy(p7hder,0,header,0,p7hder.length);
		System.arraycopy(p7oid,0,header,p7hder.length,p7oid.length);
		System.arraycopy(cntxt,0,header,p7hder.length + p7oid.length,cntxt.length);
		
		// The list order is fixed: index 0 is the header and index 1 the tail.
		java.util.List ls = new java.util.ArrayList();
		ls.add(header);
		ls.add(tail);
		
		return ls;
		
	} catch (Exception ex) {
		throw new PKIException("8213", "产生P7结构失败",
				ex);
	}
}

	/**
	 * DER bytes of genP7_SignObjDetach_os.
	 */
	public byte[] genP7_SignDetach_os(InputStream data,P7Param param[])
	     throws PKIException {
	  return Parser.writeDERObj2Bytes(genP7_SignObjDetach_os(data,param));
	}
	
	
	/**
	 * Detached SignedData over a stream: the data ContentInfo has no content, and each signature
	 * is produced by session.sign reading the stream; otherwise it matches genP7_SignObj.
	 */
	public DERObject genP7_SignObjDetach_os(InputStream data,P7Param param[])
	throws PKIException {
	if (session == null) {
		throw new PKIException("8216", "参数不完整");
	}

	try {
		ContentInfo dataCnt = null;

		byte[] cnt = (byte[])null;
		
		dataCnt = GetCnt(GetTypeOid(PKCS7_CONTENT_TYPE_DATA), cnt);

		ASN1EncodableVector vdigMech = new ASN1EncodableVector();
		ASN1EncodableVector vCert = new ASN1EncodableVector();
		ASN1EncodableVector vCrl = new ASN1EncodableVector();
		ASN1EncodableVector vSignInfo = new ASN1EncodableVector();

		for (int i = 0; i < param.length; i++) {
			if (param[i].GetPrvKey() == null
					|| param[i].GetSignMech() == null) {
				throw new PKIException("8216",
						"参数不完整");
			}
			DERObjectIdentifier digMech = Sign2DigOid(param[i].GetSignMech());
			AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
			vdigMech.add(algoDig);

			byte[] sign = session.sign(param[i].GetSignMech(), param[i]
					.GetPrvKey(), data);
			if (sign == null) {
				throw new PKIException("8213",
						"产生P7结构失败");
			}
			vSignInfo.add(GetSignerInfo(param[i], sign));

			X509Cert x509certs[] = param[i].GetSignCerts();
			for (int j = 0; x509certs != null && j < x509certs.length; j++) {
				vCert.add(x509certs[j].getCertStructure());
			}

			X509CRL x509crls[] = param[i].GetCrls();
			for (int j = 0; x509crls != null && j < x509crls.length; j++) {
				vCrl.add(x509crls[j].getCertificateList());
			}
		}

		DERSet algos = new DERSet(vdigMech);
		DERSet infos = new DERSet(vSignInfo);
		DERSet certs = null;
		if (vCert.size() != 0) {
			certs = new DERSet(vCert);
		}
		DERSet crls = null;
		if (vCrl.size() != 0) {
			crls = new DERSet(vCrl);
		}
		DERInteger ver = new DERInteger(1);

		SignedData signData = new SignedData(ver, algos, dataCnt, certs,
				crls, infos);
		cntInfo = GetCnt(GetTypeOid(PKCS7_CONTENT_TYPE_SIGNEDDATA),
				signData);
	} catch (Exception ex) {
		throw new PKIException("8213", "产生P7结构失败",
				ex);
	}

	if (cntInfo == null) {
		return null;
	}
	return cntInfo.getDERObject();
}
	
	/**
	 * Reads the whole stream into memory, signs those bytes once per signer and writes the DER
	 * message to out, returning the number of bytes written; len is not used.
	 */
	public long genP7_Sign_os(InputStream data,long len,P7Param param[], boolean attach, OutputStream out)
			throws PKIException {
		long p7len = 0;
		if (session == null) {
			throw new PKIException("8216", "参数不完整");
		}

		try {
			ContentInfo dataCnt = null;

			// 签名覆盖整个输入流，附带原文时原文即为签名的数据
			byte[] cnt = Parser.readAll(data);
			byte[] source = cnt;
			if(!attach){
				cnt = (byte[]) null;
			}
			
			dataCnt = GetCnt(GetTypeOid(PKCS7_CONTENT_TYPE_DATA), cnt);

			ASN1EncodableVector vdigMech = new ASN1EncodableVector();
			ASN1EncodableVector vCert = new ASN1EncodableVector();
			ASN1EncodableVector vCrl = new ASN1EncodableVector();
			ASN1EncodableVector vSignInfo = new ASN1EncodableVector();

			for (int i = 0; i < param.length; i++) {
				if (param[i].GetPrvKey() == null
						|| param[i].GetSignMech() == null) {
					throw new PKIException("8216",
							"参数不完整");
				}
				DERObjectIdentifier digMech = Sign2DigOid(param[i]
						.GetSignMech());
				AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
				vdigMech.add(algoDig);

				byte[] sign = session.sign(param[i].GetSignMech(), param[i]
						.GetPrvKey(), source);
				if (sign == null) {
					throw new PKIException("8213",
							"产生P7结构失败");
				}
				vSignInfo.add(GetSignerInfo(param[i], sign));

				X509Cert x509certs[] = param[i].GetSignCerts();
				for (int j = 0; x509certs != null && j < x509certs.length; j++) {
					vCert.add(x509certs[j].getCertStructure());
				}

				X509CRL x509crls[] = param[i].GetCrls();
				for (int j = 0; x509crls != null && j < x509crls.length; j++) {
					vCrl.add(x509crls[j].getCertificateList());
				}
			}

			DERSet algos = new DERSet(vdigMech);
			DERSet infos = new DERSet(vSignInfo);
			DERSet certs = null;
			if (vCert.size() != 0) {
				certs = new DERSet(vCert);
			}
			DERSet crls = null;
			if (vCrl.size() != 0) {
				crls = new DERSet(vCrl);
			}
			DERInteger ver = new DERInteger(1);

			SignedData signData = new SignedData(ver, algos, dataCnt, certs,
					crls, infos);
			cntInfo = GetCnt(GetTypeOid(PKCS7_CONTENT_TYPE_SIGNEDDATA),
					signData);
			
			if (cntInfo == null) {
				throw new PKIException("8213", "产生P7结构失败");
			}
			byte[] p7 = Parser.writeDERObj2Bytes(cntInfo.getDERObject());
			out.write(p7);
			p7len = p7.length;
			
		} catch (Exception ex) {
			throw new PKIException("8213", "产生P7结构失败",
					ex);
		}
		
		cntInfo.getDERObject();
		return p7len;
	
	}
	
	/**
	 * Builds EnvelopedData. The symmetric key from GetEncKey is wrapped for each recipient with
	 * the matching entry of GetEnvMech, and recipients come from GetEncCerts or, when that is
	 * null, from getEncCertInfos. A null data array gives an EncryptedContentInfo with no
	 * encrypted content.
	 */
	public DERObject genP7_EnvObj(byte[] data, P7Param param) throws PKIException {
		if (session == null) {
			throw new PKIException("8216", "参数不完整");
		}

		X509Cert certs[] = param.GetEncCerts();
		p7CertInfo[] certInfos = param.getEncCertInfos();
		if (certs == null&&certInfos==null) {
			throw new PKIException("8216", "参数不完整");
		}

		// mechs is indexed in step with the recipients, so it needs at least one entry per
		// certificate.
		Mechanism mechs[] = param.GetEnvMech();

		ASN1EncodableVector vInfo = new ASN1EncodableVector();
		int count = 0;
		if(certs!=null){
			count = certs.length;
		}else{
			count = certInfos.length;
		}
		for (int i = 0; i < count; i++) {
			byte[] encedKey;
			if(certs!=null){
				encedKey = session.encrypt(mechs[i],
					certs[i].getPublicKey(), param.GetEncKey().getKey());
			}else{
				encedKey = session.encrypt(mechs[i],
						certInfos[i].getPubKey(), param.GetEncKey().getKey());
			}
			RecipientInfo recInfo;
			if(certs!=null){
				recInfo = GetRecInfo(certs[i],mechs[i], encedKey);
			}else{
				recInfo = GetRecInfo(certInfos[i], mechs[i], encedKey);
			}
			vInfo.add(recInfo);
		}
		DERSet infos = new DERSet(vInfo);
		// EnvelopedData version 0.
		DERInteger ver = new DERInteger(0);
		
		byte[] encedData = (byte[]) null;
		if(data!=null){
			encedData = session.encrypt(param.GetEncMech(),
				param.GetEncKey(), data);
		}
		EncryptedContentInfo encedCntInfo = GetEncedCntInfo(encedData, param.GetEncMech());

		EnvelopedData envData = new EnvelopedData(ver, infos, encedCntInfo);

		cntInfo = GetCnt(GetTypeOid(PKCS7_CONTENT_TYPE_ENVELOPEDDATA), envData);

		if (cntInfo == null) {
			return null;
		}
		return cntInfo.getDERObject();
	}
	public byte[] genP7_Env(byte[] data, P7Param param) throws PKIException {
		return Parser.writeDERObj2Bytes(genP7_EnvObj(data, param));
	}
	
	
	/**
	 * Finishes a streaming envelope started by genP7_Env_init: any bytes held back by
	 * genP7_Env_update are joined with data before encryptFinal produces the last ciphertext.
	 */
	public byte[] genP7_Env_final(byte[] data) throws PKIException, IOException {
		if (session == null) {
			throw new PKIException("8216", "参数不完整");
		}
		if(envContext.buffer.size()==0){
			return session.encryptFinal(envContext.handle,GetP7Cnt().GetEncMech(),data);
		}
		else{
			envContext.buffer.put(data);
			data = envContext.buffer.getAll();
			return session.encryptFinal(envContext.handle,GetP7Cnt().GetEncMech(),data);
		}
	 }
	 
		
	 /**
	  * Feeds plaintext to the encryption handle in 16-byte multiples. Input whose length is a
	  * multiple of 16 goes straight through when nothing is buffered; otherwise it is appended and
	  * getBlock releases whole blocks. Returns null when too little is buffered, e.g. 10 bytes
	  * leave nothing to encrypt yet.
	  */
	 public byte[] genP7_Env_update(byte[] data) throws PKIException, IOException {
		if (session == null) {
			throw new PKIException("8216", "参数不完整");
		}
		// data.length & 0xf is the length mod 16, so 32 bytes pass directly while 33 are buffered.
		if((data.length & 0xf)==0 && envContext.buffer.size()==0){
			return session.encryptUpdate(envContext.handle,GetP7Cnt().GetEncMech(),data);
		}
		else{
			envContext.buffer.put(data);
			data = envContext.buffer.getBlock();
			if(data!=null){
				return session.encryptUpdate(envContext.handle,GetP7Cnt().GetEncMech(),data);
			}
		}
		return null;
	 }
	 
	 
	 /**
	  * Starts a streaming envelope: stores param in p7cnt, opens an encryption handle and returns
	  * the full DER header (ContentInfo, EnvelopedData, recipient infos and EncryptedContentInfo)
	  * up to the [0] tag of the ciphertext. Every enclosing length counts the ciphertext size
	  * predicted by getPaddingLength, so the bytes later returned by update and final must add up
	  * to exactly that size.
	  */
	 public byte[] genP7_Env_init(long sourceLen,P7Param param) throws PKIException, IOException {
		if (session == null) {
			throw new PKIException("8216", "参数不完整");
		}
	   
		p7cnt=param;
		envContext = new EnvContext();
		envContext.buffer = new Buffer();
		envContext.handle = session.encryptInit(param.GetEncMech(),param.GetEncKey());
		// For a padded mechanism with 16-byte blocks, a 100-byte source predicts 112 ciphertext
		// bytes and a 96-byte source also 112, because a full extra block is always added.
		long encLen = getPaddingLength(param.GetEncMech(),sourceLen);

		//组EncryptedContentInfo
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DEROutputStream dos = new DEROutputStream(bos);
		
		dos.writeObject(GetTypeOid(PKCS7_CONTENT_TYPE_DATA));
		// getParam is cast to CBCParam; when present, its IV becomes the OCTET STRING parameter of
		// the content-encryption AlgorithmIdentifier.
		CBCParam cbc = (CBCParam)param.GetEncMech().getParam();
		DEREncodable cbcparam = null;
		AlgorithmIdentifier algoEnc = null;
		if (cbc == null) {
			algoEnc = new AlgorithmIdentifier(GetEncOid(param.GetEncMech()));
		} else {
			cbcparam = new DEROctetString(cbc.getIv());
			algoEnc = new AlgorithmIdentifier(GetEncOid(param.GetEncMech()), cbcparam);
		}
		dos.writeObject(algoEnc);
		dos.close();
		
		// Tag 0x80 is the primitive [0] IMPLICIT encryptedContent; only its header is written here
		// because the ciphertext is streamed later.
		byte[] encHder = getAsn1HeadData(0x80,(int)encLen);
		
		byte[] tmp = bos.toByteArray();
	
		
		int encCntlen = tmp.length + encHder.length;
		
		// The SEQUENCE length counts the encoded type OID and algorithm, the [0] header and the
		// predicted ciphertext length.
		byte[] encCntHder = getAsn1HeadData(0x30,encCntlen + (int)encLen);
		
		byte[] encCnt = new byte[encCntHder.length + encCntlen];
		System.arraycopy(encCntHder,0,encCnt,0,encCntHder.length);
		System.arraycopy(tmp,0,encCnt,encCntHder.length,tmp.length);
		System.arraycopy(encHder,0,encCnt,encCntHder.length+tmp.length,encHder.length);
		
		X509Cert certs[] = param.GetEncCerts();
		p7CertInfo[] certInfos = param.getEncCertInfos();
		if (certs == null&&certInfos==null) {
			throw new PKIException("8216", "参数不完整");
		}

		Mechanism mechs[] = param.GetEnvMech();

		ASN1EncodableVector vInfo = new ASN1EncodableVector();
		int count = 0;
		if(certs!=null){
			count = certs.length;
		}else{
			count = certInfos.length;
		}
		for (int i = 0; i < count; i++) {
			byte[] encedKey;
			if(certs!=null){
				encedKey = session.encrypt(mechs[i],
					certs[i].getPublicKey(), param.GetEncKey().getKey());
			}else{
				encedKey = session.encrypt(mechs[i],
						certInfos[i].getPubKey(), param.GetEncKey().getKey());
			}
			RecipientInfo recInfo;
			if(certs!=null){
				recInfo = GetRecInfo(certs[i],mechs[i], encedKey);
			}else{
				recInfo = GetRecInfo(certInfos[i], mechs[i], encedKey);
			}
			vInfo.add(recInfo);
		}
		DERSet infos = new DERSet(vInfo);
		DERInteger ver = new DERInteger(0);
		
		bos = new ByteArrayOutputStream();
		dos = new DEROutputStream(bos);
		dos.writeObject(ver);
		dos.writeObject(infos);
		tmp = bos.toByteArray();
		dos.close();
		
		byte[] envCnt = new byte[tmp.length + encCnt.length];
		System.arraycopy(tmp,0,envCnt,0,tmp.length);
		System.arraycopy(encCnt,0,envCnt,tmp.length,encCnt.length);
		
		// From here outwards each header length adds encLen, because the ciphertext is the last
		// thing inside every enclosing structure.
		byte[] hder = getAsn1HeadData(0x30,envCnt.length+(int)encLen);
		
		byte[] envData = new byte[hder.length+envCnt.length];
		System.arraycopy(hder,0,envData,0,hder.length);
		System.arraycopy(envCnt,0,envData,hder.length,envCnt.length);
		
		byte[] oid = Parser.writeDERObj2Bytes(GetTypeOid(PKCS7_CONTENT_TYPE_ENVELOPEDDATA));
		
		hder = getAsn1HeadData(0xa0,envData.length+(int)encLen);
		
		byte[] cntdata = new byte[hder.length+envData.length];
		System.arraycopy(hder,0,cntdata,0,hder.length);
		System.arraycopy(envData,0,cntdata,hder.length,envData.length);
		
		hder = getAsn1HeadData(0x30,cntdata.length+(int)encLen+oid.length);
		
		byte[] rv = new byte[hder.length+cntdata.length+oid.length];
		System.arraycopy(hder,0,rv,0,hder.length);
		System.arraycopy(oid,0,rv,hder.length,oid.length);
		System.arraycopy(cntdata,0,rv,hder.length+oid.length,cntdata.length);
		
		return rv;
	 }
	 
		
	 /**
	  * Encrypts the whole stream into enc first, so the exact ciphertext length is known, then
	  * returns the DER header; in the final output the returned header must come before the bytes
	  * written to enc. With a null stream encLen stays 0 and the header declares an empty
	  * ciphertext.
	  */
	 public byte[] genP7_Env_os(InputStream data,P7Param param,OutputStream enc) throws PKIException, IOException {
		if (session == null) {
			throw new PKIException("8216", "参数不完整");
		}
	   
		long encLen = 0;
		if(data!=null){
			encLen = session.encrypt(param.GetEncMech(),param.GetEncKey(),data,enc);
		}

		//组EncryptedContentInfo
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DEROutputStream dos = new DEROutputStream(bos);
		
		dos.writeObject(GetTypeOid(PKCS7_CONTENT_TYPE_DATA));
		CBCParam cbc = (CBCParam)param.GetEncMech().getParam();
		DEREncodable cbcparam = null;
		AlgorithmIdentifier algoEnc = null;
		if (cbc == null) {
			algoEnc = new AlgorithmIdentifier(GetEncOid(param.GetEncMech()));
		} else {
			cbcparam = new DEROctetString(cbc.getIv());
			algoEnc = new AlgorithmIdentifier(GetEncOid(param.GetEncMech()), cbcparam);
		}
		dos.writeObject(algoEnc);
		dos.close();
		
		byte[] encHder = getAsn1HeadData(0x80,(int)encLen);
		
		byte[] tmp = bos.toByteArray();
	
		
		int encCntlen = tmp.length + encHder.length;
		
		byte[] encCntHder = getAsn1HeadData(0x30,encCntlen + (int)encLen);
		
		byte[] encCnt = new byte[encCntHder.length + encCntlen];
		System.arraycopy(encCntHder,0,encCnt,0,encCntHder.length);
		System.arraycopy(tmp,0,encCnt,encCntHder.length,tmp.length);
		System.arraycopy(encHder,0,encCnt,encCntHder.length+tmp.length,encHder.length);
		
		X509Cert certs[] = param.GetEncCerts();
		p7CertInfo[] certInfos = param.getEncCertInfos();
		if (certs == null&&certInfos==null) {
			throw new PKIException("8216", "参数不完整");
		}

		Mechanism mechs[] = param.GetEnvMech();

		ASN1EncodableVector vInfo = new ASN1EncodableVector();
		int count = 0;
		if(certs!=null){
			count = certs.length;
		}else{
			count = certInfos.length;
		}
		for (int i = 0; i < count; i++) {
			byte[] encedKey;
			if(certs!=null){
				encedKey = session.encrypt(mechs[i],
					certs[i].getPublicKey(), param.GetEncKey().getKey());
			}else{
				encedKey = session.encrypt(mechs[i],
						certInfos[i].getPubKey(), param.GetEncKey().getKey());
			}
			RecipientInfo recInfo;
			if(certs!=null){
				recInfo = GetRecInfo(certs[i],mechs[i], encedKey);
			}else{
				recInfo = GetRecInfo(certInfos[i], mechs[i], encedKey);
			}
			vInfo.add(recInfo);
		}
		DERSet infos = new DERSet(vInfo);
		DERInteger ver = new DERInteger(0);
		
		bos = new ByteArrayOutputStream();
		dos = new DEROutputStream(bos);
		dos.writeObject(ver);
		dos.writeObject(infos);
		tmp = bos.toByteArray();
		dos.close();
		
		byte[] envCnt = new byte[tmp.length + encCnt.length];
		System.arraycopy(tmp,0,envCnt,0,tmp.length);
		System.arraycopy(encCnt,0,envCnt,tmp.length,encCnt.length);
		
		byte[] hder = getAsn1HeadData(0x30,envCnt.length+(int)encLen);
		
		byte[] envData = new byte[hder.length+envCnt.length];
		System.arraycopy(hder,0,envData,0,hder.length);
		System.arraycopy(envCnt,0,envData,hder.length,envCnt.length);
		
		byte[] oid = Parser.writeDERObj2Bytes(GetTypeOid(PKCS7_CONTENT_TYPE_ENVELOPEDDATA));
		
		hder = getAsn1HeadData(0xa0,envData.length+(int)encLen);
		
		byte[] cntdata = new byte[hder.length+envData.length];
		System.arraycopy(hder,0,cntdata,0,hder.length);
		System.arraycopy(envData,0,cntdata,hder.length,envData.length);
		
		hder = getAsn1HeadData(0x30,cntdata.length+(int)encLen+oid.length);
		
		byte[] rv = new byte[hder.length+cntdata.length+oid.length];
		System.arraycopy(hder,0,rv,0,hder.length);
		System.arraycopy(oid,0,rv,hder.length,oid.length);
		System.arraycopy(cntdata,0,rv,hder.length+oid.length,cntdata.length);
		
		return rv;
	 }
	 
	 
	
	/**
	 * DER bytes of genP7_SignEnvObj.
	 */
	public byte[] genP7_SignEnv(byte[] data, P7Param param[]) throws PKIException {
		return Parser.writeDERObj2Bytes(genP7_SignEnvObj(data, param));
	}

	/**
	 * Builds SignedAndEnvelopedData. Each P7Param signs the plaintext and adds one recipient info
	 * for its first encryption certificate (or first cert info), wrapping its own GetEncKey with
	 * its first envelope mechanism. The content is encrypted once with the first parameter's key
	 * and mechanism, so recipients from other parameters can open it only if their GetEncKey is
	 * that same key.
	 */
	public DERObject genP7_SignEnvObj(byte[] data, P7Param param[]) throws PKIException {
		if (session == null) {
			throw new PKIException("8216", "参数不完整");
		}

		ASN1EncodableVector vdigMech = new ASN1EncodableVector();
		ASN1EncodableVector vCert = new ASN1EncodableVector();
		ASN1EncodableVector vCrl = new ASN1EncodableVector();
		ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
		ASN1EncodableVector vInfo = new ASN1EncodableVector();

		for (int i = 0; i < param.length; i++) {
			if (param[i].GetPrvKey() == null
					|| param[i].GetSignMech() == null) {
				throw new PKIException("8216",
						"参数不完整");
			}
			DERObjectIdentifier digMech = Sign2DigOid(param[i]
					.GetSignMech());
			AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
			vdigMech.add(algoDig);

			byte[] sign = session.sign(param[i].GetSignMech(), param[i]
					.GetPrvKey(), data);
			if (sign == null) {
				throw new PKIException("8213",
						"产生P7结构失败");
			}
			vSignInfo.add(GetSignerInfo(param[i], sign));

			
			// Per parameter only index 0 of the encryption certificates and mechanisms is used;
			// extra entries are ignored.
			X509Cert x509certs[] = param[i].GetEncCerts();
			p7CertInfo[] certInfos = param[i].getEncCertInfos();
			
			if (x509certs == null && certInfos==null) {
				throw new PKIException("8216", "参数不完整");
			}

			Mechanism[] mechs = param[i].GetEnvMech();
			RecipientInfo recInfo;
			if(x509certs!=null){
				byte[] encedKey = session.encrypt(mechs[0],x509certs[0].getPublicKey(), param[i].GetEncKey().getKey());
				Mechanism[] recMech = param[i].GetEnvMech();
				recInfo = GetRecInfo(x509certs[0],recMech[0],encedKey);
				vInfo.add(recInfo);
			}else{
				byte[] encedKey = session.encrypt(mechs[0],certInfos[0].getPubKey(), param[i].GetEncKey().getKey());
				Mechanism[] recMech = param[i].GetEnvMech();
				recInfo = GetRecInfo(certInfos[0],recMech[0],encedKey);
				vInfo.add(recInfo);
			}


			X509Cert signCerts[] = param[i].GetSignCerts();
			for (int j = 0; signCerts != null && j < signCerts.length; j++) {
				vCert.add(signCerts[j].getCertStructure());
			}

			X509CRL x509crls[] = param[i].GetCrls();
			for (int j = 0; x509crls != null && j < x509crls.length; j++) {
				vCrl.add(x509crls[j].getCertificateList());
			}
			
		}

		DERSet algos = new DERSet(vdigMech);
		DERSet infos = new DERSet(vSignInfo);
		DERSet certs = null;
		if (vCert.size() != 0) {
			certs = new DERSet(vCert);
		}
		DERSet crls = null;
		if (vCrl.size() != 0) {
			crls = new DERSet(vCrl);
		}
		DERSet recinfos = new DERSet(vInfo);
		
		// Encrypted after the loop with param[0]'s settings; the signatures above cover the
		// plaintext, not this ciphertext.
		byte[] encedData = session.encrypt(param[0].GetEncMech(),param[0].GetEncKey(), data);
		EncryptedContentInfo encedCntInfo = GetEncedCntInfo(encedData, param[0].GetEncMech());

		DERInteger ver = new DERInteger(1);

		SignedAndEnvelopedData SignEnv = new SignedAndEnvelopedData(ver,recinfos,algos,encedCntInfo,certs,crls,infos);

		cntInfo = GetCnt(GetTypeOid(PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA),SignEnv);
		if (cntInfo == null) {
			return null;
		}
		return cntInfo.getDERObject();
	}
	
	
	/**
	 * DER bytes of genP7_DigObj.
	 */
	public byte[] genP7_Dig(byte[] data,Mechanism digMech) throws PKIException {
		return Parser.writeDERObj2Bytes(genP7_DigObj(data,digMech));
	}

	
	/**
	 * Builds DigestedData version 0 around a data ContentInfo that carries the content, with the
	 * digest computed by the session; GetDigOid accepts MD2, MD5, SM3, SHA1, SHA224, SHA256 and
	 * SHA384.
	 */
	public DERObject genP7_DigObj(byte[] data,Mechanism digMech) throws PKIException {
		if (session == null) {
			throw new PKIException("8216", "参数不完整");
		}
		
		ContentInfo dataCnt = GetCnt(GetTypeOid(PKCS7_CONTENT_TYPE_DATA), data);
		AlgorithmIdentifier algoDig = new AlgorithmIdentifier(GetDigOid(digMech));
		DERInteger ver = new DERInteger(0);
		
		byte[] digData = session.digest(digMech,data);
		DEROctetString oct = new DEROctetString(digData);
		
		DigestedData dig = new DigestedData(ver,algoDig,dataCnt,oct);
		
		cntInfo = GetCnt(GetTypeOid(PKCS7_CONTENT_TYPE_DIGESTEDDATA), dig);
		
		if (cntInfo == null) {
			return null;
		}
		return cntInfo.getDERObject();
	}
	

	public byte[] genP7_Enc(byte[] data,JKey key,Mechanism encMech) throws PKIException {
		return Parser.writeDERObj2Bytes(genP7_EncObj(data,key,encMech));
	}
	
	

	/**
	 * Builds EncryptedData version 0 from data encrypted under key with encMech; no recipient info
	 * is written, so decryption through verifyP7Enc needs the same key supplied by the caller.
	 */
	public DERObject genP7_EncObj(byte[] data,JKey key,Mechanism encMech) throws PKIException {
		if (session == null) {
			throw new PKIException("8216", "参数不完整");
		}
		byte[] encedData = session.encrypt(encMech,key,data);
		EncryptedContentInfo encedCntInfo = GetEncedCntInfo(encedData, encMech);
		DERInteger ver = new DERInteger(0);
		EncryptedData enc = new EncryptedData(ver,encedCntInfo);
		cntInfo = GetCnt(GetTypeOid(PKCS7_CONTENT_TYPE_ENCRYPTEDDATA), enc);
		if (cntInfo == null) {
			return null;
		}
		return cntInfo.getDERObject();
	}

	/**
	 * Verifies one signer. The signed bytes are the embedded content when the last parse found
	 * any, otherwise src; the certificates are the caller's, otherwise the embedded ones. A signer
	 * without a matching certificate throws 8216 instead of returning false.
	 */
	public boolean verifyP7Sign(p7signInfo info,byte[] src,X509Cert[] certs) throws PKIException{
		if (session == null) {
			throw new PKIException("8216", "参数不完整");
		}
		P7Param param = GetP7Cnt();
		if (param == null) {
			throw new PKIException("8216", "参数不完整");
		}
		byte[] data = param.GetSource();
		if (data==null&&src==null) {
			throw new PKIException("8216", "参数不完整");
		}
		if (data==null) {
			data=src;
		}
		if (param.GetSignCerts() == null && certs == null) {
			throw new PKIException("8216", "参数不完整");
		}
		if (certs == null) {
			certs=param.GetSignCerts();
		}

		Mechanism mech = new Mechanism(info.getSignMech());
		String sn = info.getSn();
		int j;
		for(j=0;j<certs.length;j++){
			// BigInteger.toString(16) gives lowercase hex without leading zeros (serial 255 gives
			// ff), the same form parserSignInfos stores, so equal serials compare equal as
			// strings; the issuer is not compared.
			if(sn.equals(certs[j].getSerialNumber().toString(16))){
				break;
			}
		}
		if(j>=certs.length){
			throw new PKIException("8216", "参数不完整");
		}
		byte[] sign = info.getSignature();
		boolean rv = session.verifySign(mech,certs[j].getPublicKey(),data,sign);
		return rv;
	}

	/**
	 * Time-stamp variant: the signed bytes are the DER SET of authenticated attributes of the
	 * first parsed signer, whichever info is passed; src is used only when that signer has no
	 * attributes.
	 */
	public boolean verifyP7Sign_Tsp(p7signInfo info,byte[] src,X509Cert[] certs) throws PKIException{
		if (session == null) {
			throw new PKIException("8216", "参数不完整");
		}
		P7Param param = GetP7Cnt();
		if (param == null) {
			throw new PKIException("8216", "参数不完整");
		}
		DERObject[] auth = param.GetSignInfos()[0].getAuths();
	    ASN1EncodableVector vAuth = new ASN1EncodableVector();
		for (int j = 0; auth != null && j < auth.length; j++) {
			vAuth.add(auth[j]);
		}
		DERSet authset = null;
		byte[] data = (byte[])null;
		
		// A missing or empty attribute list leaves data null, which triggers the src fallback.
		if(vAuth.size() != 0){
			authset = new DERSet(vAuth);
			data = Parser.writeDERObj2Bytes(authset);
		}

		if (data==null&&src==null) {
			throw new PKIException("8216", "参数不完整");
		}
		if (data==null) {
			data=src;
		}
		if (param.GetSignCerts() == null && certs == null) {
			throw new PKIException("8216", "参数不完整");
		}
		if (certs == null) {
			certs=param.GetSignCerts();
		}

		Mechanism mech = new Mechanism(info.getSignMech());
		String sn = info.getSn();
		int j;
		for(j=0;j<certs.length;j++){
			if(sn.equals(certs[j].getSerialNumber().toString(16))){
				break;
			}
		}
		if(j>=certs.length){
			throw new PKIException("8216", "参数不完整");
		}
		byte[] sign = info.getSignature();
		boolean rv = session.verifySign(mech,certs[j].getPublicKey(),data,sign);
		return rv;
	}
	
	
	/**
	 * Stream variant of verifyP7Sign: the embedded content is ignored and src is always the signed
	 * data.
	 */
	public boolean verifyP7Sign_os(p7signInfo info,InputStream src,X509Cert[] certs) throws PKIException{
		if (session == null) {
			throw new PKIException("8216", "参数不完整");
		}
		P7Param param = GetP7Cnt();
		if (param == null) {
			throw new PKIException("8216", "参数不完整");
		}
		if (src==null) {
			throw new PKIException("8216", "参数不完整");
		}
		if (param.GetSignCerts() == null && certs == null) {
			throw new PKIException("8216", "参数不完整");
		}
		if (certs == null) {
			certs=param.GetSignCerts();
		}

		Mechanism mech = new Mechanism(info.getSignMech());
		String sn = info.getSn();
		int j;
		for(j=0;j<certs.length;j++){
			if(sn.equals(certs[j].getSerialNumber().toString(16))){
				break;
			}
		}
		if(j>=certs.length){
			throw new PKIException("8216", "参数不完整");
		}
		byte[] sign = info.getSignature();
		boolean rv = session.verifySign(mech,certs[j].getPublicKey(),src,sign);
		return rv;
	}
	
	/**
	 * Every parsed signer must verify; the first failure returns false, while a signer without a
	 * matching certificate throws.
	 */
	public boolean verifyP7Sign(byte[] src,X509Cert[] certs) throws PKIException{
		P7Param param = GetP7Cnt();
		if (param == null) {
			throw new PKIException("8216", "参数不完整");
		}
		p7signInfo[] infos = param.GetSignInfos();
		for(int i=0;i<infos.length;i++){
			if(!verifyP7Sign(infos[i],src,certs)){
				return false;
			}
		}
		return true;
	}

	/**
	 * Applies verifyP7Sign_Tsp to each parsed signer and stops at the first false.
	 */
	public boolean verifyP7Sign_Tsp(byte[] src,X509Cert[] certs) throws PKIException{
		P7Param param = GetP7Cnt();
		if (param == null) {
			throw new PKIException("8216", "参数不完整");
		}

		p7signInfo[] infos = param.GetSignInfos();
		for(int i=0;i<infos.length;i++){
			if(!verifyP7Sign_Tsp(infos[i],src,certs)){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Applies verifyP7Sign_os to every parsed signer with the same src stream object.
	 */
	public boolean verifyP7Sign_os(InputStream src,X509Cert[] certs) throws PKIException{
		P7Param param = GetP7Cnt();
		if (param == null) {
			throw new PKIException("8216", "参数不完整");
		}
		
		p7signInfo[] infos = param.GetSignInfos();
		for(int i=0;i<infos.length;i++){
			if(!verifyP7Sign_os(infos[i],src,certs)){
				return false;
			}
		}
		return true;
	}

	/**
	 * Opens parsed EnvelopedData for one recipient: the recipient certificate's issuer and hex
	 * serial must equal those in info, the wrapped key is decrypted with the private key, wrapped
	 * in a JKey and used on the stored ciphertext. The key and plaintext are also stored back into
	 * info.
	 */
	public byte[] verifyP7Env(p7recInfo info,p7recCertKey rec,Object iv) throws PKIException{
		P7Param param = GetP7Cnt();
		if (param == null) {
			throw new PKIException("8216", "参数不完整");
		}
		if (param.GetEncedData() == null) {
			throw new PKIException("8216", "参数不完整");
		}
		Mechanism mech = param.GetEncMech();
		// The caller's iv is used only when the content mechanism has no parameter; GetEncMech
		// attaches a CBCParam to the DES and DESede CBC mechanisms, so for those this iv is
		// ignored.
		if(mech.getParam()==null && iv!=null){
			mech.setParam(iv);
		}
		
		String recIss = rec.getCert().getIssuer();
		String recSn = rec.getCert().getSerialNumber().toString(16);
		if (!recIss.equals(info.getIssuer()) || !recSn.equals(info.getSn())) {
			throw new PKIException("8216", "参数不完整");
		}
		byte[] srckey = (byte[])null;
		byte[] src = (byte[])null;
		Mechanism encMech = info.getEncMech();
		byte[] encKey = info.getKey();
		srckey = session.decrypt(encMech,rec.getPriKey(),encKey);
		if(srckey==null){
			throw new PKIException("8216", "参数不完整");
		}
		
		JKey sysKey=null;
		// Under the JSOFT_LIB session the key type is derived from the content mechanism by
		// encMech2genMech; other sessions get a generic SYMMETRY key.
		if(session.getCfgTagName().equals("JSOFT_LIB")){
			Mechanism keyMech = ((JSoftLib)session).encMech2genMech(mech);
			sysKey = new JKey(keyMech.getMechanismType(), srckey);
		}
		else{
			sysKey = new JKey("SYMMETRY", srckey);
		}
		src = session.decrypt(mech,sysKey,param.GetEncedData());
		
		info.setOutKey(sysKey);
		info.setOutSrc(src);
		
		return src;
	}
	
	/**
	 * Begins streaming decryption for one recipient; nothing is parsed until verifyP7Env_update
	 * has buffered enough bytes.
	 */
	public void verifyP7Env_init(p7recCertKey rec, Object iv) throws PKIException{
		
		envContext = new EnvContext();
		envContext.buffer = new Buffer();

		envContext.rec = new p7recCertKey[1];
		envContext.rec[0] = rec;
		envContext.iv=iv;
	}
	
	/**
	 * Same as the single-recipient form; every recipient in rec must later appear among the
	 * message's recipient infos.
	 */
	public void verifyP7Env_init(p7recCertKey[] rec, Object iv) throws PKIException{

		envContext = new EnvContext();
		envContext.buffer = new Buffer();
		envContext.rec = rec;
		envContext.iv=iv;
	}
	
	/**
	 * Runs once the header is parsed: recovers the session key for each supplied recipient, stores
	 * it in that recipient's info and opens the decryption handle. A recipient with no matching
	 * info or a failed unwrap throws 8216.
	 */
	private void verifyP7Env_init_update(p7recInfo[] infos,p7recCertKey[] recs, Object iv) throws PKIException{

		P7Param param = GetP7Cnt();
		if (param == null) {
			throw new PKIException("8216", "参数不完整");
		}
		Mechanism mech = param.GetEncMech();
		
		if(mech.getParam()==null && iv!=null){
			mech.setParam(iv);
		}
			
		JKey sysKey=null;
		for(int i=0;i<recs.length;i++){
			p7recCertKey rec = recs[i];			
			p7recInfo info=getRec(rec,param.GetRecInfos());
			if (info == null) {
				throw new PKIException("8216", "参数不完整");
			}
			byte[] srckey = (byte[]) null;
			Mechanism encMech = info.getEncMech();
			byte[] encKey = info.getKey();
			srckey = session.decrypt(encMech, rec.getPriKey(), encKey);
			if (srckey == null) {
				throw new PKIException("8216", "参数不完整");
			}

			if (session.getCfgTagName().equals("JSOFT_LIB")) {
				Mechanism keyMech = ((JSoftLib)session).encMech2genMech(mech);
				sysKey = new JKey(keyMech.getMechanismType(), srckey);
			} else {
				sysKey = new JKey("SYMMETRY", srckey);
			}
			
			info.setOutKey(sysKey);
		}
		// Only the key from the last loop iteration opens the handle; with one recipient that is
		// its own key.
		envContext.handle = session.decryptInit(mech,sysKey);
				
	}
/**
 * Parses an EnvelopedData header from an in-memory copy of the first bytes received, stores
 * recipient infos and the content mechanism in a fresh p7cnt, and moves every remaining byte, the
 * ciphertext, into envContext.buffer. Returns the type constant read from the OID.
 */
private int loadEnvheader(InputStream ins) throws PKIException {
		
		try {
			int readLen=readAsn1Hder(ins,true,0x30);
			DERObjectIdentifier typeOid =(DERObjectIdentifier)readObj(ins,true,0x6);
			int nType = GetType(typeOid);
			readLen=readAsn1Hder(ins,true,0xa0);
			readLen=readAsn1Hder(ins,true,0x30);
			DERObject obj= readObj(ins,true,0x2);
		
			if(obj==null){
				throw new PKIException("8211", "载入P7对象错误"+"unkown p7 type");
			}
			
			p7cnt = new P7Param();
			
			//解封头
			DERSet infos =(DERSet)readObj(ins,true,0x31);
			if(infos==null){
				throw new PKIException("8211", "载入P7对象错误");
			}
			p7recInfo[] recInfos = parserRecInfos(infos);
			p7cnt.SetRecInfos(recInfos);
			int tmplen=readAsn1Hder(ins,true,0x30);
			// The content-type OID inside EncryptedContentInfo is read and discarded.
			readObj(ins,true,0x6);
			AlgorithmIdentifier algo = AlgorithmIdentifier.getInstance(readObj(ins,true,0x30));
			p7cnt.SetEncMech(GetEncMech(algo));
			// Reads the [0] IMPLICIT ciphertext header; the ciphertext follows directly in the
			// stream.
			tmplen=readAsn1Hder(ins,true,0x80);
			
			//剩余的密文留在缓冲区
			int i=0;int len=0;
			byte[] buffer = new byte[1024];
			try{
			while ((i = ins.read(buffer)) >0) {
				// A short read copies only i bytes, so bytes left over from the previous read
				// never enter the buffer.
				if(i<1024){
					envContext.buffer.put(buffer, 0, i);
				}
				else{
					envContext.buffer.put(buffer);
				}
			}
			}catch(Exception e){
				throw new PKIException("8211", "载入P7对象错误"+" read InputStream Exception");				
			}
			
			return nType;			
		} catch (Exception ex) {
			throw new PKIException("8211", "载入P7对象错误", ex);
		}
	}
/**
 * Streaming envelope state: handle is the open cipher, buffer holds bytes not yet processed, rec
 * and iv come from verifyP7Env_init, and status turns true once the header has been parsed.
 */
private class EnvContext{
	private JHandle handle;
	private Buffer buffer;
	private p7recCertKey[] rec;
	private Object iv;
	private boolean status=false;
}
	/**
	 * 分组加密后的密文长度：填充时补齐到下一个整块（DES/3DES/RC2 为 8 字节，其余 16 字节）
	 */
	private long getPaddingLength(Mechanism mech, long sourceLen) {
		// Padding always adds between one byte and a full block: with 8-byte DES, 16 gives 24 and
		// 17 gives 24; with a 16-byte block, 0 gives 16.
		if (!mech.isPad()) {
			return sourceLen;
		}
		String type = mech.getMechanismType();
		int block = (type.startsWith("DES") || type.startsWith("RC2")) ? 8 : 16;
		return (sourceLen / block + 1) * block;
	}

/**
 * Growable byte queue for the streaming envelope code; each put copies into a new array, while get
 * and getAll hand out the stored array itself when they take everything.
 */
private class Buffer{
	private byte[] buf;
	public int size(){
		if(buf==null){
			return 0;
		}
		else{
			return buf.length;
		}
	}
	public int put(byte[] data){
		if(data!=null && data.length!=0){
			if(buf==null){
				buf = new byte[data.length];
				System.arraycopy(data,0,buf,0,data.length);
			}
			else{
				byte[] tmp = new byte[buf.length+data.length];
				System.arraycopy(buf,0,tmp,0,buf.length);
				System.arraycopy(data,0,tmp,buf.length,data.length);
				buf=tmp;
			}
		}
		return size();
	}
	
	public int put(byte[] data,int pos,int len){
		byte[] tmp = new byte[len];
		System.arraycopy(data,pos,tmp,0,len);
		return put(tmp);
	}
	
	/**
	 * Returns the largest multiple of 16 held, minus one block when that exceeds 16: 50 bytes give
	 * 32 and keep 18, 32 give 16 and keep 16, 20 give 16 and keep 4, 10 give null.
	 */
	public byte[] getBlock(){
		// Shifting right then left by 4 clears the low four bits, rounding down to a multiple of
		// 16.
		int size=((int)size()>>4)<<4;
		if(size>16){
			size-=16;
		}
		return get(size);
	}
	
	/**
	 * len 0 or an empty buffer gives null; asking for at least the stored length returns the whole
	 * array and empties the buffer.
	 */
	public byte[] get(int len){
		if(buf!=null && len!=0){
			if(buf.length<=len){
				byte[] tmp=buf;
				buf=null;
				return tmp;
			}
			else{
				byte[] tmp = new byte[len];
				byte[] left = new byte[buf.length-len];
				System.arraycopy(buf,0,tmp,0,len);
				System.arraycopy(buf,len,left,0,left.length);
				buf=left;
				return tmp;
			}
		}
		else{
			return null;
		}
	}
	
	/**
	 * Never returns null: an empty buffer yields a zero-length array.
	 */
	public byte[] getAll(){
		byte[] tmp;
		if(buf==null){
			tmp = new byte[0];
		}
		else{
			tmp=buf;
			buf=null;
		}
		return tmp;
	}
	/**
	 * The stream reads the current array directly, so clearing the buffer afterwards, as the
	 * callers do, leaves the stream readable.
	 */
	public ByteArrayInputStream getStream(){
		return new ByteArrayInputStream(buf);
	}
	public void clear(){
		buf = null;
	}
}
	/**
	 * Streaming envelope decryption. Until the header is parsed, input is buffered; at 1024 bytes
	 * or more loadEnvheader parses it, the session key is recovered and decryption starts on the
	 * ciphertext part. After that each call decrypts the blocks getBlock releases. Returns the
	 * plaintext produced by this call, or null when there is none.
	 */
	public byte[] verifyP7Env_update(byte[] data) throws PKIException, IOException{
		if(!envContext.status){					
			envContext.buffer.put(data);
			// Parsing waits for at least 1024 bytes, so the whole header, recipient infos
			// included, has to lie within what has arrived by then.
			if(envContext.buffer.size()>=1024)
			{
				ByteArrayInputStream bis = envContext.buffer.getStream();
				// Cleared before loadEnvheader so that it refills the buffer with only the
				// ciphertext that follows the header.
				envContext.buffer.clear();
				loadEnvheader(bis);
				envContext.status=true;
				P7Param param = GetP7Cnt();
				if (param == null) {
					throw new PKIException("8216", "参数不完整");
				}
				verifyP7Env_init_update(param.GetRecInfos(),envContext.rec,envContext.iv);
				data = envContext.buffer.getBlock();
				if(data!=null){
					return session.decryptUpdate(envContext.handle,param.GetEncMech(),data);
				}
				return null;
			}
			else{
				return null;
			}
		}
		else{
			envContext.buffer.put(data);
			data = envContext.buffer.getBlock();
			if(data!=null){
				
				P7Param param = GetP7Cnt();
				if (param == null) {
					throw new PKIException("8216", "参数不完整");
				}
				return session.decryptUpdate(envContext.handle,param.GetEncMech(),data);
			}
		}
			return null;
	}
	
	/**
	 * Completes decryption: when fewer than 1024 bytes ever arrived, the header is parsed here
	 * from everything received; then all buffered ciphertext goes to decryptFinal.
	 */
	public byte[] verifyP7Env_final(byte[] data) throws PKIException{
		envContext.buffer.put(data);
		if(!envContext.status){

			ByteArrayInputStream bis = envContext.buffer.getStream();
			envContext.buffer.clear();
			loadEnvheader(bis);
			envContext.status=true;
			P7Param param = GetP7Cnt();
			if (param == null) {
				throw new PKIException("8216", "参数不完整");
			}
			verifyP7Env_init_update(param.GetRecInfos(),envContext.rec,envContext.iv);
		}
		data = envContext.buffer.getAll();
		
		P7Param param = GetP7Cnt();
		if (param == null) {
			throw new PKIException("8216", "参数不完整");
		}
			 
		return session.decryptFinal(envContext.handle,param.GetEncMech(),data);
	}
	
	/**
	 * Stream variant of verifyP7Env for one recipient: after unwrapping the session key it
	 * decrypts enc into dec and returns the plaintext length. The recipient check here throws only
	 * when both issuer and serial differ from info.
	 */
	public long verifyP7Env_os(p7recInfo info,p7recCertKey rec,Object iv,InputStream enc,OutputStream dec) throws PKIException{
		P7Param param = GetP7Cnt();
		if (param == null) {
			throw new PKIException("8216", "参数不完整");
		}
		
		Mechanism mech = param.GetEncMech();
		if(mech.getParam()==null && iv!=null){
			mech.setParam(iv);
		}

		String recIss = rec.getCert().getIssuer();
		String recSn = rec.getCert().getSerialNumber().toString(16);
		if (!recIss.equals(info.getIssuer()) && !recSn.equals(info.getSn())) {
			throw new PKIException("8216", "参数不完整");
		}
		byte[] srckey = (byte[])null;
		Mechanism encMech = info.getEncMech();
		byte[] encKey = info.getKey();
		srckey = session.decrypt(encMech,rec.getPriKey(),encKey);
		if(srckey==null){
			throw new PKIException("8216", "参数不完整");
		}
		
		JKey sysKey=null;
		if(session.getCfgTagName().equals("JSOFT_LIB")){
			Mechanism keyMech = ((JSoftLib)session).encMech2genMech(mech);
			sysKey = new JKey(keyMech.getMechanismType(), srckey);
		}
		else{
			sysKey = new JKey("SYMMETRY", srckey);
		}
		long decLen = session.decrypt(mech,sysKey,enc,dec);
		
		info.setOutKey(sysKey);
		return decLen;
	}
	
	/**
	 * Uses padded decryption.
	 */
	public byte[] verifyP7Env(p7recCertKey[] recs,Object iv) throws PKIException{		
		return verifyP7Env(recs,true,iv);
	}
	
	/**
	 * Decrypts the stored ciphertext once per supplied recipient, each time with the session key
	 * unwrapped from that recipient's own info, and returns the plaintext from the last one; every
	 * recipient must be listed in the message. isPad is written onto the content mechanism before
	 * use, and a null plaintext is returned at once.
	 */
	public byte[] verifyP7Env(p7recCertKey[] recs, boolean isPad, Object iv) throws PKIException{
		P7Param param = GetP7Cnt();
		if (param == null) {
			throw new PKIException("8216", "参数不完整");
		}
		if (param.GetEncedData() == null) {
			throw new PKIException("8216", "参数不完整");
		}
		Mechanism mech = param.GetEncMech();
		mech.setPad(isPad);
		if(mech.getParam()==null && iv!=null){
			mech.setParam(iv);
		}

		p7recInfo[] infos=param.GetRecInfos();
		
		byte[] srckey = (byte[])null;
		byte[] src = (byte[])null;
		for(int i=0;i<recs.length;i++){			
			p7recInfo tmp=getRec(recs[i],infos);
			if(tmp==null){
				throw new PKIException("8216", "参数不完整");
			}
			Mechanism encMech = tmp.getEncMech();
			byte[] encKey = tmp.getKey();
			srckey = session.decrypt(encMech,recs[i].getPriKey(),encKey);
			if(srckey==null){
				throw new PKIException("8216", "参数不完整");
			}
			
			JKey sysKey=null;
			if(session.getCfgTagName().equals("JSOFT_LIB")){
				Mechanism keyMech = ((JSoftLib)session).encMech2genMech(mech);
				sysKey = new JKey(keyMech.getMechanismType(), srckey);
			}
			else{
				sysKey = new JKey("SYMMETRY", srckey);
			}
			src = session.decrypt(mech,sysKey,param.GetEncedData());
			if(src==null){
				return src;
			}
			
			tmp.setOutKey(sysKey);
			tmp.setOutSrc(src);
		}
		
		return src;
	}
	
	/**
	 * Opens SignedAndEnvelopedData, then checks every parsed signature over the plaintext, looking
	 * signers up by serial among the recipients' certificates only; returns null when decryption
	 * yields nothing or any signature fails.
	 */
	public byte[] verifyP7SignEnv(p7recCertKey[] recs, boolean isPad,Object iv) throws PKIException{
		X509Cert certs[] = new X509Cert[recs.length];
		
		for(int i=0;i<recs.length;i++){
			certs[i] = recs[i].getCert();
		}
		
		byte[] dec = verifyP7Env(recs,isPad,iv);
		if(dec==null){
			return null;
		}
		boolean rv = verifyP7Sign(dec,certs);
		if(!rv){
			return null;
		}
		
		return dec;
		
	}
	
	/**
	 * Decrypts EncryptedData parsed by load with the caller's key; iv applies only when the parsed
	 * mechanism has no parameter.
	 */
	public byte[] verifyP7Enc(byte[] src,JKey key,Object iv) throws PKIException{
		byte[] dec = (byte[])null;
		P7Param param = GetP7Cnt();
		if (param == null) {
			throw new PKIException("8216", "参数不完整");
		}
		byte[] enc = param.GetEncedData();

		Mechanism mech = param.GetEncMech();
		if(mech.getParam()==null && iv!=null){
			mech.setParam(iv);
		}
		
		dec = session.decrypt(mech,key,enc);
		return dec;
	}
	
	/**
	 * Same OID-to-constant mapping as GetType(), applied to an OID read directly from a stream.
	 */
	private int GetType(DERObjectIdentifier cntType) throws PKIException {
		if (cntType == null) {
			throw new PKIException("8212", "解析P7失败");
		}

		if (cntType == null) {
			throw new PKIException("8212", "解析P7失败");
		}

		if (cntType.equals(PKCSObjectIdentifiers.data) || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_data)) { 
			return PKCS7_CONTENT_TYPE_DATA;
		}
		else if (cntType.equals(PKCSObjectIdentifiers.signedData) || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_signedData)) {
			return PKCS7_CONTENT_TYPE_SIGNEDDATA;
		}
		else if (cntType.equals(PKCSObjectIdentifiers.envelopedData) || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_envelopedData)) {
			return PKCS7_CONTENT_TYPE_ENVELOPEDDATA;
		}
		else if (cntType.equals(PKCSObjectIdentifiers.signedAndEnvelopedData) || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_signedAndEnvelopedData)) {
			return PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA;
		}

		else if (cntType.equals(PKCSObjectIdentifiers.digestedData)) {
			return PKCS7_CONTENT_TYPE_DIGESTEDDATA;
		}
		else if (cntType.equals(PKCSObjectIdentifiers.encryptedData) || cntType.equals(PKCSObjectIdentifiers.gm_PKCS7_encryptedData)) {
			return 	PKCS7_CONTENT_TYPE_ENCRYPTEDDATA;
		}

		return PKCS7_CONTENT_INVALIDTYPE;
	}
	
	private int GetType(ContentInfo info) throws PKIException {
		if (info == null) {
			throw new PKIException("8212", "解析P7失败");
		}

		DERObjectIdentifier cntType = info.getContentType();
		return GetType(cntType);
	}

	/**
	 * Null data yields a ContentInfo with no content, which is how detached signatures are
	 * encoded.
	 */
	private ContentInfo GetCnt(DERObjectIdentifier type, byte[] data)
			throws PKIException {
		DEROctetString cnt = null;
		if (data != null) {
			cnt = new DEROctetString(data);
		}
		return new ContentInfo(type, cnt);
	}

	private ContentInfo GetCnt(DERObjectIdentifier type, DEREncodable data)
			throws PKIException {
		return new ContentInfo(type, data);
	}

	/**
	 * Maps a signature mechanism name to its digest OID: the RSA, DSA and ECDSA variants share the
	 * SHA-1, SHA-224 and SHA-256 cases, SHA-384, SHA-512, MD2 and MD5 are RSA only, and
	 * SM3withSM2Encryption maps to SM3. A null mechanism returns null.
	 */
	public DERObjectIdentifier Sign2DigOid(Mechanism signMech)
			throws PKIException {
		if (signMech == null) {
			return null;
		}

		String mech = signMech.getMechanismType().toString();

		if(mech.equals("SHA1withRSAEncryption") || mech.equals("SHA1withDSA") || mech.equals("SHA1withECDSA")){
			return PKCSObjectIdentifiers.sha1;
		} else if (mech.equals("SHA224withRSAEncryption") || mech.equals("SHA224withDSA") || mech.equals("SHA224withECDSA")) {
			return PKCSObjectIdentifiers.sha224;
		} else if (mech.equals("SHA256withRSAEncryption") || mech.equals("SHA256withDSA") || mech.equals("SHA256withECDSA")) {
			return PKCSObjectIdentifiers.sha256;
		} else if (mech.equals("SHA384withRSAEncryption")) {
			return PKCSObjectIdentifiers.sha384;
		} else if (mech.equals("SHA512withRSAEncryption")) {
			return PKCSObjectIdentifiers.sha512;
		} else if (mech.equals("MD2withRSAEncryption")) {
			return PKCSObjectIdentifiers.md2;
		} else if (mech.equals("MD5withRSAEncryption")) {
			return PKCSObjectIdentifiers.md5;
		} else if (mech.equals("SM3withSM2Encryption")) {
			return PKCSObjectIdentifiers.SM3;
		} else {
			throw new PKIException("8215", "本操作不支持此种机制类型 " + mech);
		}
	}
	/**
	 * Digest names accepted for DigestedData: MD2, MD5, SM3, SHA1, SHA224, SHA256 and SHA384; any
	 * other name throws with code 2.
	 */
	public DERObjectIdentifier GetDigOid(Mechanism digMech)
	throws PKIException {
	if (digMech == null) {
		return null;
	}

	if(digMech.getMechanismType().equals("MD2")) {
		return PKCSObjectIdentifiers.md2;
	} else if (digMech.getMechanismType().equals("MD5")) {
		return PKCSObjectIdentifiers.md5;
	} else if (digMech.getMechanismType().equals("SM3")) {
		return PKCSObjectIdentifiers.SM3;
	} else if (digMech.getMechanismType().equals("SHA1")) {
		return PKCSObjectIdentifiers.sha1;
	} else if (digMech.getMechanismType().equals("SHA224")) {
		return PKCSObjectIdentifiers.sha224;
	} else if (digMech.getMechanismType().equals("SHA256")) {
		return PKCSObjectIdentifiers.sha256;
	} else if (digMech.getMechanismType().equals("SHA384")) {
		return PKCSObjectIdentifiers.sha384;
	}

	throw new PKIException("2", "本操作不支持此种机制类型 " + digMech);
}

	/**
	 * Maps a cipher mechanism name to the OID written into AlgorithmIdentifiers, both for content
	 * encryption and for key wrapping in recipient infos; names must match exactly, e.g.
	 * DESede/CBC/PKCS7Padding.
	 */
	private DERObjectIdentifier GetEncOid(Mechanism EncMech)
			throws PKIException {
		if (EncMech == null) {
			return null;
		}

		String mech = EncMech.getMechanismType().toString();
		if (mech.equals("RSA/ECB/PKCS1PADDING")) {
			return PKCSObjectIdentifiers.rsaEncryption;
		} else if (mech.equals("SM2_RAW")) {
			return PKCSObjectIdentifiers.SM2_ENC;
		} else if (mech.equals("DESede/ECB/PKCS7Padding")) {
			return PKCSObjectIdentifiers.des3Encryption;
		} else if (mech.equals("DESede/CBC/PKCS7Padding")) {
			return PKCSObjectIdentifiers.des3CBCEncryption;
		} else if (mech.equals("DES/CBC/PKCS7Padding")) {
			return PKCSObjectIdentifiers.desCBCEncryption;
		} else if (mech.equals("DES/ECB/PKCS7Padding")) {
			return PKCSObjectIdentifiers.desEncryption;
		} else if (mech.equals("SCB2_ECB")) {
			return PKCSObjectIdentifiers.scb2Encryption;
		} else if (mech.equals("RC2/CBC/PKCS7Padding")) {
			return PKCSObjectIdentifiers.rc2CBCEncryption;
		} else if (mech.equals("RC2/ECB/PKCS7Padding")) {
			return PKCSObjectIdentifiers.rc2Encryption;
		} else if (mech.equals("SM4_ECB")) {
			return PKCSObjectIdentifiers.gm_SM4_ECB;
		} else if (mech.equals("SF33_CBC")) {
			return PKCSObjectIdentifiers.gm_SSF33_CBC;
		} else if (mech.equals("SF33_ECB")) {
			return PKCSObjectIdentifiers.gm_SSF33_ECB;
		} else {
			throw new PKIException("8215", "本操作不支持此种机制类型 " + mech);
		}
	}

	/**
	 * Picks the signature algorithm OID for a SignerInfo: rsaEncryption for every RSA name and
	 * SM2_SIGN for SM3withSM2Encryption; the DSA and ECDSA names that Sign2DigOid accepts throw
	 * 8215 here.
	 */
	private DERObjectIdentifier Sign2EncOid(Mechanism signMech)
			throws PKIException {
		String mech = signMech.getMechanismType().toString();
		if (mech.equals("SHA1withRSAEncryption") || mech.equals("SHA224withRSAEncryption") || mech.equals("SHA256withRSAEncryption") || mech.equals("SHA384withRSAEncryption") || mech.equals("SHA512withRSAEncryption") || mech.equals("MD2withRSAEncryption") || mech.equals("MD5withRSAEncryption")) {
			return PKCSObjectIdentifiers.rsaEncryption;
		} else if (mech.equals("SM3withSM2Encryption")) {
			return PKCSObjectIdentifiers.SM2_SIGN;
		} else {
			throw new PKIException("8215","本操作不支持此种机制类型 " + mech);
		}
	}

	/**
	 * Issuer name and serial are read from the certificate structure, the form signer and
	 * recipient identifiers use.
	 */
	private IssuerAndSerialNumber GetIssuerSN(X509Cert cert)
			throws PKIException {
		if(cert == null) {
			return null;
		}
		IssuerAndSerialNumber issuerSN = null;
		
		X509CertificateStructure x509cert = cert.getCertStructure();
		issuerSN = new IssuerAndSerialNumber(x509cert
				.getIssuer(), x509cert.getSerialNumber());

		return issuerSN;
	}
	
	/**
	 * Without a certificate the identifier is rebuilt from the issuer string and a hexadecimal
	 * serial, e.g. 1a becomes 26.
	 */
	private IssuerAndSerialNumber GetIssuerSN(p7CertInfo info)
	throws PKIException {
	if(info == null) {
		return null;
	}
	if(info.getCert()!=null){
		return GetIssuerSN(info.getCert());
	}
	IssuerAndSerialNumber issuerSN = null;
	X509Name issuer = new X509Name(info.getIssuer());
	BigInteger seriaNumber = new BigInteger(info.getSerialNumber(), 16);
	issuerSN = new IssuerAndSerialNumber(issuer,
			seriaNumber);
	return issuerSN;
}

	/**
	 * 产生使用国密 SM2 算法签名信息体
	 * 
	 * @param param
	 *            签名参数
	 * @param signData
	 *            签名数据
	 * @return p7签名信息体
	 * @throws PKIException
	 */
	private SignerInfo GetSignerInfoWithSM2(P7Param param, byte[] signData) throws PKIException {
		// The proxy appends a padding attribute sized from the signature length, so the encoded
		// SignerInfo keeps the size reserved by getSignAttachOSHead.
		return GetSignerInfo(new SM2ProxyP7Param(param, signData.length), signData);
	}
	
	/**
	 * Builds one SignerInfo version 1: digest and signature algorithms from the signing mechanism,
	 * issuer and serial from the first entry of getSignCertInfos, and attribute sets from
	 * GetAuthData and GetunAuthData. A null attribute array leaves that set out, while an empty
	 * array writes an empty set.
	 */
	private SignerInfo GetSignerInfo(P7Param param, byte[] signData)
			throws PKIException {

		DERInteger ver = new DERInteger(1);

		DERObjectIdentifier digMech = Sign2DigOid(param.GetSignMech());
		AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);

		DERObjectIdentifier encMech = Sign2EncOid(param.GetSignMech());
		AlgorithmIdentifier algoEnc = new AlgorithmIdentifier(encMech);

		DERObject[] auth = param.GetAuthData();
		DERObject[] unauth = param.GetunAuthData();
		
		IssuerAndSerialNumber issuerSN = GetIssuerSN(param.getSignCertInfos()[0]);

		ASN1EncodableVector vauthData = new ASN1EncodableVector();
		ASN1EncodableVector vunauthData = new ASN1EncodableVector();

		for (int i = 0; auth != null && i < auth.length; i++) {
			vauthData.add(auth[i]);

		}
		for (int i = 0; unauth != null && i < unauth.length; i++) {
			vunauthData.add(unauth[i]);

		}
		DERSet authDatas = null;
		if (auth != null) {
			authDatas = new DERSet(vauthData);
		}
		DERSet unauthDatas = null;
		if (unauth != null) {
			unauthDatas = new DERSet(vunauthData);
		}
		DEROctetString sign = new DEROctetString(signData);

		SignerInfo info = new SignerInfo(ver, issuerSN, algoDig, authDatas,
				algoEnc, sign, unauthDatas);

		return info;
	}

	/**
	 * The content type is always data; a CBCParam IV becomes the algorithm parameter, and null
	 * encedData leaves the encrypted content out.
	 */
	private EncryptedContentInfo GetEncedCntInfo(byte[] encedData,Mechanism mech)
	throws PKIException {
		CBCParam cbc = (CBCParam)mech.getParam();
		DEREncodable param = null;
		AlgorithmIdentifier algoEnc = null;
		
		if (cbc == null) {
			algoEnc = new AlgorithmIdentifier(GetEncOid(mech));
		} else {
			param = new DEROctetString(cbc.getIv());
			algoEnc = new AlgorithmIdentifier(GetEncOid(mech),param);
		}
		DEROctetString cnt = null;
		if(encedData!=null){
			cnt = new DEROctetString(encedData);
		}
		
		EncryptedContentInfo encedCntInfo = new EncryptedContentInfo(GetTypeOid(PKCS7_CONTENT_TYPE_DATA), algoEnc,cnt);
		return encedCntInfo;
	}

	/**
	 * RecipientInfo version 0 carrying the wrapped key and the OID of the wrapping mechanism.
	 */
	private RecipientInfo GetRecInfo(X509Cert cert,Mechanism mech,byte[] encedKey) throws PKIException {
		AlgorithmIdentifier algo = new AlgorithmIdentifier(GetEncOid(mech));

		IssuerAndSerialNumber issuerSN = GetIssuerSN(cert);

		DERInteger ver = new DERInteger(0);

		DEROctetString key = new DEROctetString(encedKey);

		RecipientInfo info = new RecipientInfo(ver, issuerSN, algo, key);

		return info;
	}
	/**
	 * Uses the certificate inside certInfo when present; otherwise issuer and serial come from its
	 * text fields.
	 */
	private RecipientInfo GetRecInfo(p7CertInfo certInfo,Mechanism mech,byte[] encedKey) throws PKIException {
		AlgorithmIdentifier algo = new AlgorithmIdentifier(GetEncOid(mech));

		IssuerAndSerialNumber issuerSN;
		if(certInfo.getCert()!=null){
			issuerSN = GetIssuerSN(certInfo.getCert());
		}else{
			issuerSN = GetIssuerSN(certInfo);
		}

		DERInteger ver = new DERInteger(0);

		DEROctetString key = new DEROctetString(encedKey);

		RecipientInfo info = new RecipientInfo(ver, issuerSN, algo, key);

		return info;
	}
	
	/**
	 * Fills a fresh p7cnt from a parsed ContentInfo according to its type and returns the type
	 * constant. Signed data stores a TSTInfo (for id_ct_TSTInfo content) or the embedded octets as
	 * source, plus certificates, CRLs and signer infos; enveloped and signed-and-enveloped data
	 * store ciphertext, content mechanism and recipient infos; digested data stores content and
	 * digest; encrypted data stores ciphertext and mechanism.
	 */
	private int ParserCnt(ContentInfo info) throws PKIException {
		SignedData signData = null;
		EnvelopedData envData = null;
		DigestedData digData = null;
		SignedAndEnvelopedData senvData = null;
		EncryptedData encData = null;
		p7digInfo dinfo;
		p7recInfo[] recInfos = (p7recInfo[])null;
		DEROctetString oct = null;
		p7encInfo encInfo = null;
		
		p7cnt = new P7Param();
		int nType = GetType(info);
		switch (nType) {
		case PKCS7_CONTENT_TYPE_DATA: {
			// A data ContentInfo must carry content; its octets also go to the data field.
			oct = (DEROctetString)info.getContent();
			if (oct == null) {
				throw new PKIException("8212", "解析P7失败");					
			}	

			data = ((DEROctetString) oct).getOctets();
			p7cnt.SetSource(data);
			
			return nType;
		}
		case PKCS7_CONTENT_TYPE_SIGNEDDATA: {
			signData = SignedData.getInstance(info.getContent());
				// Detached signatures have no content, which leaves source unset so verifyP7Sign
				// falls back to the caller's src.
				if (signData.getContentInfo().getContent() != null) {
					DERObjectIdentifier cntType = signData.getContentInfo().getContentType();
					if(cntType.equals(PKCSObjectIdentifiers.id_ct_TSTInfo)){
						p7cnt.setTstInfo(TSTInfo.getInstance(signData.getContentInfo().getContent()));
					}else{
						p7cnt.SetSource(((ASN1OctetString) signData.getContentInfo().getContent()).getOctets());
					}
				}
			
			p7cnt.SetSignCerts(GetCerts(signData.getCertificates()));
			if(GetCrls(signData.getCRLs())!=null){
				p7cnt.SetCrls(GetCrls(signData.getCRLs()));
			}
			p7cnt.SetSignInfos(parserSignInfos(signData.getSignerInfos()));
			
			return nType;
		}
		case PKCS7_CONTENT_TYPE_ENVELOPEDDATA: {
			envData = EnvelopedData.getInstance(info.getContent());
			encInfo = parserEncedInfo(envData.getEncryptedContentInfo());
			p7cnt.SetEncedData(encInfo.getEncData());
			p7cnt.SetEncMech(encInfo.getEncMech());
			
			recInfos = parserRecInfos(envData.getRecipientInfos());
			p7cnt.SetRecInfos(recInfos);
						
			return nType;
		}
		case PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA: {
			senvData = SignedAndEnvelopedData.getInstance(info.getContent());
			p7cnt.SetSignCerts(GetCerts(senvData.getCertificates()));
			if(GetCrls(senvData.getCrls())!=null){
				p7cnt.SetCrls(GetCrls(senvData.getCrls()));
			}
			p7cnt.SetSignInfos(parserSignInfos(senvData.getSignerInfos()));
			
			encInfo = parserEncedInfo( senvData.getEncryptedContentInfo());
			p7cnt.SetEncedData(encInfo.getEncData());
			p7cnt.SetEncMech(encInfo.getEncMech());
			
			recInfos = parserRecInfos(senvData.getRecipientInfos());
			p7cnt.SetRecInfos(recInfos);
			
			return nType;
		}
		case PKCS7_CONTENT_TYPE_DIGESTEDDATA: {
			digData = DigestedData.getInstance(info.getContent());
			
			p7cnt.SetSource(((ASN1OctetString) digData.getContentInfo().getContent()).getOctets());
			
			dinfo = new p7digInfo(digData.getDigest().getOctets(), GetDigMech(digData.getDigestAlgorithm()));
			p7cnt.SetDigInfo(dinfo);
			return nType;
		}
		case PKCS7_CONTENT_TYPE_ENCRYPTEDDATA: {
			encData = EncryptedData.getInstance(info.getContent());
	
			encInfo = parserEncedInfo(encData.getEncryptedContentInfo());
			p7cnt.SetEncedData(encInfo.getEncData());
			p7cnt.SetEncMech(encInfo.getEncMech());
			return nType;
		}
		default:
			throw new PKIException("8211", "载入P7对象错误"+"无效的p7类型");
		}
	}

	/**
	 * The set must be a DER set; each element is rebuilt as an X509Cert, and a missing set gives
	 * null.
	 */
	private X509Cert[] GetCerts(ASN1Set derSet) throws PKIException {
		if (derSet == null) {
			return null;
		}
		DERSet set = (DERSet)derSet;
		X509Cert[] certs = new X509Cert[set.size()];
		for (int i = 0; i < set.size(); i++) {
			certs[i] = new X509Cert(X509CertificateStructure
					.getInstance(set.getObjectAt(i)));
		}

		return certs;
	}
	/**
	 * Same conversion for CRLs; a missing set gives null, which ParserCnt uses to skip SetCrls.
	 */
	private X509CRL[] GetCrls(ASN1Set derSet) {
		if (derSet == null) {
			return null;
		}
		DERSet set = (DERSet)derSet;
		X509CRL[] crls = new X509CRL[set.size()];
		for (int i = 0; i < set.size(); i++) {
			crls[i] = new X509CRL(CertificateList
					.getInstance(set.getObjectAt(i)));
		}

		return crls;
	}

	
	/**
	 * Combines the digest OID and the signature OID into a mechanism name, e.g. sha256 with
	 * rsaEncryption gives SHA256withRSAEncryption; SM2_SIGN accepts only SM3, and other pairs
	 * throw 8212.
	 */
	private String GetSignMech(AlgorithmIdentifier dig, AlgorithmIdentifier enc)
	throws PKIException {
	if (dig == null || enc == null) {
		return null;
	}

	String strDig = dig.getObjectId().getId();
	String strEnc = enc.getObjectId().getId();
	String rv;

	if (strEnc.equals(PKCSObjectIdentifiers.rsaEncryption.getId())) {
		if (strDig.equals(PKCSObjectIdentifiers.sha1.getId())) {
			rv = "SHA1withRSAEncryption";
		} else if (strDig.equals(PKCSObjectIdentifiers.sha224.getId())) {
			rv = "SHA224withRSAEncryption";
		} else if (strDig.equals(PKCSObjectIdentifiers.sha256.getId())) {
			rv = "SHA256withRSAEncryption";
		} else if (strDig.equals(PKCSObjectIdentifiers.sha384.getId())) {
			rv = "SHA384withRSAEncryption";
		} else if (strDig.equals(PKCSObjectIdentifiers.sha512.getId())) {
			rv = "SHA512withRSAEncryption";
		} else if (strDig.equals(PKCSObjectIdentifiers.md2.getId())) {
			rv = "MD2withRSAEncryption";
		} else if (strDig.equals(PKCSObjectIdentifiers.md5.getId())) {
			rv = "MD5withRSAEncryption";
		} else {
			throw new PKIException("8212", "本操作不支持此种机制类型");
		}
	} else if (strEnc.equals(PKCSObjectIdentifiers.SM2_SIGN.getId())) {
		if (strDig.equals(PKCSObjectIdentifiers.SM3.getId())) {
			rv = "SM3withSM2Encryption";
		} else {
			throw new PKIException("8212", "本操作不支持此种机制类型");
		}
	} else {
		throw new PKIException("8212", "本操作不支持此种机制类型");
	}
	return rv;
}
	
	/**
	 * Digest OID to name for DigestedData parsing; unlike GetDigOid this accepts SHA512.
	 */
	private String GetDigMech(AlgorithmIdentifier dig)
	throws PKIException {
if (dig == null) {
	return null;
}

String strDig = dig.getObjectId().getId();
String rv;

 if (strDig.equals(PKCSObjectIdentifiers.sha1.getId())) {
	rv = "SHA1";
} else if (strDig.equals(PKCSObjectIdentifiers.sha224.getId())) {
	rv = "SHA224";
} else if (strDig.equals(PKCSObjectIdentifiers.sha256.getId())) {
	rv = "SHA256";
} else if (strDig.equals(PKCSObjectIdentifiers.sha384.getId())) {
	rv = "SHA384";
} else if (strDig.equals(PKCSObjectIdentifiers.sha512.getId())) {
	rv = "SHA512";
} else if (strDig.equals(PKCSObjectIdentifiers.SM3.getId())) {
	rv = "SM3";
} else if (strDig.equals(PKCSObjectIdentifiers.md2.getId())) {
	rv = "MD2";
} else if (strDig.equals(PKCSObjectIdentifiers.md5.getId())) {
	rv = "MD5";
} else {
	throw new PKIException("8212", "本操作不支持此种机制类型");
}

return rv;
}
	
	/**
	 * Converts each SignerInfo to a p7signInfo holding signature, mechanism name, issuer string,
	 * lowercase hex serial and raw attribute lists; an unsupported algorithm pair throws 8212
	 * inside GetSignMech.
	 */
	private p7signInfo[] parserSignInfos(ASN1Set derSet) throws PKIException {
		DERSet set = (DERSet) derSet;
		p7signInfo[] infos = new p7signInfo[set.size()];
		for (int i = 0; i < set.size(); i++) {
			SignerInfo info = SignerInfo.getInstance(set.getObjectAt(i));
			
			if (info == null) {
				throw new PKIException("8212", "解析P7失败");					
			}
			infos[i] = new p7signInfo();
			infos[i].setSignature(info.getEncryptedDigest().getOctets());
			
			AlgorithmIdentifier dig = info.getDigestAlgorithm();
			AlgorithmIdentifier enc = info.getDigestEncryptionAlgorithm();
			IssuerAndSerialNumber iSN = info.getIssuerAndSerialNumber();
			
			if (GetSignMech(dig,enc) == null || iSN.getName() == null	|| iSN.getCertificateSerialNumber() == null) {
				throw new PKIException("8212", "解析P7失败");
			}
			
			infos[i].setSignMech(GetSignMech(dig,enc));
			infos[i].setIssuer(iSN.getName().toString());
			infos[i].setSn(iSN.getCertificateSerialNumber().getValue().toString(16));
			
			infos[i].setAuths(get_Set2DERObject(info.getAuthenticatedAttributes()));
			infos[i].setUnauths(get_Set2DERObject(info.getUnauthenticatedAttributes()));
		}
		return infos;
	}

	/**
	 * Returns the set elements cast to DERObject, or null for a missing set, so p7signInfo keeps
	 * absent and empty attribute lists apart.
	 */
	private DERObject[] get_Set2DERObject(ASN1Set setData) throws PKIException {
		if(setData==null){
			return null;
		}
		int lens = setData.size();
		DERObject[] data = new DERObject[lens];
		for(int i=0;i<lens;i++){
			data[i]=(DERObject)setData.getObjectAt(i);
		}
		return data;
	}
	
	/**
	 * Turns a content or key encryption AlgorithmIdentifier into a Mechanism; parameters other
	 * than NULL are read as an OCTET STRING IV. Only the DES and DESede CBC mechanisms receive
	 * that CBCParam, so the others keep getParam null even when the message carried parameters.
	 */
	private Mechanism GetEncMech(AlgorithmIdentifier enc) throws PKIException {
		if (enc == null) {
			return null;
		}

		String strEnc = enc.getObjectId().getId();
		byte[] iv = (byte[])null;
		CBCParam param = new CBCParam();
		DERNull dernull = new DERNull();
		if(enc.getParameters()!=null && !dernull.equals(enc.getParameters())){
			DEROctetString obj = (DEROctetString)enc.getParameters();
			iv = obj.getOctets();
			param.setIv(iv);
		}
		Mechanism mech = null;
		
		if (strEnc.equals(PKCSObjectIdentifiers.des3Encryption.getId())) {
			return mech = new Mechanism("DESede/ECB/PKCS7Padding");
		} else if (strEnc.equals(PKCSObjectIdentifiers.des3CBCEncryption.getId())) {
			return mech = new Mechanism("DESede/CBC/PKCS7Padding", param);
		} else if (strEnc.equals(PKCSObjectIdentifiers.desEncryption.getId())) {
			return mech = new Mechanism("DES/ECB/PKCS7Padding");
		} else if (strEnc.equals(PKCSObjectIdentifiers.desCBCEncryption.getId())) {
			return mech = new Mechanism("DES/CBC/PKCS7Padding", param);
		} else if (strEnc.equals(PKCSObjectIdentifiers.scb2Encryption.getId())) {
			return mech = new Mechanism("SCB2_ECB");
		} else if (strEnc.equals(PKCSObjectIdentifiers.SM2_ENC.getId())) {
			return mech = new Mechanism("SM2_RAW");
		} else if (strEnc.equals(PKCSObjectIdentifiers.rsaEncryption.getId())) {
			return mech = new Mechanism("RSA/ECB/PKCS1PADDING");
		} else if(strEnc.equals(PKCSObjectIdentifiers.gm_SM4_ECB.getId())) {
			return mech = new Mechanism("SM4_ECB");			
		} else if (strEnc.equals(PKCSObjectIdentifiers.gm_SSF33_ECB.getId())) {
			return mech = new Mechanism("SF33_ECB");
		} else if (strEnc.equals(PKCSObjectIdentifiers.gm_SSF33_CBC.getId())) {
			return mech = new Mechanism("SF33_CBC");
		} else {
			throw new PKIException("8212", "本操作不支持此种机制类型");
		}
	}
	
	/**
	 * Copies the ciphertext octets and maps the content algorithm; the encrypted content must be
	 * present.
	 */
	private p7encInfo parserEncedInfo(EncryptedContentInfo info) throws PKIException {
		new ArrayList<>();
		
		p7encInfo encInfo = new p7encInfo();
		
		encInfo.setEncData(info.getEncryptedContent().getOctets());
		encInfo.setEncMech(GetEncMech(info.getContentEncryptionAlgorithm()));
		
		return encInfo;
	}
	
	/**
	 * Converts recipient infos to p7recInfo with wrapped key, wrapping mechanism, issuer string
	 * and hex serial, the forms getRec compares against.
	 */
	private p7recInfo[] parserRecInfos(ASN1Set derSet) throws PKIException {
		DERSet set = (DERSet) derSet;
		p7recInfo[] recs = new p7recInfo[set.size()];
		for (int i = 0; i < set.size(); i++) {
			RecipientInfo info = RecipientInfo
					.getInstance(set.getObjectAt(i));
			if (info == null) {
				throw new PKIException("8212", "解析P7失败");
			}
			recs[i] = new p7recInfo();
			recs[i].setKey(info.getEncryptedKey().getOctets());
			recs[i].setEncMech(GetEncMech(info.getKeyEncryptionAlgorithm()));
			
			IssuerAndSerialNumber iSN = info.getIssuerAndSerialNumber();
			if (iSN.getName() == null	|| iSN.getCertificateSerialNumber() == null) {
				throw new PKIException("8212", "解析P7失败");
			}
			
			recs[i].setIssuer(iSN.getName().toString());
			recs[i].setSn(iSN.getCertificateSerialNumber().getValue().toString(16));

		}
		return recs;
	}
	
	/**
	 * Finds the recipient info whose issuer string and hex serial both equal the recipient
	 * certificate's; null when none does.
	 */
	private p7recInfo getRec(p7recCertKey recs,p7recInfo[] infos) throws PKIException {
		String recIss = recs.getCert().getIssuer();
		String recSn = recs.getCert().getSerialNumber().toString(16);
		for (int i = 0; i < infos.length; i++) {			
			String issuer = infos[i].getIssuer();
			String sn = infos[i].getSn();
			if (recIss.equals(issuer) && recSn.equals(sn)) {
					  return infos[i];
			}
		}
		return null;
	}
	/**
	 * Tag byte, decoded length and re-encoded length bytes of one ASN.1 header, used by
	 * readObj(InputStream) to rebuild an element with its original tag.
	 */
	class Asn1Hder{
		private byte tag;
		private int hderLen;
		private byte[] lenData;
		public byte getTag() {
			return tag;
		}
		public void setTag(byte tag) {
			this.tag = tag;
		}
		public int getHderLen() {
			return hderLen;
		}
		public void setHderLen(int hderLen) {
			this.hderLen = hderLen;
		}
		public byte[] getLenData() {
			return lenData;
		}
		public void setLenData(byte[] lenData) {
			this.lenData = lenData;
		}
	}
	/**
	 * DER length octets: below 128 a single byte, otherwise 0x80 plus the byte count followed by
	 * the big-endian value; 100 gives 0x64, 200 gives 0x81 0xC8, 300 gives 0x82 0x01 0x2C.
	 */
	private byte[] getAsn1LenData(int len) throws PKIException{
		byte[] rv = (byte[])null;
				
		if(len>127){
			int size=1; 
			int pos=1;
			int val=len;
			// Each unsigned shift by 8 that leaves a non-zero value adds one length byte.
			while((val>>>=8)!=0){
				size++;
			}
			rv = new byte[size+1];
			rv[0] = (byte)(size | 0x80);
			for (int i = (size-1)*8; i >= 0; i-=8){
				rv[pos++]=(byte)(len >> i);	
			}
		}
		else{
			rv=new byte[1];
			rv[0]=(byte)len;
		}
		return rv;
	}
	
	/**
	 * Reads a DER length: 1 to 127 is returned directly, otherwise the low seven bits say how many
	 * big-endian length bytes follow. A zero first byte and the indefinite marker 0x80 both give
	 * 0, which readAsn1Hder rejects.
	 */
	private int readAsn1Len(InputStream ins) throws PKIException{
		int len =0;
		byte[] data=null;
		byte[] tag = new byte[1];
		try{
			int readLen=ins.read(tag);
			if(1!=readLen){
				throw new PKIException("8211", "载入P7对象错误"+"unkown p7 type");
			}
			len=tag[0];
			if(len<128 && len >0){
				return len;
			}
			int size = tag[0] & 0x7f;
			data = new byte[size];
			int lens = 0;
			int tmp = 0;
			for(int i=0;i<size;i++){
				tmp = ins.read();
				lens = (lens<<8)+ tmp;
			}
			return (int)lens;
		}catch(Exception e){
			throw new PKIException("8211", "载入P7对象错误"+"unkown p7 type");
		}
	}
	
	/**
	 * Reads one tag byte, optionally checking it equals ans1Type, and returns the content length;
	 * a mismatch, end of stream or zero length throws 8211.
	 */
	private int readAsn1Hder(InputStream ins,boolean isVerifyType,int ans1Type) throws PKIException{
		byte[] type = new byte[1];
		int readLen=0;
		int len = 0;
		try{
			readLen = ins.read(type);
			if((1!=readLen) || (isVerifyType && (byte)(ans1Type) != type[0])){
				throw new PKIException("8211", "载入P7对象错误"+"unkown p7 type");
			}
			len = readAsn1Len(ins);			
			if(len<1){
				throw new PKIException("8211", "载入P7对象错误"+"unkown p7 type");
			}	
		}catch(Exception e){
			throw new PKIException("8211", "载入P7对象错误"+" read p7 InputStream exception");
		}	
		return len;
	}
	
	/**
	 * Same as the checking overload but keeps whatever tag was read.
	 */
	private Asn1Hder readAsn1Hder(InputStream ins) throws PKIException{
		byte[] type = new byte[1];
		int readLen=0;
		int len = 0;
		try{
			readLen = ins.read(type);
			if(1!=readLen){
				throw new PKIException("8211", "载入P7对象错误"+"unkown p7 type");
			}
			len = readAsn1Len(ins);
			if(len<1){
				throw new PKIException("8211", "载入P7对象错误"+"unkown p7 type");
			}	
		}catch(Exception e){
			throw new PKIException("8211", "载入P7对象错误"+" read p7 InputStream exception");
		}
		Asn1Hder hder = new Asn1Hder();
		hder.setTag(type[0]);
		hder.setHderLen(len);
		hder.setLenData(getAsn1LenData(len));
		return hder;
	}
	
	/**
	 * Reads one complete element and parses it: the header is re-encoded with ans1Type as its tag,
	 * the body is read in a loop until full or end of stream, and lengths above 3 MiB return null
	 * without reading the body.
	 */
	private DERObject readObj(InputStream ins,boolean isVerifyType,int ans1Type) throws PKIException{
		byte[] tag = new byte[1];
		try{
			int readLen = readAsn1Hder(ins,isVerifyType,ans1Type);
			if(readLen > 3*1024*1024){
				return null;
			}
			byte[] hder = getAsn1HeadData(ans1Type,readLen);
			byte[] data = new byte[readLen];
			int off = 0;
			while (off < data.length) {
				int n = ins.read(data, off, data.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			readLen = off;
			byte[] derdata = new byte[hder.length + readLen];
			System.arraycopy(hder,0,derdata,0,hder.length);
			System.arraycopy(data,0,derdata,hder.length,data.length);
			return Parser.writeBytes2DERObj(derdata);
		}catch(Exception e){
			throw new PKIException("8211", "载入P7对象错误"+"unkown p7 type");
		}
	}
	/**
	 * Reads an element of any tag, with a single read call for its body, then joins tag, length
	 * and body for Parser.writeBytes2DERObj.
	 */
	private DERObject readObj(InputStream ins) throws PKIException{
		try{
			Asn1Hder hder = readAsn1Hder(ins);
			if(hder.getHderLen() > 3*1024*1024){
				return null;
			}

			byte[] data = new byte[hder.getHderLen()];
			int readLen = ins.read(data);

			byte[] derdata = new byte[1+hder.getHderLen() + readLen];
			derdata[0]=hder.getTag();
			System.arraycopy(hder.getLenData(),0,derdata,1,hder.getLenData().length);
			System.arraycopy(data,0,derdata,hder.getLenData().length+1,data.length);
			return Parser.writeBytes2DERObj(derdata);
		}catch(Exception e){
			throw new PKIException("8211", "载入P7对象错误"+"unkown p7 type");
		}
	}
	
	/**
	 * Tag byte followed by getAsn1LenData, e.g. tag 0x30 with length 300 gives 30 82 01 2C.
	 */
	private byte[] getAsn1HeadData(int tag,int len)throws PKIException{
		byte[] hd = (byte[])null;
		byte[] lens = getAsn1LenData(len);
		hd = new byte[1 + lens.length];
		hd[0]=(byte)tag;
		System.arraycopy(lens,0,hd,1,lens.length);
		return hd;
	}
	/**
	 * Continues a streaming enveloped parse after the version: reads the recipient-info SET into
	 * p7cnt, then the EncryptedContentInfo header, type OID and algorithm, and copies all
	 * remaining bytes to enc in 1024-byte reads. The copied count must equal the [0] content
	 * length, so the ciphertext has to be the last bytes of the stream.
	 */
	private int parse_Env_os(InputStream ins,OutputStream src,OutputStream enc) throws PKIException{
				
		DERSet infos =(DERSet)readObj(ins,true,0x31);
		if(infos==null){
			throw new PKIException("8211", "载入P7对象错误");
		}

		p7recInfo[] recInfos = parserRecInfos(infos);
		p7cnt.SetRecInfos(recInfos);
		
		int tmplen=readAsn1Hder(ins,true,0x30);
		readObj(ins,true,0x6);
		AlgorithmIdentifier algo = AlgorithmIdentifier.getInstance(readObj(ins,true,0x30));

		p7cnt.SetEncMech(GetEncMech(algo));
		tmplen=readAsn1Hder(ins,true,0x80);
		
		int i=0;int len=0;
		byte[] buffer = new byte[1024];
		try{
			while ((i = ins.read(buffer)) >0) {
				if(i<1024){
					enc.write(buffer, 0, i);
				}
				else{
					enc.write(buffer);
				}
				len += i;
			}
		// Throws when the stream ended early or carried bytes after the ciphertext.
		if(tmplen!=len){
			throw new PKIException("8211", "载入P7对象错误"+" EncryptedContent len not equal");
		}
		}catch(Exception e){
			throw new PKIException("8211", "载入P7对象错误"+" read InputStream Exception");
		}
				
		return len;
	}
	
	/**
	 * Continues a streaming signed-data parse after the version: skips the digest algorithms,
	 * copies any embedded content to src, then reads certificates ([0]), CRLs ([1]) and the
	 * signer-info SET into p7cnt. Returns 0 on success.
	 */
	private int parse_Sign_os(InputStream ins,OutputStream src,OutputStream enc) throws PKIException{
		DERSet digAlgos =(DERSet)readObj(ins,true,0x31);
		if(digAlgos==null){
			throw new PKIException("8211", "载入P7对象错误");
		}
		
		Asn1Hder hder=readAsn1Hder(ins);
		DERObjectIdentifier typeOid =(DERObjectIdentifier)readObj(ins,true,0x6);
		int oidlen = Parser.writeDERObj2Bytes(typeOid).length;
		int srcLen=0;
		// A detached ContentInfo holds only its OID, so its length equals the OID's encoded size;
		// anything longer means content follows in [0] and an OCTET STRING.
		if(hder.getHderLen()>oidlen){
			int len = readAsn1Hder(ins,true,0xa0);
			if(len<3){
				throw new PKIException("8211", "载入P7对象错误"+"src len error");
			}
				//read 0x04 len
			srcLen =readAsn1Hder(ins,true,0x4);
		try{
			do{
				byte[] buf = null;
				// Copies at most 1024 bytes per read; 2500 content bytes take reads of 1024, 1024
				// and 452 when the stream fills each buffer.
				if(srcLen>1024){
					buf = new byte[1024];
				}else{
					buf = new byte[srcLen];
				}
				int n = ins.read(buf);
				if(n<0){
					throw new PKIException("8211", "载入P7对象错误"+"read src");
				}
				src.write(buf, 0, n);
				srcLen -= n;
			}while(srcLen>0);			
		}catch(Exception ex){
			throw new PKIException("8211", "载入P7对象错误"+"read src");
		}
			
		}
		
		try{
			// Stops as soon as available() reports 0, so the trailing elements must already be
			// readable when this loop starts.
			while(ins.available()>0){
				DERObject o = readObj(ins);
				if(o instanceof DERTaggedObject){
					DERTaggedObject tagged = (DERTaggedObject)o;
					switch(tagged.getTagNo()){
						case 0:
							p7cnt.SetSignCerts(GetCerts(ASN1Set.getInstance(tagged,false)));
							break;
						case 1:
							p7cnt.SetCrls(GetCrls(ASN1Set.getInstance(tagged,false)));
							break;
						default: throw new PKIException("8211", "unknown tag value "+tagged.getTagNo());
					}
				}
				else{
					p7cnt.SetSignInfos(parserSignInfos((ASN1Set)o));
				}
			}
			return 0;
		}catch(Exception e){
			throw new PKIException("8211", "read inputstream");
		}
	}
	
	   public static void main(String[] args){
	   
	      System.out.println(15);
	   }
	
	/**
	 * P7Param wrapper that forwards every getter to proxy except GetunAuthData, which appends one
	 * OCTET STRING chosen by signature length. For signLen 72, 71 or 70 the padding holds 1, 2 or
	 * 3 bytes, so the signature octets plus the padding element encode to 77 bytes each time (74 +
	 * 3, 73 + 4, 72 + 5), keeping the SignerInfo size that the streaming header reserved.
	 */
	private static class SM2ProxyP7Param extends P7Param {
		
		private P7Param proxy;
		private int signLen;
		
		public SM2ProxyP7Param(P7Param proxy, int signLen) {
			this.proxy = proxy;
			this.signLen = signLen;
		}
		
		public byte[] GetSource() {
			return proxy.GetSource();
		}
		public X509Cert[] GetCerts() {
			return proxy.GetCerts();
		}
		public X509Cert[] GetSignCerts() {
			return proxy.GetSignCerts();
		}
		public X509Cert[] GetEncCerts() {
			return proxy.GetEncCerts();
		}
		public X509CRL[] GetCrls() {
			return proxy.GetCrls();
		}
		public p7signInfo[] GetSignInfos() {
			return proxy.GetSignInfos();
		}
		public p7digInfo GetdigInfo() {
			return proxy.GetdigInfo();
		}
		public byte[] GetEncedData() {
			return proxy.GetEncedData();
		}
		public Mechanism GetEncMech() {
			return proxy.GetEncMech();
		}
		public p7recInfo[] GetRecInfos() {
			return proxy.GetRecInfos();
		}
		public Mechanism[] GetEnvMech() {
			return proxy.GetEnvMech();
		}
		public JKey GetPrvKey() {
			return proxy.GetPrvKey();
		}
		public Mechanism GetSignMech() {
			return proxy.GetSignMech();
		}
		public DERObject[] GetAuthData() {
			return proxy.GetAuthData();
		}
		public DERObject[] GetunAuthData() {
			DERObject[] unAuthData = proxy.GetunAuthData();
			// Index 72 - signLen: 72 picks the 1-byte entry and 70 the 3-byte one; only signature
			// lengths 70 to 72 map to an entry.
			DERObject padding = UN_AUTH_PADDING_DATA[72-signLen];
			if (unAuthData == null || unAuthData.length == 0) {
				return new DERObject[] { padding };
			}
			DERObject[] data = new DERObject[unAuthData.length + 1];
			System.arraycopy(unAuthData, 0, data, 0, unAuthData.length);
			data[unAuthData.length] = padding;
			return data;
		}
		public JKey GetEncKey() {
			return proxy.GetEncKey();
		}
		/**
		 * @return tstInfo
		 */
		public TSTInfo getTstInfo() {
			return proxy.getTstInfo();
		}
		
		/**
		 * @return signCertInfos
		 */
		public p7CertInfo[] getSignCertInfos() {
			return proxy.getSignCertInfos();
		}
		
		/**
		 * @return encCertInfos
		 */
		public p7CertInfo[] getEncCertInfos() {
			return proxy.getEncCertInfos();
		}
		
		/**
		 * Three OCTET STRINGs of 1, 2 and 3 bytes used as size filler.
		 */
		private static DERObject[] UN_AUTH_PADDING_DATA = new DERObject[] {
			new DEROctetString(new byte[] {1}),
			new DEROctetString(new byte[] {2, 2}),
			new DEROctetString(new byte[] {3, 3, 3})
		};
		
	}
	/**
	 * Opens one signing handle per parameter; genP7_SignDetachUpdate feeds them all the same data
	 * and genP7_SignDetachFinal finishes them in the same order.
	 */
	public void genP7_SignDetachInit(P7Param[] params) throws PKIException{
		this.signContext=new SignContext();
		this.signContext.handle = new JHandle[params.length];
		for(int i=0;i<params.length;i++){
			this.signContext.handle[i]=session.SignInit(params[i].GetSignMech(),params[i].GetPrvKey());
		}
		this.signContext.params=params;
	}
	
	/**
	 * Every handle receives each chunk, so all signers sign the identical byte sequence.
	 */
	public void genP7_SignDetachUpdate(byte[] sourceData) throws PKIException{
		for(int i=0;i<this.signContext.handle.length;i++){
			session.SignUpdate(this.signContext.handle[i], sourceData);
		}
	}
	/**
	 * Finalises the detached signatures and returns the DER SignedData with an empty data
	 * ContentInfo; genP7_SignDetachInit must have run on this instance first.
	 */
	public byte[] genP7_SignDetachFinal() throws PKIException{
		if (session == null) {
			throw new PKIException("8216", "参数不完整");
		}
		try{
			ContentInfo dataCnt = null;
			byte[] cnt = (byte[]) null;
			dataCnt = GetCnt(GetTypeOid(PKCS7_CONTENT_TYPE_DATA), cnt);

			ASN1EncodableVector vdigMech = new ASN1EncodableVector();
			ASN1EncodableVector vCert = new ASN1EncodableVector();
			ASN1EncodableVector vCrl = new ASN1EncodableVector();
			ASN1EncodableVector vSignInfo = new ASN1EncodableVector();
			
			P7Param[] params = this.signContext.params;
			for (int i = 0; i < params.length; i++) {
				if (params[i].GetPrvKey() == null|| params[i].GetSignMech() == null) {
					throw new PKIException("8216","参数不完整");
				}
				DERObjectIdentifier digMech = Sign2DigOid(params[i].GetSignMech());
				AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
				vdigMech.add(algoDig);

				byte[] sign = session.SignFinal(this.signContext.handle[i]);
				if (sign == null) {
					throw new PKIException("8213", "产生P7结构失败");
				}
				vSignInfo.add(GetSignerInfo(params[i], sign));

				X509Cert x509certs[] = params[i].GetSignCerts();
				for (int j = 0; x509certs != null && j < x509certs.length; j++) {
					vCert.add(x509certs[j].getCertStructure());
				}

				X509CRL x509crls[] = params[i].GetCrls();
				for (int k = 0; x509crls != null && k < x509crls.length; k++) {
					vCrl.add(x509crls[k].getCertificateList());
				}
			}

			DERSet algos = new DERSet(vdigMech);
			DERSet infos = new DERSet(vSignInfo);
			DERSet certs = null;
			if (vCert.size() != 0) {
				certs = new DERSet(vCert);
			}
			DERSet crls = null;
			if (vCrl.size() != 0) {
				crls = new DERSet(vCrl);
			}
			DERInteger ver = new DERInteger(1);

			SignedData signData = new SignedData(ver, algos, dataCnt, certs,crls, infos);
			cntInfo = GetCnt(GetTypeOid(PKCS7_CONTENT_TYPE_SIGNEDDATA),signData);
		} catch (Exception ex) {
			throw new PKIException("8213", "产生P7结构失败",ex);
		}

		if (cntInfo == null) {
			return null;
		}
		return Parser.writeDERObj2Bytes(cntInfo.getDERObject());
	}
	
	/**
	 * Starts an attached streaming signature: opens one handle per parameter and returns the
	 * header from getSignAttachOSHead, whose lengths assume exactly len content bytes and a tail
	 * of the size reserved there. Sequence: write this header, pass each chunk through
	 * genP7_SignAttachUpdate and write what it returns, then write the tail from
	 * genP7_SignAttachFinal.
	 */
	public byte[] genP7_SignAttachInit(P7Param[] params,int len) throws PKIException{		
		try{
			this.signContext=new SignContext();
			this.signContext.handle = new JHandle[params.length];
			for(int i=0;i<params.length;i++){
				this.signContext.handle[i]= session.SignInit(params[i].GetSignMech(),params[i].GetPrvKey());
			}
			this.signContext.params=params;
			return this.getSignAttachOSHead(params,len);
		}catch (Exception ex) {
			throw new PKIException("8213", "产生P7结构失败",ex);
		}
	}
	
	/**
	 * Returns the chunk unchanged so the caller can write the content bytes between header and
	 * tail.
	 */
	public byte[] genP7_SignAttachUpdate(byte[] sourceData) throws PKIException{		
		for(int i=0;i<this.signContext.handle.length;i++){
			session.SignUpdate(this.signContext.handle[i], sourceData);
		}
		return sourceData;
	}
	
	
	/**
	 * Builds the tail of certificates, CRLs and signer infos from the real signatures in the same
	 * order and encoding as the header calculation, so its byte count matches only when each
	 * signature has the length reserved there: the modulus length for RSA, 70 to 72 bytes for SM2
	 * through the padding proxy.
	 */
	public byte[] genP7_SignAttachFinal() throws PKIException{
		try{
			ASN1EncodableVector vdigMech = new ASN1EncodableVector();
			ASN1EncodableVector vCert = new ASN1EncodableVector();
			ASN1EncodableVector vCrl = new ASN1EncodableVector();
			ASN1EncodableVector vSignInfo = new ASN1EncodableVector();

			P7Param[] param = this.signContext.params;
			for (int i = 0; i < param.length; i++) {
				if (param[i].GetPrvKey() == null	|| param[i].GetSignMech() == null) {
					throw new PKIException("8216","参数不完整");
				}
				DERObjectIdentifier digMech = Sign2DigOid(param[i].GetSignMech());
				AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
				vdigMech.add(algoDig);

				byte[] sign = session.SignFinal(this.signContext.handle[i]);
				if (sign == null) {
					throw new PKIException("8213","产生P7结构失败");
				}
				// SM2 signatures go through the padding proxy, as in getSignAttachOSHead, so the
				// encoded signer info does not change size with the exact signature length.
				if ("SM3withSM2Encryption".equals(param[i].GetSignMech().getMechanismType())) {
					vSignInfo.add(GetSignerInfoWithSM2(param[i], sign));
				} else {
					vSignInfo.add(GetSignerInfo(param[i], sign));
				}
				
				X509Cert x509certs[] = param[i].GetSignCerts();
				for (int j = 0; x509certs != null && j < x509certs.length; j++) {
					vCert.add(x509certs[j].getCertStructure());
				}

				X509CRL x509crls[] = param[i].GetCrls();
				for (int k = 0; x509crls != null && k < x509crls.length; k++) {
					vCrl.add(x509crls[k].getCertificateList());
				}
			}

			DERSet infos = new DERSet(vSignInfo);
			DERSet certs = null;
			if (vCert.size() != 0) {
				certs = new DERSet(vCert);
			}
			DERSet crls = null;
			if (vCrl.size() != 0) {
				crls = new DERSet(vCrl);
			}
			int taillen = 0;
			
			byte[] binfos = Parser.writeDERObj2Bytes(infos);
			taillen = binfos.length;
			byte[] bcrl = (byte[])null;
			if(crls != null){
				DERTaggedObject crlsData = new DERTaggedObject(false,1,crls);
				bcrl = Parser.writeDERObj2Bytes(crlsData);
				taillen += bcrl.length;
			}
			byte[] bcert = (byte[])null;
			if(certs != null){
				DERTaggedObject certsData = new DERTaggedObject(false,0,certs);
				bcert = Parser.writeDERObj2Bytes(certsData);
				taillen += bcert.length;
			}
			
			byte[] tail = new byte[taillen];
			int lenpos = 0;
			if(bcert != null){
				System.arraycopy(bcert,0,tail,0,bcert.length);
				lenpos += bcert.length;
			}
			
			if(bcrl != null){
				System.arraycopy(bcrl,0,tail,lenpos,bcrl.length);
				lenpos += bcrl.length;
			}
			
			System.arraycopy(binfos,0,tail,lenpos,binfos.length);
			
			return tail;
			
		} catch (Exception ex) {
			throw new PKIException("8213", "产生P7结构失败",
					ex);
		}
	}
	
	/**
	 * Computes the streaming header by encoding signer infos with placeholder signatures of the
	 * expected length: 72 zero bytes for SM2, and for other mechanisms the RSA modulus length in
	 * bytes. The private key must therefore convert to an RSAPrivateKey unless SM2 is used. Layout
	 * and length arithmetic follow genP7_SignAttach_os.
	 */
	private byte[] getSignAttachOSHead(P7Param[] param,int len) throws PKIException{
		if (session == null) {
			throw new PKIException("8216", "参数不完整");
		}
		
		try {
			
			ASN1EncodableVector vdigMech = new ASN1EncodableVector();
			ASN1EncodableVector vCert = new ASN1EncodableVector();
			ASN1EncodableVector vCrl = new ASN1EncodableVector();
			ASN1EncodableVector vSignInfo = new ASN1EncodableVector();

			for (int i = 0; i < param.length; i++) {
				if (param[i].GetPrvKey() == null
						|| param[i].GetSignMech() == null) {
					throw new PKIException("8216",
							"参数不完整");
				}
				DERObjectIdentifier digMech = Sign2DigOid(param[i]
						.GetSignMech());
				AlgorithmIdentifier algoDig = new AlgorithmIdentifier(digMech);
				vdigMech.add(algoDig);

				//先构建空的签名值
				if ("SM3withSM2Encryption".equals(param[i].GetSignMech().getMechanismType())) {
					byte[] sign = new byte[72];
					vSignInfo.add(GetSignerInfoWithSM2(param[i], sign));
				} else {
					// bitLength()/8 truncates, so a 2048-bit modulus gives 256 bytes and a
					// 1024-bit one 128.
					byte[] sign = new byte[((RSAPrivateKey)Parser.convertPrivateKey(param[i].GetPrvKey())).getModulus().bitLength()/8];
					vSignInfo.add(GetSignerInfo(param[i], sign));
				}
				
				X509Cert x509certs[] = param[i].GetSignCerts();
				for (int j = 0; x509certs != null && j < x509certs.length; j++) {
					vCert.add(x509certs[j].getCertStructure());
				}

				X509CRL x509crls[] = param[i].GetCrls();
				for (int k = 0; x509crls != null && k < x509crls.length; k++) {
					vCrl.add(x509crls[k].getCertificateList());
				}
			}

			DERSet algos = new DERSet(vdigMech);
			DERSet infos = new DERSet(vSignInfo);
			DERSet certs = null;
			if (vCert.size() != 0) {
				certs = new DERSet(vCert);
			}
			DERSet crls = null;
			if (vCrl.size() != 0) {
				crls = new DERSet(vCrl);
			}
			
			int taillen = 0;
			byte[] binfos = Parser.writeDERObj2Bytes(infos);
			taillen = binfos.length;
			byte[] bcrl = (byte[])null;
			if(crls != null){
				DERTaggedObject crlsData = new DERTaggedObject(false,1,crls);
				bcrl = Parser.writeDERObj2Bytes(crlsData);
				taillen += bcrl.length;
			}
			byte[] bcert = (byte[])null;
			if(certs != null){
				DERTaggedObject certsData = new DERTaggedObject(false,0,certs);
				bcert = Parser.writeDERObj2Bytes(certsData);
				taillen += bcert.length;
			}
			
			byte[] version = new byte[3];
			
			version[0] = 2;
			version[1] = 1;
			version[2] = 1;

			byte[] algo = Parser.writeDERObj2Bytes(algos);
			
			byte[] sourceoid = Parser.writeDERObj2Bytes(GetTypeOid(PKCS7_CONTENT_TYPE_DATA));
			
			byte[] bitSrcHder = getAsn1HeadData(0x4,len);

			byte[] sourceHder = getAsn1HeadData(0xa0,len+bitSrcHder.length);

			byte[] tmp = new byte[sourceoid.length+sourceHder.length+bitSrcHder.length];
			System.arraycopy(sourceoid,0,tmp,0,sourceoid.length);
			System.arraycopy(sourceHder,0,tmp,sourceoid.length,sourceHder.length);
			System.arraycopy(bitSrcHder,0,tmp,sourceoid.length+sourceHder.length,bitSrcHder.length);
			
			byte[] sourceSeqHder = getAsn1HeadData(0x30,tmp.length+len);
			
			byte[] sourceSeq = new byte[sourceSeqHder.length + tmp.length];
			System.arraycopy(sourceSeqHder,0,sourceSeq,0,sourceSeqHder.length);
			System.arraycopy(tmp,0,sourceSeq,sourceSeqHder.length,tmp.length);
			
		
			byte[] sDataHeader = getAsn1HeadData(0x30,version.length + algo.length + sourceSeq.length+len+taillen);
			
			byte[] sData = new byte[sDataHeader.length + version.length + algo.length+sourceSeq.length];
			System.arraycopy(sDataHeader,0,sData,0,sDataHeader.length);
			System.arraycopy(version,0,sData,sDataHeader.length,version.length);
			System.arraycopy(algo,0,sData,sDataHeader.length + version.length,algo.length);
			System.arraycopy(sourceSeq,0,sData,sDataHeader.length + version.length + algo.length,sourceSeq.length);
					
			byte[] cntxtHder = getAsn1HeadData(0xa0,sData.length+len+taillen);
			
			byte[] cntxt = new byte[cntxtHder.length + sData.length];
			System.arraycopy(cntxtHder,0,cntxt,0,cntxtHder.length); 
			System.arraycopy(sData,0,cntxt,cntxtHder.length,sData.length);
			
			//p7段 直接构造长度进行输出
			byte[] p7oid = Parser.writeDERObj2Bytes(GetTypeOid(PKCS7_CONTENT_TYPE_SIGNEDDATA));
			
			byte[] p7hder = getAsn1HeadData(0x30,p7oid.length + cntxt.length+len+taillen);
			
			byte[] header = new byte[p7hder.length + p7oid.length + cntxt.length];
			System.arraycopy(p7hder,0,header,0,p7hder.length);
			System.arraycopy(p7oid,0,header,p7hder.length,p7oid.length);
			System.arraycopy(cntxt,0,header,p7hder.length + p7oid.length,cntxt.length);

			
			return header;
			
		} catch (Exception ex) {
			throw new PKIException("8213", "产生P7结构失败",
					ex);
		}
	}
	
	/**
	 * Handles and parameters of one multi-part signing run, matched by index.
	 */
	private class SignContext{
		private JHandle[] handle;
		private P7Param[] params;
	}
	
	/**
	 * Multi-part verification state. status goes from 0 (buffering the header) to 1 and 2 once
	 * readAsn1SignHder has parsed it (content now feeding handle[0]), through 3 to 4 (buffering
	 * the trailing certificates and signer infos), and to 6 after the final check. srcLen is the
	 * content length from the OCTET STRING header, scrPos the content bytes consumed so far, and
	 * digestType selects the digest-and-decrypt path used when no certificate was given.
	 */
	private class VerifySignContext{
		private boolean attach;
		private JHandle[] handle;
		private p7signInfo[] signInfos;
		private int srcLen;
		private int scrPos;
		private X509Cert[] x509Certs;
		private boolean digestType;
		private Mechanism mechanism;
		private List<byte[]> srcData = new ArrayList<byte[]>(3);
		private ByteArrayOutputStream buffer;
		private int status;
		
		/**
		 * Ignores null and empty chunks, so getData returns null rather than an empty array when
		 * no content arrived.
		 */
		public void addSourceData(byte[] data) {
			if (data != null && data.length > 0) {
				this.srcData.add(data);
			}
		}
		
		/**
		 * Hands back all content collected since the last call as one array and empties the list;
		 * a single chunk is returned as it is, without copying.
		 */
		public byte[] getData() {
			if (this.srcData.size() == 0) {
				return null;
			}
			if (this.srcData.size() == 1) {
				byte[] temp = this.srcData.get(0);
				this.srcData.clear();
				return temp;
			}
			int len = 0;
			for (byte [] v : this.srcData) {
				len += v.length;
			}
			byte[] result = new byte[len];
			int post = 0;
			for (byte [] v : this.srcData) {
				System.arraycopy(v, 0, result, post, v.length);
				post += v.length;
			}
			this.srcData.clear();
			return result;
		}
	}
	
	/**
	 * Verifies against the certificates embedded in the signature.
	 */
	public void verifyP7SignDetachInit(byte[] signData) throws PKIException{
		this.verifyP7SignDetachInit(signData, (X509Cert[])null);
	}
	
	/**
	 * Loads the detached signature, then opens one verification handle for the first signer whose
	 * hex serial matches x509Cert or, when x509Cert is null, the first embedded certificate; no
	 * match throws 8216. Feed the content through verifyP7SignUpdate and finish with
	 * verifyP7SignFinal.
	 */
	public void verifyP7SignDetachInit(byte[] signData,X509Cert x509Cert) throws PKIException{
		this.verifySignContext = new VerifySignContext();
		this.verifySignContext.attach = false;
		this.load(signData);
		if (x509Cert != null) {
			this.verifySignContext.x509Certs = new X509Cert[1];
			this.verifySignContext.x509Certs[0] = x509Cert;
		} else {
			this.verifySignContext.x509Certs = this.p7cnt.GetSignCerts();
		}
		p7signInfo[] infos = this.p7cnt.GetSignInfos();
		this.verifySignContext.handle = new JHandle[1];
		
		boolean b = false;
		for(int i=0;i<infos.length;i++){
			String sn=infos[i].getSn();
			if(sn.equals(this.verifySignContext.x509Certs[0].getSerialNumber().toString(16))){
				Mechanism mechanism = new Mechanism(infos[i].getSignMech());
				this.verifySignContext.handle[0] = session.VerifyInit(mechanism,this.verifySignContext.x509Certs[0].getPublicKey());
				this.verifySignContext.signInfos = new p7signInfo[]{infos[i]};
				b = true;
				break;
			}
		}
		if(!b){
			throw new PKIException("8216", "参数不完整");
		}
	}
	
	/**
	 * Opens one handle per parsed signer, each bound to the public key of the certificate with the
	 * same hex serial among x509Cert or, when that is null or empty, among the embedded
	 * certificates; a signer without a certificate throws 8216.
	 */
	public void verifyP7SignDetachInit(byte[] signData,X509Cert[] x509Cert) throws PKIException{
		this.verifySignContext = new VerifySignContext();
		this.verifySignContext.attach = false;
		this.load(signData);
		if(x509Cert!=null && x509Cert.length>0){
			this.verifySignContext.x509Certs=x509Cert;
		}
		else{
			this.verifySignContext.x509Certs=this.p7cnt.GetSignCerts();
		}
		p7signInfo[] infos = this.p7cnt.GetSignInfos();
		this.verifySignContext.handle = new JHandle[infos.length];
		this.verifySignContext.signInfos = infos;
		for(int i=0;i<infos.length;i++){
			JHandle handle;
			String sn=infos[i].getSn();
			boolean b = false;
			for(int j=0;j<this.verifySignContext.x509Certs.length;j++){
				if(sn.equals(this.verifySignContext.x509Certs[j].getSerialNumber().toString(16))){
					Mechanism mechanism = new Mechanism(infos[i].getSignMech());
					handle = session.VerifyInit(mechanism,this.verifySignContext.x509Certs[j].getPublicKey());
					this.verifySignContext.handle[i] = handle;
					b = true;
					break;
				}
			}
			if(!b){
				throw new PKIException("8216", "参数不完整");
			}	
		}
	}
	
    /**
     * With no certificate, verification takes the digest path, which supports only RSA signatures.
     */
    public void verifyP7SignAttachInit() throws PKIException {
    	verifyP7SignAttachInit(null);
    }
	
	/**
	 * Prepares attached verification, where the whole message, header included, is then fed
	 * through verifyP7SignUpdate. A certificate means its key verifies directly; null sets
	 * digestType, and the key then comes from the first embedded certificate at final time.
	 */
	public void verifyP7SignAttachInit(X509Cert x509Cert) throws PKIException{
		this.verifySignContext = new VerifySignContext();
		if (x509Cert != null) {
			this.verifySignContext.x509Certs = new X509Cert[1];
			this.verifySignContext.x509Certs[0] = x509Cert;
		} else {
			this.verifySignContext.digestType = true;
		}
		this.verifySignContext.buffer = new ByteArrayOutputStream();
		this.verifySignContext.attach = true;
	}
	
	/**
	 * Attached mode returns the content bytes taken from this chunk, or null when the chunk held
	 * only header or trailer bytes; detached mode returns the input unchanged.
	 */
	public byte[] verifyP7SignUpdate(byte[] data) throws PKIException, IOException{
		if(this.verifySignContext.attach){
			this.verifyP7SignUpdateAttach(data);
			return this.verifySignContext.getData();
		}
		else{
			this.verifyP7SignUpdateDetach(data);
			return data;
		}
	}
	/**
	 * Feeds the same chunk to every signer's handle.
	 */
	private void verifyP7SignUpdateDetach(byte[] data) throws PKIException, IOException{
		for(int i=0;i<this.verifySignContext.handle.length;i++){
			session.VerifyUpdate(this.verifySignContext.handle[i], data);
		}
	}
	/**
	 * Attached-message state machine: chunks are buffered until 1024 bytes, then the header is
	 * parsed and the leftover bytes re-enter this method as content. Content bytes go to the
	 * digest or verify handle and to srcData until srcLen is reached, and anything after them is
	 * buffered as the trailer for verifyP7SignAttachFinal.
	 */
	private void verifyP7SignUpdateAttach(byte[] data) throws PKIException, IOException{
			if(this.verifySignContext.status<2){
				this.verifySignContext.buffer.write(data);
				// Parsing starts only at 1024 bytes or more, so everything up to the OCTET STRING
				// length must fit in them; smaller messages are parsed whole at final time.
				if(this.verifySignContext.buffer.size()>=1024){
					ByteArrayInputStream input = new ByteArrayInputStream(this.verifySignContext.buffer.toByteArray());
					this.readAsn1SignHder(input);
					this.verifySignContext.status=2;
					int available = input.available();
					if(available>0){
						byte[] temp = new byte[available];
						input.read(temp);
						// buffer is dropped because the bytes after the header are now fed back as
						// content.
						this.verifySignContext.buffer=null;
						this.verifyP7SignUpdateAttach(temp);
					}
				}
			}
			else if(this.verifySignContext.status==2){
				// num is the content still expected: srcLen 5000 and scrPos 4900 leave 100, so a
				// 300-byte chunk splits into 100 content bytes and 200 trailer bytes.
				int num = this.verifySignContext.srcLen - this.verifySignContext.scrPos;
				if(data.length<=num){
					if(this.verifySignContext.digestType){
						session.DigestUpdate(this.verifySignContext.handle[0],data);
					}else{
						session.VerifyUpdate(this.verifySignContext.handle[0], data);
					}
					this.verifySignContext.addSourceData(data);
					this.verifySignContext.scrPos += data.length;
					}
				else{
					byte[] temp=(byte[])null;
					temp = new byte[num];
					System.arraycopy(data,0,temp,0,num);
					this.verifyP7SignUpdateAttach(temp);
					this.verifySignContext.status=3;
					this.verifySignContext.buffer = new ByteArrayOutputStream();
					// Status 4 is set before the remainder is fed back in, so those bytes land in
					// the new trailer buffer instead of the content path.
					this.verifySignContext.status=4;
					temp = new byte[data.length-num];
					System.arraycopy(data,num,temp,0,temp.length);
					this.verifyP7SignUpdateAttach(temp);
					
				}
			}
			else if(this.verifySignContext.status==4){
				this.verifySignContext.buffer.write(data);
			}
			else{
				throw new PKIException("verifySignStatus", "无效的verifySignContext.status值"+this.verifySignContext.status);
			}
	}
	
	/**
	 * Dispatches on the mode chosen by the init call.
	 */
	public boolean verifyP7SignFinal() throws PKIException{
		if(this.verifySignContext.attach){
			return this.verifyP7SignAttachFinal();
		}
		else{
			return this.verifyP7SignDetachFinal();
		}
	}

	/**
	 * Checks each signer's handle against its own signature in order; the first failure returns
	 * false.
	 */
	private boolean verifyP7SignDetachFinal()throws PKIException{
		p7signInfo[] infos = this.verifySignContext.signInfos;
		for(int i=0;i<infos.length;i++){
			boolean b = session.VerifyFinal(this.verifySignContext.handle[i], infos[i].getSignature());
			if(!b){
				return b;
			}
		}
		return true;
	}
	/**
	 * If the header was never parsed (under 1024 bytes fed), the buffered message is loaded whole
	 * and checked with verifyP7Sign. Otherwise the trailer is parsed for certificates, CRLs and
	 * signer infos, and the first signer's signature is checked against handle[0], through
	 * verifyP7SignAttachByDigest when no certificate was given; any other status throws 8211.
	 */
	private boolean verifyP7SignAttachFinal()throws PKIException{
		if(this.verifySignContext.status<2){
			this.load(this.verifySignContext.buffer.toByteArray());
			this.verifySignContext.status=6;
			return verifyP7Sign(p7cnt.GetSource(),this.verifySignContext.x509Certs);			
		}
		else{
			ByteArrayInputStream ins = null;
			if(this.verifySignContext.status==4){
				ins =  new ByteArrayInputStream(this.verifySignContext.buffer.toByteArray());
				p7cnt = new P7Param();
				p7signInfo[] info = (p7signInfo[])null;
				while(ins.available()>0){
					DERObject o = readObj(ins);
					if(o instanceof DERTaggedObject){
						DERTaggedObject tagged = (DERTaggedObject)o;
						switch(tagged.getTagNo()){
							case 0:
								p7cnt.SetSignCerts(GetCerts(ASN1Set.getInstance(tagged,false)));
								// Embedded certificates are taken only when init received none, so
								// a certificate given by the caller takes precedence.
								if (this.verifySignContext.x509Certs == null) {
									this.verifySignContext.x509Certs = p7cnt.GetSignCerts();
								}
								break;
							case 1:
								p7cnt.SetCrls(GetCrls(ASN1Set.getInstance(tagged,false)));
								break;
							default: throw new PKIException("8211", "unknown tag value "+tagged.getTagNo());
						}
					}
					else{
						info = parserSignInfos((ASN1Set)o);
						this.p7cnt.SetSignInfos(info);
					}
				}
				this.verifySignContext.status=6;
				if(this.verifySignContext.digestType){
					// The digest path cannot check SM2, whose mechanism came from the SM3 digest
					// OID, so it is refused here.
					if ("SM3withSM2Encryption".equals(this.verifySignContext.mechanism.getMechanismType())) {
						throw new PKIException("6", "本操作不支持SM2验签,在调用verifyP7SignInit(X509Cert x509Cert)方法时,必须指定用户证书.");
					}
					return verifyP7SignAttachByDigest(info);
				}
				return session.VerifyFinal(this.verifySignContext.handle[0],info[0].getSignature());
			}
			throw new PKIException("8211", "载入P7对象错误");
		}
	}
	
	/**
	 * RSA-decrypts the first signature with the first certificate's public key and compares the
	 * result with the DigestInfo built from the streamed digest.
	 */
	private boolean verifyP7SignAttachByDigest(p7signInfo[] info) throws PKIException {
		byte[] digestBytes = session.DigestFinal(this.verifySignContext.handle[0]);
		byte[] srcBytes = session.decrypt(new Mechanism("RSA/ECB/PKCS1PADDING"), this.verifySignContext.x509Certs[0].getPublicKey(), info[0].getSignature());
		
		// 解密结果应为完整的 DigestInfo 编码（摘要算法标识与摘要值）
		DERObjectIdentifier digOid = Sign2DigOid(this.verifySignContext.mechanism);
		return matchDigestInfo(digOid, digestBytes, srcBytes);
	}

	/**
	 * Accepts either encoding of the digest AlgorithmIdentifier, with a NULL parameter or with
	 * none; the decrypted block must equal one of them byte for byte.
	 */
	private static boolean matchDigestInfo(DERObjectIdentifier digOid, byte[] digest, byte[] decrypted) throws PKIException {
		DEROctetString oct = new DEROctetString(digest);
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new AlgorithmIdentifier(digOid, new DERNull()));
		v.add(oct);
		ASN1EncodableVector w = new ASN1EncodableVector();
		w.add(new AlgorithmIdentifier(digOid));
		w.add(oct);
		return Arrays.equals(decrypted, Parser.writeDERObj2Bytes(new DERSequence(v)))
				|| Arrays.equals(decrypted, Parser.writeDERObj2Bytes(new DERSequence(w)));
	}

	/**
	 * Only the first digest algorithm is used; the OID is the first element of its sequence.
	 */
	private DERObjectIdentifier getDERObjectIdentifier(DERSet digAlgos) {
		DERSequence sequence = (DERSequence)digAlgos.getObjectAt(0);
		return (DERObjectIdentifier)sequence.getObjectAt(0);
	}
	
	/**
	 * Parses an attached SignedData header up to the content's OCTET STRING length, checks the
	 * type is signed data, sets the mechanism from the first digest OID and opens handle[0] as a
	 * digest or a verification depending on digestType. A ContentInfo with no content throws,
	 * because attached verification needs embedded content.
	 */
	private void readAsn1SignHder(InputStream input) throws PKIException {
		int readLen = 0;
		int len = 0;
		readLen = readAsn1Hder(input, true, 0x30);
		DERObjectIdentifier typeOidType = (DERObjectIdentifier) readObj(input, true, 0x6);
		int nType = this.GetType(typeOidType);
		readLen = readAsn1Hder(input, true, 0xa0);
		readLen = readAsn1Hder(input, true, 0x30);
		DERObject obj = readObj(input, true, 0x2);
		if (obj == null) {
			throw new PKIException("8211", "载入P7对象错误unkown p7 type");
		}
		if (PKCS7_CONTENT_TYPE_SIGNEDDATA != nType) {
			throw new PKIException("8211", "无效的p7类型 " + nType);
		}
		DERSet digAlgos = (DERSet) readObj(input, true, 0x31);
		if (digAlgos == null) {
			throw new PKIException("8211", "载入P7对象错误");
		}
		Mechanism mechanism = DigOid2SignMechanism(getDERObjectIdentifier(digAlgos));
		this.verifySignContext.mechanism = mechanism;
		Asn1Hder hder = readAsn1Hder(input);
		DERObjectIdentifier typeOid = (DERObjectIdentifier) readObj(input, true, 0x6);
		int oidlen = Parser.writeDERObj2Bytes(typeOid).length;
		int srcLen = 0;
		if (hder.getHderLen() > oidlen) {
			len = readAsn1Hder(input, true, 0xa0);
			if (len < 3) {
				throw new PKIException(	"8211", "载入P7对象错误src len error");
			}
			srcLen = readAsn1Hder(input, true, 0x4);
			this.verifySignContext.srcLen = srcLen;
			this.verifySignContext.status = 1;
			this.verifySignContext.handle = new JHandle[1];
			if (this.verifySignContext.digestType) {
				this.verifySignContext.handle[0] = session.DigestInit(SignMechToDigMech(this.verifySignContext.mechanism));
			} else {
				this.verifySignContext.handle[0] = session.VerifyInit(this.verifySignContext.mechanism, this.verifySignContext.x509Certs[0].getPublicKey());
			}
		} else {
			throw new PKIException("8211", "载入P7对象错误 hder.getHderLen() < oidLen");
		}
	}

	/**
	 * Digest for the digest-and-decrypt path; only RSA names map, and anything else, SM2 included,
	 * throws with code 6.
	 */
	private Mechanism SignMechToDigMech(Mechanism mechanism) throws PKIException {
		if (mechanism == null) {
			return null;
		}
		if ("SHA1withRSAEncryption".equals(mechanism.getMechanismType())) {
			return new Mechanism("SHA1");
		} else if ("SHA224withRSAEncryption".equals(mechanism.getMechanismType())) {
			return new Mechanism("SHA224");
		} else if ("SHA256withRSAEncryption".equals(mechanism.getMechanismType())) {
			return new Mechanism("SHA256");
		} else if ("SHA384withRSAEncryption".equals(mechanism.getMechanismType())) {
			return new Mechanism("SHA384");
		} else if ("SHA512withRSAEncryption".equals(mechanism.getMechanismType())) {
			return new Mechanism("SHA512");
		} else if ("MD2withRSAEncryption".equals(mechanism.getMechanismType())) {
			return new Mechanism("MD2");
		} else if ("MD5withRSAEncryption".equals(mechanism.getMechanismType())) {
			return new Mechanism("MD5");
		}
		throw new PKIException("6", "本操作不支持SM2验签,在调用verifyP7SignInit(X509Cert x509Cert)方法时,必须指定用户证书.");
	}

	/**
	 * Assumes RSA for every digest except SM3, which implies SM2, because the streamed header
	 * shows only the digest algorithms before the signer infos arrive.
	 */
	private Mechanism DigOid2SignMechanism(DERObjectIdentifier oid) throws PKIException {
		if (PKCSObjectIdentifiers.sha1.equals(oid)) {
			return new Mechanism("SHA1withRSAEncryption");
		} else if (PKCSObjectIdentifiers.sha224.equals(oid)) {
			return new Mechanism("SHA224withRSAEncryption");
		} else if (PKCSObjectIdentifiers.sha256.equals(oid)) {
			return new Mechanism("SHA256withRSAEncryption");
		} else if (PKCSObjectIdentifiers.sha384.equals(oid)) {
			return new Mechanism("SHA384withRSAEncryption");
		} else if (PKCSObjectIdentifiers.sha512.equals(oid)) {
			return new Mechanism("SHA512withRSAEncryption");
		} else if (PKCSObjectIdentifiers.md2.equals(oid)) {
			return new Mechanism("MD2withRSAEncryption");
		} else if (PKCSObjectIdentifiers.md5.equals(oid)) {
			return new Mechanism("MD5withRSAEncryption");
		} else if (PKCSObjectIdentifiers.SM3.equals(oid)) {
			return new Mechanism("SM3withSM2Encryption");
		}
		throw new PKIException("8215", "本操作不支持此种机制类型 " + oid.toString());
	}
}
