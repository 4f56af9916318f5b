/*
 * Holds fixed Mechanism instances, one per public static final field, each built from a single
 * name string covering ciphers, key types, digests, signatures, MACs and curves. They are created
 * once when the class is initialized and shared by every caller, and the private constructor keeps
 * the class from being instantiated. Several fields are built from the same string yet are
 * separate objects, so comparing them by reference and comparing their strings can give different
 * answers.
 */
package cn.com.talvevo.ida.util.pki.cipher;

public class Mechanisms
{
  private Mechanisms()
  {
  }

  /**
   * Only RSA_PKCS carries a full algorithm/mode/padding transformation; the other asymmetric
   * entries are bare algorithm names.
   */
  public static final Mechanism RSA = new Mechanism("RSA");
  public static final Mechanism RSA_PKCS = new Mechanism("RSA/ECB/PKCS1PADDING");
  public static final Mechanism DSA = new Mechanism("DSA");
  public static final Mechanism ECIES = new Mechanism("ECIES");
  public static final Mechanism ECDSA = new Mechanism("ECDSA");
  /**
   * Block cipher families follow one pattern: a _KEY constant with the bare algorithm name, then
   * ECB and CBC transformations in algorithm/mode/padding form; DES_ECB_NOPADDING adds no padding,
   * so its input must already be a multiple of the 8-byte DES block.
   */
  public static final Mechanism DES_KEY = new Mechanism("DES");
  public static final Mechanism DES_ECB = new Mechanism("DES/ECB/PKCS7Padding");
  public static final Mechanism DES_ECB_NOPADDING = new Mechanism("DES/ECB/NOPADDING");
  public static final Mechanism DES_CBC = new Mechanism("DES/CBC/PKCS7Padding");
  public static final Mechanism RC2_KEY = new Mechanism("RC2");
  public static final Mechanism RC2_ECB = new Mechanism("RC2/ECB/PKCS7Padding");
  public static final Mechanism RC2_CBC = new Mechanism("RC2/CBC/PKCS7Padding");
  /**
   * RC4_KEY and RC4 are built from the same string, since the RC4 stream cipher has no mode or
   * padding part, but they are two distinct objects.
   */
  public static final Mechanism RC4_KEY = new Mechanism("RC4");
  public static final Mechanism RC4 = new Mechanism("RC4");
  public static final Mechanism DES3_KEY = new Mechanism("DESede");
  public static final Mechanism DES3_ECB = new Mechanism("DESede/ECB/PKCS7Padding");
  public static final Mechanism DES3_CBC = new Mechanism("DESede/CBC/PKCS7Padding");
  public static final Mechanism CAST5_KEY = new Mechanism("CAST5");
  public static final Mechanism CAST5_ECB = new Mechanism("CAST5/ECB/PKCS7Padding");
  public static final Mechanism CAST5_CBC = new Mechanism("CAST5/CBC/PKCS7Padding");
  public static final Mechanism IDEA_KEY = new Mechanism("IDEA");
  public static final Mechanism IDEA_ECB = new Mechanism("IDEA/ECB/PKCS7Padding");
  public static final Mechanism IDEA_CBC = new Mechanism("IDEA/CBC/PKCS7Padding");
  public static final Mechanism AES_KEY = new Mechanism("AES");
  public static final Mechanism AES_ECB = new Mechanism("AES/ECB/PKCS7Padding");
  public static final Mechanism AES_CBC = new Mechanism("AES/CBC/PKCS7Padding");
  /**
   * PBE_KEY, PBE_2KEY and PBE_3KEY repeat the strings of PBE_MD5_DES, PBE_SHA1_2DES and
   * PBE_SHA1_3DES, giving two fields per name.
   */
  public static final Mechanism PBE_KEY = new Mechanism("PBEWithMD5AndDES");
  public static final Mechanism PBE_2KEY = new Mechanism("PBEWITHSHAAND2-KEYTRIPLEDES-CBC");
  public static final Mechanism PBE_3KEY = new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
  public static final Mechanism PBE_MD5_DES = new Mechanism("PBEWithMD5AndDES");
  public static final Mechanism PBE_MD5_RC2 = new Mechanism("PBEWithMD5AndRC2");
  public static final Mechanism PBE_SHA1_DES = new Mechanism("PBEWithSHA1AndDES");
  public static final Mechanism PBE_SHA1_2DES = new Mechanism("PBEWITHSHAAND2-KEYTRIPLEDES-CBC");
  public static final Mechanism PBE_SHA1_3DES = new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
  public static final Mechanism PBE_SHA1_RC2 = new Mechanism("PBEWithSHA1AndRC2");
  /**
   * SF33 and SCB2 names join algorithm and mode with an underscore and have no padding part,
   * unlike the slash-separated transformations above.
   */
  public static final Mechanism SF33_KEY = new Mechanism("SF33");
  public static final Mechanism SF33_ECB = new Mechanism("SF33_ECB");
  public static final Mechanism SF33_CBC = new Mechanism("SF33_CBC");
  public static final Mechanism SCB2_KEY = new Mechanism("SCB2");
  public static final Mechanism SCB2_ECB = new Mechanism("SCB2_ECB");
  public static final Mechanism SCB2_CBC = new Mechanism("SCB2_CBC");
  /**
   * The SM1 fields use exactly the SCB2 strings, so by name alone they cannot be told apart from
   * SCB2_KEY, SCB2_ECB and SCB2_CBC.
   */
  public static final Mechanism SM1_KEY = new Mechanism("SCB2");
  public static final Mechanism SM1_ECB = new Mechanism("SCB2_ECB");
  public static final Mechanism SM1_CBC = new Mechanism("SCB2_CBC");
  public static final Mechanism SYMMETRY_KEY = new Mechanism("SYMMETRY");
  public static final Mechanism MASTER_KEY = new Mechanism("MASTERKEY");

