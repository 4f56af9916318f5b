/*
 * Builds Bouncy Castle X.509 `Extension` objects for certificate issuance and CRLs from several
 * inputs: certificate-template entries, user-supplied attributes keyed by OID, the request's
 * public key, the subject DN, and an `LdapOcspUrlInfo` bundle holding URLs and the CA certificate.
 * `changeExtensionFormat` walks the template entries in order, sends each one to the builder whose
 * OID matches, keeps the non-null results and then drops later duplicates by OID.
 * `updateExtension` takes an already-built list and rebuilds the URL-, key- and DN-dependent
 * entries in place. Template and attribute values are packed strings that each builder splits on
 * its own separators ("#", ",", "||", "|" or "="). Every member is static and no state is shared
 * between calls.
 */
package com.ralvalor.pki.common.util;

import com.ralvalor.pki.common.asn1.IdentifyCode;
import com.ralvalor.pki.common.asn1.SubjectInformationAccess;
import com.ralvalor.pki.common.bean.extension.ExtensionAttr;
import com.ralvalor.pki.common.bean.extension.ExtensionInfo;
import com.ralvalor.pki.common.bean.extension.LdapOcspUrlInfo;
import com.ralvalor.pki.common.enums.IsOrNotEnum;
import com.ralvalor.pki.common.enums.KeyUsageEnum;
import com.ralvalor.pki.common.enums.SystemEnum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.Attribute;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.CertPolicyId;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.GeneralSubtree;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.NameConstraints;
import org.bouncycastle.asn1.x509.PolicyConstraints;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.PolicyMappings;
import org.bouncycastle.asn1.x509.PolicyQualifierInfo;
import org.bouncycastle.asn1.x509.PrivateKeyUsagePeriod;
import org.bouncycastle.asn1.x509.SubjectDirectoryAttributes;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.util.encoders.Base64;

/**
 * @Describe 生成证书涉及的扩展项
 */
public class ExtensionUtil {

	/**
	 * @Describe 构造证书扩展项的参数
	 * 
	 * @param extensionInfoList 证书模板（默认）配置的扩展项集合
	 * @param params 用户自定义的扩展项参数集合
	 * @param userPublicKey 用户公钥（证书请求的公钥）
	 * @param systemEnum 客户端应用的系统 {@link com.ralvalor.pki.common.enums.SystemEnum}
	 * @param isSign true代表签名证书请求,false代表加密证书请求
	 * @throws IOException
	 * @throws CertificateEncodingException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateParsingException
	 */
	public static List<Extension> changeExtensionFormat(
            List<ExtensionInfo> extensionInfoList, Map<String, ExtensionAttr> params, PublicKey userPublicKey,
            String subjectDn, SystemEnum systemEnum, boolean isSign) throws IOException, CertificateEncodingException,
            NoSuchAlgorithmException, CertificateParsingException {
        // Resolves the URL and CA-certificate bundle from the system value, then delegates to the
        // overload that takes the bundle directly.
        return changeExtensionFormat(extensionInfoList, params, userPublicKey, subjectDn,
                LdapOcspUrlInfo.getDefault(systemEnum), isSign);
	}
	
