/*
 * Holds the certificate entries decoded from an OCSP response and answers status queries against
 * them. The constructor opens a digest session on the JSOFT_LIB device, addcertIdInfo fills the
 * entry list, and getCertStatus hashes the query's issuer certificate to find the entry whose
 * serial, name hash and key hash all match. The certStatus field is shared by setCertStatus and
 * getCertStatus, which overwrites it on every non-matching path.
 */
package cn.com.talvevo.ida.ocsptoolkit;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.ocsp.CertificateID;

import java.util.Arrays;
import java.util.Vector;

public class OcspResponse
{
  /**
   * Entries keep insertion order, and getCertStatus scans them first to last and returns the first
   * full match, so an earlier entry with the same serial and hashes shadows later ones.
   */
  private Vector vcertidinfo = new Vector();

  private String certStatus = null;

  private Session session;

  private JCrypto jcrypto;

  public OcspResponse() throws OcspToolkitException
  {
    try
    {
      jcrypto = JCrypto.getInstance();
      // The library must be initialized before openSession, and any PKIException here surfaces as
      // code 85000701.
      jcrypto.initialize( "JSOFT_LIB", null );
      session = jcrypto.openSession( "JSOFT_LIB" );
    }
    catch ( PKIException ex )
    {

      throw new OcspToolkitException( "85000701" , "其他错误: 初始化加密设备失败"
                                      , ex );
    }
  }

  /**
   * 将封装好的证书信息存放到CertIDInfo列表中
   * @param certidinfo
   */
  protected void addcertIdInfo( CertIDInfo certidinfo )
  {
    vcertidinfo.add( certidinfo );
  }

  /**
   * 设置证书状态信息，内部调用方法
   * @param certStatus
   */
  protected void setCertStatus( String certStatus )
  {
    this.certStatus = certStatus;
  }

  /**
   * 从CertIDInfo中获取证书本次更新的状态
   * @param certidinfo
   * @return 证书状态:"good"、"revoked"、"unknown"，或错误提示信息
   * @throws OcspToolkitException
   */
  public String getCertStatus( CertIDInfo certidinfo ) throws
      OcspToolkitException
  {
    if ( certidinfo == null )
    {
      certStatus = OcspToolkitConstant.RESPONSE_NULL_ERROR;
      return certStatus;
    }
    byte[] issuercert = null;
    String certSN = null;
    issuercert = certidinfo.getIssuerCert();
    certSN = certidinfo.getTargetCertSN();
    // The empty check must stay before the leading-zero test, since substring(0,1) on an empty
    // serial would throw.
    if ( issuercert == null || certSN == null || certSN.equals( "" ) )
      certStatus = OcspToolkitConstant.RESPONSE_NULL_ERROR;

    //证书序列号以0开头视为非法序列号
    else if ( certSN.substring( 0 , 1 ).equals( "0" ) )
    {
      certStatus = OcspToolkitConstant.RESPONSE_CERTSN_NOTVALID_ERROR;
    }
    else
    {
      try
      {
        X509Cert cert = new X509Cert( issuercert );
        JKey pubkey = cert.getPublicKey();
        if ( vcertidinfo != null && vcertidinfo.size() > 0 )
        {
          byte[] bIssuerNameHash;
          byte[] bIssuerKeyHash;
          for ( int i = 0; i < vcertidinfo.size(); i++ )
          {
            CertIDInfo certid = new CertIDInfo();
            if ( vcertidinfo.get( i ) != null )
            {
              certid = (CertIDInfo) vcertidinfo.get( i );
              // Serials compare case-insensitively, so "1A2B" matches "1a2b", and the hashes are
              // recomputed for each matching entry because each entry names its own hash
              // algorithm.
              if ( certSN.equalsIgnoreCase( certid.getSerialNumber() ) )
              {
                String hashAlgoOID = certid.getHashAlgOID();
                Mechanism hashMechanism = null;
                // Any OID other than MD5 or MD2 falls back to SHA-1.
                if ( hashAlgoOID.equals( CertificateID.HASH_MD5 ) )
                  hashMechanism = new Mechanism( "MD5" );
                else if ( hashAlgoOID.equals( CertificateID.HASH_MD2 ) )
                  hashMechanism = new Mechanism( "MD2" );
                else
                {
                  hashAlgoOID = CertificateID.HASH_SHA1;
                  hashMechanism = new Mechanism( "SHA1" );
                }
                // The name hash covers the DER encoding of the issuer's subject name, and the key
                // hash covers the public key data taken from the key's SubjectPublicKeyInfo.
                bIssuerNameHash = session.digest( hashMechanism ,
                                                  Parser.writeDERObj2Bytes( cert.getX509NameSubject() ) );
                bIssuerKeyHash = session.digest( hashMechanism ,
                                                 Parser.key2SPKI( pubkey ).getPublicKeyData().getBytes() );
                byte[] namehash = certid.getNameHash();
                byte[] keyhash = certid.getKeyHash();

                //此处比较hash时应该逐字节比较，不能使用"=="符号，或者数组自身的equals方法
                if ( namehash != null && keyhash != null
                     && namehash.length == bIssuerNameHash.length
                     && Arrays.equals( namehash , bIssuerNameHash )
                     && keyhash.length == bIssuerKeyHash.length
                     && Arrays.equals( keyhash , bIssuerKeyHash ) )
                {
                  // Returns without updating the certStatus field, so that field keeps its
                  // previous value after a match.
                  return certid.getCertStatus();
                }
              }
            }
          }
          // Reached when no entry matched both the serial and the two hashes.
          certStatus = OcspToolkitConstant.RESPONSE_NULL_ERROR;
        }
        else
        {
          certStatus = OcspToolkitConstant.RESPONSE_NULL_ERROR;
        }
      }
      catch ( PKIException ex )
      {
        // Failures parsing the issuer certificate or computing digests become code 85000301.
        throw new OcspToolkitException( "85000301" ,
                                        "响应信息的解析: 解析响应信息失败" );
      }
    }
    return certStatus;
  }

}
