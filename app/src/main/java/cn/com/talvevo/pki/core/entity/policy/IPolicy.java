package cn.com.talvevo.pki.core.entity.policy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 策略接口定义，其中包含了新策略实现所需要的基本操作。<br>
 * 属性：
 * <ul>
 * <LI>
 * {@link #getName() name} 策略名称。
 * <LI>{@link #getType() type} 策略类型。
 * </ul>
 * 方法：
 * <ul>
 * <LI>
 * {@link #decodePolicy(Element) decodePolicy} 解码方法。
 * <LI>{@link #encodePolicy(Document, Element) encodePolicy} 编码方法。
 * </ul>
 * 
 */
public interface IPolicy {
	/**
	 * 采取此常量的策略实例的类型为基本策略。
	 * 
	 * @see AbstractPolicy
	 */
	public static final String TYPE_BASE_POLICY = "basePolicy";

	/**
	 * 采取此常量的策略实例的类型为预定义的标准扩展域参数。
	 * 
	 * @see ExtenPolicy
	 */
	public static final String TYPE_STD_EXTEN_POLICY = "stdExtenPolicy";

	/**
	 * 采取此常量的策略实例的类型为自定义扩展域参数及Extension的自定义实现。
	 */
	public static final String TYPE_SELF_EXTEN_POLICY = "selfExtenPolicy";

	/**
	 * 获取策略名称。
	 * 
	 * @return 策略名称。
	 */
	public String getName();

	/**
	 * 设置策略名称。
	 * 
	 * @param name 策略名称。
	 */
	public void setName(String name);

	/**
	 * 获取策略类型。
	 * 
	 * @return 策略类型。
	 * @see IPolicy#TYPE_BASE_POLICY
	 * @see IPolicy#TYPE_STD_EXTEN_POLICY
	 * @see IPolicy#TYPE_SELF_EXTEN_POLICY
	 */
	public String getType();

	/**
	 * 设置策略类型。
	 * 
	 * @param type 策略类型。
	 * @see IPolicy#TYPE_BASE_POLICY
	 * @see IPolicy#TYPE_STD_EXTEN_POLICY
	 * @see IPolicy#TYPE_SELF_EXTEN_POLICY
	 */
	public void setType(String type);

	/**
	 * 编码方法，用来将策略信息保存到一个{@link org.w3c.dom.Element XML元素}。
	 * 
	 * @param doc 所属的XML文档对象。
	 * @param entry 与此策略类实例相对应的策略XML对象。
	 */
	public void encodePolicy(Document doc, Element entry);

	/**
	 * 解码方法，用来从XML元素对象中读取策略信息。
	 * 
	 * @param entry 用来转换为此策略类实例的XML对象。
	 */
	public void decodePolicy(Element entry);
}