  /**
   * Digest names have no hyphen, for example SHA256 rather than SHA-256, and the signature names
   * below keep that spelling.
   */
  public static final Mechanism MD2 = new Mechanism("MD2");
  public static final Mechanism MD5 = new Mechanism("MD5");
  public static final Mechanism SHA1 = new Mechanism("SHA1");
  public static final Mechanism SHA256 = new Mechanism("SHA256");
  public static final Mechanism SHA384 = new Mechanism("SHA384");
  public static final Mechanism SHA512 = new Mechanism("SHA512");
  public static final Mechanism SHA224 = new Mechanism("SHA224");
  /**
   * RSA signature names end in withRSAEncryption, DSA and ECDSA ones in withDSA and withECDSA; DSA
   * stops at SHA256 while ECDSA reaches SHA512.
   */
  public static final Mechanism MD2_RSA = new Mechanism("MD2withRSAEncryption");
  public static final Mechanism MD5_RSA = new Mechanism("MD5withRSAEncryption");
  public static final Mechanism SHA1_RSA = new Mechanism("SHA1withRSAEncryption");
  public static final Mechanism SHA1_DSA = new Mechanism("SHA1withDSA");

  public static final Mechanism SHA224_DSA = new Mechanism("SHA224withDSA");
  public static final Mechanism SHA256_DSA = new Mechanism("SHA256withDSA");
  public static final Mechanism SHA1_EC_DSA = new Mechanism("SHA1withECDSA");
  public static final Mechanism SHA224_EC_DSA = new Mechanism("SHA224withECDSA");
  public static final Mechanism SHA256_EC_DSA = new Mechanism("SHA256withECDSA");
  public static final Mechanism SHA384_EC_DSA = new Mechanism("SHA384withECDSA");
  public static final Mechanism SHA512_EC_DSA = new Mechanism("SHA512withECDSA");

