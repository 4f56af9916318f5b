/*
 * Holds a certificate template: its id, owning CA id, name, type, KM key count, status,
 * description, sign server, creation time and a PolicySet of named policies. The scalar fields are
 * stored as attributes of one "ctml" XML element, and the PolicySet writes itself into a nested
 * "policyList" child. encode builds that document and serializes it to UTF-8 bytes; decode parses
 * bytes back and fills this object from the first "ctml" element found. The policy data alone can
 * also be moved as plain UTF-8 text or as compressed Base64 text. Equality and hashing look only
 * at the name.
 */
package cn.com.talvevo.pki.core.entity;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.coder.ICoderAble;
import cn.com.talvevo.pki.core.entity.policy.IPolicy;
import cn.com.talvevo.pki.core.entity.policy.PolicySet;
import cn.com.talvevo.pki.util.compress.JZip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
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

/**
 * 证书模板类
 * 
 */
public class Ctml implements Cloneable, ICoderAble, Serializable {
	private static final long serialVersionUID = 7768155751639285812L;
	/**
	 * 模板状态，未使用
	 */
	public static final String STATUS_UNUSED = "UNUSED";

	/**
	 * 模板状态，使用中
	 */
	public static final String STATUS_USING = "USING";

	/**
	 * 模板状态，已被吊销
	 */
	public static final String STATUS_REVOKED = "REVOKED";
	/**
	 * 所有模板
	 */
	public static final String STATUS_ALL = "UNUSED|USING|REVOKED";

	/**
	 * 可用的模板，即模板状态为'UNUSED'或'USING'
	 */
	public static final String STATUS_AVAILABLE = "UNUSED|USING";

	/**
	 * 模板类型：X.509
	 */
	public static final String TYPE_X509 = "X509";
	/** 所有模板类型 */
	public static final String TYPE_ALL = "X509";

	/** RA管理员证书模板名称 **/
	public static final String CTML_NAME_RABUSINESSCTMLNAME = "RA管理员证书模板";
	/**
	 * 证书基本属性策略
	 */
	public static final String POLICY_CTML_ATTRI = "CtmlAttributePolicy";

	/**
	 * 密钥有效性验证策略
	 */
	public static final String POLICY_VALIDATE = "ValidatePolicy";

	/**
	 * 密钥策略
	 */
	public static final String POLICY_KEY = "KeyPolicy";

	/**
	 * 加密密钥策略
	 */
	public static final String POLICY_ENCRYPT_KEY = "EncryptKeyPolicy";

	/**
	 * 证书签发策略
	 */
	public static final String POLICY_ISSUE = "IssuePolicy";

	/**
	 * 密钥规格策略
	 */
	public static final String POLICY_KEY_SPEC = "KeySpecPolicy";

	/**
	 * 证书自主更新策略
	 */
	public static final String POLICY_CERT_UPDATE = "CertUpdatePolicy";

	/**
	 * CRL发布参数策略
	 */
	public static final String POLICY_CRL = "CrlPolicy";

	/**
	 * CRL分发点扩展值策略
	 */
	public static final String POLICY_CRL_DIST_VALUE = "CrlDistValuePolicy";

	/**
	 * CA签名算法策略
	 */
	public static final String POLICY_CA_SIGN_ALG = "CASignAlgPolicy";

	/**
	 * CA国家标准OID策略
	 */
	public static final String POLICY_NATIONALSTANDARDOID = "NationalStandardOIDPolicy";