	/**
	 * @Describe 构造证书扩展项的参数
	 * 
	 * @param extensionInfoList 证书模板（默认）配置的扩展项集合
	 * @param params 用户自定义的扩展项参数集合
	 * @param userPublicKey 用户公钥（证书请求的公钥）
	 * @param ldapOcspUrlInfo ldap/drl/crl/ocsp等url信息
	 * @param isSign true代表签名证书请求,false代表加密证书请求
	 * @throws IOException
	 * @throws CertificateEncodingException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateParsingException
	 */
	public static List<Extension> changeExtensionFormat(
            List<ExtensionInfo> extensionInfoList, Map<String, ExtensionAttr> params, PublicKey userPublicKey,
            String subjectDn, LdapOcspUrlInfo ldapOcspUrlInfo, boolean isSign) throws IOException,
            CertificateEncodingException, NoSuchAlgorithmException, CertificateParsingException {
        // Reassigned by whichever branch matches, and checked for null right after that
        // assignment, so a value left over from an earlier entry is never re-added.
        Extension extension = null;
		List<Extension> extensionList = new ArrayList<>();
		// Each entry is tested against every OID below in turn rather than through else-if. The
		// OIDs are all distinct, so at most one branch fires per entry, and the output keeps the
		// template's order, not the order of these branches.
		for (int i = 0; i < extensionInfoList.size(); i++) {
			ExtensionInfo extensionInfo = extensionInfoList.get(i);
			int criticalFlag = extensionInfo.getIsCritical();
			
			// Only a flag equal to IsOrNotEnum.IS.value marks the extension critical; any other
			// integer leaves it non-critical.
			boolean isCritical = criticalFlag == IsOrNotEnum.IS.value;
			//key usage
			String oid = Extension.keyUsage.getId();
			// An entry whose OID is null throws NullPointerException here, before any branch is
			// tried.
			if (extensionInfo.getOid().equals(oid)) {
				extension = genKeyUsageExtension(extensionInfo, isCritical, isSign);
				if(null != extension) {
					extensionList.add(extension);
				}
			}
			//基本限制
			oid = Extension.basicConstraints.getId();
			if (extensionInfo.getOid().equals(oid)) {
				extension = genBasicConstraintsExtension(extensionInfo, isCritical);
				if(null != extension) {
					extensionList.add(extension);
				}
			}
			//crl 分发点
			oid = Extension.cRLDistributionPoints.getId();
			// The template entry is silently skipped when the bundle has no CRL URL, so the
			// certificate simply lacks this extension.
			if (extensionInfo.getOid().equals(oid) && StringUtils.isNotBlank(ldapOcspUrlInfo.getCrlLdapUrl())) {
				extension = genCRLDistributionPointsExtension(extensionInfo,isCritical, ldapOcspUrlInfo.getCrlLdapUrl());
				if (null != extension) {
					extensionList.add(extension);
				}
			}
			//机构密钥标示
			oid = Extension.authorityKeyIdentifier.getId();
			if (extensionInfo.getOid().equals(oid)) {
				// When the bundle's CA certificate is null, the builder returns null and no
				// authority key identifier is added.
				extension = genAuthorityKeyIdentifier(extensionInfo,isCritical, ldapOcspUrlInfo.getRootCert());
				if (null != extension) {
					extensionList.add(extension);
				}
			}
			//用户密钥标示
			oid = Extension.subjectKeyIdentifier.getId();
			if (extensionInfo.getOid().equals(oid)) {
				extension = genSubjectKeyIdentifierExtension(extensionInfo,isCritical, userPublicKey);
				if (null != extension) {
					extensionList.add(extension);
				}
			}
			//加强型密钥用法
			oid = Extension.extendedKeyUsage.getId();
			if (extensionInfo.getOid().equals(oid)) {
				extension = genExtKeyUsage(extensionInfo, isCritical);
				if (null != extension) {
					extensionList.add(extension);
				}
			}
			//颁发机构信息访问
			oid = Extension.authorityInfoAccess.getId();
			// This is gated on the OCSP/network URL alone. A bundle with only a CA-issuer LDAP URL
			// therefore produces no authority information access here, although updateExtension
			// would build one from it.
			if (extensionInfo.getOid().equals(oid) && StringUtils.isNotBlank(ldapOcspUrlInfo.getNetworkUrl())) {
				extension = genAuthorityInfoAccessExtension(extensionInfo, isCritical, ldapOcspUrlInfo);
				if (null != extension) {
					extensionList.add(extension);
				}
			}
			//主体信息访问
			oid = Extension.subjectInfoAccess.getId();
			// Same gate as above: without the network URL, the certificate-repository LDAP URL is
			// never used.
			if (extensionInfo.getOid().equals(oid) && StringUtils.isNotBlank(ldapOcspUrlInfo.getNetworkUrl())) {
				extension = genSubjectInfoAccessExtension(extensionInfo, isCritical, ldapOcspUrlInfo);
				if (null != extension) {
					extensionList.add(extension);
				}
			}
			//用于补充的crl分发点
			oid = Extension.freshestCRL.getId();
			// The freshest-CRL pointer needs its own delta CRL URL and does not fall back to the
			// CRL URL.
			if (extensionInfo.getOid().equals(oid) && StringUtils.isNotBlank(ldapOcspUrlInfo.getDrlLdapUrl())) {
				extension = genFreshestCRLExtension(extensionInfo,isCritical, ldapOcspUrlInfo.getDrlLdapUrl());
				if (null != extension) {
					extensionList.add(extension);
				}
			}
			//工商登记号
			oid="1.2.156.10260.4.1.3";
			if (extensionInfo.getOid().equals(oid)) {
				// The params map must contain this OID. A missing key yields null, and the
				// following getAttrValue call throws NullPointerException.
				ExtensionAttr extensionAttr=params.get(oid);
				extension = genIcregistrationNumber(extensionInfo,isCritical, extensionAttr.getAttrValue());
				if (null != extension) {
					extensionList.add(extension);
				}
			}
			//参保号
			oid="1.2.156.10260.4.1.2";
			if (extensionInfo.getOid().equals(oid)) {
				ExtensionAttr extensionAttr=params.get(oid);
				extension = genInsuranceNumber(extensionInfo,isCritical, extensionAttr.getAttrValue());
				if (null != extension) {
					extensionList.add(extension);
				}
			}
			
			
			//身份证件代码
			oid="1.2.156.10260.4.1.1";
			if (extensionInfo.getOid().equals(oid)){
				ExtensionAttr extensionAttr=params.get(oid);
				// Defaults to empty strings so that any card type absent from the attribute stays
				// blank, and genIdentifyCode then leaves it out.
				String residenterCardNumber="";
				String officerCardNumber="";
				String passportNumber="";
				String type=extensionAttr.getAttrType();
				// The attribute type is a "#"-separated list of codes and the value is an
				// "="-separated list, paired by position. For example, type "0#1" with value "A=B"
				// gives resident card "A" and passport "B". Code "2" fills the officer number, and
				// unknown codes are ignored.
				String[] typeStrs = type.split("#");
				String value=extensionAttr.getAttrValue();
				String[] valueStrs = value.split("=");
				// If a code repeats, the last occurrence wins. If there are fewer values than
				// codes, valueStrs[n] throws ArrayIndexOutOfBoundsException.
				for(int n=0;n<typeStrs.length;n++){
					if("0".equals(typeStrs[n])){
						residenterCardNumber=valueStrs[n];
					}
					if("2".equals(typeStrs[n])){
						officerCardNumber=valueStrs[n];
					}
					if("1".equals(typeStrs[n])){
						passportNumber=valueStrs[n];
					}
				}
				extension = genIdentifyCode(extensionInfo,isCritical,residenterCardNumber,officerCardNumber,passportNumber);
				if (null != extension) {
					extensionList.add(extension);
				}
			}
			
			//组织机构代码
			oid="1.2.156.10260.4.1.4";
			if (extensionInfo.getOid().equals(oid)) {
				ExtensionAttr extInfo = params.get(oid);
				// A blank organization code leaves the extension out entirely. genOrganizationCode
				// never returns null, so no null check follows it.
				if(StringUtils.isNotBlank(extInfo.getAttrValue())){
					extension = genOrganizationCode(extensionInfo,isCritical, extInfo.getAttrValue());
					extensionList.add(extension);
				}
			}
			//税务登记号
			oid="1.2.156.10260.4.1.5";
			if (extensionInfo.getOid().equals(oid)) {
				ExtensionAttr extensionAttr=params.get(oid);
				// As with the organization code, a blank tax number skips the extension rather
				// than encoding empty bytes.
				if(StringUtils.isNotBlank(extensionAttr.getAttrValue())){
					extension = genTaxationNumber(extensionInfo,isCritical, extensionAttr.getAttrValue());
					extensionList.add(extension);
				}
			}
			//颁发者备用名称
			oid = Extension.issuerAlternativeName.getId();
			if (extensionInfo.getOid().equals(oid)) {
				// The issuer alternative name is copied from the CA certificate's own subject
				// alternative name; without that certificate or that extension, nothing is added.
				extension = genIssueAlternativeNameExtension(extensionInfo,isCritical, ldapOcspUrlInfo.getRootCert());
				if (null != extension) {
					extensionList.add(extension);
				}
			}
			//主体备用名
			oid = Extension.subjectAlternativeName.getId();
			if (extensionInfo.getOid().equals(oid)) {
				// The subject alternative name comes only from user parameters. A missing map
				// entry makes the builder return null, and the template entry is dropped.
				ExtensionAttr extensionAttr = params.get(extensionInfo.getOid());
				extension = genSubjectAltNameExtension(extensionInfo,isCritical, extensionAttr);
				if (null != extension) {
					extensionList.add(extension);
				}
			}
			//策略映射
			oid = Extension.policyMappings.getId();
			if (extensionInfo.getOid().equals(oid)) {
				extension = genPolicyMappings(extensionInfo,isCritical);
				if (null != extension) {
					extensionList.add(extension);
				}
			}
			//证书策略
			oid = Extension.certificatePolicies.getId();
			// The policy URI from the bundle becomes the qualifier of every policy OID in the
			// template value, so a blank URI skips the whole extension.
			if (extensionInfo.getOid().equals(oid) && StringUtils.isNotBlank(ldapOcspUrlInfo.getCertPolicy())) {
				extension = genCertificatePoliciesExtension(extensionInfo,isCritical, ldapOcspUrlInfo.getCertPolicy());
				if (null != extension) {
					extensionList.add(extension);
				}
			}
			
			//名字约束
			oid = Extension.nameConstraints.getId();
			// The builders after this one have their results added without a null check, so a null
			// return would place a null element in the list.
			if (extensionInfo.getOid().equals(oid)) {
				extension = genNameConstraints(extensionInfo,isCritical);
				if (null != extension) {
					extensionList.add(extension);
				}
			}
			//策略约束
			oid = Extension.policyConstraints.getId();
			if (extensionInfo.getOid().equals(oid)) {
				// genPolicyConstraints has no null return path, so its result is added directly;
				// malformed values surface as exceptions instead.
				extensionList.add(genPolicyConstraints(extensionInfo,isCritical));
			}
			//私钥使用期限
			oid = Extension.privateKeyUsagePeriod.getId();
			if (extensionInfo.getOid().equals(oid)) {
				// The value has the form "start=end". Exactly two parts are required, and any
				// other count skips the extension without an error.
				ExtensionAttr extensionAttr = params.get(extensionInfo.getOid());
				String value=extensionAttr.getAttrValue();
				String[] values = value.split("=");
				if(values.length==2){
					// Each side is trimmed before parsing, so spaces around "=" are tolerated.
					Date notBefore  = DateTimeUtil.strToDate(values[0].trim());
					Date  endAfter = DateTimeUtil.strToDate(values[1].trim());
					extensionList.add(genPrivateKeyUsagePeriodExtension(extensionInfo,isCritical, notBefore, endAfter));
				}
				
			}
			//禁止任何策略
			oid = Extension.inhibitAnyPolicy.getId();
			if (extensionInfo.getOid().equals(oid)) {
				// The value must be a decimal integer; otherwise Long.valueOf throws
				// NumberFormatException and aborts the whole build.
				extensionList.add(genInhibitAnyPolicy(extensionInfo,isCritical));
			}
			//主体目录属性
			oid =Extension.subjectDirectoryAttributes.getId();
			if (extensionInfo.getOid().equals(oid)) {
				// The subject directory attributes are derived from the common name in the subject
				// DN rather than from template values.
				extension = genSubjectDirectoryAttributesExtension(extensionInfo,isCritical, subjectDn);
				if (null != extension) {
					extensionList.add(extension);
				}
			}
		}
		// Deduplication runs last, so when the template lists one OID twice, the first built
		// extension is the one that survives.
		return removeRepatExtension(extensionList);
	}
	
