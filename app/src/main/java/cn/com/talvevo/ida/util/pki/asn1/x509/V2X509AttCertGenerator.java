/*
 * Builds a DER-encoded version 2 attribute certificate. Setters pass the holder, issuer, serial
 * number, validity dates, attributes, unique ID and extensions to a
 * V2AttributeCertificateInfoGenerator, while setSignatureAlg picks the signing Mechanism and keeps
 * a matching AlgorithmIdentifier here. generateX509AttCert gets the certificate info either from
 * that builder or by parsing an XML Element, then signs its DER bytes through a Session with the
 * issuer's private key. It then wraps the info, the algorithm and the signature into one SEQUENCE.
 * The fields mechanism, sigAlg, attCertInfo and signature carry state between these steps, so the
 * signature algorithm must be set before the builder-based generateX509AttCert is called.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERGeneralizedTime;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERNull;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import org.w3c.dom.Element;

/**
 * 此类提供X509V2属性证书生成的公共方法
 */
public class V2X509AttCertGenerator{
	/**
	 * v2版本的属性证书生产工具类
	 */
	private V2AttributeCertificateInfoGenerator v2AttCert = null;
	/**
	 * 属性证书信息
	 */
	private AttributeCertificateInfo attCertInfo = null;
	/**
	 * 签名算法机制
	 */
	private Mechanism mechanism = null;
	/**
	 * 设备名称
	 */
	private String deviceName = null;
	/**
	 * 算法标识
	 */
	private AlgorithmIdentifier sigAlg = null;
	/**
	 * 公钥信息
	 */
	private JKey pubKey = null;
	/**
	 * 签名信息
	 */
	private DERBitString signature = null;

	/**
	 * 缺省构造方法
	 */
	public V2X509AttCertGenerator()
	{
		v2AttCert = new V2AttributeCertificateInfoGenerator();
	}

	/**
	 * 设置属性证书所有者的用户或设备标识信息
	 * 
	 * @param holder
	 *            Holder 标识用户或设备的Holder对象
	 */
	public void setHolder(Holder holder)
	{
		v2AttCert.setHolder(holder);
	}
	
	/**
	 * 添加属性，属性的值类型为ASN1Encodable
	 * <b>注意：此方法每调用一次添加一个属性，也就是说属性可以重复</b>
	 * 
	 * @param oid
	 *            属性类型
	 * @param attValue
	 *            ASN1Ecodable 属性值
	 */
	public void addAttribute(String oid, ASN1Encodable attValue)
	{
		// The value is wrapped in a one-element DERSet, so two calls with the same oid add two
		// separate attributes, not one attribute holding two values.
		v2AttCert.addAttribute(new Attribute(new DERObjectIdentifier(oid),
				new DERSet(attValue)));
	}

	/**
	 * 添加属性
	 * 
	 * @param attr
	 *            用于表示X509属性
	 */
	public void addAttribute(Attribute attr)
	{
		v2AttCert.addAttribute(attr);
	}
	
	/**
	 * 设置属性证书的序列号
	 * 
	 * @param serialNumber
	 *            DERInteger 属性证书的序列号
	 * @exception PKIException
	 */
	public void setSerialNumber(DERInteger serialNumber) throws PKIException
	{
		if (serialNumber == null)
		{
			throw new PKIException(
					"8152",
					"证书序列号不能为空");
		}

		v2AttCert.setSerialNumber(serialNumber);
	}

	/**
	 * 设置属性证书的签名算法
	 * 
	 * @param sigAlgName
	 *            String 属性证书的签名算法名称
	 * @exception PKIException
	 */
	public void setSignatureAlg(String sigAlgName) throws PKIException
	{
		if (sigAlgName == null)
		{
			throw new PKIException(
					"8154",
					"签名算法不能为空");
		}
		else if (sigAlgName.equals("MD2withRSAEncryption"))
		{
			mechanism = new Mechanism("MD2withRSAEncryption");
		}
		else if (sigAlgName.equals("MD5withRSAEncryption"))
		{
			mechanism = new Mechanism("MD5withRSAEncryption");
		}
		else if (sigAlgName.equals("SHA1withRSAEncryption"))
		{
			mechanism = new Mechanism("SHA1withRSAEncryption");
		}
		else if (sigAlgName.endsWith("SHA1withECDSA"))
		{
			mechanism = new Mechanism("SHA1withECDSA");
		}
		else if (sigAlgName.endsWith("SHA1withDSA"))
		{
			mechanism = new Mechanism("SHA1withDSA");
		}
		else
		{
			throw new PKIException(
					"8150",
					"不支持的签名算法: " + sigAlgName);
		}
		// The OID comes from PKIConstant.sigAlgName2OID, keyed by the name exactly as the caller
		// passed it.
		DERObjectIdentifier tmpoid = (DERObjectIdentifier) PKIConstant.sigAlgName2OID
				.get(sigAlgName);
		
		// The DSA and ECDSA identifiers carry no parameters, while the RSA ones get an explicit
		// DERNull parameter; the same identifier is kept in sigAlg for the outer certificate and
		// written into the info's signature field.
		if (sigAlgName.endsWith("SHA1withECDSA") || sigAlgName.endsWith("SHA1withDSA"))
		{
			sigAlg = new AlgorithmIdentifier(tmpoid);
		}
		else
		{
			sigAlg = new AlgorithmIdentifier(tmpoid, new DERNull());
		}
		v2AttCert.setSignature(sigAlg);
	}

