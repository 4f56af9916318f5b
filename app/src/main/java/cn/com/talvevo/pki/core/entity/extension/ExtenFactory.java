/*
 * Builds certificate and CRL extension objects from an OID string and a type string, and can fill
 * them from an XML element. The element overload reads the name and type attributes and passes
 * them to the three-argument overload. That overload builds an empty instance through the
 * two-argument overload, then lets the instance decode the same element. The factory keeps no
 * state, so its methods can be called in any order.
 */
package cn.com.talvevo.pki.core.entity.extension;

import cn.com.talvevo.ida.util.pki.asn1.icao.ICAOObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.pki.core.entity.extension.x509impl.AuthInfoAccessExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.AuthKeyIdExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.BasicConstraintsExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.CRLDistPointExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.CRLNumberExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.CasteCodeExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.CertPoliciesExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.CertTemplateExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.DocumentTypeListExtPolicyImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.ExtKeyUsageExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.FreshCRLDisPointsExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.ICRegNumberExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.IdentifyCodeExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.InsuranceNumExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.IssuerAltNameExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.KeyUsageExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.NameConstraintsExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.NetscapeCertTypeExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.OrganCodeExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.PolicyConstraintsExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.PolicyMappingsExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.PrivateKeyUsagePeriodExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SelfDefExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.StationCodeExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SubKeyIdExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SubjectAltNameExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SubjectDirAttribExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SubjectInfoAccessExtImpl;
import cn.com.talvevo.pki.core.entity.extension.x509impl.TaxationNumExtImpl;

import org.w3c.dom.Element;

/**
 * 证书、CRL扩展项工厂类
 */
