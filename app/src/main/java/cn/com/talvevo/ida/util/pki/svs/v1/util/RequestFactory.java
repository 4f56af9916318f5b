/*
 * Maps a numeric request type from 0 to 18 onto the matching request class and builds it from the
 * tagged packet. Parsing of the packet happens inside each request class's constructor, so
 * malformed content surfaces as whatever SVSException that constructor throws. A type outside 0 to
 * 18 raises SVSException "01FFEEEE". The numbering matches RespondFactory case by case, so a
 * request and its reply share one type number.
 */
package cn.com.talvevo.ida.util.pki.svs.v1.util;

import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.request.IRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.ExportCertRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.ParseCertRequset;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.SignDataFinalRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.SignDataInitRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.SignDataRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.SignDataUpdateRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.SignMessageFinalRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.SignMessageInitRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.SignMessageRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.SignMessageUpdateRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.ValidateCertRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.VerifySignedDataFinalRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.VerifySignedDataInitRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.VerifySignedDataRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.VerifySignedDataUpdateRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.VerifySignedMessageFinalRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.VerifySignedMessageInitRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.VerifySignedMessageRequest;
import cn.com.talvevo.ida.util.pki.svs.v1.request.impl.VerifySignedMessageUpdateRequest;

/**
 * SVS 请求工厂类，根据请的类型得到请求处理类。
 */
public class RequestFactory {

	/**
	 * 
	 * 方法用途: 返回对应请求类型的请求类对象<br>
	 * 实现步骤: { 1.根据请求类型匹配具体的对象<br>
	 * 2.根据请求包创建请求对象<br>
	 * }<br>
	 * 
	 * @param type
	 *            请求类型
	 * @param tag
	 *            请求包
	 * @return 返回请求对象
	 * @throws SVSException
	 */
	public static IRequest getRequest(int type, DERTaggedObject tag)
			throws SVSException {
		// Every branch either assigns an object or throws, so this null is never returned.
		IRequest request = null;

		// The numbers group as follows: 0 to 2 are the certificate operations, 3 and 4 are
		// one-shot data signing and verifying, 5 to 7 and 8 to 10 are the init, update and final
		// stages for data signing and verifying, 11 and 12 are one-shot message operations, and 13
		// to 15 and 16 to 18 are the staged message operations.
		if (0 == type) {
			request = new ExportCertRequest(tag);
		} else if (1 == type) {
			request = new ParseCertRequset(tag);
		} else if (2 == type) {
			request = new ValidateCertRequest(tag);
		} else if (3 == type) {
			request = new SignDataRequest(tag);
		} else if (4 == type) {
			request = new VerifySignedDataRequest(tag);
		} else if (5 == type) {
			request = new SignDataInitRequest(tag);
		} else if (6 == type) {
			request = new SignDataUpdateRequest(tag);
		} else if (7 == type) {
			request = new SignDataFinalRequest(tag);
		} else if (8 == type) {
			// For example, type 8 builds VerifySignedDataInitRequest here, while RespondFactory
			// maps 8 to VerifySignedDataInitRespond. Renumbering one factory without the other
			// would pair a request with the wrong reply class.
			request = new VerifySignedDataInitRequest(tag);
		} else if (9 == type) {
			request = new VerifySignedDataUpdateRequest(tag);
		} else if (10 == type) {
			request = new VerifySignedDataFinalRequest(tag);
		} else if (11 == type) {
			request = new SignMessageRequest(tag);
		} else if (12 == type) {
			request = new VerifySignedMessageRequest(tag);
		} else if (13 == type) {
			request = new SignMessageInitRequest(tag);
		} else if (14 == type) {
			request = new SignMessageUpdateRequest(tag);
		} else if (15 == type) {
			request = new SignMessageFinalRequest(tag);
		} else if (16 == type) {
			request = new VerifySignedMessageInitRequest(tag);
		} else if (17 == type) {
			request = new VerifySignedMessageUpdateRequest(tag);
		} else if (18 == type) {
			request = new VerifySignedMessageFinalRequest(tag);
		} else
			throw new SVSException("01FFEEEE",
					SVSException.RequestFactory_ERR_DESC);

		// The request comes back already parsed from tag.
		return request;
	}

}
