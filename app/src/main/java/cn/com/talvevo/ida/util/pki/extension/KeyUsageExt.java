/*
 * Builds the encoded key usage extension from a list of usage names, or reads usage flags back
 * from a parsed bit string. An instance from the no-arg constructor collects names through
 * addKeyUsage or setKeyUsage. Its encode maps the names to an int of flags, wraps that in KeyUsage
 * and returns the DER octets. An instance from the bit string constructor holds a KeyUsage
 * instead, which getKeyUsageForBoolean and getKeyUsageByName query.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.x509.KeyUsage;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Extensions;

import java.util.Vector;

public class KeyUsageExt extends AbstractStandardExtension {
	public static final String DIGITAL_SIGNATURE = "digitalSignature";

	public static final String NON_REPUDIATION = "nonRepudiation";

	public static final String KEY_ENCIPHERMENT = "keyEncipherment";

	public static final String DATA_ENCIPHERMENT = "dataEncipherment";

	public static final String KEY_AGREEMENT = "keyAgreement";

	public static final String KEY_CERT_SIGN = "keyCertSign";

	public static final String CRL_SIGN = "cRLSign";

	public static final String ENCIPHER_ONLY = "encipherOnly";

	public static final String DECIPHER_ONLY = "decipherOnly";

	/**
	 * Flags ORed together by encode. The low byte holds the first eight usages, from 0x80 for
	 * digitalSignature down to 1 for encipherOnly, and decipherOnly sits at 0x8000.
	 */
	private int iKeyUsage = 0;

	/**
	 * Usage names in the order added. Duplicates are kept, but encode only tests whether a name is
	 * present.
	 */
	private Vector keyUsageVector = null;

	/**
	 * Set only by the bit string constructor. While it is null, getKeyUsageForBoolean returns null
	 * and getKeyUsageByName returns false.
	 */
	private KeyUsage keyUsage = null;

	public KeyUsageExt() {
		iKeyUsage = 0;
		keyUsageVector = new Vector();
		critical = false;
		OID = X509Extensions.KeyUsage.getId();
	}

	/**
	 * Leaves keyUsageVector null, so addKeyUsage, setKeyUsage and encode work only on instances
	 * from the no-arg constructor.
	 */
	public KeyUsageExt(DERBitString bitstring) {
		this.keyUsage = new KeyUsage(bitstring);
	}

	public void setCritical(boolean c) {
		this.critical = c;
	}

	public boolean getCritical() {
		return this.critical;
	}

	public String getOID() {
		return OID;
	}

	public void addKeyUsage(String keyUsage) {
		keyUsageVector.add(keyUsage);
	}

	/**
	 * Appends to the names already added rather than replacing them. Each element must be a String
	 * or the cast throws ClassCastException.
	 */
	public void setKeyUsage(Vector keyUsages) {
		for (int i = 0; i < keyUsages.size(); i++) {
			keyUsageVector.add((String) keyUsages.get(i));
		}
	}

	public Vector getKeyUsage() {
		return keyUsageVector;
	}

	/**
	 * Names outside the nine constants are ignored. Example: digitalSignature and keyEncipherment
	 * give 0x80 | 0x20 = 0xA0.
	 */
	public byte[] encode() {
		if (keyUsageVector.contains(DIGITAL_SIGNATURE)) {
			iKeyUsage = iKeyUsage | 0x80;
		}

		if (keyUsageVector.contains(NON_REPUDIATION)) {
			iKeyUsage = iKeyUsage | 0x40;
		}

		if (keyUsageVector.contains(KEY_ENCIPHERMENT)) {
			iKeyUsage = iKeyUsage | 0x20;
		}

		if (keyUsageVector.contains(DATA_ENCIPHERMENT)) {
			iKeyUsage = iKeyUsage | 0x10;
		}

		if (keyUsageVector.contains(KEY_AGREEMENT)) {
			iKeyUsage = iKeyUsage | 8;
		}

		if (keyUsageVector.contains(KEY_CERT_SIGN)) {
			iKeyUsage = iKeyUsage | 4;
		}

		if (keyUsageVector.contains(CRL_SIGN)) {
			iKeyUsage = iKeyUsage | 2;
		}

		if (keyUsageVector.contains(ENCIPHER_ONLY)) {
			iKeyUsage = iKeyUsage | 1;
		}

		if (keyUsageVector.contains(DECIPHER_ONLY)) {
			iKeyUsage = iKeyUsage | 0x8000;
		}

		KeyUsage keyUsage = new KeyUsage(iKeyUsage);

		return new DEROctetString(keyUsage.getDERObject()).getOctets();
	}

	public boolean[] getKeyUsageForBoolean() {

		if (this.keyUsage == null) {
			return null;
		}

		return this.keyUsage.getKeyUsage();
	}

	/**
	 * Trims the name, matches it case-insensitively and indexes the flag array in the order of the
	 * constants, digitalSignature at 0 through decipherOnly at 8. A null name throws
	 * NullPointerException, and an unknown name or an instance with no parsed KeyUsage gives
	 * false.
	 */
	public boolean getKeyUsageByName(String name) {
		name = name.trim();
		boolean result = false;
		boolean[] keyUsageB = this.getKeyUsageForBoolean();

		if (keyUsageB == null)
			result = false;
		else if (DIGITAL_SIGNATURE.equalsIgnoreCase(name)) {
			result = keyUsageB[0];
		} else if (NON_REPUDIATION.equalsIgnoreCase(name)) {
			result = keyUsageB[1];
		} else if (KEY_ENCIPHERMENT.equalsIgnoreCase(name)) {
			result = keyUsageB[2];
		} else if (DATA_ENCIPHERMENT.equalsIgnoreCase(name)) {
			result = keyUsageB[3];
		} else if (KEY_AGREEMENT.equalsIgnoreCase(name)) {
			result = keyUsageB[4];
		} else if (KEY_CERT_SIGN.equalsIgnoreCase(name)) {
			result = keyUsageB[5];
		} else if (CRL_SIGN.equalsIgnoreCase(name)) {
			result = keyUsageB[6];
		} else if (ENCIPHER_ONLY.equalsIgnoreCase(name)) {
			result = keyUsageB[7];
		} else if (DECIPHER_ONLY.equalsIgnoreCase(name)) {
			result = keyUsageB[8];
		}
		return result;
	}
}
