/*
 * Holds the OIDs an extended key usage extension will carry, and turns them into that extension.
 * OIDs come in through the add methods, an ASN.1 sequence or the XML entry read by decodePolicy.
 * encodePolicy writes them back as one child element per OID, in the order decodePolicy reads
 * them. processExten builds a new ExtKeyUsageExtImpl from the list and then from the keys of the
 * custom OID map, without reading the request's certificate data. clone gives the copy its own
 * collections.
 */
package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.KeyPurposeId;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.ExtKeyUsageExtImpl;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 本策略负责处理扩展密钥用法扩展项，分为推荐用值和自定义OID值两种。
 *
 */
public class ExtKeyUsagePolicy extends ExtenPolicy {

	private static final String XMLTAG_EXTKEY_USAGE_LIST = "extKeyUsageList";
	private static final String XMLTAG_KEY_OID = "keyOID";
	
	/**
	 * Passed to setName by the no-argument constructor, which every other constructor here runs
	 * first.
	 */
	public static final String POLICY_EXT_KEY_USAGE = "ExtKeyUsagePolicy";
	
	//扩展密钥用法的推荐用值
	public static final String ANY_EXTENED_KEYUSAGE 			= KeyPurposeId.anyExtendedKeyUsage.getId();
	public static final String SERVER_AUTH 						= KeyPurposeId.id_kp_serverAuth.getId();
	public static final String CLIENT_AUTH 						= KeyPurposeId.id_kp_clientAuth.getId();
	public static final String CODE_SIGNING 					= KeyPurposeId.id_kp_codeSigning.getId();
	public static final String EMAIL_PROTECTION 				= KeyPurposeId.id_kp_emailProtection.getId();
	public static final String IPSEC_END_SYSTEM 	   			= KeyPurposeId.id_kp_ipsecEndSystem.getId();
	public static final String IPSEC_TUNNEL 					= KeyPurposeId.id_kp_ipsecTunnel.getId();
	public static final String IPSEC_USER 						= KeyPurposeId.id_kp_ipsecUser.getId();
	public static final String TIME_STAMPING 					= KeyPurposeId.id_kp_timeStamping.getId();
	public static final String OCSP_SIGNING 				    = KeyPurposeId.id_kp_OCSPSigning.getId();
	public static final String SMART_CARD_LOGON 			    = KeyPurposeId.id_kp_smartcardlogon.getId();
	public static final String ENCRYPTED_FILE_SYSTEM 			= "1.3.6.1.4.1.311.10.3.4" /* EFS, absent from KeyPurposeId */;
	
	/**
	 * Dotted OID strings in insertion order; duplicates are kept and each is passed on to the
	 * extension.
	 */
	private List extKeyUsageList=null;
	/**
	 * Only the keys reach the extension in processExten; the values are never read here.
	 */
	private Map selfExtKeyUsgaeMap=null;
	
	public ExtKeyUsagePolicy(){
		super.setName(POLICY_EXT_KEY_USAGE);
		extKeyUsageList=new Vector();
		selfExtKeyUsgaeMap=new HashMap();
	}
	
	public Object clone() throws CloneNotSupportedException{
		ExtKeyUsagePolicy o=(ExtKeyUsagePolicy)super.clone();
		// The OID list and selfExtKeyUsgaeMap each get their own copy, so custom OIDs added
		// to one do not show up in the other.
		o.extKeyUsageList=new Vector(this.extKeyUsageList);
		o.selfExtKeyUsgaeMap=new HashMap(this.selfExtKeyUsgaeMap);
		return o;
	}
	
	public ExtKeyUsagePolicy(ASN1Sequence asn1ExtKeyUsageList){
		this();
		// Replaces the empty Vector from this() with one sized to the sequence; every element must
		// be a DERObjectIdentifier or the cast throws ClassCastException.
		extKeyUsageList=new Vector(asn1ExtKeyUsageList.size());
		for(int i=0;i<asn1ExtKeyUsageList.size();i++){
			DERObjectIdentifier derOid=(DERObjectIdentifier)asn1ExtKeyUsageList.getObjectAt(i);
			extKeyUsageList.add(derOid.getId());
		}
	}
	
	/**
	 * 返回扩展密钥用法的数量
	 * @return 扩展密钥用法的数量
	 */
	public int getExtKeyUsageCount(){
		return extKeyUsageList.size();
	}
	
