package cn.com.talvevo.pki.core.coder;

/**
 * 编解码接口
 */
public interface ICoderAble {

	/**
	 * 编码
	 * @return  消息的字节数组
	 */
	public byte[] encode();

	/**
	 * 解码
	 * @param bSrc
	 */
	public void decode(byte[] bSrc);
}
