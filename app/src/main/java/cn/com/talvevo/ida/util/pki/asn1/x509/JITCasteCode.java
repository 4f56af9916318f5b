package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.DERPrintableString;

/*************************************************************
 * 证书中的行业代码扩展项
 * <pre>
 *   Certificate ::=  SEQUENCE {
 *      tbsCertificate       TBSCertificate,
 *      signatureAlgorithm   AlgorithmIdentifier,
 *      signature            BIT STRING  
 *   }
 *
 *   TBSCertificate ::=  SEQUENCE  {
 *      version              0 or [0]  Version DEFAULT v1(0),
 *      serialNumber            CertificateSerialNumber,
 *      signature               AlgorithmIdentifier,
 *      issuer                  Name,
 *      validity                Validity,
 *      subject                 Name,
 *      subjectPublicKeyInfo    SubjectPublicKeyInfo  
 *      issuerUniqueID   [1]    IMPLICIT  UniqueIdentifier  OPTIONAL,
 *      subjectUniqueID  [2]    IMPLICIT  UniqueIdentifier  OPTIONAL,
 *      extensions       [3]    Extensions                  OPTIONAL
 *   }
 *   Version ::=  INTEGER  {v1(0), v2(1), v3(2)}
 *   CertificateSerialNumber  ::=  INTEGER
 *   Validity ::= SEQUENCE {
 *      notBefore                CertificateValidityDate,
 *      notAfter                 CertificateValidityDate }
 *   CertificateValidityDate ::= CHOICE {
 *      utcTime                  UTCTime,
 *      generalTime              GeneralizedTime }
 *
 *   Extensions ::= SEQUENCE OF Extension
 *   Extension  ::=  SEQUENCE  {
 *      extnId        EXTENSION.&id  ({ExtensionSet}),
 *      critical      BOOLEAN  DEFAULT FALSE,
 *      extnValue     OCTET STRING  }
 *******************************************************************************
 *    JITCasteCode ::= PrintableString
 *******************************************************************************
 *  </pre>
 */
public class JITCasteCode extends DERPrintableString
{

	/**
	 * 用bits构造
	 * @param bits
	 */
	public JITCasteCode(byte[] bits)
	{
		// The bytes are passed straight to DERPrintableString, so their meaning and any check on
		// their content are decided there.
		super(bits);
	}
	/**
	 * 用字符串构造
	 * @param str
	 */
	public JITCasteCode(String str)
	{
		super(str);
	}
	
	/**
	 * 得到行业代码的字符串
	 */
	public String getCasteCode()
	{
		return this.getString();
	}
}
