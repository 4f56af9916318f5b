/*
 * Holds the private key usage period extension as two optional dates and encodes them through
 * PrivateKeyUsagePeriodExt. The dates are set by the two-date constructor or the setters.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.extension.PrivateKeyUsagePeriodExt;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;

import java.util.Date;

public class PrivateKeyUsagePeriodExtImpl extends AbstractExten
{
     
          private static final long serialVersionUID = -4455228287059491240L;

          /**
           * Start and end of the usage period; either may be null and is passed to the encoder as
           * stored.
           */
          private Date notBefore = null;

          private Date notAfter = null;

          public PrivateKeyUsagePeriodExtImpl()
          {
                    super.setOID(X509Extensions.PrivateKeyUsagePeriod.getId());
          }

        
          public PrivateKeyUsagePeriodExtImpl(Date notBefore, Date notAfter)
          {
                    super.setOID(X509Extensions.PrivateKeyUsagePeriod.getId());
                    this.setNotBefore(notBefore);
                    this.setNotAfter(notAfter);
          }

         
          public PrivateKeyUsagePeriodExtImpl(ASN1Sequence asn1Sequence)
          {
                    this();
          }

        
          public byte[] derEncode()
          {
                   
                    PrivateKeyUsagePeriodExt privateKeyUsagePeriodExt = null;
                    byte[] res = null;

                    privateKeyUsagePeriodExt = new PrivateKeyUsagePeriodExt(
                              notBefore, notAfter);

                    try
                    {
                              res = new DEROctetString(privateKeyUsagePeriodExt
                                        .getDERObject()).getOctets();
                    } catch (PKIException ve)
                    {
                              res = null;
                    }

                    return res;
          }

        
          public Date getNotBefore()
          {
                    return notBefore;
          }

       
          public void setNotBefore(Date notBefore)
          {
                    // Stores the caller's Date reference without copying it, so later changes to
                    // that object change the encoded period; setNotAfter behaves the same way.
                    this.notBefore = notBefore;
          }

          public Date getNotAfter()
          {
                    return notAfter;
          }


          public void setNotAfter(Date notAfter)
          {
                    this.notAfter = notAfter;
          }
}