	/**
	 * @Describe 去掉重复的扩展项
	 * @param extensionList
	 * @return
	 */
	public static List<Extension> removeRepatExtension(List<Extension> extensionList) {
		// Returns a new list and leaves the input untouched; the order of first occurrences is
		// preserved.
		List<Extension> result = new ArrayList<>();
		Map<String, Object> repeatMap = new HashMap<>();
		Iterator<Extension> it = extensionList.iterator();
		while(it.hasNext()) {
			Extension extension = it.next();
			// The map records every OID seen, so only the first extension per OID is copied. For
			// example, [keyUsage A, basicConstraints, keyUsage B] yields [keyUsage A,
			// basicConstraints].
			if(null == repeatMap.get(extension.getExtnId().getId())) {
				result.add(extension);
			}
			repeatMap.put(extension.getExtnId().getId(), extension);
		}
		return result;
	}

	/**
	 * @Describe 生成FreshestCRL扩展项 DRL
	 * 
	 * @param extensionInfo
	 * @return
	 * @throws IOException
	 */
	private static Extension genFreshestCRLExtension(ExtensionInfo extensionInfo,boolean isCritical,String ladpUrl) throws IOException {
		// Shares the single-distribution-point encoding used for CRL distribution points; only the
		// extension OID differs. The template entry is not read.
		DistributionPointName dpn= genDistributionPointName(ladpUrl);
		CRLDistPoint crlDistPoint = new CRLDistPoint(new DistributionPoint[] { new DistributionPoint(dpn, null, null) });
		return new Extension(Extension.freshestCRL, isCritical, crlDistPoint.getEncoded());
	}

    /**
     * Same encoding without a template entry; updateExtension uses this form and carries over the
     * old extension's criticality.
     */
    private static Extension genFreshestCRLExtension(boolean isCritical, String ladpUrl) throws IOException {
        DistributionPointName dpn= genDistributionPointName(ladpUrl);
        CRLDistPoint crlDistPoint = new CRLDistPoint(new DistributionPoint[] { new DistributionPoint(dpn, null, null) });
        return new Extension(Extension.freshestCRL, isCritical, crlDistPoint.getEncoded());
    }

	/**
	 * 生成工商登记号
	 * 
	 * @param extensionInfo
	 * @return
	 */
	private static Extension genIcregistrationNumber(ExtensionInfo extensionInfo,boolean isCritical,String icregistrationNumber){
		// The extension value is the string's bytes in the platform default charset, placed
		// straight into the extension octet string with no inner ASN.1 type.
		return new Extension(new ASN1ObjectIdentifier("1.2.156.10260.4.1.3"),isCritical,icregistrationNumber.getBytes());
	}
	
	/**
	 * 生成参保号
	 * 
	 * @param extensionInfo
	 * @return
	 */
	private static Extension genInsuranceNumber(ExtensionInfo extensionInfo,boolean isCritical,String insuranceNumber){
		// Encoded the same raw-bytes way as the business registration number, under its own OID.
		return new Extension(new ASN1ObjectIdentifier("1.2.156.10260.4.1.2"),isCritical,insuranceNumber.getBytes());
	}
	
	/**
	 * 生成组织机构代码
	 * 
	 * @param extensionInfo
	 * @return
	 */
	private static Extension genOrganizationCode(ExtensionInfo extensionInfo,boolean isCritical,String organizationCode){
		// Same raw default-charset bytes, with no ASN.1 wrapping.
		return new Extension(new ASN1ObjectIdentifier("1.2.156.10260.4.1.4"),isCritical,organizationCode.getBytes());
	}
	
	/**
	 * 生成税务登记号
	 * 
	 * @param extensionInfo
	 * @return
	 */
	private static Extension genTaxationNumber(ExtensionInfo extensionInfo,boolean isCritical,String taxationNumber){
		// Same raw default-charset bytes, with no ASN.1 wrapping.
		return new Extension(new ASN1ObjectIdentifier("1.2.156.10260.4.1.5"),isCritical,taxationNumber.getBytes());
	}

	/**
	 * @throws IOException -  
	 * @Describe 生成身份证件代码扩展项
	 * 
	 * @param extensionInfo
	 * @return
	 */
	private static Extension genIdentifyCode(ExtensionInfo extensionInfo,boolean isCritical, String residenterCardNumber,String officerCardNumber,String passportNumber) throws IOException{
		// Each blank number stays null, so IdentifyCode receives only the card types that were
		// supplied.
		DERPrintableString residenterCardNumberObj=null;
		DERUTF8String officerCardNumberObj=null;
		DERPrintableString passportNumberObj=null;
		if(StringUtils.isNotBlank(residenterCardNumber)){
			// The resident card and passport numbers are encoded as PrintableString, while the
			// officer number at the next step uses UTF8String.
			residenterCardNumberObj=new DERPrintableString(residenterCardNumber);
		}
		if(StringUtils.isNotBlank(officerCardNumber)){
			officerCardNumberObj=new DERUTF8String(officerCardNumber);
		}
		if(StringUtils.isNotBlank(passportNumber)){
			passportNumberObj=new DERPrintableString(passportNumber);
		}
		
		IdentifyCode identifyCode=new IdentifyCode(residenterCardNumberObj, officerCardNumberObj, passportNumberObj);
		
		// Unlike the other national-ID extensions, this value is DER-encoded through the
		// IdentifyCode structure rather than passed as raw string bytes.
		Extension extension = new Extension(new ASN1ObjectIdentifier("1.2.156.10260.4.1.1"),isCritical, identifyCode.getEncoded());
		return extension;
	}
	

