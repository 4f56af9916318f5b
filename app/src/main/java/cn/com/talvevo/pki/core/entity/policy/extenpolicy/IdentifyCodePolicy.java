/*
 * Records which identity document numbers a certificate request must supply, and passes the
 * request's identity code extension on. numTable maps a document key to a Boolean must-fill flag.
 * addIdType fills it only with the TYPE_ constants, decodePolicy fills it with whatever attribute
 * names the XML holds, and encodePolicy writes every entry back. validate reads the table under
 * both the TYPE_ keys and the XMLTAG_ keys. processExten fetches the extension from the signing
 * set and switches it to the old OID when the template's national-standard policy asks.
 */
package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.IdentifyCodeExtImpl;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;
import cn.com.talvevo.pki.core.entity.policy.IValidate;
import cn.com.talvevo.pki.core.entity.policy.ValidateFailedException;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.NationalStandardOIDPolicy;

import java.util.Hashtable;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 该策略负责证件号码扩展的处理
 *
 */
public class IdentifyCodePolicy extends ExtenPolicy implements IValidate {

	private static final String XMLTAG_NUM_LIST 	= "numList";
	private static final String XMLTAG_IC_CARD_NUM 	= "icCardNum";
	private static final String XMLTAG_PASSPORT_NUM = "passportNum";
	private static final String XMLTAG_MILI_OFFICER_CARD_NUM = "miliOfficerCardNum";
	
	public static final String POLICY_IDENTIFY_CODE 		= "IdentifyCodePolicy";
	public static final String TYPE_RESIDENTER_CARD			= "ResidenterCard";
	public static final String TYPE_MILITARY_OFFICER_CARD	= "MilitaryOfficerCard";
	public static final String TYPE_PASSPORT				= "Passport";
	
	/**
	 * String keys mapped to Boolean flags; the constructor taking a table, setNumTable and
	 * getNumTable all share the same object, with no copy.
	 */
	private Hashtable numTable;
	
	public IdentifyCodePolicy() {
		super.setName(POLICY_IDENTIFY_CODE);
		numTable = new Hashtable();
	}

	/**
	 * With a null table validate skips every check, while addIdType, hasIdType, isMustSpecify and
	 * decodePolicy throw NullPointerException.
	 */
	public IdentifyCodePolicy(Hashtable numTable){
		this.numTable = numTable;
	}
	
	/**
	 * 添加一个号码到列表中
	 * 
	 * @param numName 编号类型
	 * @param mustSpecify 是否必须填写
	 * @throws ValidateFailedException 如果编号名称不合法
	 */
	public void addIdType(String numName, boolean mustSpecify){
		// Only the three TYPE_ constants are accepted as keys here. validate looks up these keys
		// as well as the XMLTAG_ names such as icCardNum, so either kind of entry can make a
		// number mandatory.
		if(numName.equals(TYPE_RESIDENTER_CARD)||numName.equals(TYPE_MILITARY_OFFICER_CARD)||numName.equals(TYPE_PASSPORT))
			numTable.put(numName, mustSpecify);
		else
			throw new ValidateFailedException(
			"The numName specified is not validity.");
	}
	
	/**
	 * 返回该编号类型是否必须填写,如果编号名称不合法则抛出异常
	 * 
	 * @param numName 编号类型 
	 * @return 必须填写则返回true，否则返回false
	 */
	public boolean isMustSpecify(String numName){
		// The stored Boolean is unboxed, so a valid type that has no entry gives null and a
		// NullPointerException; call hasIdType first.
		if(numName.equals(TYPE_RESIDENTER_CARD)||numName.equals(TYPE_MILITARY_OFFICER_CARD)||numName.equals(TYPE_PASSPORT))
			return (Boolean)numTable.get(numName);
		else
			throw new ValidateFailedException(
			"The numName specified is not validity.");
	}
	
	/**
	 * 是否有指定证件号类型,如果编号名称不合法则抛出异常
	 * 
	 * @param numName 证件号类型
	 * @return 是否有指定证件号类型
	 */
	public boolean hasIdType(String numName) {
		// Tests presence only, so a type added with mustSpecify false still returns true.
		if(numName.equals(TYPE_RESIDENTER_CARD)||numName.equals(TYPE_MILITARY_OFFICER_CARD)||numName.equals(TYPE_PASSPORT))	
			return numTable.containsKey(numName);
		else
			throw new ValidateFailedException(
			"The numName specified is not validity.");

	}
	