  public static final Mechanism SHA224_RSA = new Mechanism("SHA224withRSAEncryption");
  public static final Mechanism SHA256_RSA = new Mechanism("SHA256withRSAEncryption");
  public static final Mechanism SHA384_RSA = new Mechanism("SHA384withRSAEncryption");
  public static final Mechanism SHA512_RSA = new Mechanism("SHA512withRSAEncryption");

  /**
   * SM3 is a digest, SM2 a public-key algorithm and SM4 a block cipher whose modes use the
   * underscore form; SM3_SM2 and SM3_SM2_HASH differ here only in their strings.
   */
  public static final Mechanism SM3 = new Mechanism("SM3");
  public static final Mechanism SM2 = new Mechanism("SM2");
  public static final Mechanism SM2_RAW = new Mechanism("SM2_RAW");
  public static final Mechanism SM3_SM2 = new Mechanism("SM3withSM2Encryption");
  public static final Mechanism SM3_SM2_HASH = new Mechanism("SM3HashWithSM2Encryption");
  public static final Mechanism SM4 = new Mechanism("SM4");
  public static final Mechanism SM4_ECB = new Mechanism("SM4_ECB");
  public static final Mechanism SM4_CBC = new Mechanism("SM4_CBC");

  /**
   * PSS signatures end in withRSA/PSS rather than the withRSAEncryption suffix of the PKCS#1 v1.5
   * names above.
   */
  public static final Mechanism SHA1_RSA_PSS = new Mechanism("SHA1withRSA/PSS");
  public static final Mechanism SHA224_RSA_PSS = new Mechanism("SHA224withRSA/PSS");
  public static final Mechanism SHA256_RSA_PSS = new Mechanism("SHA256withRSA/PSS");
  public static final Mechanism SHA384_RSA_PSS = new Mechanism("SHA384withRSA/PSS");
  public static final Mechanism SHA512_RSA_PSS = new Mechanism("SHA512withRSA/PSS");

  /**
   * Curve names in SEC 2 form; SM3_RAW sits with them although it names no curve.
   */
  public static final Mechanism SECP256_r1 = new Mechanism("secp256r1");
  public static final Mechanism SECP256_k1 = new Mechanism("secp256k1");
  public static final Mechanism SECP384_r1 = new Mechanism("secp384r1");
  public static final Mechanism SM3_RAW = new Mechanism("SM3_RAW");
  /**
   * Several names come in _raw and _der pairs, but the case of the suffix varies:
   * SM3withSM2Encryption_RAW and SM3_RAW use upper case, so exact string matches must keep each
   * spelling as written; SM3_SM2_RAW has no _der partner.
   */
  public static final Mechanism SECP384_r1_RAW = new Mechanism("ECDSA_secp384r1_raw");
  public static final Mechanism SECP384_r1_DER = new Mechanism("ECDSA_secp384r1_der");
  public static final Mechanism SECP256_r1_RAW = new Mechanism("ECDSA_secp256r1_raw");
  public static final Mechanism SECP256_r1_DER = new Mechanism("ECDSA_secp256r1_der");
  public static final Mechanism SECP256_k1_RAW = new Mechanism("ECDSA_secp256k1_raw");
  public static final Mechanism SECP256_k1_DER = new Mechanism("ECDSA_secp256k1_der");
  public static final Mechanism SHA256_RSA_PSS_RAW = new Mechanism("SHA256withRSA/PSS_raw");
  public static final Mechanism SHA256_RSA_PSS_DER = new Mechanism("SHA256withRSA/PSS_der");
  public static final Mechanism SHA256_RSA_RAW = new Mechanism("SHA256withRSAEncryption_raw");
  public static final Mechanism SHA256_RSA_DER = new Mechanism("SHA256withRSAEncryption_der");
  public static final Mechanism SM3_SM2_RAW = new Mechanism("SM3withSM2Encryption_RAW");

