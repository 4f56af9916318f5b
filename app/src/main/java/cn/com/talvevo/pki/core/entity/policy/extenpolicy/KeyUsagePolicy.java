/*
 * Holds the chosen key usages as an int bit mask, where each TAG_ constant is a bit position, and
 * turns that mask into a KeyUsageExtImpl when an extension is built. Flags come in through the
 * constructors, addKeyUsage, addkeyUsage or decodePolicy, and go out through getKeyUsages,
 * hasKeyUsage, encodePolicy and processExten. The add and query methods accept only positions 0 to
 * 7 and 15. The DERBitString constructor maps the boolean array from KeyUsage back to bit
 * positions through KEY_USAGE_TAGS.
 */
package cn.com.talvevo.pki.core.entity.policy.extenpolicy;

import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.x509.KeyUsage;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.extension.IExtension;
import cn.com.talvevo.pki.core.entity.extension.x509impl.KeyUsageExtImpl;
import cn.com.talvevo.pki.core.entity.policy.ExtenPolicy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 密钥用法扩展项的证书策略。
 * 
 */
public class KeyUsagePolicy extends ExtenPolicy {

    /** 密钥用法 */
    private static final String XMLTAG_KEY_USAGE_TAG = "keyUsageTag";
    /**
     * 证书策略名称为KeyUsagePolicy。
     * 
     * @see X509Extensions#KeyUsage
     */
    public static final String POLICY_KEY_USAGE = "KeyUsagePolicy";
    /**
     * 证书策略名称为EncKeyUsagePolicy。
     * 
     * @see X509Extensions#KeyUsage
     */
    public static final String POLICY_ENCKEY_USAGE = "EncKeyUsagePolicy";
    /**
     * 数字签名标志，此标志指定该密钥用于验证数字签名。
     * 
     * @see X509Extensions#KeyUsage
     */
    public static final int TAG_DIGITAL_SIGNATURE = 7;
    /**
     * 签名认可标志，此标识指定该密钥用于支持不可否认性。
     * 
     * @see X509Extensions#KeyUsage
     */
    public static final int TAG_NON_REPUDIATION = 6;
    /**
     * 密钥加密标志，此标识指定该密钥用于传输共享密钥。
     * 
     * @see X509Extensions#KeyUsage
     */
    public static final int TAG_KEY_ENCIPHERMENT = 5;
    /**
     * 数据加密标识，此标识指定该密钥仅用于加密数据。
     * 
     * @see X509Extensions#KeyUsage
     */
    public static final int TAG_DATA_ENCIPHERMENT = 4;
    /**
     * 密钥交换标志，此标识指定该密钥在密钥协商过程中使用。
     * 
     * @see X509Extensions#KeyUsage
     */
    public static final int TAG_KEY_AGREEMENT = 3;
    /**
     * 证书签名标识，此标识指定该密钥用来验证证书签发者的签名。
     * 
     * @see X509Extensions#KeyUsage
     */
    public static final int TAG_KEY_CERT_SIGN = 2;
    /**
     * CRL签名标志，此标识指定该密钥用来验证证书吊销列表的签名以及其他机制。
     * 
     * @see X509Extensions#KeyUsage
     */
    public static final int TAG_CRL_SIGN = 1;
    /**
     * 加密专用标识，此标识指定该密钥仅适用在密钥交换时加密数据，只有在指定了密钥协商 (keyAgreement) 标识时才有效。
     * 
     * @see X509Extensions#KeyUsage
     */
    public static final int TAG_ENCIPHER_ONLY = 0;
    /**
     * 解密专用标识，此标识指定该密钥仅适用在密钥交换时解密数据，只有在指定了密钥协商 (keyAgreement) 标识时才有效。
     */
    public static final int TAG_DECIPHER_ONLY = 15;
    /** 密钥用法相关常量的映射数组，方便访问。 */
    private static final int[] KEY_USAGE_TAGS;
    static {
        // Index i is the position in the boolean array from KeyUsage.getKeyUsage, and the value
        // stored there is the bit position used in keyUsageTag. Index 7 keeps the int default 0,
        // which is the value of TAG_ENCIPHER_ONLY. With nine entries, an array from getKeyUsage
        // longer than nine makes the DER constructor throw ArrayIndexOutOfBoundsException.
        KEY_USAGE_TAGS = new int[9];
        KEY_USAGE_TAGS[0] = TAG_DIGITAL_SIGNATURE;
        KEY_USAGE_TAGS[1] = TAG_NON_REPUDIATION;
        KEY_USAGE_TAGS[2] = TAG_KEY_ENCIPHERMENT;
        KEY_USAGE_TAGS[3] = TAG_DATA_ENCIPHERMENT;
        KEY_USAGE_TAGS[4] = TAG_KEY_AGREEMENT;
        KEY_USAGE_TAGS[5] = TAG_KEY_CERT_SIGN;
        KEY_USAGE_TAGS[6] = TAG_CRL_SIGN;
        KEY_USAGE_TAGS[8] = TAG_DECIPHER_ONLY;
    }
    /** 密钥用法策略 */
    private int keyUsageTag = 0;

    /**
     * 构造一个证书策略对象，策略名称默认为KeyUsagePolicy，密钥用法为空。
     */
    public KeyUsagePolicy() {
        super.setName(POLICY_KEY_USAGE);
        keyUsageTag = 0;
    }