	/**
	 * 设置属性证书的颁发者
	 * 
	 * @param issuer
	 *            AttCertIssuer 用于标识颁发者的AttCertIssuer对象
	 */
	public void setIssuer(AttCertIssuer issuer)
	{
		v2AttCert.setIssuer(issuer);
	}

	/**
	 * 设置属性证书的起始有效日期
	 * 
	 * @param start
	 *            DERGeneralizedTime 起始日期
	 */
	public void setStartDate(DERGeneralizedTime start)
	{
		v2AttCert.setStartDate(start);
	}

	/**
	 * 设置属性证书的结束有效日期
	 * 
	 * @param end
	 *            DERGeneralizedTime 结束日期
	 */
	public void setEndDate(DERGeneralizedTime end)
	{
		v2AttCert.setEndDate(end);
	}

	/**
	 * 设置颁发者唯一标识
	 * 
	 * @param id
	 *            DERBitString 属性证书的颁发者的唯一标识符<code>issuerUniqueID</code>
	 */
	public void setIssuerUniqueID(DERBitString id)
	{
		v2AttCert.setIssuerUniqueID(id);
	}
	
	/**
	 * 设置属性证书的扩展项
	 * 
	 * @param exts
	 *            X509Extensions 属性证书的扩展项
	 */
	public void setExtensions(X509Extensions exts)
	{
		v2AttCert.setExtensions(exts);
	}
	
	/**
	 * 生成属性证书
	 * 
	 * @param priKey
	 *            JKey 属性证书颁发者的私钥对象
	 * @param hSK
	 *            Session 加密会话对象， 其上具有对加密设备具有访问权限的用户的权限
	 * @exception PKIException
	 */
	public byte[] generateX509AttCert(JKey priKey, Session hSK)
			throws PKIException
	{
		// Order matters: generateSignature fills attCertInfo and signature, which
		// constructAttCertificate then reads together with sigAlg.
		generateSignature(priKey, hSK);
		return constructAttCertificate();
	}
	
	/**
	 * 通过属性证书信息生成属性证书
	 * 
	 * @param priKey
	 *            JKey 属性证书颁发者的私钥对象
	 * @param hSK
	 *            Session 加密会话对象， 其上具有对加密设备具有访问权限的用户的权限
	 * @param attCertInfoDoc
	 *            Element 用于表示属性证书信息的元素对象
	 * @exception PKIException
	 */
	public byte[] generateX509AttCert(JKey priKey, Session hSK, Element attCertInfoDoc) throws PKIException{
		// The info is parsed from the Element rather than taken from the builder, so values given
		// to the other setters of v2AttCert do not reach this certificate.
		attCertInfo = new AttributeCertificateInfo(attCertInfoDoc);
		String oid = attCertInfo.getSignature().getObjectId().getId(); // 得到证书签名算法oid
		// If the parsed OID is not one of the five known ones, the name is null and
		// setSignatureAlg throws PKIException 8154; otherwise mechanism and sigAlg are set to
		// match the info's own algorithm.
		setSignatureAlg(generateMechanisNameByOID(oid));//根据标识签名算法得到签名算法
		signCertInfo(priKey, hSK) ;
		return constructAttCertificate();
	}
	
	/**
	 * 根据oid得到签名算法助记符
	 * 
	 * @param oid
	 *            证书信息中的签名算法oid
	 * @return algName String 签名算法助记符的字符串
	 */
	public static String generateMechanisNameByOID(String oid){
		// Reverses the name check in setSignatureAlg: each of the five OIDs maps to one accepted
		// name, and any other value, including null, gives null.
		if ("1.2.840.113549.1.1.5".equals(oid)) {
			return "SHA1withRSAEncryption";
		}
		if ("1.2.840.113549.1.1.2".equals(oid)) {
			return "MD2withRSAEncryption";
		}
		if ("1.2.840.113549.1.1.4".equals(oid)) {
			return "MD5withRSAEncryption";
		}
		if ("1.2.840.10045.4.1".equals(oid)) {
			return "SHA1withECDSA";
		}
		if ("1.2.840.10040.4.3".equals(oid)) {
			return "SHA1withDSA";
		}
		return null;
	}

