/*
 * Describes how a key is made: its algorithm type, its length in bits, where it is generated and
 * an ECDSA curve name. The constructor seeds RSA, 1024 bits, local generation and secp256r1, and
 * names the policy POLICY_KEY. decodePolicy replaces all four values from attributes of a DOM
 * element, and encodePolicy writes them back.
 */
package cn.com.talvevo.pki.core.entity.policy.basepolicy;

import cn.com.talvevo.pki.core.entity.policy.AbstractPolicy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class KeyPolicy extends AbstractPolicy {

	private static final String XMLTAG_KEY_TYPE = "keyType";

	private static final String XMLTAG_KEY_LENGTH = "keyLength";

	private static final String XMLTAG_KEY_GEN_PLACE = "keyGenPlace";

	public static final String POLICY_KEY = "KeyPolicy";

	public static final String POLICY_ENCRYPT_KEY = "EncryptKeyPolicy";

	public static final String KTYPE_RSA = "RSA";

	public static final String KTYPE_ECC = "ECDSA";

	public static final String KTYPE_SM2 = "SM2";

	/**
	 * These KLENGTH_ values are not enforced: setKeyLength and decodePolicy accept any int.
	 */
	public static final int KLENGTH_512 = 512;

	public static final int KLENGTH_1024 = 1024;

	public static final int KLENGTH_2048 = 2048;

	public static final int KLENGTH_4096 = 4096;

	public static final String KPLACE_KMC = "KMC";

	public static final String KPLACE_LOCAL = "LOCAL";

	public static final String KPLACE_CA = "CA";

	private String keyType;

	private int keyLength;

	private String keyGenPlace;

	private String ecdsaType;

	public KeyPolicy() {
		this.keyType = KTYPE_RSA;
		this.keyLength = KLENGTH_1024;
		this.keyGenPlace = KPLACE_LOCAL;
		this.ecdsaType = "secp256r1";
		super.setName(POLICY_KEY);
	}

	public void decodePolicy(Element entry) {
		super.decodePolicy(entry);
		this.keyType = entry.getAttribute(XMLTAG_KEY_TYPE);
		// This throws NumberFormatException if keyLength is absent or is not a decimal integer.
		// The string fields instead become empty strings when their attributes are missing.
		this.keyLength = Integer.valueOf(
				entry.getAttribute(XMLTAG_KEY_LENGTH)).intValue();
		this.keyGenPlace = entry.getAttribute(XMLTAG_KEY_GEN_PLACE);
		// The curve name uses a literal attribute name rather than an XMLTAG_ constant.
		// encodePolicy must write the same "ecdsaType" name for a round trip to preserve it.
		this.ecdsaType = entry.getAttribute("ecdsaType");
	}

	public void encodePolicy(Document doc, Element entry) {
		super.encodePolicy(doc, entry);
		entry.setAttribute(XMLTAG_KEY_TYPE, (this.keyType));
		entry.setAttribute(XMLTAG_KEY_LENGTH, Integer.valueOf(this.keyLength)
				.toString());
		entry.setAttribute(XMLTAG_KEY_GEN_PLACE, (this.keyGenPlace));
		entry.setAttribute("ecdsaType", this.ecdsaType);
	}

	public String getKeyGenPlace() {
		return keyGenPlace;
	}

	public void setKeyGenPlace(String keyGenPlace) {
		this.keyGenPlace = keyGenPlace;
	}

	public int getKeyLength() {
		return keyLength;
	}

	public void setKeyLength(int keyLength) {
		this.keyLength = keyLength;
	}

	public String getKeyType() {
		return keyType;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	/**
	 * Returns true only for the exact string "LOCAL"; "CA", "KMC", null or an empty place returns
	 * false.
	 */
	public boolean isLocal() {
		return KPLACE_LOCAL.equals(this.keyGenPlace);
	}

	public String getEcdsaType() {
		return ecdsaType;
	}

	public void setEcdsaType(String ecdsaType) {
		this.ecdsaType = ecdsaType;
	}
}
