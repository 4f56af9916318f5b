/*
 * Keeps, per document type, whether it must be specified and a default value, and builds a
 * document type list extension from those values. numTable maps each type name to a Boolean flag,
 * and numTable2 maps types whose flag was true to their value. addIdType fills both tables, the
 * query methods read them, and encodePolicy and decodePolicy carry them to and from child elements
 * of an XML policy element. The query methods and addIdType first check the name against the six
 * TYPE_ constants.
 */
package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.DocumentTypeListExtPolicyImpl;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;
import cn.com.talvevo.pki.core.entity.policy.IValidate;
import cn.com.talvevo.pki.core.entity.policy.ValidateFailedException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DocumentTypeListExtPolicy extends ExtenPolicy implements IValidate{

	private static final long serialVersionUID = 7259788253551293607L;
	
	public static final String POLICY_SUBJECTALT_NAME = "DocumentTypeListExtPolicy";

	/** 相对于xml的标签 */
	public static final String XMLTAG_NUM_LIST = "numList";
	public static final String XMLTAG_NUM_LIST2 = "numList2";

	/** 证件类型 */
	public static final String TYPE_PASS = "passport";
	public static final String TYPE_HOME = "returnHomeCertificate";
	public static final String TYPE_KONG = "hongKongAndMacaoPass";
	public static final String TYPE_MTP = "MTP";
	public static final String TYPE_MAINLAN = "MainLanCertificate";
	public static final String TYPE_OTHER = "other";
	
	public static final String passport = "P";
	public static final String returnHomeCertificate = "CR";
	public static final String hongKongAndMacaoPass = "CS";
	public static final String MTP = "CT";
	public static final String MainLanCertificate = "CD";
	
	private Hashtable numTable;
	private Hashtable numTable2;
	public List<String>  docType=new ArrayList<String>();

	public DocumentTypeListExtPolicy() {
		super.setName(POLICY_SUBJECTALT_NAME);
		numTable = new Hashtable();
		numTable2 = new Hashtable();
	}

	/**
	 * The policy uses the given tables and, like the no-argument constructor, sets the
	 * policy name.
	 */
	public DocumentTypeListExtPolicy(Hashtable numTable, Hashtable numTable2) {
		super.setName(POLICY_SUBJECTALT_NAME);
		// The given tables are kept as this instance's own, so changes made through either
		// reference are seen by both.
		this.numTable = numTable;
		this.numTable2 = numTable2;
	}

	// 证件类型不在支持的类型中时返回true
	private boolean typebool(String idType) {
		// Matching is exact and case-sensitive against the TYPE_ constants, so passport is known
		// and Passport is not. A null idType makes equals throw NullPointerException.
		if (!idType.equals(TYPE_PASS) && !idType.equals(TYPE_HOME)
				&& !idType.equals(TYPE_KONG) && !idType.equals(TYPE_MTP)
				&& !idType.equals(TYPE_MAINLAN) && !idType.equals(TYPE_OTHER)) {
			return true;
		} else
			return false;
	}

	public void addIdType(String idType, boolean flag, String value) {
		if (typebool(idType))
			throw new ValidateFailedException(
					"The numName specified is not validity.");
		// A type added with flag false gets no numTable2 entry. A null value is stored as an empty
		// string because Hashtable accepts no null values.
		numTable.put(idType, flag);
		if (flag) {
			numTable2.put(idType, value == null ? "" : value);
		}
	}

	public boolean isMustSpecify(String idType) {
		if (typebool(idType))
			throw new ValidateFailedException(
					"The numName specified is not validity.");
		// Call hasIdType first: for a known type that was never added, get returns null, and
		// unboxing it throws NullPointerException.
		return ((Boolean) numTable.get(idType)).booleanValue();
	}

	public String getDefaultValue (String idType) {
		if (typebool(idType))
			throw new ValidateFailedException(
					"The numName specified is not validity.");
		return (String)numTable2.get(idType);
	}

	public boolean hasIdType (String idType) {
		if (typebool(idType))
			throw new ValidateFailedException(
					"The numName specified is not validity.");
		return numTable.containsKey(idType);
	}

	public void validate(Object object) {
	}

	@Override
	protected IExtension processExten(CertInfo certInfo, Ctml ctml,
			X509Name authSubject, JKeyPair authKey) {
		DocumentTypeListExtPolicyImpl dtl = new DocumentTypeListExtPolicyImpl();

		// Only numTable2 values reach the extension, so types added with flag false contribute
		// nothing. Hashtable keeps no insertion order, so the order of document types in the
		// extension is not fixed.
		Iterator iterator = numTable2.keySet().iterator();
		String temp;

		while (iterator.hasNext()) {
			temp = (String) iterator.next();
			dtl.addDocumentType(numTable2.get(temp).toString());
		}

		return dtl;
	}

	@Override
	public void decodePolicy(Element entry) {
		super.decodePolicy(entry);
		// Each element child is read by its first attribute, whose name is the type and whose text
		// is the value. A numList2 element puts the text into numTable2, and any other element
		// puts Boolean.valueOf of the text into numTable. For example, a numList child with
		// passport=true marks passport as required. No TYPE_ check is made here.
		NodeList numList = entry.getChildNodes();
		//循环遍历nodeList,检测标签为numList2则添加到numTable2中，否则添加到numTable中
		for (int i = 0; i < numList.getLength(); i++) {
			Node node = numList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element) node;
				if (node.getLocalName().equals(XMLTAG_NUM_LIST2))
					numTable2.put(e.getAttributes().item(0).getNodeName(), e
							.getAttribute(e.getAttributes().item(0)
									.getNodeName()));
				else
					numTable.put(e.getAttributes().item(0).getNodeName(),
							Boolean.valueOf(e.getAttribute(e.getAttributes()
									.item(0).getNodeName())));
			}
		}
	}
	
	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);
		//遍历numTable，将numTable中的数据写入numList标签中
		Iterator iterator = numTable.keySet().iterator();
		String temp;
		Element e;
		// Each table entry becomes its own child element carrying one attribute named after the
		// type, which is the layout decodePolicy reads back.
		while (iterator.hasNext()) {
			e = doc.createElement(XMLTAG_NUM_LIST);
			entry.appendChild(e);
			temp = (String) iterator.next();
			e.setAttribute(temp, ((Boolean) numTable.get(temp)).toString());
		}

		iterator = numTable2.keySet().iterator();
		while (iterator.hasNext()) {
			e = doc.createElement(XMLTAG_NUM_LIST2);
			entry.appendChild(e);
			temp = (String) iterator.next();
			e.setAttribute(temp, numTable2.get(temp).toString());
		}
	}

	public Hashtable getNumTable() {
		return numTable;
	}

	public void setNumTable(Hashtable numTable) {
		this.numTable = numTable;
	}

	public Hashtable getNumTable2() {
		return numTable2;
	}

	public void setNumTable2(Hashtable numTable2) {
		this.numTable2 = numTable2;
	}
}
