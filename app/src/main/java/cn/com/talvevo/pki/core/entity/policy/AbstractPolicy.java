/*
 * Base policy holding a name and a type, stored as the name and type attributes of an XML element.
 * Subclasses such as ExtenPolicy call these encode and decode methods first and then add their own
 * attributes.
 */
package cn.com.talvevo.pki.core.entity.policy;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 策略基类
 * 
 */
public class AbstractPolicy implements Cloneable, IPolicy, Serializable {
	private static final long serialVersionUID = 5934983871007714239L;

	private String name = null;

	private String type = null;

	/**
	 * 构造方法，将type域的值初始化为常量 {@link #TYPE_BASE_POLICY}。
	 */
	public AbstractPolicy() {
		this.type = TYPE_BASE_POLICY;
	}

	/**
	 * 浅拷贝
	 * 
	 * @return 复制得到的对象
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void decodePolicy(Element entry) {
		this.name = entry.getAttribute("name");
		// Overwrites the constructor's default type; under DOM rules an absent attribute yields an
		// empty string here.
		this.type = entry.getAttribute("type");
	}

	public void encodePolicy(Document doc, Element entry) {
		entry.setAttribute("name", this.name);
		entry.setAttribute("type", this.type);
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}
}
