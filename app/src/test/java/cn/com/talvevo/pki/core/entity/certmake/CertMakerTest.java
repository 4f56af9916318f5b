/*
 * Issues an end-entity certificate from a PKCS#10 request under a template whose policy set covers
 * several extensions. These are basic constraints, both key identifiers, key usage, a CRL
 * distribution point, authority info access, a subject alternative name that must carry an e-mail,
 * and a server-set self-defined extension. The policy set is first shown to refuse an alternative
 * name without the e-mail, then to accept it once added. The same extension set goes into
 * CertInfo, and CertMakerFactory's maker signs with the CA pair. The DER result is decoded with
 * the JDK's CertificateFactory so every check reads the standard encoding rather than the
 * library's own parser.
 */
package cn.com.talvevo.pki.core.entity.certmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;
import cn.com.talvevo.pki.core.entity.extension.x509impl.AccessDes;
import cn.com.talvevo.pki.core.entity.extension.x509impl.DisPoint;
import cn.com.talvevo.pki.core.entity.extension.x509impl.SubjectAltNameExtImpl;
import cn.com.talvevo.pki.core.entity.policy.PolicySet;
import cn.com.talvevo.pki.core.entity.policy.ValidateFailedException;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.AuthInfoAccessPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.AuthorityKeyIdentifierPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.BaseConstraintsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.CRLDistPointPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.KeyUsagePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SelfDefPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SubjectAltNameExtPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SubjectKeyIdentifierPolicy;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;

/**
 * The certificate maker (007) issues from a P10 under a template's extension policies.
 */
public class CertMakerTest {

	@Test
	public void issuesFromP10UnderPolicySet() throws Exception {
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		Session session = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
		// No CA certificate is made; the CA exists only as this key pair and the issuer name
		// passed to makeCert.
		JKeyPair ca = session.generateKeyPair(Mechanisms.RSA, 1024);
		JKeyPair user = session.generateKeyPair(Mechanisms.RSA, 1024);
		// The request is signed by the user's own private key and carries the subject that
		// setSubjectFromP10 later copies into the certificate.
		byte[] p10 = new PKCS10(session).generateCertificationRequestData_B64("SHA1withRSAEncryption",
				"CN=user,O=Example,C=CN", user.getPublicKey(), null, user.getPrivateKey());

		PolicySet policies = new PolicySet();
		BaseConstraintsPolicy bc = new BaseConstraintsPolicy();
		// A path length of -1 here yields a certificate that the JDK reports as not a CA
		// (getBasicConstraints returns -1), which is asserted below.
		bc.setPathLenConstraint(-1);
		policies.addPolicy(bc);
		policies.addPolicy(new AuthorityKeyIdentifierPolicy());
		policies.addPolicy(new SubjectKeyIdentifierPolicy());
		KeyUsagePolicy ku = new KeyUsagePolicy();
		// Digital signature is bit 0 of the key usage, read back as index 0 of the JDK's boolean
		// array.
		ku.addKeyUsage(KeyUsagePolicy.TAG_DIGITAL_SIGNATURE);
		policies.addPolicy(ku);
		CRLDistPointPolicy cdp = new CRLDistPointPolicy();
		cdp.addDisPoint(DisPoint.URI_TYPE_NAME, "http://127.0.0.1/crl.crl");
		policies.addPolicy(cdp);
		AuthInfoAccessPolicy aia = new AuthInfoAccessPolicy();
		// Tag 6 is the GeneralName choice for a URI in RFC 5280.
		aia.addAuthInfoAccess(AccessDes.METHOD_OCSP, 6, "http://127.0.0.1/ocsp");
		policies.addPolicy(aia);
		SubjectAltNameExtPolicy san = new SubjectAltNameExtPolicy();
		san.setOID(X509Extensions.SubjectAlternativeName.getId());
		// The true flag makes the e-mail name compulsory, which the validation below enforces.
		san.addIdType(SubjectAltNameExtPolicy.TYPE_EMAIL, true);
		policies.addPolicy(san);
		// a self-defined extension in server-set mode; the request carries none, so none is made
		SelfDefPolicy self = new SelfDefPolicy();
		self.setName("serverSetExten");
		self.setOID("1.2.156.1.9999.1");
		self.setMustSpecify(SelfDefPolicy.MS_SERVER_SET);
		self.setDefValue("server");
		policies.addPolicy(self);
		// The template holds the policy set and is passed to makeCert, so these policies govern
		// issuance as well as the validation step.
		Ctml ctml = new Ctml("user");
		ctml.setPolicySet(policies);

		SubjectAltNameExtImpl alt = new SubjectAltNameExtImpl();
		ExtenSet extens = new ExtenSet();
		extens.addExten(alt);
		// the template requires an e-mail name: an alternative name without one is refused
		try {
			// An alternative name with no e-mail must be refused with ValidateFailedException.
			policies.validateExtenPolicy(extens);
			fail("a subjectAltName without the required e-mail passed");
		} catch (ValidateFailedException expected) {
		}
		alt.setEmail("user@example.com");
		// After the e-mail is set, validation must pass, and this same extension set is then
		// issued as the signing extensions.
		policies.validateExtenPolicy(extens);

		CertInfo info = new CertInfo();
		info.setCertSN("1a2b3c");
		info.setP10(new String(p10));
		// The subject comes from the request, which the CN=user check depends on.
		info.setSubjectFromP10(true);
		info.setPubKey(user.getPublicKey());
		info.setNotBefore(20240101000000000L);
		info.setNotAfter(20340101000000000L);
		info.setSigExtenSet(extens);
		byte[] der = CertMakerFactory.newInstance().makeCert(info, ctml, new X509Name("CN=CA,O=Example,C=CN"),
				new Mechanism("SHA256withRSAEncryption"), ca, session, ICertMaker.OIDTYPE_RFC, false);

		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(der));
		// verify throws if the signature was not made by the CA's private key, which fails the
		// test.
		cert.verify(Parser.convertPublicKey(ca.getPublicKey()));
		assertTrue(cert.getSubjectX500Principal().getName().contains("CN=user"));
		assertEquals(-1, cert.getBasicConstraints());
		assertTrue(cert.getKeyUsage()[0]);
		// Each JDK alternative-name entry is a list of tag and value, so index 1 is the e-mail
		// string itself.
		assertEquals("user@example.com", cert.getSubjectAlternativeNames().iterator().next().get(1));
		assertNotNull(cert.getExtensionValue(X509Extensions.AuthorityKeyIdentifier.getId()));
		assertNotNull(cert.getExtensionValue(X509Extensions.SubjectKeyIdentifier.getId()));
		assertNotNull(cert.getExtensionValue(X509Extensions.CRLDistributionPoints.getId()));
		assertNotNull(cert.getExtensionValue(X509Extensions.AuthorityInfoAccess.getId()));
		// The server-set extension is absent because the request carried none.
		assertNull(cert.getExtensionValue("1.2.156.1.9999.1"));
	}
}
