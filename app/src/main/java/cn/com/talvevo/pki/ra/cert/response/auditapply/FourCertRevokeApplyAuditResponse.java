package cn.com.talvevo.pki.ra.cert.response.auditapply;

/**
 * Revoke-apply audit response extended with the RSA request and certificate serial numbers. Unlike
 * the apply and update responses, it has no decodeBody or encodeBody override, so these two values
 * only travel if the parent's codec picks them up.
 */
public class FourCertRevokeApplyAuditResponse extends CertRevokeApplyAuditResponse {
    private String rsaReqSn;
    private String rsaCertSn;

    /**
     * Getter for property 'rsaReqSn'.
     *
     * @return Value for property 'rsaReqSn'.
     */
    public String getRsaReqSn() {
        return rsaReqSn;
    }

    /**
     * Setter for property 'rsaReqSn'.
     *
     * @param rsaReqSn
     *            Value to set for property 'rsaReqSn'.
     */
    public void setRsaReqSn(String rsaReqSn) {
        this.rsaReqSn = rsaReqSn;
    }

    /**
     * Getter for property 'rsaCertSn'.
     *
     * @return Value for property 'rsaCertSn'.
     */
    public String getRsaCertSn() {
        return rsaCertSn;
    }

    /**
     * Setter for property 'rsaCertSn'.
     *
     * @param rsaCertSn
     *            Value to set for property 'rsaCertSn'.
     */
    public void setRsaCertSn(String rsaCertSn) {
        this.rsaCertSn = rsaCertSn;
    }
}
