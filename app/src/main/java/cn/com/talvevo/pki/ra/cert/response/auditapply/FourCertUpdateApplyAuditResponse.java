/*
 * Adds three strings to a certificate update audit response: rsaRefCode, rsaAuthCode and
 * rsaDoubleRefCode. It carries them through the body coder. Both body methods delegate to
 * CertUpdateApplyAuditResponse first and then handle the three values under one shared set of tag
 * constants. This keeps encoding and decoding symmetric.
 */
package cn.com.talvevo.pki.ra.cert.response.auditapply;

import cn.com.talvevo.pki.core.coder.ICoder;

public class FourCertUpdateApplyAuditResponse extends CertUpdateApplyAuditResponse {

    // 私有常量
    private static final String XMLTAG_RSA_REF_CODE = "rsaRefCode";
    /**
     * Both body methods use these keys; changing one alters what is written and what is read back.
     */
    private static final String XMLTAG_RSA_AUTH_CODE = "rsaAuthCode";
    private static final String XMLTAG_RSA_DOUBLE_REF_CODE = "rsaDoubleRefCode";

    // 私有成员
    private String rsaRefCode;
    private String rsaAuthCode;
    private String rsaDoubleRefCode;

    public FourCertUpdateApplyAuditResponse() {
    }

    /**
     * Hands the given object to the inherited convertObject and does nothing else with it.
     */
    public FourCertUpdateApplyAuditResponse(Object response) {
        super.convertObject(response);
    }

    /**
     * 解析包体
     */
    @Override
    public void decodeBody(ICoder coder) {

        // Parent decoding comes first. The three reads below follow the same tag order as
        // encodeBody.
        super.decodeBody(coder);

        // The String cast throws ClassCastException if the coder holds a non-String value under
        // one of these tags.
        rsaRefCode = (String) coder.getBody(XMLTAG_RSA_REF_CODE);
        rsaDoubleRefCode = (String) coder.getBody(XMLTAG_RSA_DOUBLE_REF_CODE);
        rsaAuthCode = (String) coder.getBody(XMLTAG_RSA_AUTH_CODE);
    }

    /**
     * 打包包体
     */
    @Override
    public void encodeBody(ICoder coder) {

        // Parent fields are written first, then the three RSA values under the same keys
        // decodeBody reads.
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