	/**
	 * SM2参数策略
	 */
	public static final String POLICY_SM2 = "SM2Policy";
	/**
	 * 身份识别码
	 */
	public static final String POLICY_IDENTIFY_CODE = "IdentifyCodePolicy";
	/**
	 * 工商注册号
	 */
	public static final String POLICY_IC_REG_NUM = "ICRegNumPolicy";
	/**
	 * 社会保险号
	 */
	public static final String POLICY_INSURANCE_NUM = "InsuranceNumPolicy";
	/**
	 * 税务登记号
	 */
	public static final String POLICY_TAXATION_NUM = "TaxationNumPolicy";
	/**
	 * 组织机构代码
	 */
	public static final String POLICY_ORGAN_CODE = "OrganCodePolicy";
	/**
	 * 证书策略
	 */
	public static final String POLICY_CERT = "CertPolicy";
	/**
	 * 证书模板策略名------------------------------证书扩展项策略名称<br>
	 * 	 SubjectAltName；IssuerAltName；ExtKeyUsage；KeyUsage；
	 */
	public static final String POLICY_AUTHORITY_KEY_IDENTIFIER = "AuthorityKeyIdentifierPolicy"; // 授权密钥标示符策略
	public static final String POLICY_SUBJECT_KEY_IDENTIFIER = "SubjectKeyIdentifier"; // 主体密钥标示符策略
	public static final String POLICY_KEY_USAGE = "KeyUsagePolicy"; // KeyUsage扩展策略
	public static final String POLICY_ENCKEY_USAGE = "EncKeyUsagePolicy"; // 加密密钥KeyUsage扩展策略{密钥协商建立密钥}
	public static final String POLICY_EXT_KEY_USAGE = "ExtKeyUsagePolicy"; // EKU扩展策略
	public static final String POLICY_BASE_CONSTRAINTS = "BaseConstraintsPolicy"; // 基本约束扩展策略
	public static final String POLICY_CRL_DISTTRI_POINT = "CRLDistPointPolicy"; // CRL分发策略
	public static final String POLICY_AUTH_INFO_ACCESS = "AuthInfoAccessPolicy";// 授权信息访问服务策略
	public static final String POLICY_CERT_TEMPLATE = "CertTemplatePolicy"; // 证书模板扩展项模板策略
	public static final String POLICY_NETSCAPE_CERT_TYPE = "NetscapeCertTypePolicy"; // 证书类型策略
	public static final String POLICY_POLICY_CONSTRAINTS = "PolicyConstraintsPolicy"; // 策略约束策略
	public static final String POLICY_POLICY_MAPPINGS = "PolicyMappingsPolicy"; // 策略映射策略

	public static final String POLICY_SUBJECTALTNAME = "SubjectAltNameExtPolicy";// 主体替换名称策略
	public static final String POLICY_ISSUERALTNAME = "IssuerAltNameExtPolicy";// 颁发者别名策略
	public static final String POLICY_DOCUMENTTYPELISTNAME = "DocumentTypeListExtPolicy";// 证件类型列表扩展策略
	public static final String POLICY_PRIVATEKEYUSAGEPERIOD = "PrivateKeyUsagePeriodPolicy";// 私钥使用期限策略

	public static final String POLICY_SUBJECT_INFO_ACCESS = "SubjectInfoAccessPolicy";// 主体信息访问策略

	/** ctml EncodeDecode **/
	private static final String XMLTAG_CTML = "ctml";
	/**
	 * Name of the child element that decodeCtml looks for. It is only recognised when it is the
	 * very first child of the ctml element.
	 */
	private static final String XMLTAG_POLICY_LIST = "policyList";
	private static final String XMLTAG_ID = "id";
	/**
	 * The CA id and the KM key count are written as decimal strings and read back with
	 * Integer.parseInt, so a missing or non-numeric attribute makes decoding fail.
	 */
	private static final String XMLTAG_CA_ID = "ca_id";
	private static final String XMLTAG_NAME = "name";
	private static final String XMLTAG_TYPE = "type";
	private static final String XMLTAG_KM_KEY_QRY = "kmKeyQty";
	private static final String XMLTAG_STATUS = "status";
	private static final String XMLTAG_DESCRIPTION = "description";
	private static final String XMLTAG_SIGN_SERVER = "signServer";
	/**
	 * The creation time is written with Long.toString and read back with Long.valueOf.
	 */
	private static final String XMLTAG_CREATE_TIME = "createTime";

	// 证书模板ID
	private String id;
	// 证书模板所属的CAid
	private int ca_id;
	// 证书模板名
	private String name;
	// 证书模板类型
	private String type = TYPE_X509;

	/** 本证书模板使用的密钥数量(KM系统) */
	private int kmKeyQty;

	// 证书模板状态
	private String status = STATUS_UNUSED;
	// 证书模板描述
	private String description;
	// 签名服务器
	private String signServer;
	// 创建时间
	private long createTime;
	// 策略集
	private PolicySet policySet;

	/**
	 * Every constructor reaches this one, so policySet starts as an empty set and the policy
	 * delegates below can be called without a null check.
	 */
	public Ctml() {
		policySet = new PolicySet();
	}

	public Ctml(String name) {
		this();
		this.name = name;
	}

	public Ctml(String name, String description) {
		this();
		this.name = name;
		this.description = description;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so the copy is given the set's own clone instead of
		// sharing this template's PolicySet reference.
		Ctml o = (Ctml) super.clone();
		o.policySet = (PolicySet) this.policySet.clone();
		return o;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// Only the name feeds the hash, matching equals. A null name gives 31*1+0 = 31, so every
		// nameless template lands in the same bucket.
		result = PRIME * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The class must match exactly, so an instance of a subclass is never equal to a plain
		// Ctml even when the names match.
		if (getClass() != obj.getClass())
			return false;
		Ctml other = (Ctml) obj;
		// Two templates with the same name are equal even if their id, CA, status or policies
		// differ. Two null names also count as equal.
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createtime) {
		createTime = createtime;
	}

