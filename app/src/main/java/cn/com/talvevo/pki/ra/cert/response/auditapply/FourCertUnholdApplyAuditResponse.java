package cn.com.talvevo.pki.ra.cert.response.auditapply;

/**
 * Unhold-apply audit response with the RSA request and certificate serial numbers. They are held
 * in memory only and are not encoded by this class.
 */
public class FourCertUnholdApplyAuditResponse extends CertUnholdApplyAuditResponse {

    private String rsaReqSn;

    private String rsaCertSn;

    /** Getter for property 'rsaReqSn'. */
    public String getRsaReqSn() {
        return rsaReqSn;
    }

    /** Setter for property 'rsaReqSn'. */
    public void setRsaReqSn(String rsaReqSn) {
        this.rsaReqSn = rsaReqSn;
    }

    /** Getter for property 'rsaCertSn'. */
    public String getRsaCertSn() {
        return rsaCertSn;
    }

    /** Setter for property 'rsaCertSn'. */
    public void setRsaCertSn(String rsaCertSn) {
        this.rsaCertSn = rsaCertSn;
    }
}
