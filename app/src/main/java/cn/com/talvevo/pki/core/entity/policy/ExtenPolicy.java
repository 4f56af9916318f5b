package cn.com.talvevo.pki.core.entity.policy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.IExtension;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 证书扩展域策略抽象类
 * <p>
 * 此类是所有扩展域策略类的父类，扩展域策略类继承此类之后将获得为其指定OID的能力，同时也必须按照扩展域类型实现其中的
 * {@link #processExten processExten}抽象方法。
 * 
 */
public abstract class ExtenPolicy extends AbstractPolicy implements
		IExtensionProcessor, Serializable {
	private static final long serialVersionUID = -8206441830444407894L;

	private static final String XMLTAG_OID = "OID";

	private static final String XMLTAG_IS_CRITICAL = "isCritical";

	private String OID = null;

	private boolean isCritical = false;

	/**
	 * 构造方法，将type域的值初始化为常量 {@link #TYPE_STD_EXTEN_POLICY}。
	 */
	public ExtenPolicy() {
		super.setType(TYPE_STD_EXTEN_POLICY);
	}

	/**
	 * Base attributes are read first so the name and type are restored alongside the OID.
	 */
	public void decodePolicy(Element entry) {
		super.decodePolicy(entry);
		this.OID = entry.getAttribute(XMLTAG_OID);
		// Any value other than a case-insensitive "true", including a missing attribute, makes the
		// extension non-critical.
		this.isCritical = Boolean
				.valueOf(entry.getAttribute(XMLTAG_IS_CRITICAL))
				.booleanValue();
	}

	/**
	 * Writes the same attribute names that decodePolicy reads, so an encode followed by a decode
	 * keeps the OID and criticality.
	 */
	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);
		entry.setAttribute(XMLTAG_OID, this.OID);
		entry.setAttribute(XMLTAG_IS_CRITICAL, Boolean
				.toString(this.isCritical));
	}

	/**
	 * 获取OID字符串
	 * 
	 * @return OID字符串
	 */
	public String getOID() {
		return OID;
	}

	/**
	 * 设置OID
	 * 
	 * @param oid
	 */
	public void setOID(String oid) {
		OID = oid;
	}

	/**
	 * 获得该扩展域的关键性标记
	 * 
	 * @return 该扩展域是否关键扩展域
	 */
	public boolean isCritical() {
		return isCritical;
	}

	/**
	 * 设置扩展域的关键性标记
	 * 
	 * @param isCritical
	 *            true为关键扩展域，false为非关键扩展域
	 */
	public void setCritical(boolean isCritical) {
		this.isCritical = isCritical;
	}

	/**
	 * 策略处理方法，根据策略创建对应的扩展域实例。
	 * <p>
	 * 具体的扩展域由抽象方法 {@link #processExten processExten()} 生成，此方法再为其设置关键性标志。
	 * 
	 * @param certInfo
	 *            证书信息实例
	 * @param ctml
	 *            CTML配置
	 * @param authSubject
	 *            发证机构主题名
	 * @param authSignAlgo
	 *            发证机构签名算法，此实现中不使用
	 * @param authKey
	 *            发证机构的公私钥信息
	 * @return IExtension 证书扩展域接口，processExten返回null时返回null
	 */
	public IExtension process(CertInfo certInfo, Ctml ctml,
			X509Name authSubject, Mechanism authSignAlgo, JKeyPair authKey) {
		// The issuer signature algorithm is dropped here, because subclasses receive only the
		// certificate info, the CTML, the issuer name and the key pair.
		IExtension ext = processExten(certInfo, ctml, authSubject, authKey);
		if (ext != null) {
			// The policy's criticality always overrides whatever flag the subclass set on the
			// extension. A null result is returned unchanged, with no extension added.
			ext.setCritical(isCritical());
		}
		return ext;
	}

	/**
	 * 扩展域策略实现，为特定扩展域生成一个证书扩展域的实例
	 * <p>
	 * 有关参数的更详细描述，参见{@link ExtenPolicy#process ExtenPolicy.process()}方法。
	 * </p>
	 * 
	 * @param certInfo
	 *            证书信息实例
	 * @param ctml
	 *            CTML配置
	 * @param authSubject
	 *            发证机构主题名
	 * @param authKey
	 *            发证机构的公私钥信息
	 * @return IExtension 证书扩展域接口
	 */
	protected abstract IExtension processExten(CertInfo certInfo, Ctml ctml,
			X509Name authSubject, JKeyPair authKey);
}
