package cn.com.talvevo.ida.util.pki.ocsp;

import cn.com.talvevo.ida.util.pki.asn1.ocsp.CertStatus;
import cn.com.talvevo.ida.util.pki.asn1.ocsp.SingleResponse;

/**
 * The answer for one certificate: its CertificateID and its status.
 */
public class SingleResp
{
    private SingleResponse resp;
    
    public SingleResp(final SingleResponse resp) {
        this.resp = resp;
    }
    
    public CertificateID getCertID() {
        return new CertificateID(this.resp.getCertID());
    }
    
    /**
     * null for good, a RevokedStatus for revoked ([1]), an UnknownStatus otherwise.
     */
    public Object getCertStatus() {
        // Tag 0 is good and maps to null, as CertificateStatus documents. Each call returns a new
        // status object.
        final CertStatus s = this.resp.getCertStatus();
        if (s.getTagNo() == 0) {
            return null;
        }
        if (s.getTagNo() == 1) {
            return new RevokedStatus();
        }
        // Every tag other than 0 and 1 becomes UnknownStatus, including values outside the defined
        // range.
        return new UnknownStatus();
    }
}