public class ExtenFactory {
	/**
	 * 根据指定的扩展项名称、及扩展项类型创建新的扩展项对象实例.<br>
	 * 此方法主要支持系统自定义、私有扩展项和私有扩展项的创建。
	 * 
	 * @param extenOID
	 *            扩展项OID
	 * @param type
	 *            扩展项类型
	 * @return 扩展项对象
	 */
	public static IExtension newExten(String extenOID, String type) {
		// An null or empty OID is refused before the type is looked at, so even a self-defined
		// extension needs a non-empty OID.
		if (extenOID == null || extenOID.equals("")) {
			throw new IllegalArgumentException("Invalid extension name.");
		}

		IExtension exten = null;
		// Only the exact string TYPE_SELF_EXTEN takes the self-defined path; TYPE_STD_EXTEN, null,
		// an empty string or any other value goes to the OID lookup. For example, type "selfExten"
		// with the key usage OID yields SelfDefExtImpl, while type "" with that same OID yields
		// KeyUsageExtImpl.
		if (!IExtension.TYPE_SELF_EXTEN.equals(type)) {
			// 根据OID创建标准扩展项实例

			if (X509Extensions.AuthorityInfoAccess.getId().equals(extenOID)) {
				// 创建新的证书扩展实例
				exten = new AuthInfoAccessExtImpl();
			} else if (X509Extensions.AuthorityKeyIdentifier.getId().equals(
					extenOID)) {
				// Each branch compares the dotted OID string with String.equals, so an OID with
				// extra spaces or any other spelling matches nothing and reaches the
				// unsupported-name error below.
				exten = new AuthKeyIdExtImpl();
			} else if (X509Extensions.BasicConstraints.getId().equals(extenOID)) {
				exten = new BasicConstraintsExtImpl();
			} else if (X509Extensions.JIT_CasteCode.getId().equals(extenOID)) {
				exten = new CasteCodeExtImpl();
			} else if (X509Extensions.CertificatePolicies.getId().equals(
					extenOID)) {
				exten = new CertPoliciesExtImpl();
			} else if (X509Extensions.CERTIFICATE_TEMPLATE.getId().equals(
					extenOID)) {
				exten = new CertTemplateExtImpl();
			} else if (X509Extensions.CRLDistributionPoints.getId().equals(
					extenOID)) {
				exten = new CRLDistPointExtImpl();
			} else if (X509Extensions.CRLNumber.getId().equals(extenOID)) {
				// The same chain serves certificate and CRL extensions, and nothing here checks
				// which kind of object the new extension will belong to.
				exten = new CRLNumberExtImpl();
			} else if (X509Extensions.ExtendedKeyUsage.getId().equals(extenOID)) {
				// The next test matches the freshest CRL OID, which yields FreshCRLDisPointsExtImpl.
				exten = new ExtKeyUsageExtImpl();
			} else if (X509Extensions.FreshestCRL.getId().equals(
					extenOID)) {
				exten = new FreshCRLDisPointsExtImpl();
			} else if (X509Extensions.JIT_ICRegistrationNumber.getId().equals(
					extenOID)) {
				exten = new ICRegNumberExtImpl();
			} else if (X509Extensions.JIT_IdentifyCode.getId().equals(extenOID)) {
				exten = new IdentifyCodeExtImpl();
			} else if (X509Extensions.JIT_InsuranceNumber.getId().equals(
					extenOID)) {
				exten = new InsuranceNumExtImpl();
			} else if (X509Extensions.IssuerAlternativeName.getId().equals(
					extenOID)) {
				exten = new IssuerAltNameExtImpl();
			} else if (X509Extensions.KeyUsage.getId().equals(extenOID)) {
				exten = new KeyUsageExtImpl();
			} else if (X509Extensions.NameConstraints.getId().equals(extenOID)) {
				exten = new NameConstraintsExtImpl();
			} else if (X509Extensions.NetscapeCertType.getId()
					.equals(extenOID)) {
				exten = new NetscapeCertTypeExtImpl();
			} else if (X509Extensions.JIT_OrganizationCode.getId().equals(
					extenOID)) {
				exten = new OrganCodeExtImpl();
			} else if (X509Extensions.PolicyConstraints.getId().equals(extenOID)) {
				exten = new PolicyConstraintsExtImpl();
			} else if (X509Extensions.PolicyMappings.getId().equals(extenOID)) {
				exten = new PolicyMappingsExtImpl();
			} else if (X509Extensions.JIT_StationCode.getId().equals(extenOID)) {
				exten = new StationCodeExtImpl();
			} else if (X509Extensions.SubjectAlternativeName.getId().equals(
					extenOID)) {
				exten = new SubjectAltNameExtImpl();
			} else if (X509Extensions.SubjectDirectoryAttributes.getId().equals(
					extenOID)) {
				exten = new SubjectDirAttribExtImpl();
			} else if (X509Extensions.SubjectKeyIdentifier.getId().equals(
					extenOID)) {
				exten = new SubKeyIdExtImpl();
			} else if (X509Extensions.JIT_TaxationNumber.getId().equals(extenOID)) {
				exten = new TaxationNumExtImpl();
			} else if (X509Extensions.PrivateKeyUsagePeriod.getId().equals(extenOID)) {
				exten = new PrivateKeyUsagePeriodExtImpl();
			} else if (ICAOObjectIdentifiers.id_icao_documentTypeList.getId().equals(extenOID)) {
				// This OID comes from the ICAO identifiers rather than X509Extensions, but like
				// every branch here it is tried only when the type is not TYPE_SELF_EXTEN.
				exten = new DocumentTypeListExtPolicyImpl();
			} else if (X509Extensions.SubjectInformationAccess.getId().equals(extenOID)) {
				exten = new SubjectInfoAccessExtImpl();
			} else {
				// Any OID not matched above ends here, so a new standard extension class can be
				// reached only after its own branch is added. The message quotes the OID that
				// failed.
				throw new IllegalArgumentException("Unsupported extension name："
						+ "\"" + extenOID + "\".");
			}
		} else {
			// Self-defined extensions use one class whatever the OID is. Neither branch calls
			// setOID or setType, so the new object holds only what its constructor sets until
			// decodeExten or the setters run.
			exten = new SelfDefExtImpl();
		}

		return exten;
	}

	/**
	 * 根据指定的扩展项名称、类型及编码后的扩展项数据创建新的扩展项对象实例.<br>
	 * 此方法主要支持系统自定义、私有扩展项和私有扩展项的创建。
	 * 
	 * @param extenOID
	 *            扩展项OID
	 * @param type
	 *            扩展项类型
	 * @param extenEntry
	 *            XML格式的扩展项数据
	 * @return 扩展项对象
	 */
	public static IExtension newExten(String extenOID, String type,
			Element extenEntry) {
		// The instance is built empty first, so an empty name or unsupported OID fails before the
		// element is read at all.
		IExtension exten = newExten(extenOID, type);
		// Fields are filled from the same element that supplied the OID and type; any exception
		// thrown while decoding reaches the caller unchanged.
		exten.decodeExten(extenEntry);

		return exten;
	}

	/**
	 * 根据扩展项对象的XML格式数据创建新的扩展项对象实例.<br>
	 * 此方法主要支持系统自定义、私有扩展项和私有扩展项的创建。
	 * 
	 * @param extenEntry
	 *            XML格式的扩展项数据
	 * @return 扩展项对象
	 */
	public static IExtension newExten(Element extenEntry) {
		// DOM getAttribute returns an empty string, not null, for a missing attribute. So an exten
		// element without a type attribute goes through the standard OID lookup, and one without a
		// name attribute is refused by the OID check.
		String extenOID = extenEntry.getAttribute("name");
		String type = extenEntry.getAttribute("type");

		return newExten(extenOID, type, extenEntry);
	}
}
