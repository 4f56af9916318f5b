/*
 * Builds and parses time-stamp requests, held as a digest algorithm, the data or its digest, and
 * optional policy, nonce, certReq flag and extensions. genReqObject digests raw data through the
 * Session when isSource is true, maps the mechanism to its OID with GetDigOid, and packs
 * everything into a TimeStampReq. The byte-array constructor strips Base64 if present and hands
 * DER to parseReq, which fills the same fields with isSource set to false. GetDigOid and
 * DigAlg2Mech map between the same eight algorithms in opposite directions.
 */
package cn.com.talvevo.ida.util.pki.tsp;

import cn.com.talvevo.ida.util.pki.asn1.tsp.MessageImprint;
import cn.com.talvevo.ida.util.pki.asn1.tsp.TimeStampReq;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBoolean;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;

public class TspRequest {
	
	private Mechanism digMech;		//摘要算法机制
	
	private byte[] data; 			//摘要值或者待摘要的数据
	
	private boolean isSource; 		//传入的是待摘要数据还是摘要值

	private Session session = null;	//产生摘要时需要的session
	
	private String policy = null;	//策略OID
	
	private BigInteger nonce = null; //随机数
	
	private boolean certReq = true; //是否要求时间戳令牌中携带时间戳证书，默认为true

	/**
	 * Only setCertReq or a parsed request carrying certReq turns this on; while it is false,
	 * certReq is left out of the encoding even though certReq itself defaults to true.
	 */
	private boolean haveCertReq = false; //是否携带 certReq 字段
	
	private X509Extensions exts;	//见X.509定义
	
	
	public TspRequest(){}
	
	/**
	 * 
	 * @param session 当传入的是待摘要数据时，利用此Session产生摘要
	 */
	public TspRequest(Session session){
		this.session = session;
	}

	/**
	 * Accepts only null, returned as null, or an existing TspRequest, returned by cast; any other
	 * type, encoded bytes included, throws IllegalArgumentException.
	 */
	public static TspRequest getInstance(Object obj) {
		if (obj == null || obj instanceof TspRequest) {
			return (TspRequest) obj;
		}
		throw new IllegalArgumentException("unknown object in 'tspRequest' factory : "
				+ obj.getClass().getName() + ".");
	}
	
	/**
	 * 构造用于产生时间戳请求的实例
	 * @param session 进行摘要操作时使用的Session
	 * @param data 待摘要的数据（isSource为true）或摘要值（isSource为false）
	 * @param isSource 待摘要数据还是摘要值
	 * @param digMech 摘要算法的机制
	 */
	public TspRequest(Session session, byte[] data, boolean isSource, Mechanism digMech){
		this.session = session;
		this.data = data;
		this.isSource = isSource;
		this.digMech = digMech;
	}
	
	/**
	 * 打包用户请求，符合ASN1的定义。
	 * @return 打包后的时间戳请求对象
	 * @throws PKIException
	 */
	public DERObject genReqObject() throws PKIException{
		// Only raw data needs a Session to be digested; a request holding a ready digest can be
		// encoded with no Session at all.
		if(isSource && session == null){
			throw new PKIException("8221", "参数不完整");
		}
		byte[] dig = (byte[])null;
		// In digest mode the bytes go into the imprint unchanged, with no check that their length
		// fits digMech.
		if(isSource) 
			dig = session.digest(digMech, data);
		else
			dig = data;
		
		// An unsupported mechanism type throws 8215 here, after any digest has already been
		// computed but before any ASN.1 is built.
		DERObjectIdentifier digoid = GetDigOid(digMech);
		AlgorithmIdentifier algoDig =  new AlgorithmIdentifier(digoid);
		MessageImprint mImprint = new MessageImprint(algoDig, dig);

		// Policy, nonce and certReq stay null when not set, so TimeStampReq receives null for each
		// optional field.
		DERObjectIdentifier tspPolicy = null;
		if(policy != null) tspPolicy = new DERObjectIdentifier(policy);
		DERInteger dernonce = null;
		if(nonce != null) dernonce = new DERInteger(nonce);
		DERBoolean dercertReq = null;
		if(haveCertReq) dercertReq = new DERBoolean(certReq);
		TimeStampReq req = new TimeStampReq(mImprint, tspPolicy, dernonce, 
				dercertReq, exts);
		
		return req.getDERObject();
	}
	
	/**
	 * 打包用户请求，符合ASN1的定义。
	 * @return 打包后的字节数组。
	 * @throws PKIException
	 */
	public byte[] genReq() throws PKIException {
		// Same structure as genReqObject, written out as DER bytes.
		return Parser.writeDERObj2Bytes(genReqObject());
	}
	
	public Session getSession() {
		return session;
	}
	
	public void setSession(Session session){
		this.session = session;
	}
	
	/**
	 * 获取摘要算法机制
	 */
	public Mechanism getDigMech(){
		return this.digMech;
	}
	
	/**
	 * 设置摘要算法机制
	 * @param digMech
	 */
	public void setDigMech(Mechanism digMech){
		this.digMech = digMech;
	}
	
	/**
	 * 获取用户请求，如果是解析用户请求得到获取到的信息是摘要值
	 */
	public byte[] getData(){
		return this.data;
	}

	public boolean isSource() {
		return isSource;
	}
	
	public void setSource(boolean isSource){
		this.isSource = isSource;
	}
	
	/**
	 * 设置时间戳请求的内容
	 * @param data 待摘要的数据（isSource为true）或摘要值（isSource为false）
	 * @param isSource 待摘要数据还是摘要值
	 */
	public void setData(byte[] data, boolean isSource){
		this.data = data;
		this.isSource = isSource;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}

	public BigInteger getNonce() {
		return nonce;
	}