	/**
	 * @Describe 生成KeyUsage扩展项
	 * 
	 * @param extensionInfo 证书模板（默认）扩展项中的一条数据
	 * @param isCritical 是否标记为关注（ true关注 false不关注）
	 * @param isSign true代表签名证书请求,false代表加密证书请求
	 * @throws IOException
	 */
	public static Extension genKeyUsageExtension(ExtensionInfo extensionInfo,boolean isCritical, boolean isSign) throws IOException {
		// A null template value throws NullPointerException here.
		String values = extensionInfo.getValue();
		// 33#33或者 0,1,2,3,4,5,6#2,3,5,6(第一个为签名证书用的值，第二个为加密证书用的值)
		String[] valueArrays = values.split("#");
		if (valueArrays.length > 0) {
			if (isSign) {
				// Each comma-separated code is mapped through KeyUsageEnum and OR-ed into one bit
				// mask. For example, "0,1#2" for a signing request gives getKeyUsage(0) |
				// getKeyUsage(1).
				String[] usageValues = valueArrays[0].split(",");
				if (usageValues.length > 0) {
					// An empty code such as in "#2" makes Integer.valueOf throw
					// NumberFormatException instead of skipping the extension.
					int usageValue = KeyUsageEnum.getKeyUsage(Integer.valueOf(usageValues[0]));
					for(int n=1;n<usageValues.length;n++) {
						usageValue |= KeyUsageEnum.getKeyUsage(Integer.valueOf(usageValues[n]));
					}
					return new Extension(Extension.keyUsage, isCritical, new KeyUsage(usageValue).getEncoded());
				}
			} else if (valueArrays.length == 2) {
				String[] usageValues = valueArrays[1].split(",");
				int usageValue = KeyUsageEnum.getKeyUsage(Integer.valueOf(usageValues[0]));
				for (int n = 1; n < usageValues.length; n++) {
					usageValue |= KeyUsageEnum.getKeyUsage(Integer.valueOf(usageValues[n]));
				}
				return new Extension(Extension.keyUsage, isCritical, new KeyUsage(usageValue).getEncoded());
			}
		}
		// Prints to standard output and returns null, which the caller treats as "omit this
		// extension".
		System.out.println("证书模板中有oid=" + extensionInfo.getOid() + ",name=" + extensionInfo.getName() + "的扩展项信息,但是模板中缺少必要的值，没有封装到证书中。");
		return null;
	}

	/**
	 * @Describe 生成BasicConstraints扩展项
	 * 
	 * @param extensionInfo 证书模板（默认）扩展项中的一条数据
	 * @param isCritical 是否标记为关注（ true关注 false不关注）
	 * @throws IOException
	 */
	public static Extension genBasicConstraintsExtension(ExtensionInfo extensionInfo,boolean isCritical) throws IOException {
		String values = extensionInfo.getValue();
		// A blank or null value skips the extension, so a non-CA constraint must still be written
		// out explicitly in the template.
		if (StringUtils.isNotBlank(values)) {
			String[] valueArray = values.split("#");
			if (valueArray.length > 0) {
				// The first part is compared with IsOrNotEnum.IS.value. Any other number produces
				// a non-CA constraint, and a second part is then ignored.
				boolean isCA = Integer.valueOf(valueArray[0]) == IsOrNotEnum.IS.value;
				BasicConstraints basicConstraints = null;
				if (isCA) {
					if (valueArray.length == 2) {
						// With a second part such as "#3", the int constructor yields a CA
						// constraint with path length 3; without one, the CA has no path-length
						// limit.
						int length = Integer.valueOf(valueArray[1]);
						basicConstraints = new BasicConstraints(length);
					} else {
						basicConstraints = new BasicConstraints(true);
					}
				} else {
					basicConstraints = new BasicConstraints(false);
				}
				return new Extension(Extension.basicConstraints, isCritical, basicConstraints.getEncoded());
			}
		}
		System.out.println("证书模板中有oid=" + extensionInfo.getOid() + ",name=" + extensionInfo.getName() + "的扩展项信息,但是模板中缺少必要的值，没有封装到证书中。");
		return null;
	}
	
	/**
	 * @throws IOException 
	 * @Describe 加强型密钥用法
	 * @param extensionInfo 证书模板（默认）扩展项中的一条数据
	 * @param isCritical 是否标记为关注（ true关注 false不关注）
	 * @return
	 */
	public static Extension genExtKeyUsage(ExtensionInfo extensionInfo,boolean isCritical) throws IOException {
		String values = extensionInfo.getValue();
		if(StringUtils.isNotBlank(values)) {
			// Each "#"-separated part must be a dotted OID string. A malformed part makes the
			// ASN1ObjectIdentifier constructor throw, which aborts the whole build.
			String[] strs = values.split("#");
			KeyPurposeId[] kk = new KeyPurposeId[strs.length];
			ASN1EncodableVector vec = new ASN1EncodableVector();
			for (int i = 0; i < strs.length; i++) {
				kk[i] = KeyPurposeId.getInstance(new ASN1ObjectIdentifier(strs[i]));
			}
			ExtendedKeyUsage extendedKeyUsage = new ExtendedKeyUsage(kk);
			return new Extension(Extension.extendedKeyUsage, isCritical, extendedKeyUsage.getEncoded());
		}
		System.out.println("证书模板中有oid=" + extensionInfo.getOid() + ",name=" + extensionInfo.getName() + "的扩展项信息,但是模板中缺少必要的值，没有封装到证书中。");
		return null;
	}

	/**
	 * @Describe 生成机构密钥标示符扩展
	 * 
	 * @param extensionInfo 证书模板（默认）扩展项中的一条数据
	 * @param isCritical 是否标记为关注（ true关注 false不关注）
	 * @param rootCert CA证书
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateEncodingException
	 * @throws IOException
	 */
	public static Extension genAuthorityKeyIdentifier(ExtensionInfo extensionInfo,boolean isCritical,X509Certificate rootCert)
			throws NoSuchAlgorithmException, CertificateEncodingException, IOException {
		// The template entry is never read, which is why updateExtension can pass null for it.
		if (null != rootCert) {
			JcaX509ExtensionUtils extUtils = new JcaX509ExtensionUtils();
			// The identifier is derived from the CA certificate by Bouncy Castle, so it links this
			// certificate to its issuer's key.
			AuthorityKeyIdentifier authorityKeyIdentifier = extUtils.createAuthorityKeyIdentifier(rootCert);
			return new Extension(Extension.authorityKeyIdentifier, isCritical, authorityKeyIdentifier.getEncoded());

		}
		return null;
	}