  /**
   * These put a number where other transformations put the mode and end in Encryption instead of a
   * padding name; DES3 has only the 128 and 192 forms.
   */
  public static final Mechanism AES_CLOUD_128 = new Mechanism("AES/128/Encryption");
  public static final Mechanism AES_CLOUD_192 = new Mechanism("AES/192/Encryption");
  public static final Mechanism AES_CLOUD_256 = new Mechanism("AES/256/Encryption");
  public static final Mechanism DES3_CLOUD_128 = new Mechanism("DES3/128/Encryption");
  public static final Mechanism DES3_CLOUD_192 = new Mechanism("DES3/192/Encryption");

  /**
   * Standard JCA transformation names; the AES CBC and ECB NoPadding forms need input already a
   * multiple of the 16-byte AES block, while GCM with NoPadding accepts any length.
   */
  public static final Mechanism RSA_OAEP_SHA256_MGF1PADDING = new Mechanism("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
  public static final Mechanism AES_GCM_NOPADDING = new Mechanism("AES/GCM/NoPadding");
  public static final Mechanism AES_GCM = new Mechanism("AES/GCM/PKCS7Padding");
  public static final Mechanism AES_CBC_NOPADDING = new Mechanism("AES/CBC/NoPadding");
  public static final Mechanism AES_ECB_NOPADDING = new Mechanism("AES/ECB/NoPadding");
  public static final Mechanism AES_CBC_PBOC = new Mechanism("AES/CBC/PBOC");
  public static final Mechanism AES_ECB_PBOC = new Mechanism("AES/ECB/PBOC");

  /**
   * HMAC names use an HMac- prefix while CMAC names append to the algorithm, and the spellings do
   * not follow one pattern: DESEDEMAC lacks CMAC and SSF33CMAC has an extra S compared with the
   * SF33 constants.
   */
  public static final Mechanism HMAC_MD2 = new Mechanism("HMac-MD2");
  public static final Mechanism HMAC_MD5 = new Mechanism("HMac-MD5");
  public static final Mechanism HMAC_SHA1 = new Mechanism("HMac-SHA1");
  public static final Mechanism HMAC_SHA256 = new Mechanism("HMac-SHA256");
  public static final Mechanism HMAC_SM3 = new Mechanism("HMac-SM3");
  public static final Mechanism CMAC_AES = new Mechanism("AESCMAC");
  public static final Mechanism CMAC_DES = new Mechanism("DESCMAC");
  public static final Mechanism CMAC_DES3 = new Mechanism("DESEDEMAC");
  public static final Mechanism CMAC_SM4 = new Mechanism("SM4CMAC");
  public static final Mechanism CMAC_SM1 = new Mechanism("SM1CMAC");
  public static final Mechanism CMAC_SF33 = new Mechanism("SSF33CMAC");

  /**
   * RAW is spelled in the PKCS#11 CKM_ style, unlike every other name here.
   */
  public static final Mechanism RAW = new Mechanism("CKM_RSA_RAW");
  public static final Mechanism RANDOM = new Mechanism("Random");

  /**
   * For CTR and XTS, the SM4 names use the underscore form and the AES names the slash form with a
   * padding part.
   */
  public static final Mechanism SM4_CTR = new Mechanism("SM4_CTR");
  public static final Mechanism SM4_XTS = new Mechanism("SM4_XTS");
  public static final Mechanism AES_CTR = new Mechanism("AES/CTR/PKCS7Padding");
  public static final Mechanism AES_XTS = new Mechanism("AES/XTS/PKCS7Padding");

  /**
   * X25519 and X448 are key-agreement curves, each also reachable through a CurveN field built
   * from the same string; ED25519 and ED448 are the matching signature schemes.
   */
  public static final Mechanism X25519 = new Mechanism("X25519");
  public static final Mechanism Curve25519 = new Mechanism("X25519");
  public static final Mechanism ED25519 = new Mechanism("ED25519");
  public static final Mechanism X448 = new Mechanism("X448");
  public static final Mechanism Curve448 = new Mechanism("X448");
  public static final Mechanism ED448 = new Mechanism("ED448");
}
