/*
 * Holds PFX bytes together with the private key and certificates taken from them. Callers load the
 * bytes from a file, a stream or an array, then decrypt with the password to fill the getters.
 * generatePfxData instead builds new PFX bytes and fills every field from its inputs.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

/**
 * PKCS#12（PFX）：载入后用口令解密，取出私钥和证书；或由私钥和证书生成 PFX
 */
public class PKCS12 {
	private byte[] pfxData;

	private JKey privateKey;

	private X509Cert certificate;

	private X509Cert[] certs;

	public PKCS12() {
	}

	/**
	 * Closes the file in finally even when reading fails; IO errors become PKIException 8219.
	 */
	public void load(String fileName) throws PKIException {
		try {
			FileInputStream in = new FileInputStream(fileName);
			try {
				load(in);
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			throw new PKIException("8219", "载入PFX失败", ex);
		}
	}

	/**
	 * Reads to the end of the stream into memory and leaves the stream open for the caller to
	 * close.
	 */
	public void load(InputStream in) throws PKIException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			load(bos.toByteArray());
		} catch (IOException ex) {
			throw new PKIException("8219", "载入PFX失败", ex);
		}
	}

	/**
	 * Keeps the given array itself and clears earlier results, so decrypt must run again before
	 * the getters return anything.
	 */
	public void load(byte[] data) {
		reset();
		pfxData = data;
	}

	/**
	 * 用口令解开 PFX，读出私钥、与之对应的证书和全部证书
	 */
	public void decrypt(char[] password) throws PKIException {
		if (pfxData == null) {
			throw new PKIException("8216", "参数不完整");
		}
		try {
			// The "BC" provider must be registered; otherwise getInstance throws, and the failure
			// surfaces as PKIException 8219.
			KeyStore ks = KeyStore.getInstance("PKCS12", "BC");
			ks.load(new ByteArrayInputStream(pfxData), password);
			List all = new ArrayList();
			Enumeration aliases = ks.aliases();
			while (aliases.hasMoreElements()) {
				String alias = (String) aliases.nextElement();
				// Only the first key entry in alias order supplies the key, which is unlocked with
				// the store password; later key entries are skipped.
				if (ks.isKeyEntry(alias) && privateKey == null) {
					Key key = ks.getKey(alias, password);
					privateKey = new JKey(keyType(key.getAlgorithm()), key.getEncoded());
					Certificate[] chain = ks.getCertificateChain(alias);
					if (chain != null) {
						// The chain's first certificate is taken as the key's own certificate, and
						// the whole chain also joins the list.
						certificate = new X509Cert(chain[0].getEncoded());
						for (int i = 0; i < chain.length; i++) {
							all.add(new X509Cert(chain[i].getEncoded()));
						}
					}
				} else if (ks.isCertificateEntry(alias)) {
					all.add(new X509Cert(ks.getCertificate(alias).getEncoded()));
				}
			}
			certs = (X509Cert[]) all.toArray(new X509Cert[all.size()]);
		} catch (Exception ex) {
			// Keeps the loaded bytes but drops partial results, so the getters return null after a
			// failure.
			reset(pfxData);
			throw new PKIException("8219", "解密PFX失败", ex);
		}
	}

	/**
	 * Any algorithm other than RSA and DSA, such as "EC", maps to ECDSA_Private.
	 */
	private static String keyType(String algorithm) {
		if ("RSA".equals(algorithm)) {
			return "RSA_Private";
		} else if ("DSA".equals(algorithm)) {
			return "DSA_Private";
		}
		return "ECDSA_Private";
	}

	public JKey getPrivateKey() {
		return privateKey;
	}

	public X509Cert getCertificate() {
		return certificate;
	}

	public X509Cert[] getCerts() {
		return certs;
	}

	public void reset() {
		reset(null);
	}

	private void reset(byte[] data) {
		pfxData = data;
		privateKey = null;
		certificate = null;
		certs = null;
	}

	/**
	 * 由私钥和证书生成用口令保护的 PFX
	 */
	public byte[] generatePfxData(JKey priKey, X509Cert cert, char[] password) throws PKIException {
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12", "BC");
			ks.load(null, null);
			// Alias "1" holds the only entry, and the same password protects both the key and the
			// file.
			ks.setKeyEntry("1", Parser.convertPrivateKey(priKey), password,
					new Certificate[] { Parser.convertX509Cert2JavaCert(cert) });
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ks.store(bos, password);
			pfxData = bos.toByteArray();
			privateKey = priKey;
			certificate = cert;
			certs = new X509Cert[] { cert };
			return pfxData;
		} catch (PKIException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new PKIException("8219", "产生PFX失败", ex);
		}
	}
}
