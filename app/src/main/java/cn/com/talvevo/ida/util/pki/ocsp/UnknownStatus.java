/*
 * Empty CertificateStatus implementation whose type alone marks this status.
 */
package cn.com.talvevo.ida.util.pki.ocsp;

public class UnknownStatus implements CertificateStatus
{
}
