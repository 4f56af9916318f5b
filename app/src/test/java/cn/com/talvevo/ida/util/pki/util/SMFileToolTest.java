/*
 * Generates an SM2 key pair and a self-signed SM3withSM2 certificate in the software session,
 * writes both with genSM2FileFromJIT under a password, and parses the file back. parseSMFile
 * leaves the certificate and private key in SMFileTool's static state, so getCert and getPrvKey
 * are read only after it. A signature made with the recovered key verifies under the original
 * public key, which shows the key came back intact.
 */
package cn.com.talvevo.ida.util.pki.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanisms;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7Test;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * SMFileTool writes an SM2 certificate file (private key SM4-encrypted under a password) and reads
 * it back; the wrong password fails.
 */
public class SMFileToolTest {

	@Test
	public void sm2FileWrittenAndReadBack() throws Exception {
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		Session session = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
		JKeyPair kp = session.generateKeyPair(Mechanisms.SM2, 256);
		X509Cert cert = PKCS7Test.selfSigned(session, kp, "SM3withSM2Encryption");

		File file = File.createTempFile("sm2file", ".sm2");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(SMFileTool.genSM2FileFromJIT("口令123", cert, kp.getPrivateKey()));
		out.close();

		SMFileTool.parseSMFile(file.getPath(), "口令123");
		assertArrayEquals(cert.getEncoded(), SMFileTool.getCert().getEncoded());
		byte[] sign = session.sign(Mechanisms.SM3_SM2, SMFileTool.getPrvKey(), "abc".getBytes());
		assertTrue(session.verifySign(Mechanisms.SM3_SM2, kp.getPublicKey(), "abc".getBytes(), sign));

		try {
			// The same file under another password must raise PKIException instead of yielding a
			// key.
			SMFileTool.parseSMFile(file.getPath(), "wrong");
			fail("wrong password");
		} catch (PKIException expected) {
		}
	}
}