	/**
	 * 获取证书模板描述
	 * 
	 * @return 证书模板描述
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 设置证书模板描述
	 * @param description 证书模板描述
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 获取Id
	 * 
	 * @return Id
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置Id
	 * @param id Id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获取模板名称
	 * 
	 * @return 名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置名称
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/** 签名服务器 */
	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public IPolicy getPolicy(String policyName) {
		return policySet.getPolicy(policyName);
	}

	/**
	 * The key used inside the set comes from the policy object itself, not from a parameter here.
	 */
	public void setPolicy(IPolicy policy) {
		policySet.addPolicy(policy);
	}

	public void removePolicy(String policyName) {
		policySet.removePolicy(policyName);
	}

	public Set getPolicyNameSet() {
		return policySet.getPolicyNameSet();
	}

	/**
	 * Fills every field from attributes of the given element. DOM getAttribute returns an empty
	 * string for a missing attribute, so a missing ca_id, kmKeyQty or createTime throws
	 * NumberFormatException, while missing text attributes simply become empty strings.
	 */
	public void decodeCtml(Element ctmlEntry) {
		this.id = ctmlEntry.getAttribute(XMLTAG_ID);
		this.ca_id = Integer.parseInt(ctmlEntry.getAttribute(XMLTAG_CA_ID));
		this.name = ctmlEntry.getAttribute(XMLTAG_NAME);
		this.type = ctmlEntry.getAttribute(XMLTAG_TYPE);
		this.kmKeyQty = Integer.parseInt(ctmlEntry.getAttribute(XMLTAG_KM_KEY_QRY));
		this.status = ctmlEntry.getAttribute(XMLTAG_STATUS);
		this.description = ctmlEntry.getAttribute(XMLTAG_DESCRIPTION);
		this.signServer = ctmlEntry.getAttribute(XMLTAG_SIGN_SERVER);
		this.createTime = Long.valueOf(ctmlEntry.getAttribute(XMLTAG_CREATE_TIME));
		NodeList nodeList = ctmlEntry.getChildNodes();
		// Only the first child node is checked. Any whitespace text placed before policyList would
		// hide it, and the policies would silently stay as they were. encode writes without
		// indentation, so its own output has no such text.
		if (nodeList.getLength() > 0) {
			Node node = nodeList.item(0);
			if (node.getNodeType() == Node.ELEMENT_NODE && XMLTAG_POLICY_LIST.equals(node.getNodeName())) {
				Element policyList = (Element) node;
				policySet.decodePolicy(policyList);
			}
		}
	}

	/**
	 * Writes the fields as attributes, then appends a fresh policyList for the PolicySet to fill.
	 * Calling this twice on the same element appends a second list, and decodeCtml reads only the
	 * first child.
	 */
	public void encodeCtml(Document doc, Element ctmlEntry) {
		ctmlEntry.setAttribute(XMLTAG_ID, this.id);
		ctmlEntry.setAttribute(XMLTAG_CA_ID, Integer.toString(this.ca_id));
		ctmlEntry.setAttribute(XMLTAG_NAME, this.name);
		ctmlEntry.setAttribute(XMLTAG_TYPE, this.type);
		ctmlEntry.setAttribute(XMLTAG_KM_KEY_QRY, Integer.toString(this.kmKeyQty));
		ctmlEntry.setAttribute(XMLTAG_STATUS, this.status);
		ctmlEntry.setAttribute(XMLTAG_DESCRIPTION, this.description);
		ctmlEntry.setAttribute(XMLTAG_SIGN_SERVER, this.signServer);
		ctmlEntry.setAttribute(XMLTAG_CREATE_TIME, Long.toString(this.createTime));
		Element policyList = doc.createElement(XMLTAG_POLICY_LIST);
		ctmlEntry.appendChild(policyList);
		policySet.encodePolicy(doc, policyList);
	}

