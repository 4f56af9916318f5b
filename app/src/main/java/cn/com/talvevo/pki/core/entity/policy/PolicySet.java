/*
 * Keeps named certificate policies in a map, finds them by their type string and runs the ones
 * that can validate. It also converts the whole set to and from XML and a compressed Base64
 * string. Outbound, encode writes a policyList root holding one policy element per entry, and
 * getStringPolicyInfo compresses and Base64-encodes those bytes. Inbound runs the same path in
 * reverse: setStringPolicyInfo undoes the encoding, decode parses the XML, and decodePolicy
 * rebuilds every entry through PolicyFactory. The map is keyed by each policy's getName, so two
 * policies with the same name cannot coexist.
 */
package cn.com.talvevo.pki.core.entity.policy;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.coder.ICoderAble;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.util.compress.JZip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PolicySet implements Cloneable,ICoderAble,Serializable {

	private static final long serialVersionUID = 169493504968367136L;
	
	public static final String XMLTAG_POLICY_LIST="policyList";
	public static final String XMLTAG_POLICY="policy";
	
	/**
	 * The key is the policy name and the value is the IPolicy. Hashtable gives no defined
	 * iteration order, so every array and XML listing produced from this map comes out in an
	 * unspecified order.
	 */
	private Map policyMap = new Hashtable();
	public PolicySet() {
	}

	/**
	 * Copies deeply: each policy is cloned into a new Hashtable, so editing the copy's policies
	 * leaves this set untouched. Every value must be an AbstractPolicy, or the cast throws
	 * ClassCastException.
	 */
	public Object clone() throws CloneNotSupportedException {
		PolicySet o = (PolicySet) super.clone();
		o.policyMap = new Hashtable(this.policyMap.size());
		Iterator iter = this.policyMap.keySet().iterator();
		while(iter.hasNext()){
			String name = (String) iter.next();
			AbstractPolicy policy = (AbstractPolicy) ((AbstractPolicy)this.policyMap.get(name)).clone();
			o.policyMap.put(name, policy);
		}
		return o;
	}
	
	/**
	 * 使用指定的策略验证数据
	 * @param name
	 * @param object
	 */
	public void validatePolicy(String name,Object object){
		// A name that is not in the map yields null. null fails the instanceof test, so an unknown
		// name also ends in ValidateFailedException.
		IPolicy policy = (IPolicy) this.policyMap.get(name);		
		if(!(policy instanceof IValidate)){
			throw new ValidateFailedException("the specified policy can't validate.");
		}
		((IValidate)policy).validate(object);
	}
	
	/**
	 * 使用所有带有validate功能的扩展域策略验证CertExtension数据
	 * @param extenSet
	 */
	public void validateExtenPolicy(ExtenSet extenSet){
		// Standard extension policies are checked first, then self-defined ones. Each one
		// validates the extension whose OID it reports.
		IPolicy[] vPolicies=this.getValidateExtenPolicy();
		for(int i=0;i<vPolicies.length;i++){
			// Every validating extension policy must be an ExtenPolicy, because the OID comes from
			// ExtenPolicy.getOID.
			ExtenPolicy vExtPolicy = (ExtenPolicy)vPolicies[i];
			String oid = vExtPolicy.getOID();
			//得到Extension
			((IValidate)vExtPolicy).validate(extenSet.getExten(oid));
		}
	}
	
	/**
	 * Returns the map's live key view, not a copy, so removing a key through it removes that
	 * policy from this set.
	 */
	public Set getPolicyNameSet(){
		return this.policyMap.keySet();
	}
	
	/**
	 * Replaces any earlier policy with the same name. With the default Hashtable, a null name or
	 * policy throws NullPointerException.
	 */
	public void addPolicy(IPolicy policy){
		this.policyMap.put(policy.getName(), policy);
	}
	
	public IPolicy getPolicy(String name){
		return (IPolicy) this.policyMap.get(name);
	}
	
	public IPolicy[] getBasePolicy(){
		return getPolicyByType("basePolicy");
	}

	/**
	 * Keeps only the extension policies that implement IValidate, in the same std-then-self order
	 * as getExtenPolicy.
	 */
	public IPolicy[] getValidateExtenPolicy() {
		ArrayList v = new ArrayList();
		IPolicy[] extPolicy = getExtenPolicy();
		for(int i=0; i<extPolicy.length; i++) {
			if(extPolicy[i] instanceof IValidate) 
				v.add(extPolicy[i]);
		}
		AbstractPolicy[] result = new AbstractPolicy[v.size()];
		result = (AbstractPolicy[]) v.toArray(result);
		return result;
	}
	
	public IPolicy[] getExtenPolicy(){
		IPolicy[] stdExtenPolicy=this.getStdExtenPolicy();
		IPolicy[] selfExtenPolicy=this.getSelfExtenPolicy();
		int stdLen=stdExtenPolicy.length;
		int selfLen=selfExtenPolicy.length;
		// Standard policies fill indexes 0 to stdLen-1 and self-defined ones follow. For example,
		// 3 standard and 2 self-defined policies give a 5-element array with the self-defined ones
		// at indexes 3 and 4.
		AbstractPolicy[] extenPolicy = new AbstractPolicy[stdLen+selfLen];
		System.arraycopy(stdExtenPolicy, 0, extenPolicy, 0, stdLen);
		System.arraycopy(selfExtenPolicy, 0, extenPolicy, stdLen, selfLen);
		return extenPolicy;
	}

	public IPolicy[] getStdExtenPolicy(){
		return getPolicyByType("stdExtenPolicy");
	}
	public IPolicy[] getSelfExtenPolicy(){
		return getPolicyByType("selfExtenPolicy");
	}
	/**
	 * Matches by equals on getType, so a policy whose type is null is never returned. The
	 * empty-string guard rejects only a bad argument.
	 */
	private IPolicy[] getPolicyByType(String type){
		if(type == null || type.equals("")){
			throw new IllegalArgumentException("type can't be null or empty string.");
		}
		ArrayList basePolicyList = new ArrayList();
		Iterator iter = this.policyMap.keySet().iterator();
		while(iter.hasNext()){
			String name = (String) iter.next();
			IPolicy policy = (IPolicy) this.policyMap.get(name);
			if(type.equals(policy.getType())){
				basePolicyList.add(policy);
			}
		}
		AbstractPolicy[] result = new AbstractPolicy[basePolicyList.size()];
		// Every matching value must be an AbstractPolicy. If one is not, toArray throws
		// ArrayStoreException.
		result = (AbstractPolicy[]) basePolicyList.toArray(result);
		return result;
	}
	
	public void removePolicy(String name){
		this.policyMap.remove(name);
	}
	
	public void clear(){
		this.policyMap.clear();
	}
	
	/**
	 * The map is cleared before parsing. If PolicyFactory throws partway through, the set keeps
	 * only the policies added before the failure.
	 */
	public void decodePolicy(Element policyList){
		this.policyMap.clear();
		NodeList nodeList=policyList.getChildNodes();
		for(int i=0;i<nodeList.getLength();i++){
			Node node=nodeList.item(i);
			if(node.getNodeType()==Node.ELEMENT_NODE){
				// Only direct child elements named `policy` count. Text, comments and other tags
				// are skipped, and a repeated name keeps the last one read.
				if(XMLTAG_POLICY.equals(node.getNodeName())){
					Element policyEntry=(Element) node;
					IPolicy policy = PolicyFactory.newPolicy(policyEntry);
					this.addPolicy(policy);
				}
			}
		}
	}
	
	public void encodePolicy(Document doc,Element policyList){
		Iterator policyIter = policyMap.keySet().iterator();
		while(policyIter.hasNext()){
			String name = (String) policyIter.next();
			IPolicy policy = (IPolicy) policyMap.get(name);
			// The element is attached first and then filled by the policy. For decodePolicy to
			// rebuild it, the policy must write the `name` and `type` attributes that
			// PolicyFactory reads.
			Element policyElm=doc.createElement(XMLTAG_POLICY);
			policyList.appendChild(policyElm);
			policy.encodePolicy(doc, policyElm);
		}
	}
	
	public String getStringPolicyInfo(){
		byte[] policyInfo=this.encode();
		// XML bytes are compressed with JZip and then Base64-encoded. setStringPolicyInfo applies
		// the same steps in reverse order.
		policyInfo = Base64.encode(JZip.compress(policyInfo));
		return new String(policyInfo);
	}
	
	public void setStringPolicyInfo(String policyInfo){
		byte[] policy = policyInfo.getBytes();
		policy=JZip.decompress(Base64.decode(policy));
		this.decode(policy);
	}

	public void decode(byte[] data) {
		try {
			TransformerFactory transformerFactory=TransformerFactory.newInstance();
			// block external DTDs and entities where the implementation supports it
			try {
				transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
				transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
			} catch (IllegalArgumentException e) {
			}
			// A transformer made without a stylesheet copies its input unchanged. It is used here
			// only to parse the byte stream into a DOM tree.
			Transformer transformer=transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT , "no" ) ;
			DOMResult docResult = new DOMResult();
			transformer.transform(new StreamSource(new ByteArrayInputStream(data)), docResult);
			Document doc = (Document) docResult.getNode();
			NodeList nodeList = doc.getElementsByTagName(PolicySet.XMLTAG_POLICY_LIST);
			nodeList.getLength();
			
			// Only the first policyList element in document order is decoded, and any later ones
			// are ignored.
			Element policyList = (Element) nodeList.item(0);
			this.decodePolicy(policyList);
			
		} catch (TransformerConfigurationException e) {
			// Transformer errors are printed and not rethrown. The set then keeps whatever map it
			// had before decodePolicy was reached.
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Produces the UTF-8 XML that decode reads: a policyList root with one policy child per map
	 * entry.
	 */
	public byte[] encode() {
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder domBuilder = documentBuilderFactory.newDocumentBuilder();
			Document doc = domBuilder.newDocument();
			Element policyList=doc.createElement(XMLTAG_POLICY_LIST);
			doc.appendChild(policyList);
			this.encodePolicy(doc, policyList);
			
			Transformer transformer=TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT , "no" ) ;
			
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			StreamResult streamResult=new StreamResult(bos);
			transformer.transform(new DOMSource(doc), streamResult);
			
			return bos.toByteArray();
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		// Reached only after one of the caught errors, so callers get null rather than an
		// exception when encoding fails.
		return null;
	}

	/**
	 * Returns the internal map itself, so changes made through it change this set.
	 */
	public Map getPolicyMap() {
		return policyMap;
	}

	/**
	 * The given map is used directly, not copied. A map type other than Hashtable changes the null
	 * handling and iteration order described above.
	 */
	public void setPolicyMap(Map policyMap) {
		this.policyMap = policyMap;
	}

}
