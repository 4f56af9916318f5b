/*
 * Declares a certificate view that gives the encoded form as bytes or as text, the basic fields
 * (version, issuer, subject, validity dates, serial number, signature algorithm, public key and
 * unique ids) and one typed accessor per supported extension. Apart from two boolean checks, one
 * against a root certificate and one against a date, every method only reads, and none changes the
 * certificate.
 */
package cn.com.talvevo.ida.util.pki.cert;

import cn.com.talvevo.ida.util.pki.extension.AuthorityKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.extension.BasicConstraintsExt;
import cn.com.talvevo.ida.util.pki.extension.CRLDistributionPointsExt;
import cn.com.talvevo.ida.util.pki.extension.CertificatePoliciesExt;
import cn.com.talvevo.ida.util.pki.extension.ExtendedKeyUsageExt;
import cn.com.talvevo.ida.util.pki.extension.ICRegistrationNumberExt;
import cn.com.talvevo.ida.util.pki.extension.IdentifyCodeExt;
import cn.com.talvevo.ida.util.pki.extension.InsuranceNumberExt;
import cn.com.talvevo.ida.util.pki.extension.IssuerAlternativeNamesExt;
import cn.com.talvevo.ida.util.pki.extension.KeyUsageExt;
import cn.com.talvevo.ida.util.pki.extension.NameConstraintsExt;
import cn.com.talvevo.ida.util.pki.extension.OrganizationCodeExt;
import cn.com.talvevo.ida.util.pki.extension.PolicyConstraintsExt;
import cn.com.talvevo.ida.util.pki.extension.PolicyMappingsExt;
import cn.com.talvevo.ida.util.pki.extension.SubjectAltNameExt;
import cn.com.talvevo.ida.util.pki.extension.SubjectKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.extension.TaxationNumberExt;

import java.math.BigInteger;
import java.util.Date;

public abstract interface IX509Cert
{
  public abstract byte[] getEncoded();
  
  /**
   * Returns the certificate as text in the form named by encoding; the interface fixes no list of
   * accepted names, so each implementation decides which it supports.
   */
  public abstract String getEncoded(String encoding);

  public abstract int getVersion();

  public abstract String getIssuer();

  public abstract String getSubject();

  public abstract Date getNotBefore();

  public abstract Date getNotAfter();

  public abstract BigInteger getSerialNumber();

  public abstract String getSignatureAlgName();

  public abstract String getSignatureAlgOID();

  public abstract byte[] getPublicKey();

  /**
   * The to-be-signed bytes, the value from getSignature and the algorithm from getSignatureAlgOID
   * are together what a signature check over this certificate works from.
   */
  public abstract byte[] getTBSCertificate();

  public abstract byte[] getSignature();

  public abstract byte[] getSubjectUniqueId();

  public abstract byte[] getIssuerUniqueId();

  public abstract boolean verifyRoot(IX509Cert rootCert);

  /**
   * The moment to test is passed in rather than read from the clock, so a certificate can be
   * checked at a past or future time.
   */
  public abstract boolean checkValidity(Date date);

  public abstract KeyUsageExt getKeyUsage();

  /**
   * These five accessors cover extensions outside the standard X.509 set, each with its own type;
   * from getSubjectKeyIdentifier onward they map to standard X.509 v3 extensions.
   */
  public abstract InsuranceNumberExt getInsuranceNumber();

  public abstract ICRegistrationNumberExt getICRegistrationNumber();

  public abstract TaxationNumberExt getTaxationNumber();

  public abstract OrganizationCodeExt getOrganizationCode();

  public abstract IdentifyCodeExt getIdentifyCode();

  public abstract SubjectKeyIdentifierExt getSubjectKeyIdentifier();

  public abstract AuthorityKeyIdentifierExt getAuthorityKeyIdentifier();

  public abstract BasicConstraintsExt getBasicConstraints();

  public abstract PolicyConstraintsExt getPolicyConstraints();

  public abstract CertificatePoliciesExt getCertificatePolicies();

  public abstract PolicyMappingsExt getPolicyMappings();

  public abstract NameConstraintsExt getNameConstraints();

  public abstract ExtendedKeyUsageExt getExtendedKeyUsage();

  public abstract IssuerAlternativeNamesExt getIssuerAlternativeNames();

  public abstract SubjectAltNameExt getSubjectAltName();

  public abstract CRLDistributionPointsExt getCRLDistributionPoints();
}
