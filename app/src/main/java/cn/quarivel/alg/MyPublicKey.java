/*
 * RSA encryption and SHA1withRSA signing over keys loaded in one of three ways: a key pair and
 * certificate from a keystore file, a public key from an X.509 certificate file, or a public key
 * from a Base64 certificate string. The pub and pri flags gate the public-key operations (encrypt,
 * verifySig) and the private-key operations (decrypt, signature). encrypt and signature reverse
 * their output bytes, and decrypt and verifySig reverse their input first, so their results only
 * match peers that use the same reversed byte order. Failures are printed and reported as null or
 * a nonzero code.
 */
package cn.quarivel.alg;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.crypto.Cipher;

public class MyPublicKey {
	
	private X509Certificate cert;
	
	private PublicKey pub_key;
	/**
	 * Set true only after a public key has been assigned; a failed load leaves the previous state
	 * in place.
	 */
	private boolean pub = false;
	
	private PrivateKey pri_key;
	private boolean pri = false;
	
	public int setPrivateAndPublicKey(String filepath, String ksPwd, String keyStoreInstanceType) {
		try {
			FileInputStream fis = new FileInputStream(filepath); 
			
			KeyStore ks = KeyStore.getInstance(keyStoreInstanceType);
			
			ks.load(fis, ksPwd.toCharArray());
			fis.close();
			
			// use the first key entry found in the keystore
			String keyAlias = null;
			// Stops at the first key entry; if none exists, keyAlias holds the last alias seen, or
			// null for an empty keystore.
			Enumeration enum_ = ks.aliases();			
			while ( enum_.hasMoreElements() ) {
				keyAlias = (String)enum_.nextElement();
				if ( ks.isKeyEntry(keyAlias) ) {
					break;
				}
			}
			// The keystore password is also used as the key's password.
			this.pri_key = (PrivateKey)ks.getKey(keyAlias, ksPwd.toCharArray());
			this.pri = true;
			
			// Only this loader stores the certificate, which getCertificate needs.
			this.cert = (X509Certificate)ks.getCertificate(keyAlias);

			this.pub_key = cert.getPublicKey();
			this.pub = true;
			
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}
	
	public int setPublicKey(String filepath) {
		try{
			FileInputStream fis = new FileInputStream(filepath);
			
			// This local variable shadows the field, so the cert field stays unchanged here.
			java.security.cert.Certificate cert;
			
			cert = CertificateFactory.getInstance("X.509").generateCertificate(fis);
			fis.close();
			
			this.pub_key = cert.getPublicKey();
			this.pub = true;
			
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}
	
	public int setPublicKeyByCert(String cert) {
		ByteArrayInputStream bais = new ByteArrayInputStream(MyBase64.fromBASE64(cert.toCharArray()));
		try {
			this.pub_key = CertificateFactory.getInstance("X.509").generateCertificate(bais).getPublicKey();
			this.pub = true;
			
			return 0;
		}catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}
	
	public byte[] encrypt (byte[] data) {
		if ( !pub ) {
			System.err.println("No public key!");
			return null;
		}
		
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, this.pub_key);
			data = cipher.doFinal(data);
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		// The ciphertext is reversed so that decrypt's own reversal restores it.
		return reverse(data);
	}
	
	public byte[] decrypt (byte[] data) {
		if ( !pri ) {
			System.err.println("No private key!");
			return null;
		}
		
		byte[] re_data = reverse(data);
		
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, this.pri_key);
			
			return cipher.doFinal(re_data);
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public byte[] signature (byte[] data) {
		if ( !pri ) {
			System.err.println("No private key!");
			return null;
		}
		
		try {
			Signature sig = Signature.getInstance("SHA1WithRSA");
			sig.initSign(pri_key);
			sig.update(data);
			
			// The signature bytes are reversed; verifySig reverses them back before checking.
			return reverse(sig.sign());
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns 0 when the signature is valid, -1 when it does not match, and 1 when there is no
	 * public key or an error occurs.
	 */
	public int verifySig (byte[] data, byte[] sig) {
		if ( !pub ) {
			System.err.println("No public key!");
			return 1;
		}
		
		byte[] re_data = reverse(sig);
		
		try {
			Signature g = Signature.getInstance("SHA1WithRSA");
			g.initVerify(pub_key);
			g.update(data);
			
			if (!g.verify(re_data))
				return -1;
		}catch (Exception e) {
			e.printStackTrace();
			
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * If only a public key was loaded, this.cert is null; the resulting exception is caught and
	 * null is returned.
	 */
	public String getCertificate () {
		char[] cert = null;
		try {
			cert = MyBase64.toBASE64(this.cert.getEncoded());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return new String(cert);
	}
	
	/**
	 * Returns a new array and leaves the input unchanged, for example {1,2,3} becomes {3,2,1}.
	 */
	public byte[] reverse (byte[] data) {
		byte[] reverse = new byte[data.length];
		for ( int i = 0; i < data.length; i ++ ) {
			reverse[i] = data[data.length - 1 - i];
		}
		return reverse;
	}
}