	/**
	 * 生成属性证书信息并对其签名
	 * 
	 * @param priKey
	 *            JKey 属性证书颁发者的私钥对象
	 * @param hSK
	 *            Session 加密会话对象， 其上具有对加密设备具有访问权限的用户的权限
	 * @exception PKIException
	 */
	private void generateSignature(JKey priKey, Session hSK) throws PKIException
	{
		/*
		 * 获得属性证书信息
		 */
		try
		{
			// Any exception from the builder is rethrown as PKIException 8552 with only its
			// message text, not as a chained cause.
			attCertInfo = v2AttCert.generateAttributeCertificateInfo();
		}
		catch (Exception e)
		{
			throw new PKIException(
					"8552",
					"属性证书产生过程出现异常:" + e.getMessage());
		}
		signCertInfo(priKey, hSK);
	}
	
	/**
	 * Signs the DER encoding of whatever attCertInfo holds at that moment, using the mechanism
	 * from setSignatureAlg or setMechanism, and stores the bytes as a DERBitString in signature.
	 * Encoding failures become PKIException 8159 and signing failures PKIException 5, both keeping
	 * the cause.
	 */
	public void signCertInfo(JKey priKey, Session hSK) throws PKIException{
		byte[] tmpCert = null;
		try
		{
			tmpCert = Parser.writeDERObj2Bytes(attCertInfo.getDERObject());
		}
		catch (Exception e)
		{
			throw new PKIException("8159",
					"TBS证书转byte[]数组失败", e);
		}
		byte[] certInfoSigned = null;
		try
		{
			certInfoSigned = hSK.sign(mechanism, priKey, tmpCert);
		}
		catch (Exception e)
		{
			throw new PKIException("5",
					"签名操作失败", e);
		}
		/*
		 * 产生签名
		 */
		signature = new DERBitString(certInfoSigned);
	}

	/**
	 * 构造属性证书数据结构
	 * 
	 * @return cert byte[] 属性证书DER编码的byte[]
	 * @exception PKIException
	 */
	protected byte[] constructAttCertificate() throws PKIException
	{

		// The order is info, then algorithm, then signature, as the outer attribute certificate
		// SEQUENCE requires. sigAlg must describe the mechanism that actually made the signature,
		// which setSignatureAlg ensures by setting both together.
		ASN1EncodableVector vector = new ASN1EncodableVector();
		vector.add(attCertInfo);
		vector.add(sigAlg);
		vector.add(signature);
		DERSequence result = new DERSequence(vector);
		byte signedCert[] = null;

		try
		{
			signedCert = Parser.writeDERObj2Bytes(result.getDERObject());
		}
		catch (Exception e)
		{
			throw new PKIException("8158",
					"证书转byte[]失败", e);
		}
		return signedCert;
	}
	
	/**
	 * 设置颁发者唯一标识
	 * 
	 * @param id
	 *            byte[] 属性证书的颁发者的唯一标识符<code>issuerUniqueID</code>
	 */
	public void setIssuerUniqueID(byte[] id)
	{
		// A null id is ignored and leaves any earlier issuer unique ID in place, whereas the
		// DERBitString overload passes its argument straight to the builder.
		if (id != null)
		{
			DERBitString it = new DERBitString(id);
			v2AttCert.setIssuerUniqueID(it);
		}
	}
	
	public AttributeCertificateInfo getAttCertInfo()
	{
		return attCertInfo;
	}

	/**
	 * Replaces the info that signCertInfo signs and constructAttCertificate encodes; the
	 * builder-based generateX509AttCert overwrites it again.
	 */
	public void setAttCertInfo(AttributeCertificateInfo attCertInfo)
	{
		this.attCertInfo = attCertInfo;
	}

	public String getDeviceName()
	{
		return deviceName;
	}

	public void setDeviceName(String deviceName)
	{
		this.deviceName = deviceName;
	}

	public Mechanism getMechanism()
	{
		return mechanism;
	}

	/**
	 * A mechanism set here is used by signCertInfo but leaves sigAlg unchanged, so the two must be
	 * kept consistent by hand, for example through setSigAlg.
	 */
	public void setMechanism(Mechanism mechanism)
	{
		this.mechanism = mechanism;
	}

	public JKey getPubKey()
	{
		return pubKey;
	}

	public void setPubKey(JKey pubKey)
	{
		this.pubKey = pubKey;
	}

	public AlgorithmIdentifier getSigAlg()
	{
		return sigAlg;
	}

	public void setSigAlg(AlgorithmIdentifier sigAlg)
	{
		this.sigAlg = sigAlg;
	}

	public DERBitString getSignature()
	{
		return signature;
	}

	public void setSignature(DERBitString signature)
	{
		this.signature = signature;
	}

	public V2AttributeCertificateInfoGenerator getV2AttCert()
	{
		return v2AttCert;
	}

	public void setV2AttCert(V2AttributeCertificateInfoGenerator attCert)
	{
		v2AttCert = attCert;
	}
}
