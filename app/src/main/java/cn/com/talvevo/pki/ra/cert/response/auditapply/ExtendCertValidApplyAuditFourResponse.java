/*
 * Adds two strings, rsaReqSN and rsaCertSN, to ExtendCertValidApplyAuditResponse. Both start as
 * null and are protected, so subclasses and classes in this package can use them directly.
 */
package cn.com.talvevo.pki.ra.cert.response.auditapply;

public class ExtendCertValidApplyAuditFourResponse extends ExtendCertValidApplyAuditResponse {
    protected String rsaReqSN = null;
    protected String rsaCertSN = null;

    public String getRsaReqSN() {
        return rsaReqSN;
    }

    public void setRsaReqSN(String rsaReqSN) {
        this.rsaReqSN = rsaReqSN;
    }

    public String getRsaCertSN() {
        return rsaCertSN;
    }

    public void setRsaCertSN(String rsaCertSN) {
        this.rsaCertSN = rsaCertSN;
    }
}
