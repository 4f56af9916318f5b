/*
 * Holds the Netscape certificate type extension as an int bit mask. Each accepted tag number from
 * 0 to 7, except 3, sets bit 1<<tag. derEncode hands the whole mask to NetscapeCertType and
 * returns the octets of the wrapped encoding.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.NetscapeCertType;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;

public class NetscapeCertTypeExtImpl extends AbstractExten 
{
          
          /**
           * SSL客户端证书
           */
          public static final int TAG_SSL_CLIENT = 7;
          
          /**
           * SSL服务器证书
           */
          public static final int TAG_SSL_SERVER = 6;
          
    
          public static final int TAG_SMIME = 5;
          
      
          public static final int TAG_OBJECT_SIGNING =4;
          
 
          public static final int TAG_SSL_CA =2;
          
   
          public static final int TAG_SMIME_CA = 1;
          
     
          public static final int TAG_OBJECT_SIGNING_CA = 0;
             
          /**
           * Selected types as bits, with bit n set for tag n. For example, SSL client (7) plus SSL
           * server (6) gives 128 + 64 = 192.
           */
          private int certTypeTag = 0;


          public NetscapeCertTypeExtImpl()
          {
                     super.setOID(X509Extensions.NetscapeCertType.getId());
                     certTypeTag = 0;
          }

      
          /**
           * Takes a ready-made mask rather than a tag number, and stores it without the range
           * check that addCertType applies.
           */
          public NetscapeCertTypeExtImpl(int certTypeTag)
          {
                     super.setOID(X509Extensions.NetscapeCertType.getId());
                     this.certTypeTag = certTypeTag;
          }

         
          public void addCertType(int certType)
          {
                     // Tag 3 has no constant here and is rejected along with anything outside 0 to
                     // 7. Adding a type that is already set leaves the mask unchanged.
                     if (certType < 0 || certType > 7 || certType == 3)
                     {
                                throw new IllegalArgumentException(
                                          "Invalid Netscape cert type tag.");
                     }
                     
                    
                    certTypeTag |= (1<<certType);
          }

      
          /**
           * Adds to the existing mask rather than replacing it. If an entry is invalid, the
           * entries before it in the array stay set.
           */
          public void setCertType(int[] certTypes)
          {
                     for(int i=0; i<certTypes.length; i++)
                     {
                                this.addCertType(certTypes[i]);
                     }
          }

        
          public boolean hasCertType(int certType)
          {
                     if (certType < 0 || certType > 7 || certType == 3) 
                     {
                                 throw new IllegalArgumentException(
                                       "invalid key usage tag.");
                     }
                     
                     // For example, with mask 192 and tag 6, 192 & 64 = 64, so the result is true;
                     // tag 5 gives 192 & 32 = 0, so false.
                     int tag = certTypeTag & (1<<certType);
                   
                     return tag != 0;
          }
          
    
          public byte[] derEncode()
          {
                     NetscapeCertType nsCertType = new NetscapeCertType(certTypeTag);
                     DEROctetString octetValue = new DEROctetString(nsCertType
                               .getDERObject());
        
                     return octetValue.getOctets();
          }
          
         
}
