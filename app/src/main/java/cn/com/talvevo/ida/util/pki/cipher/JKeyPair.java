/*
 * Holds a public and a private JKey, set once by the constructor and returned as stored by the two
 * getters.
 */
package cn.com.talvevo.ida.util.pki.cipher;

/**
 * 用来保存公私钥对
 */
public class JKeyPair
{
	private JKey pubKey;

	private JKey prvKey;

	public JKeyPair( JKey pubKey, JKey prvKey )
	{
		this.pubKey = pubKey;
		this.prvKey = prvKey;
	}

	public JKey getPublicKey()
	{
		return pubKey;
	}

	public JKey getPrivateKey()
	{
		return prvKey;
	}
}