	/**
	 * 检查扩展密钥用法表中是否含有指定的扩展密钥用法
	 * 
	 * @param extKeyUsage 要检查的扩展密钥用法
	 * 
	 * @return 含有则返回true否则返回false
	 */
	public boolean hasExtKeyUsage(String extKeyUsage) {
		// Linear scan with equals on the argument, so a null argument throws NullPointerException.
		for(int i=0;i<extKeyUsageList.size();i++){
			if(extKeyUsage.equals(getExtKeyUsage(i)))
				return true;
		}
		return false;
	}
	
	/**
	 * 根据索引所放的位置返回一个扩展密钥用法
	 * @param index 放的位置
	 * @return 一个扩展密钥用法
	 */
	public String getExtKeyUsage(int index){
		return (String)extKeyUsageList.get(index);
	}

	/**
	 * 将一个扩展密钥用法增加到列表
	 * @param extKeyUsage 扩展密钥用法
	 */
	public void addExtKeyUsage(String extKeyUsage){
		// No duplicate check, so adding the same OID twice makes getExtKeyUsageCount count it
		// twice.
		extKeyUsageList.add(extKeyUsage);
	}

	/**
	 * 将一组字符串扩展密钥用法增加到列表
	 * @param extKeyUsageList 一组字符串扩展密钥用法
	 */
	public void addExtKeyUsage(List extKeyUsageList){
		for(int i=0;i<extKeyUsageList.size();i++){
			// Each element must be a String, or the cast throws ClassCastException partway
			// through, leaving earlier elements already added.
			this.extKeyUsageList.add((String)extKeyUsageList.get(i));
		}
	}
	
	/**
	 * 将一个扩展密钥用法指定值增加到列表
	 * @param selfExtKeyUsage 扩展密钥用法值
	 */
	public void addSelfExtKeyUsage(String selfExtKeyUsage){
		// Goes into the same list as addExtKeyUsage(String), not into selfExtKeyUsgaeMap.
		extKeyUsageList.add(selfExtKeyUsage);
	}

	/**
	 * 将一组扩展密钥用法指定值增加到列表
	 * @param selfExtKeyUsageMap 一组扩展密钥用法指定值
	 */
	public void addSelfExtKeyUsage(Map selfExtKeyUsageMap){
		// Keys already present keep their place but take the new value.
		selfExtKeyUsgaeMap.putAll(selfExtKeyUsageMap);
	}
	
	/**
	 * 获取字符串扩展密钥用法列表
	 * 
	 * @return 字符串扩展密钥用法列表
	 */
	public List getExtKeyUsageList() {
		// Returns the live list, so changes made through it change what processExten emits.
		return extKeyUsageList;
	}
	
	/**
	 * 解码本策略，并创建扩展密钥用法列表
	 */
	public void decodePolicy(Element entry) {
		super.decodePolicy(entry);
		// Appends to whatever the list already holds, and reads keyOID from every child element
		// whatever its tag name; text and comment nodes are skipped.
		NodeList list =entry.getChildNodes();
			for(int i=0;i<list.getLength();i++){
				Node node = list.item(i);
					if(node.getNodeType()==node.ELEMENT_NODE){
							Element extKeyUsage=(Element)node;
							extKeyUsageList.add(extKeyUsage.getAttribute(XMLTAG_KEY_OID));
					}
			}	
		}
	
	/**
	 * 编码扩展密钥用法列表
	 */
	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);
			// Two OIDs give two <extKeyUsageList keyOID="..."/> children, which decodePolicy reads
			// back in the same order.
			for(int i=0;i<extKeyUsageList.size();i++){
				Element e=doc.createElement(XMLTAG_EXTKEY_USAGE_LIST);
				entry.appendChild(e);
				e.setAttribute(XMLTAG_KEY_OID, (String)extKeyUsageList.get(i));
			}
	}
	
	/**
	 * 处理扩展，生成扩展密钥用法扩展项
	 */
	protected IExtension processExten(CertInfo certInfo, Ctml ctml,
			X509Name authSubject, JKeyPair authKey) {
		ExtKeyUsageExtImpl ext=new ExtKeyUsageExtImpl();
		ext.addExtKeyUsage(extKeyUsageList);
		// HashMap iteration order, so custom OIDs follow the list OIDs in no fixed order among
		// themselves.
		Iterator iter=selfExtKeyUsgaeMap.keySet().iterator();
		while(iter.hasNext()){
			String selfKeyUsage=(String)iter.next();
			ext.addExtKeyUsage(selfKeyUsage);
		}
		return ext;
	}

}