	/**
	 * @Describe 生成颁发机构信息访问扩展项
	 * 
	 * @param extensionInfo 证书模板（默认）扩展项中的一条数据
	 * @param isCritical 是否标记为关注（ true关注 false不关注）
	 * @param ldapOcspUrlInfo ldap/drl/crl/ocsp等url信息
	 * @throws IOException
	 */
	public static Extension genAuthorityInfoAccessExtension(ExtensionInfo extensionInfo,boolean isCritical, LdapOcspUrlInfo ldapOcspUrlInfo) throws IOException {
		AccessDescription accessDescriptionOcsp = null;
		AccessDescription accessDescriptionCa = null;
		// The OCSP URL bytes, in the default charset, become a URI-type GeneralName.
		if (StringUtils.isNotBlank(ldapOcspUrlInfo.getNetworkUrl())) {
			ASN1OctetString instance =new DEROctetString(ldapOcspUrlInfo.getNetworkUrl().getBytes());
			accessDescriptionOcsp = new AccessDescription(AccessDescription.id_ad_ocsp, new GeneralName(GeneralName.uniformResourceIdentifier, instance));
		}
		// The caIssuers entry points at where the CA certificate is published, taken from the root
		// certificate LDAP URL.
		if (StringUtils.isNotBlank(ldapOcspUrlInfo.getRootCertLdapUrl())) {
			ASN1OctetString instance =new DEROctetString(ldapOcspUrlInfo.getRootCertLdapUrl().getBytes());
			accessDescriptionCa = new AccessDescription(AccessDescription.id_ad_caIssuers, new GeneralName(GeneralName.uniformResourceIdentifier, instance));
		}
		AccessDescription[] accessDescriptions = null;
		// Picks the OCSP-only, CA-only or combined array; when both exist, OCSP comes first. With
		// neither, the array stays null and the method returns null.
		if (null != accessDescriptionOcsp) {
			accessDescriptions = new AccessDescription[] { accessDescriptionOcsp };
		}
		if (null != accessDescriptionCa) {
			accessDescriptions = new AccessDescription[] { accessDescriptionCa };
		}

		if (null != accessDescriptionOcsp && null != accessDescriptionCa) {
			accessDescriptions = new AccessDescription[] { accessDescriptionOcsp, accessDescriptionCa };
		}

		if (null != accessDescriptions) {
			AuthorityInformationAccess issueInfo = new AuthorityInformationAccess(accessDescriptions);
			return new Extension(Extension.authorityInfoAccess, isCritical, issueInfo.getEncoded());
		}
		return null;
	}

	/**
	 * @Describe  生成主体信息访问扩展项
	 * 
	 * @param extensionInfo 证书模板（默认）扩展项中的一条数据
	 * @param isCritical 是否标记为关注（ true关注 false不关注）
	 * @param ldapOcspUrlInfo ldap/drl/crl/ocsp等url信息
	 * @throws IOException
	 */
	public static Extension genSubjectInfoAccessExtension(ExtensionInfo extensionInfo,boolean isCritical, LdapOcspUrlInfo ldapOcspUrlInfo) throws IOException {
		AccessDescription accessDescriptionOcsp = null;
		AccessDescription accessDescriptionCa = null;
		// Also places the OCSP URL in subject information access, next to the repository entry.
		if (StringUtils.isNotBlank(ldapOcspUrlInfo.getNetworkUrl())) {
			ASN1OctetString instance =new DEROctetString(ldapOcspUrlInfo.getNetworkUrl().getBytes());
			accessDescriptionOcsp = new AccessDescription(AccessDescription.id_ad_ocsp, new GeneralName(GeneralName.uniformResourceIdentifier, instance));
		}
		if (StringUtils.isNotBlank(ldapOcspUrlInfo.getCertLdapUrl())) {
			ASN1OctetString instance =new DEROctetString(ldapOcspUrlInfo.getCertLdapUrl().getBytes());
			// Uses the caRepository access method from SubjectInformationAccess, with the
			// certificate LDAP URL rather than the root certificate URL.
			accessDescriptionCa = new AccessDescription(SubjectInformationAccess.id_ad_caRepository, new GeneralName(GeneralName.uniformResourceIdentifier, instance));
		}
		AccessDescription[] accessDescriptions = null;
		// Same selection as in authority information access: a single entry, OCSP followed by
		// repository, or null when neither URL is set.
		if (null != accessDescriptionOcsp) {
			accessDescriptions = new AccessDescription[] { accessDescriptionOcsp };
		}
		if (null != accessDescriptionCa) {
			accessDescriptions = new AccessDescription[] { accessDescriptionCa };
		}

		if (null != accessDescriptionOcsp && null != accessDescriptionCa) {
			accessDescriptions = new AccessDescription[] { accessDescriptionOcsp, accessDescriptionCa };
		}

		if (null != accessDescriptions) {
			SubjectInformationAccess issueInfo = new SubjectInformationAccess(accessDescriptions);
			return new Extension(Extension.subjectInfoAccess, isCritical, issueInfo.getEncoded());
		}
		return null;
	}

	/**
	 * @Describe  生成主体密钥标识符扩展项
	 * 
	 * @param extensionInfo 证书模板（默认）扩展项中的一条数据
	 * @param isCritical 是否标记为关注（ true关注 false不关注）
	 * @param publicKey 用户公钥（证书请求的公钥）
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 */
	public static Extension genSubjectKeyIdentifierExtension(ExtensionInfo extensionInfo,boolean isCritical, PublicKey publicKey) throws IOException, NoSuchAlgorithmException {
		// The key identifier is computed from the request's public key by Bouncy Castle, so it
		// changes whenever the key changes.
		JcaX509ExtensionUtils extUtils = new JcaX509ExtensionUtils();
		SubjectKeyIdentifier subjectKeyIdentifier = extUtils.createSubjectKeyIdentifier(publicKey);
		return new Extension(Extension.subjectKeyIdentifier, isCritical, subjectKeyIdentifier.getEncoded());
	}

    /**
     * Variant without a template entry, used by updateExtension.
     */
    public static Extension genSubjectKeyIdentifierExtension(boolean isCritical, PublicKey publicKey) throws IOException,
            NoSuchAlgorithmException {
        JcaX509ExtensionUtils extUtils = new JcaX509ExtensionUtils();
        SubjectKeyIdentifier subjectKeyIdentifier = extUtils.createSubjectKeyIdentifier(publicKey);
        return new Extension(Extension.subjectKeyIdentifier, isCritical, subjectKeyIdentifier.getEncoded());
    }

	/**
	 * @Describe  生成私钥使用期限扩展项
	 * 
	 * @param extensionInfo 证书模板（默认）扩展项中的一条数据
	 * @param isCritical 是否标记为关注（ true关注 false不关注）
	 * @param notBefore 开始时间
	 * @param notAfter  结束时间
	 * @throws NoSuchAlgorithmException
	 * @throws IOException 数据模式错误：编码格式错误,可能引发
	 */
	public static Extension genPrivateKeyUsagePeriodExtension(ExtensionInfo extensionInfo,boolean isCritical, Date notBefore, Date notAfter) throws NoSuchAlgorithmException, IOException {
		// Both bounds are encoded as GeneralizedTime. The code does not check that notBefore
		// precedes notAfter.
		DERGeneralizedTime keyNotBefore = new DERGeneralizedTime(notBefore);
		DERGeneralizedTime keyNotAfter = new DERGeneralizedTime(notAfter);

		// The false flag makes the tags implicit: [0] for notBefore and [1] for notAfter, matching
		// the PrivateKeyUsagePeriod layout that getInstance then parses back.
		DERTaggedObject atokeyNotBefore = new DERTaggedObject(false, 0, keyNotBefore);
		DERTaggedObject atokeyNotAfter = new DERTaggedObject(false, 1, keyNotAfter);

		ASN1EncodableVector periodVector = new ASN1EncodableVector();
		periodVector.add(atokeyNotBefore);
		periodVector.add(atokeyNotAfter);
		PrivateKeyUsagePeriod privateKeyUsagePeriod = PrivateKeyUsagePeriod.getInstance(new DERSequence(periodVector));
		return new Extension(Extension.privateKeyUsagePeriod, isCritical, privateKeyUsagePeriod.getEncoded());
	}

