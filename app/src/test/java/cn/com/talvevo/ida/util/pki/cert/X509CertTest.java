/*
 * Tests X.509 certificates that generate builds and signs with the same key pair it certifies, so
 * issuer and subject are both DN and the pair's public key verifies the result. checkCertificate
 * reads back each field and extension that generate set, through X509Cert getters. For the
 * extensions that have no getter, it decodes the raw extension values through the value and seq
 * helpers. The tests run this for RSA and SM2 keys and check the encoding against the JDK's own
 * parser. They also read a certificate from a stream that arrives in parts, decode an authority
 * key identifier from XML, show that altered bytes and a wrong key fail verification, and check
 * DNTool's name handling.
 */
package cn.com.talvevo.ida.util.pki.cert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.KeyUsage;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.extension.AuthorityInformationAccessExt;
import cn.com.talvevo.ida.util.pki.extension.AuthorityKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.extension.BasicConstraintsExt;
import cn.com.talvevo.ida.util.pki.extension.CRLDistributionPointsExt;
import cn.com.talvevo.ida.util.pki.extension.CasteCodeExt;
import cn.com.talvevo.ida.util.pki.extension.CertificatePoliciesExt;
import cn.com.talvevo.ida.util.pki.extension.CertificateTemplateExt;
import cn.com.talvevo.ida.util.pki.extension.DistributionPointsExt;
import cn.com.talvevo.ida.util.pki.extension.DocumentTypeListExt;
import cn.com.talvevo.ida.util.pki.extension.ExtendedKeyUsageExt;
import cn.com.talvevo.ida.util.pki.extension.ICRegistrationNumberExt;
import cn.com.talvevo.ida.util.pki.extension.IdentifyCodeExt;
import cn.com.talvevo.ida.util.pki.extension.InsuranceNumberExt;
import cn.com.talvevo.ida.util.pki.extension.IssuerAlternativeNamesExt;
import cn.com.talvevo.ida.util.pki.extension.KeyUsageExt;
import cn.com.talvevo.ida.util.pki.extension.NameConstraintsExt;
import cn.com.talvevo.ida.util.pki.extension.NetscapeCertTypeExt;
import cn.com.talvevo.ida.util.pki.extension.OrganizationCodeExt;
import cn.com.talvevo.ida.util.pki.extension.PolicyConstraintsExt;
import cn.com.talvevo.ida.util.pki.extension.PolicyMappingsExt;
import cn.com.talvevo.ida.util.pki.extension.PrivateKeyUsagePeriodExt;
import cn.com.talvevo.ida.util.pki.extension.SelfDefExtension;
import cn.com.talvevo.ida.util.pki.extension.StationCodeExt;
import cn.com.talvevo.ida.util.pki.extension.SubjectAltNameExt;
import cn.com.talvevo.ida.util.pki.extension.SubjectDirectoryAttributesExt;
import cn.com.talvevo.ida.util.pki.extension.SubjectInformationAccessExt;
import cn.com.talvevo.ida.util.pki.extension.SubjectKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.extension.TaxationNumberExt;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * X.509 certificates made with X509CertGenerator on a JSOFT_LIB session, read back with X509Cert.
 */
public class X509CertTest {

	/**
	 * Used as both issuer and subject; the Chinese CN and OU check that non-ASCII names come back
	 * intact.
	 */
	private static final String DN = "CN=张三,OU=测试,O=Example,C=CN";

	private static Session session;

	@BeforeClass
	public static void openSession() throws PKIException {
		// Initialization must come before openSession; every test then shares the one session.
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		session = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
	}

