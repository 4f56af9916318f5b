/*
 * Keeps an ordered list of extended key usage OIDs as dotted strings and converts it two ways. It
 * encodes the list as the DER value of the extendedKeyUsage extension, and it writes the list to
 * and reads it from child elements of an XML element. The list can be filled from a parsed ASN.1
 * sequence, by addExtKeyUsage or by decodeExten, and each of these appends. The public constants
 * supply the dotted OIDs that callers pass in.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.ExtendedKeyUsage;
import cn.com.talvevo.ida.util.pki.asn1.x509.KeyPurposeId;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 扩展证书的用途类：增强KeyUsage，定义的KEYOID如下（定义在这个类中）：
 * <OL>
 * <LI>KeyPurposeId.anyExtendedKeyUsage=ANY_EXTENED_KEYUSAGE
 * <LI>KeyPurposeId.id_kp_serverAuth=SERVER_AUTH
 * <LI>KeyPurposeId.id_kp_clientAuth=CLIENT_AUTH
 * <LI>KeyPurposeId.id_kp_codeSigning =CODE_SIGNING
 * <LI>KeyPurposeId.id_kp_emailProtection=EMAIL_PROTECTION
 * <LI>KeyPurposeId.id_kp_ipsecEndSystem=IPSEC_END_SYSTEM
 * <LI>KeyPurposeId.id_kp_ipsecTunnel=IPSEC_TUNNEL
 * <LI>KeyPurposeId.id_kp_ipsecUser=IPSEC_USER
 * <LI>KeyPurposeId.id_kp_timeStamping=TIME_STAMPING
 * <LI>KeyPurposeId.id_kp_OCSPSigning=OCSP_SIGNING
 * <LI>KeyPurposeId.id_kp_smartcardlogon=SMART_CARD_LOGON
 * <LI>KeyPurposeId.id_kp_encryptedFileSystem=ENCRYPTED_FILE_SYSTEM
 * </OL>
 */
public class ExtKeyUsageExtImpl extends AbstractExten {
	/**
	 * Tag name given to every child element that encodeExten writes; decodeExten does not check
	 * it.
	 */
	private final static String XMLTAG_EXTKEY_USAGE_LIST = "extKeyUsageList";

	/**
	 * Attribute on each child element that holds one dotted OID.
	 */
	private final static String XMLTAG_KEY_OID = "keyOID";

	public final static String ANY_EXTENED_KEYUSAGE = KeyPurposeId.anyExtendedKeyUsage
			.getId();

	public final static String SERVER_AUTH = KeyPurposeId.id_kp_serverAuth
			.getId();

	public final static String CLIENT_AUTH = KeyPurposeId.id_kp_clientAuth
			.getId();

	public final static String CODE_SIGNING = KeyPurposeId.id_kp_codeSigning
			.getId();

	public final static String EMAIL_PROTECTION = KeyPurposeId.id_kp_emailProtection
			.getId();

	public final static String IPSEC_END_SYSTEM = KeyPurposeId.id_kp_ipsecEndSystem
			.getId();

	public final static String IPSEC_TUNNEL = KeyPurposeId.id_kp_ipsecTunnel
			.getId();

	public final static String IPSEC_USER = KeyPurposeId.id_kp_ipsecUser
			.getId();

	public final static String TIME_STAMPING = KeyPurposeId.id_kp_timeStamping
			.getId();

	public final static String OCSP_SIGNING = KeyPurposeId.id_kp_OCSPSigning
			.getId();

	public final static String SMART_CARD_LOGON = KeyPurposeId.id_kp_smartcardlogon
			.getId();

	public final static String ENCRYPTED_FILE_SYSTEM = "1.3.6.1.4.1.311.10.3.4" /* EFS, absent from KeyPurposeId */;

	/**
	 * Raw list of dotted OID strings in insertion order; duplicates are kept and encoded as given.
	 */
	private List extKeyUsageList = null;

	/**
	 * 构造函数
	 */
	public ExtKeyUsageExtImpl() {
		super.setOID(X509Extensions.ExtendedKeyUsage.getId());
		extKeyUsageList = new Vector();
	}

