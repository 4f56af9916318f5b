/*
 * Picks the reply class for a numeric type from 0 to 18 and lets that class's constructor parse
 * the tagged content. The numbers line up with RequestFactory, so the type used to build a request
 * also selects the class that decodes its reply. Parse failures come from the chosen constructor.
 * An unknown type raises SVSException "01FFFFFF", a different code from the request factory's
 * "01FFEEEE".
 */
package cn.com.talvevo.ida.util.pki.svs.v1.util;

import cn.com.talvevo.ida.util.pki.asn1.DERTaggedObject;
import cn.com.talvevo.ida.util.pki.svs.v1.SVSException;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.IRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.ExportCertRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.ParseCertRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.SignDataFinalRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.SignDataInitRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.SignDataRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.SignDataUpdateRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.SignMessageFinalRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.SignMessageInitRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.SignMessageRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.SignMessageUpdateRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.ValidateCertRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.VerifySignedDataFinalRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.VerifySignedDataInitRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.VerifySignedDataRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.VerifySignedDataUpdateRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.VerifySignedMessageFinalRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.VerifySignedMessageInitRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.VerifySignedMessageRespond;
import cn.com.talvevo.ida.util.pki.svs.v1.respond.impl.VerifySignedMessageUpdateRespond;

/**
 * SVS 返回值的工厂类，封装具体返回值。
 */
public class RespondFactory {

	/**
	 * 
	 * 方法用途: 根据返回类型和DERTaggedObject生成IRespond并返回<br>
	 * 实现步骤: { 1.根据返回类型生成相应的返回类<br>
	 * 2.压入返回数据<br>
	 * }<br>
	 * 
	 * @param type
	 *            返回类型
	 * @param tag
	 *            返回值的具体内容
	 * @return 返回IRespond
	 * @throws SVSException
	 */
	public static IRespond getRespond(int type, DERTaggedObject tag)
			throws SVSException {

		// Each case returns at once, so no case falls through to the next.
		switch (type) {
		case 0:
			return new ExportCertRespond(tag);
		case 1:
			return new ParseCertRespond(tag);
		case 2:
			return new ValidateCertRespond(tag);
		case 3:
			return new SignDataRespond(tag);
		case 4:
			// Types 4, 10, 12 and 18 map to classes that keep only a result code. Types 8, 9, 16
			// and 17 map to classes that keep a code plus hash bytes, and for those the hash is
			// encoded only when the code is 0.
			return new VerifySignedDataRespond(tag);
		case 5:
			return new SignDataInitRespond(tag);
		case 6:
			return new SignDataUpdateRespond(tag);
		case 7:
			return new SignDataFinalRespond(tag);
		case 8:
			return new VerifySignedDataInitRespond(tag);
		case 9:
			return new VerifySignedDataUpdateRespond(tag);
		case 10:
			return new VerifySignedDataFinalRespond(tag);
		case 11:
			return new SignMessageRespond(tag);
		case 12:
			// Type 12 and type 18 share VerifySignedDataRespond's parsing. They differ from type 4
			// only in the tag number their getRespondType supplies.
			return new VerifySignedMessageRespond(tag);
		case 13:
			return new SignMessageInitRespond(tag);
		case 14:
			return new SignMessageUpdateRespond(tag);
		case 15:
			return new SignMessageFinalRespond(tag);
		case 16:
			return new VerifySignedMessageInitRespond(tag);
		case 17:
			return new VerifySignedMessageUpdateRespond(tag);
		case 18:
			return new VerifySignedMessageFinalRespond(tag);
		default:
			throw new SVSException("01FFFFFF", // 不属于任何已知的返回类型
					SVSException.RespondFactory_ERR_DESC);
		}

	}

}
