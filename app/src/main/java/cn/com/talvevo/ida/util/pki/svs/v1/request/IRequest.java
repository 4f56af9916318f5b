package cn.com.talvevo.ida.util.pki.svs.v1.request;

import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;

/**
 * SVS服务请求消息接口, 每种SVS服务的请求消息都要实现此接口.
 *
 */
public interface IRequest {

	/**
	 * 获取请求消息对象的Tag (SVSRequest的tag).
	 *
	 * @return DERTaggedObject			请求消息对象的Tag
	 */
	public abstract DERTaggedObject getTag();
	
	/**
	 * 获取请求消息对象的标识.
	 *
	 * @return DERInteger			请求消息对象的标识
	 */
	public abstract DERInteger getRequestType();
	
	/**
	 * 获取请求消息对象的TagReqType.
	 *
	 * @return int			请求消息对象的TagReqType
	 */
	public abstract int getReqType();
}