    /**
     * 构造一个密钥用法扩展项的证书策略，指定证书策略对象的名称。
     * 
     * @param policyName
     *            名称
     */
    public KeyUsagePolicy(String policyName) {
        super.setName(policyName);
        keyUsageTag = 0;
    }

    /**
     * 构造一个证书策略对象，策略名称默认为KeyUsagePolicy。
     * 
     * @param keyUsageTag
     *            密钥用法
     */
    public KeyUsagePolicy(int keyUsageTag) {
        super.setName(POLICY_KEY_USAGE);
        // The argument is stored as a finished mask, not as a bit position, and it is not
        // range-checked. For example, 48 sets bits 5 and 4 (key and data encipherment), while
        // passing TAG_KEY_ENCIPHERMENT (5) would set bits 0 and 2.
        this.keyUsageTag = keyUsageTag;
    }

    /**
     * 根据DER编码的密钥用法位串构造证书策略对象，策略名称默认为KeyUsagePolicy。
     * 
     * @param derKeyUsage
     *            密钥用法位串
     */
    public KeyUsagePolicy(DERBitString derKeyUsage) {
        // The no-argument constructor runs first, so the name is KeyUsagePolicy and the mask is 0
        // before any bits are ORed in.
        this();
        boolean keyUsageTages[] = new KeyUsage(derKeyUsage).getKeyUsage();
        for (int i = 0; i < keyUsageTages.length; i++) {
            if (keyUsageTages[i]) {
                // Example: if entries 0 and 2 are true, the mask becomes (1<<7)|(1<<5) = 128+32 =
                // 160.
                this.keyUsageTag |= (1 << KEY_USAGE_TAGS[i]);
            }
        }
    }

    /**
     * 添加一个密钥用法。 例如：要签发加密证书应将KeyUsagePolicy中密钥用法设置为：
     * <li>addKeyUsage(KeyUsagePolicy.TAG_KEY_ENCIPHERMENT);
     * addKeyUsage(KeyUsagePolicy.TAG_DATA_ENCIPHERMENT)
     * <li>或者addkeyUsage( new int[]{ KeyUsagePolicy.TAG_KEY_ENCIPHERMENT,
     * KeyUsagePolicy.TAG_DATA_ENCIPHERMENT})
     * 
     * @param keyUsage
     *            密钥用法常量
     */
    public void addKeyUsage(int keyUsage) {
        // Any value other than 0 to 7 or 15, including a negative one, throws before the mask is
        // touched.
        if (!((keyUsage >= 0) && ((keyUsage <= 7) || (keyUsage == 15)))) {
            throw new IllegalArgumentException("Invalid key usage tag.");
        }
        // The OR makes a repeated add harmless: adding 5 then 4 gives 32|16 = 48, and adding 5
        // again leaves 48.
        keyUsageTag |= (1 << keyUsage);
    }

    /**
     * 添加一批密钥用法。<br>
     * 例如：{@link KeyUsagePolicy#addKeyUsage(int)}
     * 
     * @param keyUsages
     *            密钥用法常量数组
     */
    public void addkeyUsage(int[] keyUsages) {
        // An invalid entry throws after the earlier entries have already been added to the mask.
        for (int i = 0; i < keyUsages.length; i++) {
            addKeyUsage(keyUsages[i]);
        }
    }

    /**
     * 获取证书策略中的密钥用法信息，包括加密用、密钥交换用、签名用等信息。
     * 
     * @return boolean[] 布尔型数组
     */
    public boolean[] getKeyUsages() {
        return new KeyUsage(keyUsageTag).getKeyUsage();
    }

    /**
     * 判断此策略中是否包含某个密钥用法项的策略标记。
     * 
     * @param keyUsage
     *            密钥用法(KeyUsagePolicy.TAG_*)
     * @return boolean 策略中是否包含某个密钥用法项的策略标记
     */
    public boolean hasKeyUsage(int keyUsage) {
        // This is the same check as in addKeyUsage, so asking about an unsupported position throws
        // instead of returning false.
        if (!((keyUsage >= 0) && ((keyUsage <= 7) || (keyUsage == 15)))) {
            throw new IllegalArgumentException("invalid key usage tag.");
        }
        // Example: with mask 48, hasKeyUsage(4) tests bit 16 and returns true, while
        // hasKeyUsage(7) tests bit 128 and returns false.
        int tag = keyUsageTag & (1 << keyUsage);
        return tag != 0;
    }

    /**
     * 解码证书策略信息。
     * 
     * @param entry
     *            节点元素
     */
    public void decodePolicy(Element entry) {
        super.decodePolicy(entry);
        // The attribute holds the decimal mask written by encodePolicy. A missing or non-numeric
        // value makes Integer.valueOf throw NumberFormatException, and a parsed value is not
        // range-checked.
        keyUsageTag = Integer.valueOf(entry.getAttribute(XMLTAG_KEY_USAGE_TAG))
                .intValue();
    }

    /**
     * 将证书策略编码成XML格式的信息。
     * 
     * @param entry
     *            节点元素
     */
    public void encodePolicy(Document doc, Element entry) {
        super.encodePolicy(doc, entry);
        entry
                .setAttribute(XMLTAG_KEY_USAGE_TAG, Integer
                        .toString(keyUsageTag));
    }

    protected IExtension processExten(CertInfo certInfo, Ctml ctml,
            X509Name authSubject, JKeyPair authKey) {
        // Only the mask is used here; the certificate info, template, issuer name and key pair are
        // ignored.
        KeyUsageExtImpl ext = new KeyUsageExtImpl(keyUsageTag);
        return ext;
    }

}
