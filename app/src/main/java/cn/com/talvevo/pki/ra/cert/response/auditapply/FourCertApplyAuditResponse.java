/*
 * Adds three strings to a certificate apply audit response: rsaRefCode, rsaAuthCode and
 * rsaDoubleRefCode. It moves them to and from a body coder. decodeBody and encodeBody first let
 * CertApplyAuditResponse handle its own part, then read or write the three values under the same
 * tag constants. Because of that, a body written by encodeBody can be read back by decodeBody with
 * the same values.
 */
package cn.com.talvevo.pki.ra.cert.response.auditapply;

import cn.com.talvevo.pki.core.coder.ICoder;

public class FourCertApplyAuditResponse extends CertApplyAuditResponse {

    // 私有常量
    private static final String XMLTAG_RSA_REF_CODE = "rsaRefCode";
    /**
     * These tag names are shared by decodeBody and encodeBody, so renaming one changes the body
     * key in both directions.
     */
    private static final String XMLTAG_RSA_AUTH_CODE = "rsaAuthCode";
    private static final String XMLTAG_RSA_DOUBLE_REF_CODE = "rsaDoubleRefCode";

    // 私有成员
    private String rsaRefCode = null;
    private String rsaAuthCode = null;
    private String rsaDoubleRefCode = null;

    public FourCertApplyAuditResponse() {
    }

    /**
     * Passes the given object to the inherited convertObject; this class does not read the
     * argument itself.
     */
    public FourCertApplyAuditResponse(Object response) {
        super.convertObject(response);
    }

    /**
     * 解析包体
     */
    @Override
    public void decodeBody(ICoder coder) {

        // The parent's fields are decoded first. The three tags below are then read in the same
        // order that encodeBody writes them.
        super.decodeBody(coder);

        // Each value is cast to String, so a coder that returns another type for one of these tags
        // throws ClassCastException here.
        rsaRefCode = (String) coder.getBody(XMLTAG_RSA_REF_CODE);
        rsaDoubleRefCode = (String) coder.getBody(XMLTAG_RSA_DOUBLE_REF_CODE);
        rsaAuthCode = (String) coder.getBody(XMLTAG_RSA_AUTH_CODE);
    }

    /**
     * 打包包体
     */
    @Override
    public void encodeBody(ICoder coder) {

        // The parent's part is written before the three RSA values, which mirrors the order in
        // decodeBody.
        super.encodeBody(coder);

        coder.putBody(XMLTAG_RSA_REF_CODE, rsaRefCode);
        coder.putBody(XMLTAG_RSA_DOUBLE_REF_CODE, rsaDoubleRefCode);
        coder.putBody(XMLTAG_RSA_AUTH_CODE, rsaAuthCode);
    }

    /**
     * @return 返回 rsaRefCode。
     */
    public String getRsaRefCode() {
        return rsaRefCode;
    }

    /**
     * @param rsaRefCode
     *            要设置的 rsaRefCode。
     */
    public void setRsaRefCode(String rsaRefCode) {
        this.rsaRefCode = rsaRefCode;
    }

    /**
     * @return 返回 rsaAuthCode。
     */
    public String getRsaAuthCode() {
        return rsaAuthCode;
    }

    /**
     * @param rsaAuthCode
     *            要设置的 rsaAuthCode。
     */
    public void setRsaAuthCode(String rsaAuthCode) {
        this.rsaAuthCode = rsaAuthCode;
    }

    /**
     * @return 返回 rsaDoubleRefCode。
     */
    public String getRsaDoubleRefCode() {
        return rsaDoubleRefCode;
    }

    /**
     * @param rsaDoubleRefCode
     *            要设置的 rsaDoubleRefCode。
     */
    public void setRsaDoubleRefCode(String rsaDoubleRefCode) {
        this.rsaDoubleRefCode = rsaDoubleRefCode;
    }
}
