/*
 * Encodes an authority key identifier from whichever source was given at construction, either a
 * raw key identifier or the issuer's public key.
 */
package cn.com.talvevo.pki.core.entity.extension.x509impl;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.AuthorityKeyIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.pki.core.entity.extension.AbstractExten;
import cn.com.talvevo.pki.core.entity.extension.DerCodeException;

/**
 * 颁发机构密钥标识（AuthorityKeyIdentifier）扩展项：由给定的密钥标识或颁发者公钥生成
 */
public class AuthKeyIdExtImpl extends AbstractExten {

	private static final long serialVersionUID = 1L;

	private byte[] keyId = null;

	private JKey issuerPubKey = null;

	/**
	 * Each other constructor calls this one first, so the OID is always set.
	 */
	public AuthKeyIdExtImpl() {
		super.setOID(X509Extensions.AuthorityKeyIdentifier.getId());
	}

	public AuthKeyIdExtImpl(byte[] keyId) {
		this();
		this.keyId = keyId;
	}

	public AuthKeyIdExtImpl(JKey issuerPubKey) {
		this();
		this.issuerPubKey = issuerPubKey;
	}

	public byte[] derEncode() {
		AuthorityKeyIdentifier aki = null;
		if (keyId != null) {
			aki = new AuthorityKeyIdentifier(keyId);
		} else if (issuerPubKey != null) {
			try {
				// The key is first converted to a SubjectPublicKeyInfo; a conversion failure is
				// rethrown as the unchecked DerCodeException, with the cause kept.
				aki = new AuthorityKeyIdentifier(Parser.key2SPKI(issuerPubKey));
			} catch (PKIException e) {
				throw new DerCodeException("derEncode failure!", e);
			}
		} else {
			// The no-argument constructor leaves both sources null, so encoding such an instance
			// always ends here.
			throw new DerCodeException("The key identifier is null!");
		}
		return new DEROctetString(aki.getDERObject()).getOctets();
	}
}
