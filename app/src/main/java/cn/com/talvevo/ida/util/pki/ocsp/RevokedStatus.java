package cn.com.talvevo.ida.util.pki.ocsp;

/**
 * Marker status with no fields; only its type conveys that a certificate is revoked.
 */
public class RevokedStatus implements CertificateStatus
{
}
