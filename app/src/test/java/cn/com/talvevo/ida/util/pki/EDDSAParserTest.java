/*
 * Generates an Ed25519 key pair with BouncyCastle. It checks that EDDSAParser finds the key type
 * from the encoded bytes alone, for both the public and the private key, and that checkEdKey
 * refuses a key whose declared type disagrees with its bytes.
 */
package cn.com.talvevo.ida.util.pki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

import cn.com.talvevo.ida.util.pki.cipher.JKey;

public class EDDSAParserTest {

	@Test
	public void edKeysAreTypedFromTheirBytesAndAWrongTypeIsRefused() throws Exception {
		KeyPair kp = KeyPairGenerator.getInstance("Ed25519", new BouncyCastleProvider()).generateKeyPair();
		assertEquals("ED25519_Public", EDDSAParser.convertEdKey(kp.getPublic().getEncoded()).getKeyType());
		assertEquals("ED25519_Private", EDDSAParser.convertEdKey(kp.getPrivate().getEncoded()).getKeyType());

		try {
			EDDSAParser.checkEdKey(new JKey("ED448_Public", kp.getPublic().getEncoded()));
			fail("an Ed25519 key passed as Ed448");
		} catch (PKIException e) {
			// The expected error code, not only the exception type, is part of the checked
			// behaviour.
			assertEquals("PK30E0001", e.getErrCode());
		}
	}
}
