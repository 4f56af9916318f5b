package cn.com.talvevo.pki.core.entity.extension;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 证书、CRL 域扩展项抽象.<br>
 * 本接口为所有证书、CRL域扩展项的上级接口
 */
public interface IExtension extends IDerAble {

	/** 标准扩展项，该类扩展项已经过标准化 */
	public static final String TYPE_STD_EXTEN = "stdExten";

	/** 自定义扩展项 */
	public static final String TYPE_SELF_EXTEN = "selfExten";

	/**
	 * 获取扩展项名称.<br>
	 * 不同扩展项名称
	 * 
	 * @return 扩展项名称
	 */
	public abstract String getOID();

	/**
	 * 设置扩展项名称.<br>
	 * 具有唯一性。
	 * 
	 * @param name
	 *            扩展项名称
	 */
	public abstract void setOID(String name);

	/**
	 * 获取扩展项的关键性.<br>
	 * 关键性标志只有true和false两种。
	 * 
	 * @return 扩展项关键性
	 */
	public abstract boolean getCritical();

	/**
	 * 设置扩展项的关键性.<br>
	 * 关键性标志只有true和false两种。
	 * 
	 * @param b
	 *            扩展项关键性
	 */
	public abstract void setCritical(boolean b);

	/**
	 * 获取扩展项类型.<br>
	 * 扩展项类型只有自定义扩展项和系统标准扩展项两种
	 * 
	 * @return 扩展项类型
	 */
	public abstract String getType();

	/**
	 * 设置扩展项类型.<br>
	 * 扩展项类型只有自定义扩展项和系统标准扩展项两种
	 * 
	 * @param type
	 *            扩展项类型
	 */
	public void setType(String type);

	/**
	 * 对扩展项XML数据进行编码，并将编码后的数据添加到父节点下
	 * 
	 * @param doc
	 *            XML文档对象
	 * @param parentNode
	 *            父节点
	 */
	public void encodeExten(Document doc, Element parentNode);

	/**
	 * 对扩展项XML数据进行解码.<br>
	 * 解码后扩展项的各相对应字段得到相应初始化
	 * 
	 * @param node
	 *            扩展项XML数据
	 */
	public void decodeExten(Element node);

}
