/*
 * encodeExten and decodeExten are inverses over the same three attributes, so an extension written
 * by one reads back through the other.
 */
package cn.com.talvevo.pki.core.entity.extension;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 证书、CRL 域扩展项的抽象实现.<br>
 * 保存扩展项的 OID、关键性与类型，并完成其 XML 属性（name、type、critical）的编解码；
 * 具体扩展项只需实现 DER 编码。
 */
public abstract class AbstractExten implements IExtension, Serializable {

	private static final long serialVersionUID = 1L;

	/** 扩展项名称（OID） */
	private String oid = null;

	/** 关键性 */
	private boolean critical = false;

	/** 扩展项类型，默认为标准扩展项 */
	private String type = TYPE_STD_EXTEN;

	public String getOID() {
		return oid;
	}

	public void setOID(String name) {
		this.oid = name;
	}

	public boolean getCritical() {
		return critical;
	}

	public void setCritical(boolean b) {
		this.critical = b;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Sets the attributes on the given element itself rather than creating a child.
	 */
	public void encodeExten(Document doc, Element parentNode) {
		parentNode.setAttribute("name", oid);
		parentNode.setAttribute("type", type);
		parentNode.setAttribute("critical", String.valueOf(critical));
	}

	/**
	 * Overwrites all three fields from the element, type included.
	 */
	public void decodeExten(Element node) {
		this.oid = node.getAttribute("name");
		this.type = node.getAttribute("type");
		// Boolean.valueOf yields true only for "true" in any letter case; a missing or other value
		// gives false.
		this.critical = Boolean.valueOf(node.getAttribute("critical")).booleanValue();
	}

	/**
	 * 扩展项只由 XML 与 setter 构造，不支持从 DER 数据解码
	 */
	public void derDecode(byte[] data) {
		throw new DerCodeException("derDecode is not supported!");
	}
}