	/**
	 * @Describe 生成主体备用名扩展项
	 * 
	 * @param extensionInfo 证书模板（默认）扩展项中的一条数据
	 * @param isCritical 是否标记为关注（ true关注 false不关注）
	 * @param extensionAttr 用户自定义的扩展项参数
	 * @throws IOException
	 */
	public static Extension genSubjectAltNameExtension(ExtensionInfo extensionInfo,boolean isCritical, ExtensionAttr extensionAttr) throws IOException {
		if (null != extensionAttr) {
			String value = extensionAttr.getAttrValue();
			String type = extensionAttr.getAttrType();
			// The type is a "#"-separated list of GeneralName tag numbers, paired by position with
			// "#"-separated values. For example, type "2#2" with value "a#b" yields two dNSName
			// entries.
			String[] types = type.split("#");
			String[] values = value.split("#");
			GeneralName[] generalNameArray = new GeneralName[types.length];
			for (int n = 0; n < types.length; n++) {
				// Fewer values than types throws ArrayIndexOutOfBoundsException. A tag that Bouncy
				// Castle cannot build from a string makes the constructor throw.
				GeneralName generalName = new GeneralName(Integer.valueOf(types[n]), values[n]);
				generalNameArray[n] = generalName;
			}
			GeneralNames generalNames = new GeneralNames((GeneralName[]) generalNameArray);
			return new Extension(Extension.subjectAlternativeName, isCritical, generalNames.getEncoded());
		}
		return null;
	}

	/**
	 * @Describe 生成颁发者别名扩展项
	 * 
	 * @param extensionInfo 证书模板（默认）扩展项中的一条数据
	 * @param isCritical 是否标记为关注（ true关注 false不关注）
	 * @param rootCert CA 证书
	 * @throws IOException
	 * @throws CertificateParsingException
	 */
	public static Extension genIssueAlternativeNameExtension(ExtensionInfo extensionInfo,boolean isCritical, X509Certificate rootCert) throws IOException, CertificateParsingException {
		// Returns null when there is no CA certificate or it has no subject alternative name.
		if (null != rootCert && null != rootCert.getExtensionValue(Extension.subjectAlternativeName.getId())) {
			byte[] authority = rootCert.getExtensionValue(Extension.subjectAlternativeName.getId());
			// X509Certificate.getExtensionValue returns the extnValue still wrapped in a DER OCTET
			// STRING, so it is unwrapped before GeneralNames is parsed.
			GeneralNames generalNames = GeneralNames.getInstance(ASN1OctetString.getInstance(authority).getOctets());
			return new Extension(Extension.issuerAlternativeName, isCritical, generalNames.getEncoded());
		}
		return null;
	}

	/**
	 * @Describe 生成主体目录属性扩展项
	 * 
	 * @param extensionInfo 证书模板（默认）扩展项中的一条数据
	 * @param isCritical 是否标记为关注（ true关注 false不关注）
	 * @param dn 主题DN
	 * @throws IOException
	 */
	public static Extension genSubjectDirectoryAttributesExtension(ExtensionInfo extensionInfo, boolean isCritical, String dn) throws IOException {
		X500Name x500Name = new X500Name(dn);
		RDN[] rdns = x500Name.getRDNs(new ASN1ObjectIdentifier("2.5.4.3"));
		String cn = null;
		// Takes the first attribute of each matching RDN; with several CN values, the last one
		// wins. Without any CN, cn stays null and only the citizenship attribute is emitted.
		for (int i = 0; i < rdns.length; i++) {
			RDN rdn = rdns[i];
			AttributeTypeAndValue value = rdn.getFirst();
			cn = value.getValue().toString();
		}
		// Calls the (String, boolean) overload, whose first argument is the title and not a DN;
		// the argument order is what separates it from the overload below.
		return genSubjectDirectoryAttributesExtension(cn, isCritical);
	}

    /**
     * Variant without a template entry, used by updateExtension; it treats its String argument as
     * a DN to parse.
     */
    public static Extension genSubjectDirectoryAttributesExtension(boolean isCritical, String dn) throws IOException {
        X500Name x500Name = new X500Name(dn);
        RDN[] rdns = x500Name.getRDNs(new ASN1ObjectIdentifier("2.5.4.3"));
        String cn = null;
        for (int i = 0; i < rdns.length; i++) {
            RDN rdn = rdns[i];
            AttributeTypeAndValue value = rdn.getFirst();
            cn = value.getValue().toString();
        }
        return genSubjectDirectoryAttributesExtension(cn, isCritical);
    }

	/**
	 * @Describe  生成CRL分发节点扩展项
	 * 
	 * @param extensionInfo 证书模板（默认）扩展项中的一条数据
	 * @param isCritical 是否标记为关注（ true关注 false不关注）
	 * @param crlLdapUrl ldap:ip+/cn=crl/ou=?/o=?/c=?
	 * @throws IOException
	 */
	public static Extension genCRLDistributionPointsExtension(ExtensionInfo extensionInfo,boolean isCritical, String crlLdapUrl) throws IOException {
		// Produces exactly one distribution point that has a full name only, with no reasons and
		// no CRL issuer.
		DistributionPointName dpn = genDistributionPointName(crlLdapUrl);
		CRLDistPoint crlDistPoint = new CRLDistPoint(new DistributionPoint[] { new DistributionPoint(dpn, null, null) });
		return new Extension(Extension.cRLDistributionPoints, isCritical, crlDistPoint.getEncoded());
	}

    /**
     * Variant without a template entry, used by updateExtension.
     */
    public static Extension genCRLDistributionPointsExtension(boolean isCritical, String crlLdapUrl) throws IOException {
        DistributionPointName dpn = genDistributionPointName(crlLdapUrl);
        CRLDistPoint crlDistPoint = new CRLDistPoint(new DistributionPoint[] { new DistributionPoint(dpn, null, null) });
        return new Extension(Extension.cRLDistributionPoints, isCritical, crlDistPoint.getEncoded());
    }
	
	/**
	 * @Describe 根据ladpurl生成DistributionPointName
	 * @param ladpUrl <code>ldap://ip/ou=?crlDistributionPoints,o=?,c=?<code>
	 * @return
	 */
	public static DistributionPointName genDistributionPointName(String ladpUrl) {
		// The URL bytes, in the default charset, become a URI GeneralName. Type 0 of
		// DistributionPointName is the fullName choice. A null URL throws NullPointerException.
		DEROctetString instance =new DEROctetString(ladpUrl.getBytes());
		GeneralName gn = new GeneralName(GeneralName.uniformResourceIdentifier, instance);
		GeneralNames gns = new GeneralNames(gn);
		return new DistributionPointName(0, gns);
	}
	
