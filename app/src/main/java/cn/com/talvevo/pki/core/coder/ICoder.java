package cn.com.talvevo.pki.core.coder;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

/**
 * 申请包、回执包编解码器接口
 */
public interface ICoder {

	/**
	 * 将一个键值对放入申请包的头区域
	 * @param key  键
	 * @param value 值
	 */
	public void putHead(String key,String value);
	
	/**
	 * 获取申请包头区域键对应的值
	 * @param key  键
	 * @return  键对应的值
	 */
	public String getHead(String key);

	/**
	 * 将一个键值对放入申请包的体区域
	 * @param key  键
	 * @param value   值
	 */
	public void putBody(String key,String value);
	
	/**
	 * 获取申请包体区域键对应的值
	 * @param key  键
	 * @return  键对应的值
	 */
	public String getBody(String key);

	/**
	 * 编码
	 * @return 编码后的字节数组
	 * @throws TransformerConfigurationException
	 * @throws TransformerFactoryConfigurationError
	 * @throws TransformerException
	 * @throws ParserConfigurationException
	 */
	public byte[] encode() throws TransformerConfigurationException, TransformerFactoryConfigurationError, TransformerException, ParserConfigurationException;

	/**
	 * 解码
	 * @param buf
	 * @throws TransformerConfigurationException
	 * @throws TransformerFactoryConfigurationError
	 * @throws TransformerException
	 */
	public void decode(byte[] buf) throws TransformerConfigurationException, TransformerFactoryConfigurationError, TransformerException;

}