	public ExtKeyUsageExtImpl(ASN1Sequence asn1ExtKeyUsageList) {
		// this() sets the OID; the list it creates is then replaced by one presized to the
		// sequence.
		this();
		extKeyUsageList = new Vector(asn1ExtKeyUsageList.size());
		for (int i = 0; i < asn1ExtKeyUsageList.size(); i++) {
			// Each element must be an OBJECT IDENTIFIER; anything else fails the cast with
			// ClassCastException.
			DERObjectIdentifier derOid = (DERObjectIdentifier) asn1ExtKeyUsageList
					.getObjectAt(i);
			extKeyUsageList.add(derOid.getId());
		}
	}

	/**
	 * 返回密钥的使用数目
	 * 
	 * @return int 密钥的使用数目
	 */
	public int getExtKeyUsageCount() {
		return extKeyUsageList.size();
	}

	/**
	 * 返回指定索引的密钥用途的OID
	 * 
	 * @param index
	 *            索引
	 * @return String OID
	 */
	public String getExtKeyUsage(int index) {
		// Valid indexes are 0..getExtKeyUsageCount()-1.
		return (String) extKeyUsageList.get(index);
	}

	/**
	 * 添加证书的密钥用途
	 * 
	 * @param extKeyUsage
	 *            用途
	 */
	public void addExtKeyUsage(String extKeyUsage) {
		extKeyUsageList.add(extKeyUsage);
	}

	/**
	 * 一次添加多个用途
	 * 
	 * @param extKeyUsageList
	 *            OID值
	 */
	public void addExtKeyUsage(List extKeyUsageList) {
		for (int i = 0; i < extKeyUsageList.size(); i++) {
			// Appends each element cast to String. A non-String element throws ClassCastException
			// after the earlier elements have already been added.
			this.extKeyUsageList.add((String) extKeyUsageList.get(i));
		}
	}

	public List getExtKeyUsageList() {
		// Returns the live list, not a copy.
		return extKeyUsageList;
	}

	/**
	 * 扩展证书的用途类的DER编码
	 * 
	 * @return byte[] DER编码值
	 */
	public byte[] derEncode() {
		int size = extKeyUsageList.size();
		Vector tempVector = new Vector(size);
		for (int i = 0; i < size; i++) {
			String strOID = (String) extKeyUsageList.get(i);
			// Each dotted string becomes an OID object, e.g. SERVER_AUTH yields the serverAuth key
			// purpose. The list order is kept in the encoded sequence.
			DERObjectIdentifier kpID = new DERObjectIdentifier(strOID);
			tempVector.add(kpID);
		}
		ExtendedKeyUsage extendeKeyUsage = new ExtendedKeyUsage(tempVector);
		// Only the encoded ExtendedKeyUsage bytes are returned; the octet-string wrapper just
		// supplies them.
		DEROctetString octetValue = new DEROctetString(extendeKeyUsage
				.getDERObject());
		return octetValue.getOctets();
	}

	/**
	 * 将Element数据解码到ExtKeyUsageExtImpl对象
	 * 
	 * @param entry
	 */
	@Override
	public void decodeExten(Element entry) {
		super.decodeExten(entry);
		NodeList list = entry.getChildNodes();
		// Text and other non-element nodes, such as whitespace between tags, are skipped. Every
		// element child counts, whatever its tag.
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element extKeyUsage = (Element) node;
				// Appends to the existing list, so decoding twice into one object doubles the
				// entries. A child without keyOID adds an empty string, which is what DOM returns
				// for a missing attribute.
				extKeyUsageList.add(extKeyUsage
						.getAttribute(XMLTAG_KEY_OID));
			}

		}

	}

	/**
	 * 将ExtKeyUsageExtImpl转化为xml格式数据
	 * 
	 * @param doc
	 * @param entry
	 */
	@Override
	public void encodeExten(Document doc, Element entry) {
		super.encodeExten(doc, entry);
		for (int i = 0; i < extKeyUsageList.size(); i++) {
			// One child per OID, each named extKeyUsageList; decodeExten reads them back in the
			// same order.
			Element e = doc.createElement(XMLTAG_EXTKEY_USAGE_LIST);
			entry.appendChild(e);
			e.setAttribute(XMLTAG_KEY_OID, (String) extKeyUsageList.get(i));
		}
	}

}
