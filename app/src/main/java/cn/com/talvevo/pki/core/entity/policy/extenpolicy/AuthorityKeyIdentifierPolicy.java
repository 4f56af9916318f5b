/*
 * Builds the Authority Key Identifier extension for a certificate being issued. It uses either a
 * key identifier set in advance or one derived from the issuer's key pair. The choice depends on
 * setKeyIdFlag and setKeyidentifier, which must be called before processExten runs.
 */
package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.AuthKeyIdExtImpl;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;

/**
 *   Authority Key Identifier Extension (2.5.29.35)
 * AuthorityKeyIdentifier ::= SEQUENCE {
 * 	keyIdentifier             [0] KeyIdentifier           OPTIONAL,
 * 	authorityCertIssuer       [1] GeneralNames            OPTIONAL,
 * 	authorityCertSerialNumber [2] CertificateSerialNumber OPTIONAL  
 * KeyIdentifier ::= OCTET STRING
 * }
 */
public class AuthorityKeyIdentifierPolicy extends ExtenPolicy{
	
	// 发行者密钥标识
	private boolean keyIdFlag=false;
	private byte[] keyidentifier=null;
	public static final String POLICY_AUTHORITY_IDENTIFIER="AuthorityKeyIdentifierPolicy";

	public AuthorityKeyIdentifierPolicy() {
		super.setName(POLICY_AUTHORITY_IDENTIFIER);
	}

	public IExtension processExten(CertInfo certInfo, Ctml ctml,
			X509Name authSubject, JKeyPair authKey) {
		AuthKeyIdExtImpl exten = null;
		// The preset bytes are used only when the flag is on and bytes were given, so with the
		// flag off a set identifier is ignored. In the fallback branch authKey must not be null.
		if (keyIdFlag && keyidentifier!=null) {
			// 使用已设置的密钥标识
			exten = new AuthKeyIdExtImpl(keyidentifier);
		} else {
			// 否则由颁发者的公钥生成
			exten = new AuthKeyIdExtImpl(authKey.getPublicKey());
		}
		return exten;
	}

	public boolean isKeyIdFlag() {
		return keyIdFlag;
	}

	public void setKeyIdFlag(boolean keyIdFlag) {
		this.keyIdFlag = keyIdFlag;
	}

	public byte[] getKeyidentifier() {
		return keyidentifier;
	}

	public void setKeyidentifier(byte[] keyidentifier) {
		this.keyidentifier = keyidentifier;
	}
	
	
}
