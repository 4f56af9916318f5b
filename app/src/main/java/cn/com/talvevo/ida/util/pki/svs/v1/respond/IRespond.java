package cn.com.talvevo.ida.util.pki.svs.v1.respond;

import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;

/**
 * Description: 响应报文处理父类 <br>
 */
public interface IRespond {
	/**
	 * 获取DER类型的特定类型标签
	 * 
	 * @return DER类型的特定类型标签
	 */
	public DERTaggedObject getTag();

	/**
	 * 获取响应类型
	 * 
	 * @return 响应类型
	 */
	public DERInteger getRespondType();

	/**
	 * 获取响应码
	 * 
	 * @return 响应码
	 */
	public int getRespValue();
}