	/**
	 * 解码策略entry
	 */
	public void decodePolicy(Element entry) {
		super.decodePolicy(entry);
		
		NodeList numList = entry.getChildNodes();
		for(int i=0; i<numList.getLength(); i++){
			Node node = numList.item(i);
			if(node.getNodeType()==node.ELEMENT_NODE){
				Element e = (Element) node;			
				// Uses the first attribute of each child element, whatever its tag: <numList
				// Passport="true"/> puts Passport -> TRUE, and any value other than true in some
				// letter case gives FALSE. An element with no attributes throws
				// NullPointerException.
				numTable.put(e.getAttributes().item(0).getNodeName(), Boolean.valueOf(e.getAttribute(e.getAttributes().item(0).getNodeName())));
			}
		}		
	}
	

	/**
	 * 编码策略entry
	 */
	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);
		// One numList element per entry, with the key as the attribute name, in the Hashtable's
		// iteration order.
		Iterator iterator = numTable.keySet().iterator();
		while (iterator.hasNext()) {
			Element e = doc.createElement(XMLTAG_NUM_LIST);
			entry.appendChild(e);
			String temp = (String) iterator.next();
			// Every value must be a Boolean or the cast throws ClassCastException.
			e.setAttribute(temp, ((Boolean) numTable.get(temp)).toString());
		}
	}
	
	/**
	 * 校验需要创建的扩展是否合法
	 * 
	 * @param object 用户创建的该扩展信息
	 * 
	 * @throws ValidateFailedException 在校验失败时抛出该异常
	 */
	public void validate(Object object) {
		//检查是否是该扩展的对象
		if(object instanceof IdentifyCodeExtImpl){
			IdentifyCodeExtImpl IdenCodeTemp = (IdentifyCodeExtImpl)object;
				  
				//检查必填项是否填写
				if(numTable!=null&&(Boolean.TRUE.equals(numTable.get(XMLTAG_IC_CARD_NUM))||Boolean.TRUE.equals(numTable.get(TYPE_RESIDENTER_CARD)))){
					if(IdenCodeTemp.getIdCardNum()==null)
						throw new ValidateFailedException(
							"The IdCard need to be specified.");
				}
			  
				//检查必填项是否填写
				if(numTable!=null&&(Boolean.TRUE.equals(numTable.get(XMLTAG_MILI_OFFICER_CARD_NUM))||Boolean.TRUE.equals(numTable.get(TYPE_MILITARY_OFFICER_CARD)))){
					if(IdenCodeTemp.getMiliOfficerCardNum()==null)
						throw new ValidateFailedException(
							"The MiliOfficerCard need to be specified.");
				}
				  
				//检查必填项是否填写
				if(numTable!=null&&(Boolean.TRUE.equals(numTable.get(XMLTAG_PASSPORT_NUM))||Boolean.TRUE.equals(numTable.get(TYPE_PASSPORT)))){
					if(IdenCodeTemp.getPassportNum()==null)
						throw new ValidateFailedException(
							"The Passport need to be specified.");
				}
		}else{
			// Any other object, null included, is rejected even when no number is mandatory.
			throw new ValidateFailedException(
			"The object is not equals IdentifyCodeExtImpl.");
		}
	}

	
	/**
	 * 处理扩展,生成证件号码扩展
	 */
	protected IExtension processExten(CertInfo certInfo, Ctml ctml,
			X509Name authSubject, JKeyPair authKey) {
		ExtenSet extenSet = certInfo.getSigExtenSet();
		IdentifyCodeExtImpl ext = null;
		  if(extenSet != null){
			  // The cast throws ClassCastException if another extension type is stored under this
			  // OID; the result is null when there is no set or no entry.
			  ext = (IdentifyCodeExtImpl)extenSet.getExten(X509Extensions.JIT_IdentifyCode.getId());
			  if(ext != null){
				  NationalStandardOIDPolicy nsPolicy =(NationalStandardOIDPolicy)ctml.getPolicy("NationalStandardOIDPolicy");
					if(nsPolicy != null && nsPolicy.isUseOldOID()){
						// The OID is switched on the returned object itself before it is handed
						// back.
						ext.setOID(X509Extensions.JIT_IdentifyCodeOld.getId());
					}
			  }
		  }
		return ext;
	}

	/**
	 * 返回号码表
	 * @return numTable  号码表
	 */
	public Hashtable getNumTable() {
		// Returns the live table, so changes through it affect validate and encodePolicy.
		return numTable;
	}

	/**
	 * 设置号码表
	 * @param numTable 需要设置的号码表
	 */
	public void setNumTable(Hashtable numTable) {
		this.numTable = numTable;
	}
}
