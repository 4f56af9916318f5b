/*
 * Builds an X.509 CRL with X509CRLGenerator and signs it with a freshly generated 1024-bit RSA
 * key. It writes the encoding to a file, then parses it back and verifies the signature with the
 * matching public key. Two helpers supply the extensions: a critical CRL number of 500, and an
 * authority key identifier built from the signing public key, with an issuer name and serial 8888.
 */
package garveto;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import cn.com.talvevo.ida.util.pki.crl.X509CRLGenerator;
import cn.com.talvevo.ida.util.pki.extension.AuthorityKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.extension.CRLNumberExt;
import cn.com.talvevo.ida.util.pki.extension.Extension;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.Security;
import java.util.Date;

import junit.framework.TestCase;

import org.bouncycastle.jce.provider.BouncyCastleProvider;


public class TestX509CRLGenerator extends TestCase {

	private X509CRLGenerator x509CRLGenerator = null;

	public TestX509CRLGenerator(String name) {
		super(name);
	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();

		x509CRLGenerator = new X509CRLGenerator();
	}

	@Override
	protected void tearDown() throws Exception {
		x509CRLGenerator = null;
		super.tearDown();
	}

	/**
	 * Prints the extension's OID, marks the extension critical and sets the CRL number to 500
	 * before returning it as a plain Extension.
	 */
	public Extension GenCRLNumber() throws PKIException {

		CRLNumberExt crlnumberExt = new CRLNumberExt();
		System.out.println(crlnumberExt.getOID());
		crlnumberExt.setCritical(true);
		crlnumberExt.SetCRLNumber(new BigInteger("500"));
		return ((Extension) crlnumberExt);
	}

	/**
	 * The identifier is built from the key passed in. The test passes the public half of the
	 * signing pair, so it describes the key that signs the CRL.
	 */
	public Extension GenAuthorityKeyIdentifierExt(JKey pubKey)
			throws PKIException {
		AuthorityKeyIdentifierExt aki = new AuthorityKeyIdentifierExt(pubKey);
		aki.setAuthorityCertIssuer("cn=jfdk,o=jit,c=cn");
		aki.setAuthorityCertSerialNumber(new BigInteger("8888"));
		return ((Extension) aki);
	}

	public void testGenerateCRL() throws Exception {

		JKey priKey;
		JKey PubKey;


	

		// Security.addProvider returns -1 and changes nothing when Bouncy Castle is already
		// installed, so repeated runs do not stack providers.
		Security.addProvider(new BouncyCastleProvider());
		JCrypto jCrypto = JCrypto.getInstance();
		jCrypto.initialize("JSOFT_LIB", null);
		Mechanism mechanism = new Mechanism("RSA");
		Session session = jCrypto.openSession("JSOFT_LIB");
		JKeyPair keyPair = session.generateKeyPair(mechanism, 1024);
		priKey = keyPair.getPrivateKey();
		PubKey = keyPair.getPublicKey();


		this.x509CRLGenerator.setIssuer("CN=IDA,C=CN");

		this.x509CRLGenerator.setThisUpdate(new Date());

		// Next update is two hours ahead: 2 * 3600 * 1000 = 7,200,000 ms.
		this.x509CRLGenerator.setNextUpdate(new Date(System.currentTimeMillis()
				+ 2 * 3600 * 1000));

		this.x509CRLGenerator.setSignatureAlg("SHA1withRSAEncryption");
		// Two revoked entries are added. The first uses the overload with an extra int argument,
		// and the second uses the shorter one.
		this.x509CRLGenerator.addRevokeCert("a11111111111111", new Date(),
				1);
		this.x509CRLGenerator.addRevokeCert("b22222222222222", new Date());


		this.x509CRLGenerator.addExtension(GenCRLNumber());

		this.x509CRLGenerator.addExtension(GenAuthorityKeyIdentifierExt(PubKey));
		
		// Every setter and extension is applied before generateCRL, which signs with the private
		// key through the session.
		byte[] actualReturn = this.x509CRLGenerator.generateCRL(priKey, session);
		assertNotNull(actualReturn);
		// The encoded CRL is written to a fixed local path before it is parsed again, so this step
		// needs that location to be writable.
		FileOutputStream fos = new FileOutputStream("D:/IDACRL.crl");
		fos.write(actualReturn);
		fos.flush();
		fos.close();
		X509CRL crl = new X509CRL(actualReturn);

		// Verified against the public key of the same pair that signed it, the key also held in
		// PubKey.
		crl.verify(keyPair.getPublicKey(),session);

		crl.getIssuer();
		crl.getSignatureAlgName();
		crl.getThisUpdate();
		crl.isRevoke("a11111111111111");


		
		int a = 9;
	}
}
