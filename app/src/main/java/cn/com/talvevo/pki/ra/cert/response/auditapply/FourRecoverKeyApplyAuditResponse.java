/*
 * Adds one string, rsaReqSn, to RecoverKeyApplyAuditResponse, reached only through its getter and
 * setter.
 */
package cn.com.talvevo.pki.ra.cert.response.auditapply;

public class FourRecoverKeyApplyAuditResponse extends RecoverKeyApplyAuditResponse {
    private String rsaReqSn;

    public String getRsaReqSn() {
        return rsaReqSn;
    }

    public void setRsaReqSn(String rsaReqSn) {
        this.rsaReqSn = rsaReqSn;
    }
}