	public void decode(byte[] data) {
		try {
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			// 禁止解析外部DTD与外部实体
			try {
				// An empty string allows no protocols for external DTDs or stylesheets. A
				// processor that does not recognise these attributes throws
				// IllegalArgumentException, which is ignored here so parsing still goes ahead.
				transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
				transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
			} catch (IllegalArgumentException e) {
			}
			// No stylesheet is given, so this is an identity transform. It copies the parsed input
			// bytes into the DOMResult and is used here as the XML parser.
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty("encoding", "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "no");
			DOMResult docResult = new DOMResult();
			transformer.transform(new StreamSource(new ByteArrayInputStream(data)), docResult);
			Document doc = (Document) docResult.getNode();
			// getElementsByTagName searches the whole document in document order. If no ctml
			// element exists, item(0) is null and decodeCtml then throws NullPointerException.
			NodeList nodeList = doc.getElementsByTagName(XMLTAG_CTML);
			nodeList.getLength();
			Element ctml = (Element) nodeList.item(0);
			decodeCtml(ctml);
		} catch (TransformerConfigurationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (TransformerFactoryConfigurationError e) {
			throw e;
		} catch (TransformerException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Builds a new document whose root is one ctml element, fills it through encodeCtml and
	 * serializes it without indentation. That keeps policyList as the first child, which decode
	 * needs.
	 */
	public byte[] encode() {
		try {
			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			DocumentBuilder domBuilder = domfac.newDocumentBuilder();
			Document doc = domBuilder.newDocument();
			Element ctml = doc.createElement(XMLTAG_CTML);
			doc.appendChild(ctml);
			this.encodeCtml(doc, ctml);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty("encoding", "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "no");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			StreamResult streamResult = new StreamResult(bos);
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
		// Reached only after one of the caught failures has been printed, so callers must expect
		// null rather than an exception.
		return null;
	}

	/*
	 * 返回证书扩展策略数组
	 */
	public IPolicy[] getSelfExtenPolicy() {
		return policySet.getSelfExtenPolicy();
	}

	/** 得到编码后并压缩的策略信息 */
	public String getCompressPolicyInfo() {
		// The compressed form is PolicySet bytes, then JZip compression, then Base64, turned into
		// a String with the platform default charset. setCompressPolicyInfo undoes these steps in
		// reverse order.
		byte[] policyInfo = policySet.encode();
		policyInfo = Base64.encode(JZip.compress(policyInfo));
		return new String(policyInfo);
	}

	/** 通过编码后已压缩的策略信息设置策略信息 */
	public void setCompressPolicyInfo(String policyInfo) {
		// The input must be text produced by getCompressPolicyInfo. The bytes are Base64-decoded
		// first, then decompressed, then decoded by the PolicySet.
		byte[] policy = policyInfo.getBytes();
		policy = JZip.decompress(Base64.decode(policy));
		policySet.decode(policy);
	}

	/** 得到编码后的策略信息 */
	public String getPolicyInfo() {
		// The PolicySet encoding is returned as UTF-8 text. Every Java platform supports UTF-8, so
		// the swallowed exception leaves str null only for an unexpected failure inside the
		// conversion.
		byte[] policyInfo = policySet.encode();
		String str = null;
		try {
			str = new String(policyInfo, "UTF-8");
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * This is the counterpart of getPolicyInfo: the text is turned back into UTF-8 bytes and
	 * decoded by the PolicySet. The byte[] overload skips the text step.
	 */
	public void setPolicyInfo(String policyInfo) {
		byte[] data = null;
		try {
			data = policyInfo.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		policySet.decode(data);
	}

	/** 通过编码后的策略信息设置策略信息 */
	public void setPolicyInfo(byte[] policyInfo) {
		policySet.decode(policyInfo);
	}

	/** 模板是否可用 */
	public boolean isAvailable() {
		// Matches the two statuses listed in STATUS_AVAILABLE. A null status or STATUS_REVOKED
		// gives false.
		if (STATUS_UNUSED.equals(status) || STATUS_USING.equals(status)) {
			return true;
		} else {
			return false;
		}
	}

	public PolicySet getPolicySet() {
		return policySet;
	}

	/**
	 * Replaces the shared set that every policy delegate in this class uses. Passing null makes
	 * those delegates throw NullPointerException.
	 */
	public void setPolicySet(PolicySet policySet) {
		this.policySet = policySet;
	}

	public int getKmKeyQty() {
		return kmKeyQty;
	}

	public void setKmKeyQty(int kmKeyQty) {
		this.kmKeyQty = kmKeyQty;
	}

	public int getCa_id() {
		return ca_id;
	}

	public void setCa_id(int ca_id) {
		this.ca_id = ca_id;
	}

	@Override
	public String toString() {
		// The output includes policySet's own toString, so its length depends on how many policies
		// the template holds.
		return "Ctml [ca_id=" + ca_id + ", createTime=" + createTime + ", description=" + description + ", id=" + id
				+ ", kmKeyQty=" + kmKeyQty + ", name=" + name + ", policySet=" + policySet + ", signServer="
				+ signServer + ", status=" + status + ", type=" + type + "]";
	}

}
