/*
 * Base for RA requests whose body is a flat set of text fields taken from one ApplyInfo and its
 * CertInfo. encodeBody writes each field under a fixed tag, turning numbers into decimal strings
 * and the user attribute map into one string of URL-encoded key=value pairs joined by &.
 * decodeBody reads the same tags back, parses the numbers and splits that string into a fresh map.
 * The subclasses shown call these first and then add their own tags.
 */
package cn.com.talvevo.pki.ra.cert.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.ra.vo.ApplyInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * RA 业务请求的父类：请求内容保存在申请信息 applyInfo 中，并以其字段作为报文体编解码
 */
public class RABaseRequest extends Request {

	/**
	 * These tag names are the keys of the body fields and must match the names the other side of
	 * the exchange uses.
	 */
	protected static final String TAG_REQSN = "reqSN";
	protected static final String TAG_REFUSEREASON = "refuseReason";
	protected static final String TAG_ISADMIN = "isAdmin";
	protected static final String TAG_CERTTYPE = "certType";
	protected static final String TAG_ORGANID = "organId";
	protected static final String TAG_USERINFOID = "userInfoId";
	protected static final String TAG_REVOKEREASON = "revokeReason";
	protected static final String TAG_REVOKEDESC = "revokeDesc";
	protected static final String TAG_SUBJECT = "subject";
	protected static final String TAG_CTMLNAME = "ctmlName";
	protected static final String TAG_NOTBEFORE = "notBefore";
	protected static final String TAG_NOTAFTER = "notAfter";
	protected static final String TAG_VALIDITY = "validity";
	protected static final String TAG_CERTSN = "certSN";
	/** 用户属性，编码为 key=value&amp;key=value（URL 编码） */
	protected static final String TAG_USERINFO = "userInfo";

	/** 申请信息 */
	protected ApplyInfo applyInfo = new ApplyInfo();

	public ApplyInfo getApplyInfo() {
		return applyInfo;
	}

	public void setApplyInfo(ApplyInfo applyInfo) {
		this.applyInfo = applyInfo;
	}

	protected void encodeBody(ICoder coder) {
		// Every certificate field below is read through certInfo, so ApplyInfo must carry a
		// CertInfo.
		CertInfo certInfo = applyInfo.getCertInfo();
		coder.putBody(TAG_REQSN, applyInfo.getReqSN());
		coder.putBody(TAG_REFUSEREASON, applyInfo.getRefuseReason());
		coder.putBody(TAG_ISADMIN, applyInfo.getIsAdmin());
		coder.putBody(TAG_CERTTYPE, applyInfo.getCertType());
		coder.putBody(TAG_ORGANID, applyInfo.getOrganId());
		coder.putBody(TAG_USERINFOID, applyInfo.getUserInfoId());
		// Numbers go out as decimal text, e.g. a revoke reason of 1 becomes "1", and decodeBody
		// parses them back.
		coder.putBody(TAG_REVOKEREASON, String.valueOf(applyInfo.getRevokeReason()));
		coder.putBody(TAG_REVOKEDESC, applyInfo.getRevokeDesc());
		coder.putBody(TAG_SUBJECT, certInfo.getSubject());
		coder.putBody(TAG_CTMLNAME, certInfo.getCtmlName());
		// notBefore and notAfter are longs written in decimal, which decodeBody reads with
		// Long.parseLong, so they round-trip unchanged.
		coder.putBody(TAG_NOTBEFORE, String.valueOf(certInfo.getNotBefore()));
		coder.putBody(TAG_NOTAFTER, String.valueOf(certInfo.getNotAfter()));
		coder.putBody(TAG_VALIDITY, String.valueOf(certInfo.getValidity()));
		coder.putBody(TAG_CERTSN, certInfo.getCertSN());
		StringBuffer userInfo = new StringBuffer();
		// The order of pairs follows the map's iteration order; decoding puts them back into a
		// map, so order does not matter.
		for (Iterator it = applyInfo.getUserInfo().entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			// The & goes before every pair except the first, e.g. {a=1, b=2} gives a=1&b=2.
			if (userInfo.length() > 0) {
				userInfo.append('&');
			}
			// URL-encoding both sides turns any & or = inside a key or value into %26 or %3D, so
			// the split in decodeBody stays correct; a null key or value is written as an empty
			// string.
			userInfo.append(urlEncode((String) entry.getKey())).append('=')
					.append(urlEncode((String) entry.getValue()));
		}
		coder.putBody(TAG_USERINFO, userInfo.toString());
	}

	protected void decodeBody(ICoder coder) {
		// Decoding writes into the current applyInfo and its CertInfo; a tag that yields null
		// leaves a string field null and a number 0.
		CertInfo certInfo = applyInfo.getCertInfo();
		applyInfo.setReqSN(coder.getBody(TAG_REQSN));
		applyInfo.setRefuseReason(coder.getBody(TAG_REFUSEREASON));
		applyInfo.setIsAdmin(coder.getBody(TAG_ISADMIN));
		applyInfo.setCertType(coder.getBody(TAG_CERTTYPE));
		applyInfo.setOrganId(coder.getBody(TAG_ORGANID));
		applyInfo.setUserInfoId(coder.getBody(TAG_USERINFOID));
		applyInfo.setRevokeReason(parseInt(coder.getBody(TAG_REVOKEREASON)));
		applyInfo.setRevokeDesc(coder.getBody(TAG_REVOKEDESC));
		certInfo.setSubject(coder.getBody(TAG_SUBJECT));
		certInfo.setCtmlName(coder.getBody(TAG_CTMLNAME));
		String value = coder.getBody(TAG_NOTBEFORE);
		// A missing time becomes 0; a non-numeric one throws NumberFormatException.
		certInfo.setNotBefore(value == null ? 0 : Long.parseLong(value));
		value = coder.getBody(TAG_NOTAFTER);
		certInfo.setNotAfter(value == null ? 0 : Long.parseLong(value));
		certInfo.setValidity(parseInt(coder.getBody(TAG_VALIDITY)));
		certInfo.setCertSN(coder.getBody(TAG_CERTSN));
		// A new map replaces the old one, so attributes set before decoding are dropped.
		Map<String, String> userInfo = new HashMap<String, String>();
		value = coder.getBody(TAG_USERINFO);
		// An empty string means no attributes, which is what encodeBody writes for an empty map.
		if (value != null && value.length() > 0) {
			String[] pairs = value.split("&");
			for (int i = 0; i < pairs.length; i++) {
				int pos = pairs[i].indexOf('=');
				// The key ends at the first =; a pair with no = makes indexOf return -1, and
				// substring then throws.
				userInfo.put(urlDecode(pairs[i].substring(0, pos)), urlDecode(pairs[i].substring(pos + 1)));
			}
		}
		applyInfo.setUserInfo(userInfo);
	}

	/**
	 * Null becomes 0, so a missing numeric tag decodes as 0; any other non-number throws
	 * NumberFormatException.
	 */
	private static int parseInt(String value) {
		return value == null ? 0 : Integer.parseInt(value);
	}

	private static String urlEncode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this only converts the checked exception
			// into an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * URLDecoder also turns + back into a space, which mirrors how URLEncoder writes spaces.
	 */
	private static String urlDecode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