	/**
	 * @Describe 生成增量crl
	 * @param drlNumber:增量crl NUMBER
	 * @return
	 * @throws IOException
	 */
	public static Extension genDRLExtension(int drlNumber) throws IOException {
		// 增量CRL的编号，isCritical为TRUE
		CRLNumber basecrlnum = new CRLNumber(BigInteger.valueOf(drlNumber));
		// The delta CRL indicator is always emitted critical, whatever the template says.
		return new Extension(Extension.deltaCRLIndicator, true, basecrlnum.getEncoded());
	}
	/**
	 * 策略映射
	 * @param extensionInfo
	 * @param isCritical
	 * @return
	 * @throws IOException
	 */
	public static Extension genPolicyMappings(ExtensionInfo extensionInfo,boolean isCritical) throws IOException{
		// The value holds "||"-separated pairs, each written "issuerPolicyOid#subjectPolicyOid".
		// For example, "1.2.3#1.2.4||1.2.5#1.2.6" yields two mappings at indexes 0 and 1. A null
		// value throws NullPointerException.
		String[] values = extensionInfo.getValue().split("\\|\\|");
		CertPolicyId[] issuerDomainPolicy = new CertPolicyId[values.length];
		CertPolicyId[] subjectDomainPolicy = new CertPolicyId[values.length];
		for(int i=0;i<values.length;i++){
			String[] oids = values[i].split("#");
			if(oids.length==2){
				issuerDomainPolicy[i] =CertPolicyId.getInstance(new ASN1ObjectIdentifier(oids[0]));
				subjectDomainPolicy[i] =CertPolicyId.getInstance(new ASN1ObjectIdentifier(oids[1]));
			}
		}
		PolicyMappings policyMappings = new PolicyMappings(issuerDomainPolicy, subjectDomainPolicy);
		return new Extension(Extension.policyMappings, isCritical, policyMappings.getEncoded());
	}
	/**
	 * 生成证书策略扩展项
	 * @param extensionInfo
	 * @param isCritical
	 * @param uri 证书策略url
	 * @return
	 * @throws IOException
	 */
	public static Extension genCertificatePoliciesExtension(ExtensionInfo extensionInfo,boolean isCritical,String uri) throws IOException{
		if(StringUtils.isNotBlank(extensionInfo.getValue())){
			// Each "#"-separated policy OID gets its own PolicyInformation, and all of them share
			// the same URI. For example, "1.2.3#1.2.4" with one URI yields two policies that each
			// carry that URI.
			String[] values = extensionInfo.getValue().split("#");
			PolicyInformation[] policyInformations = new PolicyInformation[values.length];
			for(int i=0;i<values.length;i++){
				ByteArrayOutputStream byteArrayOutputStream =new ByteArrayOutputStream(); 
				OutputStreamWriter outputStreamWriter=new OutputStreamWriter(byteArrayOutputStream);
				outputStreamWriter.write(uri);
				// The String constructor of PolicyQualifierInfo builds a CPS-URI qualifier, which
				// is wrapped as the one-element qualifier sequence.
				ASN1Sequence asn1Sequence = new DERSequence(new PolicyQualifierInfo(uri));
				PolicyInformation policyInformation = new PolicyInformation(new ASN1ObjectIdentifier(values[i]),asn1Sequence);
				policyInformations[i] = policyInformation;
			}
			CertificatePolicies gertificatePolicies=new CertificatePolicies(policyInformations);
			return new Extension(Extension.certificatePolicies, isCritical, gertificatePolicies.getEncoded());
		}
		return null;
	}
	
	/**
	 * 生成名称限制扩展项
	 * @param extensionInfo
	 * @param isCritical
	 * @return
	 * @throws IOException
	 */
	public static Extension genNameConstraints(ExtensionInfo extensionInfo,boolean isCritical) throws IOException{
		// The value has the form "permitted||excluded", where each side holds "|"-separated
		// entries written "tag#base64Value". String.split drops a trailing empty side, so a value
		// ending in "||" gives length 1 and the method returns null.
		String[] values = extensionInfo.getValue().split("\\|\\|");
		GeneralSubtree[] excluded =null;
		GeneralSubtree[] permitted = null;
		if(values.length==2){
			String permit = values[0];
			if(StringUtils.isNotBlank(permit)){
				// Array slots for skipped tags (0 and 5) stay null; nonNullSubtrees compacts them
				// before encoding.
				String[] permitteds = values[0].split("\\|");
				permitted =new GeneralSubtree[permitteds.length]; 
				for(int i=0;i<permitteds.length;i++){
					String[] key = permitteds[i].split("#");
					// 类型0(otherName)和5(ediPartyName)不处理，其余类型的值为base64编码
					if(0!=Integer.valueOf(key[0])&&5!=Integer.valueOf(key[0])){
						// Decodes the Base64 payload into a string in the platform default
						// charset. Permitted names are trimmed, but excluded names below are not.
						String dnsName = new String(Base64.decode(key[1]));
						GeneralName generalName = new GeneralName(Integer.valueOf(key[0]), dnsName.trim());
						// Minimum distance 0 and no maximum, which is the only form these subtrees
						// take.
						permitted[i] = new GeneralSubtree(generalName, new BigInteger(String.valueOf(0)), null);
					}
				}
			}
			String noPermit = values[1];
			if(StringUtils.isNotBlank(noPermit)){
				String[] noPermitteds = values[1].split("\\|");
				excluded =new GeneralSubtree[noPermitteds.length]; 
				for(int i=0;i<noPermitteds.length;i++){
					String[] key = noPermitteds[i].split("#");
					if(0!=Integer.valueOf(key[0])&&5!=Integer.valueOf(key[0])){
						String dnsName = new String(Base64.decode(key[1]));
						GeneralName generalName = new GeneralName(Integer.valueOf(key[0]), dnsName);
						excluded[i] = new GeneralSubtree(generalName, new BigInteger(String.valueOf(0)), null);
					}
				}
			}
			// A side with no usable entries becomes null, so NameConstraints omits it instead of
			// encoding an empty sequence.
			NameConstraints nameConstraints =new NameConstraints(nonNullSubtrees(permitted), nonNullSubtrees(excluded));
			return new Extension(Extension.nameConstraints, isCritical, nameConstraints.getEncoded());
		}
		return null;
	}
	/**
	 * Returns null for a null input and for an array containing only nulls; otherwise it returns
	 * the non-null subtrees in their original order.
	 */
	private static GeneralSubtree[] nonNullSubtrees(GeneralSubtree[] subtrees) {
		if (null == subtrees) {
			return null;
		}
		List<GeneralSubtree> list = new ArrayList<>();
		for (GeneralSubtree subtree : subtrees) {
			if (null != subtree) {
				list.add(subtree);
			}
		}
		return list.isEmpty() ? null : list.toArray(new GeneralSubtree[0]);
	}
	/**
	 * @Describe 生成主题目录属性扩展项
	 * 
	 * @param title
	 * @param critical
	 * @return
	 * @throws IOException
	 */
	public static Extension genSubjectDirectoryAttributesExtension(String title,
            boolean critical) throws IOException {
		Vector<Attribute> attributes = new Vector<>();
		// The title attribute is added only when a CN was found, and it always comes before the
		// citizenship attribute.
		if (title != null) {
			attributes.add(
					//T是称呼
					makeAttribute(BCStyle.T, title)
			);
		}
		//用户国籍oid
		attributes.add(makeAttribute(BCStyle.COUNTRY_OF_CITIZENSHIP, "CN"));
		SubjectDirectoryAttributes subjectDirectoryAttributes = new SubjectDirectoryAttributes(attributes);
		return new Extension(Extension.subjectDirectoryAttributes, critical,
				subjectDirectoryAttributes.getEncoded());
	}
	public static Attribute makeAttribute(ASN1ObjectIdentifier oid,
            String value) {
		// The value is stored as the default-charset bytes in an OCTET STRING, wrapped in a
		// single-element SET, which is the shape Attribute expects for its values.
		DERSet valueSet = new DERSet(new DEROctetString(value.getBytes()));
		return new Attribute(oid, valueSet);
	}
	/**
	 * 生成策略约束扩展项
	 * @param extensionInfo
	 * @param isCritical
	 * @return
	 * @throws IOException
	 */
	public static Extension genPolicyConstraints(ExtensionInfo extensionInfo, boolean isCritical) throws IOException {
		// The value has the form "requireExplicitPolicy#inhibitPolicyMapping", and a single number
		// sets only the first field. An empty or non-numeric part makes BigInteger throw
		// NumberFormatException.
		String[] values = extensionInfo.getValue().split("#");
		BigInteger requireExplicitPolicy = null;
		BigInteger inhibitPolicyMapping = null;
		if (values.length >= 1) {
			requireExplicitPolicy = new BigInteger(values[0]);
		}
		if (values.length >= 2) {
			inhibitPolicyMapping = new BigInteger(values[1]);
		}

		PolicyConstraints policyConstraints = new PolicyConstraints(requireExplicitPolicy, inhibitPolicyMapping);
		return new Extension(Extension.policyConstraints, isCritical, policyConstraints.getEncoded());
	}
	
