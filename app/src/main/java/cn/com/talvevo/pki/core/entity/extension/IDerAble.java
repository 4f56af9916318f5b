package cn.com.talvevo.pki.core.entity.extension;

/**
 * 可进行DER编解码的数据对象接口. <br>
 * 凡是可进行DER编解码的数据对象需要实现此接口
 */
public interface IDerAble {

	/**
	 * 执行 DER 编码.<br>
	 * 采用DER编码规则对数据对象进行编码
	 * 
	 * @return DER编码后的数据
	 */
	public abstract byte[] derEncode();

	/**
	 * 执行 DER 解码.<br>
	 * 采用DER解码对数据进行解码并进行初始化
	 * 
	 * @param data
	 *            DER解码前的数据
	 */
	public abstract void derDecode(byte[] data);
}
