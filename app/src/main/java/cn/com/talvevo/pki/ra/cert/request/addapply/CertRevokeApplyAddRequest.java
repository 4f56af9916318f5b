/*
 * Request of type CERTREVOKEAPPLYADD that adds a delay flag and a day count, each under its own
 * tag, to the base ApplyInfo fields.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 * 证书注销申请录入请求
 */
public class CertRevokeApplyAddRequest extends RABaseRequest {

	private static final String TAG_NOTNOW = "notNow";
	private static final String TAG_DAYS = "days";

	/**
	 * Mirrors the certSN in applyInfo's CertInfo; that copy is the one sent in the body.
	 */
	private String certSN = null;// 证书序列号
	private boolean notNow = false;// 是否延后注销
	private int days = 0;// 延后天数

	public CertRevokeApplyAddRequest() {
		super.setReqType("CERTREVOKEAPPLYADD");
	}

	protected void encodeBody(ICoder coder) {
		super.encodeBody(coder);
		coder.putBody(TAG_NOTNOW, String.valueOf(notNow));
		coder.putBody(TAG_DAYS, String.valueOf(days));
	}

	protected void decodeBody(ICoder coder) {
		super.decodeBody(coder);
		// certSN has no tag of its own: it is copied from the CertInfo the base class just filled,
		// which is why setCertSN also writes it there.
		certSN = applyInfo.getCertInfo().getCertSN();
		// Only the text "true", ignoring case, gives true; a missing or other value gives false.
		notNow = Boolean.valueOf(coder.getBody(TAG_NOTNOW)).booleanValue();
		String value = coder.getBody(TAG_DAYS);
		// A missing days tag gives 0; non-numeric text throws NumberFormatException.
		days = value == null ? 0 : Integer.parseInt(value);
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
		this.applyInfo.getCertInfo().setCertSN(certSN);
	}

	public boolean isNotNow() {
		return notNow;
	}

	public void setNotNow(boolean notNow) {
		this.notNow = notNow;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}
}