	/**
	 * 生成禁止任何策略扩展项
	 * @param extensionInfo
	 * @param isCritical
	 * @return
	 * @throws IOException
	 */
	public static Extension genInhibitAnyPolicy(ExtensionInfo extensionInfo,boolean isCritical) throws IOException{
		// The template value is the skip-certificates count, encoded as a DER INTEGER.
		ASN1Integer integer =new ASN1Integer(Long.valueOf(extensionInfo.getValue()));
		return new Extension(Extension.inhibitAnyPolicy, isCritical,integer.getEncoded());
	}

	public static Extension genCrlNumber(boolean isCritical, String crlNumber) {
		// The CRL number is stored as a DER INTEGER parsed from the decimal string.
		try {
			// A non-decimal string throws an unchecked NumberFormatException, which escapes
			// uncaught.
			return new org.bouncycastle.asn1.x509.Extension(Extension.cRLNumber, isCritical,
	                new CRLNumber(new BigInteger(crlNumber)).getEncoded());
		} catch (IOException e) {
			// An encoding failure is rethrown unchecked, so callers see no checked exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 更新扩展项信息
	 * @param 	ldapOcspUrlInfo ldap/drl/crl/ocsp等url信息
	 * @param	userPublickey	当前主体密钥标识中的公钥
	 * @param	subjectDn	当前自定义用户的DN
	 * @return
	 * @throws Exception
	 */
	public static List<Extension> updateExtension(List<Extension> extensions, LdapOcspUrlInfo ldapOcspUrlInfo, String subjectDn, PublicKey userPublickey) throws Exception {
		// Mutates the caller's list in place, so it must support Iterator.remove and add; the same
		// list object is returned.
		Iterator<Extension> it = extensions.iterator();
		Extension crlExtension = null;
		Extension drlExtension = null;
		Extension subjectKeyExtension = null;
		Extension subjectDirectory = null;
		Extension authorityKeyIdentifier = null;
		Extension subjectInfoAccessKeyIdentifer = null;
		Extension authorityInfoAccessKeyIdentifer = null;
		while (it.hasNext()) {
			Extension extension = it.next();
			// CRL and delta CRL entries are replaced only when the bundle has the matching URL;
			// otherwise the existing extension stays untouched.
			if (extension.getExtnId().getId().equals(Extension.cRLDistributionPoints.getId()) && StringUtils.isNotBlank(ldapOcspUrlInfo.getCrlLdapUrl())) {
				crlExtension = genCRLDistributionPointsExtension(extension.isCritical(), ldapOcspUrlInfo.getCrlLdapUrl());
				it.remove();
			}
			if (extension.getExtnId().getId().equals(Extension.freshestCRL.getId()) && StringUtils.isNotBlank(ldapOcspUrlInfo.getDrlLdapUrl())) {
				drlExtension = genFreshestCRLExtension(extension.isCritical(), ldapOcspUrlInfo.getDrlLdapUrl());
				it.remove();
			}
			// The key identifiers, directory attributes and both information-access entries are
			// always removed. If their rebuild returns null (no CA certificate, or no URLs), the
			// original is lost and nothing replaces it.
			if (extension.getExtnId().getId().equals(Extension.subjectKeyIdentifier.getId())) {
				// Each rebuilt extension inherits the criticality of the one it replaces.
				subjectKeyExtension = genSubjectKeyIdentifierExtension(extension.isCritical(),userPublickey);
				it.remove();
			}
			if (extension.getExtnId().getId().equals(Extension.subjectDirectoryAttributes.getId())) {
				subjectDirectory = genSubjectDirectoryAttributesExtension(extension.isCritical(), subjectDn);
				it.remove();
			}
			if (extension.getExtnId().getId().equals(Extension.authorityKeyIdentifier.getId())) {
				authorityKeyIdentifier = genAuthorityKeyIdentifier(null, extension.isCritical(), ldapOcspUrlInfo.getRootCert());
				it.remove();
			}
			
			if (extension.getExtnId().getId().equals(Extension.subjectInfoAccess.getId())) {
				subjectInfoAccessKeyIdentifer = genSubjectInfoAccessExtension(null, extension.isCritical(), ldapOcspUrlInfo);
				it.remove();
			}
			if (extension.getExtnId().getId().equals(Extension.authorityInfoAccess.getId())) {
				// Unlike changeExtensionFormat, this rebuild is not gated on the network URL, so a
				// CA-issuer LDAP URL alone is enough to keep authority information access.
				authorityInfoAccessKeyIdentifer = genAuthorityInfoAccessExtension(null, extension.isCritical(), ldapOcspUrlInfo);
				it.remove();
			}
		}
		// Replacements are appended only after iteration ends, because adding during iteration
		// would break the iterator. They land at the end of the list in a fixed order: CRL, delta
		// CRL, subject key, directory, authority key, subject access, authority access.
		if (null != crlExtension) {
			extensions.add(crlExtension);
		}
		if (null != drlExtension) {
			extensions.add(drlExtension);
		}
		if (null != subjectKeyExtension) {
			extensions.add(subjectKeyExtension);
		}
		if (null != subjectDirectory) {
			extensions.add(subjectDirectory);
		}
		if(null != authorityKeyIdentifier) {
			extensions.add(authorityKeyIdentifier);
		}
		if(null != subjectInfoAccessKeyIdentifer) {
			extensions.add(subjectInfoAccessKeyIdentifer);
		}
		if(null != authorityInfoAccessKeyIdentifer) {
			extensions.add(authorityInfoAccessKeyIdentifer);
		}
		return extensions;
	}
}