	public void setNonce(BigInteger nonce) {
		this.nonce = nonce;
	}

	public boolean isCertReq() {
		return certReq;
	}

	public void setCertReq(boolean certReq) {
		this.certReq = certReq;
		// Marks the field as present, so even setCertReq(true), which matches the default, makes
		// the encoding carry an explicit TRUE.
		haveCertReq = true;
	}
	
	public boolean isHaveCertReq() {
		return haveCertReq;
	}

	public X509Extensions getExts() {
		return exts;
	}

	public void setExts(X509Extensions exts) {
		this.exts = exts;
	}

	/**
	 * 解析DER或Base64编码的时间戳请求
	 * @param req 时间戳请求
	 */
	public TspRequest(byte[] req) throws PKIException{
		// Base64 input is first passed through Parser.convertBase64 and then decoded; input not
		// detected as Base64 is treated as DER and parsed as is.
		if(Parser.isBase64Encode(req)){
			byte[] temp = Parser.convertBase64(req);
			req = Base64.decode(temp);
		}
		
		parseReq(req);
	}
	
	/**
	 * 将传入的TimeStampReq转成TSPReq对象
	 * @param req
	 * @throws PKIException
	 */
	private void parseReq(byte[] req) throws PKIException {
		ByteArrayInputStream bis = new ByteArrayInputStream(req);
		ASN1InputStream dis = new ASN1InputStream(bis);
		try {
			// The first object must be a sequence; any other type raises ClassCastException, which
			// the catch below turns into 8222.
			ASN1Sequence seq = (ASN1Sequence) dis.readObject();
			TimeStampReq derReq = new TimeStampReq(seq);
			//填充对象数据
			this.isSource = false;
			this.data = derReq.getMessageImprint().getHashedMessage();	//摘要值
			this.digMech = DigAlg2Mech(derReq.getMessageImprint().getHashAlgorithm());		//摘要算法名称
			// An absent certReq clears haveCertReq but leaves certReq at its current value, true
			// for a newly built instance.
			if(derReq.getCertReq() == null){
				haveCertReq = false;
			}else{
				haveCertReq = true;
				certReq = derReq.getCertReq().isTrue(); //是否携带时间戳证书
			}
			// Nonce, extensions and policy are assigned only when present, so absent ones keep
			// their null defaults.
			if(derReq.getNonce() != null)
				nonce = derReq.getNonce().getValue();					//随机数
			if(derReq.getExtensions() != null)
				exts = derReq.getExtensions();						//时间戳请求扩展标准
			if(derReq.getReqPolicy() != null)
				policy = derReq.getReqPolicy().getId();				//请求策略
		} catch (Exception e) {
			// Every failure, including an unsupported hash algorithm (8212) from DigAlg2Mech, is
			// reported under code 8222.
			throw new PKIException("8222", "解析时间戳申请书失败",e);
		}
	}

	/**
	 * Matching is exact and case-sensitive on the mechanism type: "SHA256" gives the sha256 OID,
	 * while "sha256" throws 8215. A null mechanism returns null instead of throwing.
	 */
	public static DERObjectIdentifier GetDigOid(Mechanism digMech)
			throws PKIException {
		if(digMech == null) return null;
		//根据算法机制内容得到相应的OID信息
		if(digMech.getMechanismType().equals("MD2")) return PKCSObjectIdentifiers.md2;
		else if(digMech.getMechanismType().equals("MD5"))return PKCSObjectIdentifiers.md5;
		else if(digMech.getMechanismType().equals("SM3"))return PKCSObjectIdentifiers.SM3;
		else if(digMech.getMechanismType().equals("SHA1"))return PKCSObjectIdentifiers.sha1;
		else if(digMech.getMechanismType().equals("SHA224"))return PKCSObjectIdentifiers.sha224;
		else if(digMech.getMechanismType().equals("SHA256"))return PKCSObjectIdentifiers.sha256;
		else if(digMech.getMechanismType().equals("SHA384"))return PKCSObjectIdentifiers.sha384;
		else if(digMech.getMechanismType().equals("SHA512"))return PKCSObjectIdentifiers.sha512;
		else{
			throw new PKIException("8215", "本操作不支持此种机制类型 "+digMech);
		}
	}
	
	/**
	 * Compares the dotted OID string against each known digest OID; for example, the sha256 OID
	 * yields new Mechanism("SHA256"), the reverse of GetDigOid. A null identifier gives a null
	 * mechanism, and unknown OIDs throw 8212.
	 */
	private Mechanism DigAlg2Mech(AlgorithmIdentifier dig)
			throws PKIException {
		if(dig == null) return null;

		String strDig = dig.getObjectId().getId();	//分析算法类型
		if (strDig.equals(PKCSObjectIdentifiers.sha1.getId())) {
			return new Mechanism("SHA1");
		} else if (strDig.equals(PKCSObjectIdentifiers.sha224.getId())) {
			return new Mechanism("SHA224");
		} else if (strDig.equals(PKCSObjectIdentifiers.sha256.getId())) {
			return new Mechanism("SHA256");
		} else if (strDig.equals(PKCSObjectIdentifiers.sha384.getId())) {
			return new Mechanism("SHA384");
		} else if (strDig.equals(PKCSObjectIdentifiers.sha512.getId())) {
			return new Mechanism("SHA512");
		} else if (strDig.equals(PKCSObjectIdentifiers.SM3.getId())) {
			return new Mechanism("SM3");
		} else if (strDig.equals(PKCSObjectIdentifiers.md2.getId())) {
			return new Mechanism("MD2");
		} else if (strDig.equals(PKCSObjectIdentifiers.md5.getId())) {
			return new Mechanism("MD5");
		} else {
			throw new PKIException("8212",
					"本操作不支持此种机制类型");
		}
	}
}