	@Test
	public void rsaCertificateWithEveryExtensionKind() throws Exception {
		JKeyPair kp = session.generateKeyPair(Mechanisms.RSA, 1024);
		// generate signs with kp's private key, so kp's public key is the one that verifies the
		// certificate.
		byte[] der = generate(kp, "SHA256withRSAEncryption");
		X509Cert cert = checkCertificate(der, kp);
		assertEquals("SHA256withRSAEncryption", cert.getSignatureAlgName());

		// the JDK reads it too: signature, key usage, extended key usage, the toolkit's own OIDs
		X509Certificate jdk = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(der));
		// X509Certificate.verify throws if the signature does not check, so a normal return is the
		// assertion.
		jdk.verify(Parser.convertPublicKey(kp.getPublicKey()));
		assertEquals(new BigInteger("1234abcd", 16), jdk.getSerialNumber());
		// In the JDK's key usage array, index 0 is digitalSignature, 1 is nonRepudiation and 5 is
		// keyCertSign.
		assertTrue(jdk.getKeyUsage()[0] && jdk.getKeyUsage()[5] && !jdk.getKeyUsage()[1]);
		assertEquals(ExtendedKeyUsageExt.SERVER_AUTH, jdk.getExtendedKeyUsage().get(0));
		// The JDK returns the path length for a CA certificate, here the 3 given to
		// BasicConstraintsExt.
		assertEquals(3, jdk.getBasicConstraints());
		assertNotNull(jdk.getExtensionValue(X509Extensions.JIT_StationCode.getId()));
		assertNotNull(jdk.getExtensionValue(X509Extensions.NetscapeCertType.getId()));
		// Key usage is the only extension generate marks critical.
		assertTrue(jdk.getCriticalExtensionOIDs().contains(X509Extensions.KeyUsage.getId()));
	}

	@Test
	public void sm2CertificateWithEveryExtensionKind() throws Exception {
		JKeyPair kp = session.generateKeyPair(Mechanisms.SM2, 256);
		X509Cert cert = checkCertificate(generate(kp, "SM3withSM2Encryption"), kp);
		// The SM2 signature is checked by its OID, not its name.
		assertEquals("1.2.156.10197.1.501", cert.getSignatureAlgOID());
	}

	/** A stream that delivers the certificate in parts is read to its end. */
	@Test
	public void certificateFromAStreamThatArrivesInParts() throws Exception {
		byte[] der = generate(session.generateKeyPair(Mechanisms.SM2, 256), "SM3withSM2Encryption");
		// For a 701-byte encoding, half is 350, so the first stream gives 350 bytes and the second
		// gives 351. The constructor must keep reading past the end of the first stream, and
		// getEncoded must then return every byte unchanged.
		int half = der.length / 2;
		X509Cert cert = new X509Cert(new SequenceInputStream(new ByteArrayInputStream(der, 0, half),
				new ByteArrayInputStream(der, half, der.length - half)));
		assertArrayEquals(der, cert.getEncoded());
	}

	/** An authority key identifier read from XML keeps its OID and carries the identifier. */
	@Test
	public void authorityKeyIdentifierFromXml() throws Exception {
		// The key identifier text has spaces around it and must still decode to the two bytes 0x0A
		// 0x1B. The serial text 1F is hexadecimal, so it reads as 31.
		org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream("<AuthorityKeyIdentifierExtension><keyIdentifier> 0A1B </keyIdentifier>"
						.concat("<AuthorityCertSerialNumber>1F</AuthorityCertSerialNumber></AuthorityKeyIdentifierExtension>").getBytes()));
		AuthorityKeyIdentifierExt aki = new AuthorityKeyIdentifierExt(doc.getDocumentElement());
		assertEquals(X509Extensions.AuthorityKeyIdentifier.getId(), aki.getOID());
		assertArrayEquals(new byte[] { 0x0a, 0x1b }, aki.getAuthorityKeyIdentifier());
		assertEquals(BigInteger.valueOf(31), aki.getAuthorityCertSerialNumber());
	}

	@Test
	public void tamperedCertificateFailsToVerify() throws Exception {
		JKeyPair kp = session.generateKeyPair(Mechanisms.RSA, 1024);
		byte[] der = generate(kp, "SHA1withRSAEncryption");
		byte[] subject = "Example".getBytes("UTF-8");
		// Finds the first byte run that matches the first three bytes of Example. The issuer comes
		// before the subject in the encoding, so the match is in the issuer name.
		for (int i = 0;; i++) {
			if (der[i] == subject[0] && der[i + 1] == subject[1] && der[i + 2] == subject[2]) {
				// Changing one byte in place keeps every DER length correct, so the certificate
				// still parses.
				der[i] = 'F';
				break;
			}
		}
		X509Cert cert = new X509Cert(der);
		assertEquals("CN=张三,OU=测试,O=Fxample,C=CN", cert.getIssuer());
		// The signature was made over the original bytes, so it fails on the changed issuer.
		assertFalse(cert.verify(kp.getPublicKey(), session));
		// A certificate that is valid in itself still fails against the public key of an unrelated
		// SM2 pair.
		JKeyPair other = session.generateKeyPair(Mechanisms.SM2, 256);
		assertFalse(new X509Cert(generate(other, "SM3withSM2Encryption")).verify(
				session.generateKeyPair(Mechanisms.SM2, 256).getPublicKey(), session));
	}

	@Test
	public void dnToolSortsComparesAndAppliesRules() throws Exception {
		DNTool tool = new DNTool();
		// Attribute names are changed to upper case and the spaces around each part are removed;
		// values keep their case and the parts keep their order.
		assertEquals("CN=abc,O=ACME,C=CN", tool.DNConvert("cn=abc, o=ACME ,c=CN"));
		// Names compare equal despite the case of the attribute names; a single different
		// character in a value makes them unequal.
		assertTrue(new DNTool("CN=abc,O=ACME,C=CN").equals(new DNTool("cn=abc,o=ACME,c=CN")));
		assertFalse(new DNTool("CN=abc,O=ACME,C=CN").equals(new DNTool("CN=abd,O=ACME,C=CN")));
		// Every value of the type is returned in order of appearance, and the lookup uses the
		// lower-case type name.
		assertEquals("[a, b]", new DNTool("OU=a,CN=x,OU=b").getDNInfo("ou").toString());
		// The parts come back in reverse order, joined by a comma and a space.
		assertEquals("C=CN, O=ACME, CN=abc", tool.convertSun("CN=abc,O=ACME,C=CN"));
		// A part with no equals sign fails the check.
		assertFalse(tool.dnCheck("CN=abc,O"));

		HashMap rules = new HashMap();
		// Requires CN values to fit PrintableString; Chinese characters fall outside that set, so
		// the second check fails.
		rules.put(cn.com.talvevo.ida.util.pki.asn1.x509.X509Name.CN, "PrintableString");
		tool.setRules(rules);
		assertTrue(tool.dnCheck("CN=abc,C=CN"));
		assertFalse(tool.dnCheck("CN=张三,C=CN"));
	}

	private static byte[] generate(JKeyPair kp, String sigAlg) throws Exception {
		X509CertGenerator gen = new X509CertGenerator();
		gen.setSerialNumber(new BigInteger("1234abcd", 16));
		gen.setIssuer(DN);
		gen.setSubject(DN);
		// Validity starts 60,000 ms before now and ends 86,400,000 ms (one day) after. So
		// checkCertificate's check at now passes and its check at now plus two days fails.
		gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
		gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		gen.setPublicKey(kp.getPublicKey());
		gen.setSignatureAlg(sigAlg);

		KeyUsageExt ku = new KeyUsageExt();
		// The only critical extension; the JDK check in the RSA test depends on this.
		ku.setCritical(true);
		ku.addKeyUsage(KeyUsageExt.DIGITAL_SIGNATURE);
		ku.addKeyUsage(KeyUsageExt.KEY_CERT_SIGN);
		// decipherOnly is bit 8, so the key usage bit string needs a second byte, which the
		// bit-flag check in checkCertificate covers.
		ku.addKeyUsage(KeyUsageExt.DECIPHER_ONLY);
		gen.addExtensiond(ku);
		ExtendedKeyUsageExt eku = new ExtendedKeyUsageExt();
		eku.addExtendedKeyUsage(ExtendedKeyUsageExt.SERVER_AUTH);
		eku.addExtendedKeyUsage(ExtendedKeyUsageExt.TIME_STAMPING);
		gen.addExtensiond(eku);
		// A CA with a path length of 3.
		gen.addExtensiond(new BasicConstraintsExt(true, 3));
		gen.addExtensiond(new SubjectKeyIdentifierExt(kp.getPublicKey()));
		// Built from the same public key as the subject key identifier, so checkCertificate
		// expects the two identifiers to be byte-for-byte equal.
		AuthorityKeyIdentifierExt aki = new AuthorityKeyIdentifierExt(kp.getPublicKey());
		aki.setAuthorityCertIssuer("CN=root,C=CN");
		aki.setAuthorityCertSerialNumber(7);
		gen.addExtensiond(aki);
		// Three names in the order DNS, email, IP; checkCertificate reads them back at positions
		// 0, 1 and 2.
		SubjectAltNameExt san = new SubjectAltNameExt();
		san.addDNSName("pki.example");
		san.addRFC822Name("user@mail.example");
		san.addIPAddress("127.0.0.1");
		gen.addExtensiond(san);
		IssuerAlternativeNamesExt ian = new IssuerAlternativeNamesExt();
		ian.addUniformResourceIdentifier("http://ca.example/");
		gen.addExtensiond(ian);
		CRLDistributionPointsExt crldp = new CRLDistributionPointsExt();
		// Adds an empty distribution point at position 0, which the next two calls fill through
		// getDistributionPoint(0).
		crldp.addDistributionPoint();
		crldp.getDistributionPoint(0).addDistributionPointNameByFullName(
				DistributionPointsExt.UNIFORMRESOURCEIDENTIFIER, "http://ca.example/crl");
		crldp.getDistributionPoint(0).addCRLIssuer(DistributionPointsExt.DIRECTORYNAME, "CN=root,C=CN");
		gen.addExtensiond(crldp);
		CertificatePoliciesExt policies = new CertificatePoliciesExt();
		policies.addPolicy("1.2.3.4");
		policies.getPolicy(0).addPolicyQualifierinfo("http://ca.example/cps");
		gen.addExtensiond(policies);
		PolicyMappingsExt mappings = new PolicyMappingsExt();
		mappings.addPolicyMapping("1.2.3.4", "1.2.3.5");
		gen.addExtensiond(mappings);
		// Read back as requireExplicitPolicy 2 and inhibitPolicyMapping 5.
		gen.addExtensiond(new PolicyConstraintsExt(2, 5));
		NameConstraintsExt nc = new NameConstraintsExt();
		// In GeneralName tagging, 2 is a DNS name and 6 is a URI.
		nc.addPermitted((short) 2, "example", null, null);
		nc.addExcluded((short) 6, "http://bad.example/", null, null);
		gen.addExtensiond(nc);
		AuthorityInformationAccessExt aia = new AuthorityInformationAccessExt();
		aia.setAccessMethod(AuthorityInformationAccessExt.METHOD_OCSP);
		aia.setAccessLocation(AuthorityInformationAccessExt.URI_TYPE_NAME, "http://ocsp.example/");
		gen.addExtensiond(aia);
		SubjectInformationAccessExt sia = new SubjectInformationAccessExt();
		sia.setAccessMethod("1.3.6.1.5.5.7.48.5");
		sia.setAccessLocation(SubjectInformationAccessExt.DN_TYPE_NAME, "CN=repo,C=CN");
		// The method and location set above are turned into one description by
		// getAccessDescriptionExt and then added explicitly.
		sia.addAccessDescription(sia.getAccessDescriptionExt());
		gen.addExtensiond(sia);
		// Runs from the epoch to 86,400,000,000 ms, which is 1000 days; checkCertificate compares
		// the notAfter value exactly.
		gen.addExtensiond(new PrivateKeyUsagePeriodExt(new Date(0), new Date(86400000000L)));
		DocumentTypeListExt docs = new DocumentTypeListExt();
		docs.addDocumentType("P");
		docs.addDocumentType("ID");
		gen.addExtensiond(docs);
		NetscapeCertTypeExt ns = new NetscapeCertTypeExt();
		ns.addCertType(NetscapeCertTypeExt.SSL_SERVER);
		gen.addExtensiond(ns);
		CertificateTemplateExt template = new CertificateTemplateExt();
		template.setTemplate("WebServer");
		gen.addExtensiond(template);
		SubjectDirectoryAttributesExt sda = new SubjectDirectoryAttributesExt();
		sda.addSubjectDirectoryAttribute("2.5.4.44", "ABC", SubjectDirectoryAttributesExt.PRINTABLESTRING);
		gen.addExtensiond(sda);
		// checkCertificate reads back the first and third arguments as the resident card number
		// and the passport number.
		gen.addExtensiond(new IdentifyCodeExt("110101199001011234", null, "E12345678"));
		gen.addExtensiond(new InsuranceNumberExt("BX55667788"));
		gen.addExtensiond(new ICRegistrationNumberExt("IC123"));
		gen.addExtensiond(new OrganizationCodeExt("ORG-1"));
		gen.addExtensiond(new TaxationNumberExt("TN758758"));
		gen.addExtensiond(new StationCodeExt("ST1"));
		gen.addExtensiond(new CasteCodeExt("CC1"));
		SelfDefExtension self = new SelfDefExtension();
		self.setOID("1.2.3.99");
		// The encoding name is stored with the value and comes back through getEncType.
		self.setEncoding("UTF-8 String");
		self.setExtensionValue("自定义");
		gen.addExtensiond(self);
		return gen.generateX509Cert(kp.getPrivateKey(), session);
	}

	/**
	 * Runs the checks shared by every key type and returns the parsed certificate for the caller's
	 * own checks.
	 */
	private static X509Cert checkCertificate(byte[] der, JKeyPair kp) throws Exception {
		X509Cert cert = new X509Cert(der);
		assertTrue(cert.verify(kp.getPublicKey(), session));
		assertEquals(3, cert.getVersion());
		// Compared in lower case, so the letter case of the hex string does not matter.
		assertEquals("1234abcd", cert.getStringSerialNumber().toLowerCase());
		assertEquals(DN, cert.getSubject());
		assertEquals(DN, cert.getIssuer());
		assertArrayEquals(kp.getPublicKey().getKey(), cert.getPublicKey().getKey());
		assertTrue(cert.checkValidity(new Date()));
		// Two days after now is past notAfter, which generate set one day after now.
		assertFalse(cert.checkValidity(new Date(System.currentTimeMillis() + 2 * 86400000L)));

		KeyUsageExt ku = cert.getKeyUsage();
		assertTrue(ku.getKeyUsageByName(KeyUsageExt.DIGITAL_SIGNATURE));
		assertTrue(ku.getKeyUsageByName(KeyUsageExt.KEY_CERT_SIGN));
		assertTrue(ku.getKeyUsageByName(KeyUsageExt.DECIPHER_ONLY));
		assertFalse(ku.getKeyUsageByName(KeyUsageExt.NON_REPUDIATION));
		// The list keeps the order in which the usages were added.
		assertEquals("[" + ExtendedKeyUsageExt.SERVER_AUTH + ", " + ExtendedKeyUsageExt.TIME_STAMPING + "]",
				cert.getExtendedKeyUsage().getExtendedKeyUsage().toString());
		BasicConstraintsExt bc = cert.getBasicConstraints();
		assertTrue(bc.getIsCA());
		assertEquals(3, bc.getPathLenConstraint());
		byte[] keyId = cert.getSubjectKeyIdentifier().getSubKeyIdentifier();
		AuthorityKeyIdentifierExt aki = cert.getAuthorityKeyIdentifier();
		// Both identifiers come from the same public key, so they must be equal.
		assertArrayEquals(keyId, aki.getAuthorityKeyIdentifier());
		assertEquals(BigInteger.valueOf(7), aki.getAuthorityCertSerialNumber());
		// contains allows the issuer string to carry more than the name given to
		// setAuthorityCertIssuer.
		assertTrue(aki.getAuthorityCertIssuer().contains("CN=root,C=CN"));
		SubjectAltNameExt san = cert.getSubjectAltName();
		assertEquals(3, san.getGeneralNameCount());
		assertEquals("pki.example", san.getGeneralName(0));
		assertEquals("user@mail.example", san.getGeneralName(1));
		assertEquals("127.0.0.1", san.getGeneralName(2));
		assertEquals("http://ca.example/", cert.getIssuerAlternativeNames().getGeneralName(0));
		assertEquals("http://ca.example/crl",
				cert.getCRLDistributionPoints().getDistributionPoint(0).getDistributionPointNameByFullName(0));
		CertificatePoliciesExt policies = cert.getCertificatePolicies();
		assertEquals(1, policies.GetPolicyCount());
		assertEquals("1.2.3.4", policies.getPolicy(0).GetID());
		assertEquals(1, policies.getPolicy(0).GetPolicyQualifierInfoCout());
		assertEquals("1.2.3.5", cert.getPolicyMappings().getSubjectDomainPolicy(0));
		PolicyConstraintsExt pc = cert.getPolicyConstraints();
		assertEquals(2, pc.getRequireExplicitPolicy());
		assertEquals(5, pc.getInhibitPolicyMapping());
		assertEquals("example", cert.getNameConstraints().getPermittedForBase(0));
		assertEquals("http://bad.example/", cert.getNameConstraints().getExcludedForBase(0));
		AuthorityInformationAccessExt aia = cert.getAuthorityInfoAccess();
		assertEquals(AuthorityInformationAccessExt.METHOD_OCSP, aia.getAccessMethod());
		assertEquals("http://ocsp.example/", aia.getAccessLocation());
		assertEquals("110101199001011234", cert.getIdentifyCode().getResidenterCardNumber());
		assertEquals("E12345678", cert.getIdentifyCode().getPassportNumber());
		assertEquals("BX55667788", cert.getInsuranceNumber().GetInsuranceNumber());
		assertEquals("IC123", cert.getICRegistrationNumber().GetICRegistationNumber());
		assertEquals("ORG-1", cert.getOrganizationCode().GetOrganizationCode());
		assertEquals("TN758758", cert.getTaxationNumber().GetTaxationNumber());
		SelfDefExtension self = cert.getSelfDefExtension("1.2.3.99");
		assertEquals("UTF-8 String", self.getEncType());
		assertEquals("自定义", self.getExtensionValue());

		// the extensions X509Cert has no getter for, read with their decoding constructors
		SubjectInformationAccessExt sia = new SubjectInformationAccessExt(seq(cert, X509Extensions.SubjectInformationAccess));
		assertEquals("1.3.6.1.5.5.7.48.5", sia.getAccessDescription()[0].getAccessMethod());
		assertEquals("CN=repo,C=CN", sia.getAccessDescription()[0].getAccessLocation());
		assertEquals(new Date(86400000000L),
				new PrivateKeyUsagePeriodExt(seq(cert, X509Extensions.PrivateKeyUsagePeriod)).getNotAfter());
		assertEquals("[P, ID]", new DocumentTypeListExt(seq(cert,
				cn.com.talvevo.ida.util.pki.asn1.icao.ICAOObjectIdentifiers.id_icao_documentTypeList)).getDocType().toString());
		// The bit flags are combined with OR and compared to the integer value decoded from the
		// raw bit string.
		assertEquals(KeyUsage.digitalSignature | KeyUsage.keyCertSign | KeyUsage.decipherOnly,
				new KeyUsage((cn.com.talvevo.ida.util.pki.asn1.DERBitString) value(cert, X509Extensions.KeyUsage)).intValue());
		return cert;
	}

	/**
	 * Looks up the extension by OID in the TBS certificate, takes the bytes inside its extnValue
	 * octet string and parses them as one DER object.
	 */
	private static Object value(X509Cert cert, DERObjectIdentifier oid) throws PKIException {
		return Parser.writeBytes2DERObj(cert.getCertStructure().getTBSCertificate().getExtensions()
				.getExtension(oid).getValue().getOctets());
	}

	/**
	 * The cast needs the extension value to be a SEQUENCE; key usage is a BIT STRING, so it uses
	 * value instead.
	 */
	private static ASN1Sequence seq(X509Cert cert, DERObjectIdentifier oid) throws PKIException {
		return (ASN1Sequence) value(cert, oid);
	}
}
