package cn.com.talvevo.ida.util.pki.ocsp;

/**
 * Marker for the status of one certificate in an OCSP answer: RevokedStatus or UnknownStatus. A
 * good certificate has no status object (SingleResp.getCertStatus returns null).
 */
public interface CertificateStatus
{
}
