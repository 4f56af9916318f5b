/*
 * Runs three tests against one JSOFT_LIB session and one RSA key pair, both made once before any
 * test. Each issuing test signs with the pair's private key and verifies with its public key, so
 * the two keys always match. One test issues from setters. One issues from the fixed XML request,
 * checks its fields and its attributes by position, and then alters the encoding to show that
 * verification fails. The third test encodes Targets and SecurityCategories built from XML to DER
 * and decodes them again.
 */
package cn.com.talvevo.ida.util.pki.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.x509.Attribute;
import cn.com.talvevo.ida.util.pki.asn1.x509.SecurityCategories;
import cn.com.talvevo.ida.util.pki.asn1.x509.Target;
import cn.com.talvevo.ida.util.pki.asn1.x509.Targets;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Attribute certificates issued by X509AttCertGenerator on a JSOFT_LIB session, from its setters
 * (through BouncyCastle's V2AttributeCertificateInfoGenerator) and from an XML request (through
 * Template/TransRequest.xsl, so this test runs with the build's class folder as working directory),
 * read back with X509AttCert.
 */
public class X509AttCertTest {

	/**
	 * The attributes come in the order role, group, clearance, and the test reads them back at
	 * positions 0 to 2 in that order. The validity times end in Z, so they are UTC; the test
	 * formats them in UTC to compare them.
	 */
	private static final String REQUEST = "<Request><AttributeCertificateInfo>"
			+ "<Version>1</Version>"
			+ "<Holder><EntityName><GeneralName type=\"4\">CN=张三,O=Example,C=CN</GeneralName></EntityName></Holder>"
			+ "<Issuer><V2Form><issuerName><GeneralName type=\"4\">CN=AA,O=Example,C=CN</GeneralName></issuerName></V2Form></Issuer>"
			+ "<Signature><OID>1.2.840.113549.1.1.5</OID><name>SHA1withRSAEncryption</name></Signature>"
			+ "<serialNumber>01</serialNumber>"
			+ "<AttrCertValidityPeriod><notBeforeTime>20260101000000Z</notBeforeTime>"
			+ "<notAfterTime>20270101000000Z</notAfterTime></AttrCertValidityPeriod>"
			+ "<Attributes>"
			+ "<attribute><type>2.5.4.72</type><attrvalues><RoleAttribute>"
			+ "<RoleAuthority><GeneralName type=\"6\">http://aa.example/</GeneralName></RoleAuthority>"
			+ "<RoleName type=\"6\">operator</RoleName></RoleAttribute></attrvalues></attribute>"
			+ "<attribute><type>2.5.24.4</type><attrvalues><GroupAttribute>"
			+ "<IetfValue type=\"3\"><value>ops</value></IetfValue></GroupAttribute></attrvalues></attribute>"
			+ "<attribute><type>2.5.1.5.55</type><attrvalues><ClearanceAttribute>"
			+ "<PolicyId>1.2.3.4</PolicyId><ClassList>4</ClassList></ClearanceAttribute></attrvalues></attribute>"
			+ "</Attributes></AttributeCertificateInfo></Request>";

	private static Session session;

	private static JKeyPair kp;

	@BeforeClass
	public static void openSession() throws Exception {
		// The library must be initialized before a session can be opened on it.
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		session = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
		// The RSA key is 1024 bits; the signing tests use its private key and the verifying checks
		// use its public key.
		kp = session.generateKeyPair(Mechanisms.RSA, 1024);
	}

	@Test
	public void issuedFromSettersAndReadBack() throws Exception {
		X509AttCertGenerator gen = new X509AttCertGenerator();
		gen.setHolder("CN=李四,O=Example,C=CN");
		gen.setIssuer("CN=AA,O=Example,C=CN");
		gen.setSerialNumber("1A");
		// The two instants are 31,536,000,000 ms apart, which is 365 days; notBefore is asserted
		// back to the millisecond.
		gen.setNotbefore(new Date(1767225600000L));
		gen.setNotafter(new Date(1798761600000L));
		gen.setRoleAttribute("AA", "auditor");
		gen.setSignatureAlg("SHA1withRSAEncryption");
		// The generator returns the encoded certificate, and X509AttCert parses it again, so every
		// assertion below checks the parsed copy.
		X509AttCert cert = new X509AttCert(gen.generateX509AttCert(kp.getPrivateKey(), session));
		// The names are checked with contains, so the test does not depend on the exact string
		// form of the whole name. The first argument prints the actual name if the check fails.
		assertTrue(cert.getHolder(), cert.getHolder().contains("CN=李四"));
		assertTrue(cert.getIssuer(), cert.getIssuer().contains("CN=AA"));
		assertEquals("1A", cert.getStringSerialNumber());
		assertEquals(1767225600000L, cert.getNotBefore().getTime());
		assertEquals("auditor", cert.getRoleName());
		assertTrue(cert.verify(kp.getPublicKey(), session));
	}

	@Test
	public void targetsAndSecurityCategoriesFromXmlDecodeAgain() throws Exception {
		DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Targets targets = new Targets(element(db, "<Targets type=\"group\"><target type=\"4\">CN=ops,C=CN</target></Targets>"));
		// Encode to DER, turn the bytes back into an ASN.1 object, then decode; one group-type
		// target must come back as a target group.
		Target[] read = Targets.getInstance(Parser.writeBytes2DERObj(targets.getDERObject().getDEREncoded())).getTargets();
		assertEquals(1, read.length);
		assertTrue(read[0].getTargetGroup() != null);

		SecurityCategories categories = new SecurityCategories(element(db,
				"<SecurityCategories><SecurityCategory><SecType>1.2.3.4</SecType><SecValue>secret</SecValue>"
						+ "</SecurityCategory></SecurityCategories>"));
		// The same encode-and-decode pass; the category's type OID must survive unchanged.
		SecurityCategories back = SecurityCategories.getInstance(Parser.writeBytes2DERObj(categories.getDERObject().getDEREncoded()));
		assertEquals("1.2.3.4", back.getSecurityCategoryAt(0).getType().getId());
	}

	/**
	 * Parses the XML text as UTF-8 and returns its root element.
	 */
	private static Element element(DocumentBuilder db, String xml) throws Exception {
		return db.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	@Test
	public void issuedFromXmlRequestAndReadBack() throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Document request = dbf.newDocumentBuilder()
				.parse(new ByteArrayInputStream(REQUEST.getBytes(StandardCharsets.UTF_8)));

		// The result is a raw List whose entries are DER byte arrays; this request holds one
		// AttributeCertificateInfo, so one certificate comes back.
		List certs = new X509AttCertGenerator().generateX509AttCerts(kp.getPrivateKey(), session, request);
		assertEquals(1, certs.size());
		byte[] der = (byte[]) certs.get(0);

		X509AttCert cert = new X509AttCert(der);
		assertEquals(1, cert.getVersion());
		assertTrue(cert.getHolder(), cert.getHolder().contains("CN=张三"));
		assertTrue(cert.getIssuer(), cert.getIssuer().contains("CN=AA"));
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
		// Formatting in UTC makes the comparison hold whatever the JVM's default time zone is.
		fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
		assertEquals("20260101000000", fmt.format(cert.getNotBefore()));
		assertEquals("20270101000000", fmt.format(cert.getNotAfter()));
		assertEquals("SHA1withRSAEncryption", cert.getSignatureAlgName());
		// Only positions 1 and 2 are compared by OID; the role at position 0 is checked through
		// getRoleName and getRoleAuthority below.
		assertEquals(3, cert.getAttributeCount());
		assertEquals(Attribute.GROUP_ATTRIBUTE_OID, cert.getAttributeTypeAt(1));
		assertEquals(Attribute.CLEARANCE_ATTRIBUTE_OID, cert.getAttributeTypeAt(2));
		assertEquals("operator", cert.getRoleName());
		assertEquals("http://aa.example/", cert.getRoleAuthority());
		assertTrue(cert.verify(kp.getPublicKey(), session));

		// the same certificate with its role name changed no longer verifies
		String text = new String(der, StandardCharsets.ISO_8859_1);
		// ISO-8859-1 maps each byte to exactly one char and back, so the round trip keeps every
		// byte. The replacement is the same length, so the DER lengths stay valid and the encoding
		// still parses.
		byte[] tampered = text.replace("operator", "OPERATOR").getBytes(StandardCharsets.ISO_8859_1);
		X509AttCert forged = new X509AttCert(tampered);
		// The altered certificate still decodes and shows the new name, but the signature over the
		// original bytes no longer matches.
		assertEquals("OPERATOR", forged.getRoleName());
		assertFalse(forged.verify(kp.getPublicKey(), session));
	}
}
