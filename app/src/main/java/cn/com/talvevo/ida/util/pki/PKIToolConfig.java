/*
 * Reads PKI tool settings from an INI file, picked by the PKIToolConfig system property or else
 * ./pkitool.ini, and from a properties file whose path that INI gives under P11Config. LoadOpt
 * fills the fields in one pass: flags from the tag section (and the PUBLIC section when a tag is
 * passed), the slot and PKCS#11 key entries from the section named by the JNIUse value, OID-keyed
 * DN rules from DNRULES, then name, library, description and slot index from the properties file.
 * Instance getters throw PKIException 8599 when exists1 or exists2 is false. Call LoadOpt first:
 * before it, both flags are true and most fields are null.
 */
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.util.ini.ProFile;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

 /**
  * Settings are held per instance, except reverseDN, useUTF8String, teletexstr, dnrules and
  * verifyP10Signature, which are static. Every instance's LoadOpt writes those shared values, and the static getters read
  * them without needing an instance.
  */
 public class PKIToolConfig {
 
     /**
      * Name of the INI section read for the tool-wide flags; LoadOpt replaces it with any non-null
      * tag, and getTagName returns it.
      */
     private String PKITOOL = "PKITOOL";
     /**
      * Keys looked up in the INI sections. Several of these are also written as string literals
      * inside LoadOpt, so changing a constant here does not by itself change what LoadOpt reads.
      */
     private final String VERIFY_P10 = "VerifyP10Signature";
     private final String REVERSE_DN = "ReverseDN";
     private final String CERT_ZH_ENCODE = "X509CertZHEncode";
     private final String JNIUSE = "JNIUse";
     private final String P11_FILE = "P11File";
     private final String P11_CONFIG = "P11Config";
     private final String P11_PASSWORD = "P11Password";
     private final String SUPPORT_KEY_SIZE = "SupportKeySize";
     private final String MASTERKEY_ENC = "MasterKeyEnc";
     private final String MASTERKEY_TYPE = "MasterKeyType";
     private final String MASTERKEY_VALUE = "MasterKeyValue";
     private final String SSF33_KEY = "SSF33Key";
     private final String SSF33_KEYGEN = "SSF33KeyGenerate";
     private final String SSF33_ECB = "SSF33ECB";
     private final String NOEXPORT_RSA_KEYCOUNT = "NoExportRSAKeyCount";
     private final String NOEXPORT_RSA_KEYTYPE = "NoExportRSAKeyType";
     private final String NOEXPORT_RSA_KEYVALUE = "NoExportRSAKeyValue";
     private final String NOEXPORT_RSA_PUBKEYVALUE = "NoExportRSAPubKeyValue";
     private final String NOEXPORT_RSA_PRVKEYVALUE = "NoExportRSAPriKeyValue";
     private final String NOEXPORT_ECDSA_KEYTYPE = "NoExportECDSAKeyType";
     private final String NOEXPORT_ECDSA_PUBKEYVALUE = "NoExportECDSAPubKeyValue";
     private final String NOEXPORT_ECDSA_PRVKEYVALUE = "NoExportECDSAPriKeyValue";
     private final String NOEXPORT_ECDSA_ENCKEYTYPE = "NoExportECDSAEncKeyType";
     private final String NOEXPORT_ECDSA_ENCPUBKEYVALUE = "NoExportECDSAEncPubKeyValue";
     private final String NOEXPORT_ECDSA_ENCPRVKEYVALUE = "NoExportECDSAEncPriKeyValue";
 
     private final String NOEXPORT_DSA_KEYTYPE = "NoExportDSAKeyType";
     private final String NOEXPORT_DSA_PUBKEYVALUE = "NoExportDSAPubKeyValue";
     private final String NOEXPORT_DSA_PRVKEYVALUE = "NoExportDSAPriKeyValue";
     /**
      * Property names looked up in the file named by P11Config once java.util.Properties has
      * loaded it.
      */
     private final String P11_CFG_LIBRARY = "library";
     private final String P11_CFG_NAME = "name";
     private final String P11_CFG_DESCRIPTION = "description";
     private final String P11_CFG_SLOTLISTINDEX = "slotListIndex";
     /**
      * Key for the value copied into the static teletexstr.
      */
     private final String TELETEX_STRING = "TeletexString";
 
 
     /**
      * Shared TeletexString setting. It stays "default" unless a loaded section gives a non-empty
      * value, and a PUBLIC value, read later, replaces a tag-section value.
      */
     private static String teletexstr = "default";
     /**
      * 是否验证P10中的签名
      */
     private static boolean verifyP10Signature = false;
 
     /**
      * 是否逆序存储DN
      */
     private static boolean reverseDN = true;
     /**
      * 证书中的中文信息是否用UTF8String串存放
      */
     private static boolean useUTF8String = true;
     /**
      * 使用JNI1还是JNI2
      */
     private String jniUse = "JNI1";
     /**
      * sdk p11所使用的动态链接库的名称
      * 即密卡的厂商库
      */
     private String p11File = null;
     /**
      * 配置文件的位置
      */
     private String p11Config = null;
     /**
      * p11的登录密码
      */
     private String p11Password = null;
     /**
      * sdk p11所支持的密钥长度
      */
     private String supportKeySize = null;
     /**
      * 是否要对SSF33Key进行加密
      */
     private String masterKeyEnc = null;
     /**
      * 主密钥类型
      */
     private String masterKeyType = null;
     /**
      * 主密钥值
      */
     private String masterKeyValue = null;
     /**
      * 用于保护业务密钥的SSF33Key
      */
     private String SSF33Key = null;
     /**
      * 是否要每次都生成一对新的SSF33Key
      * 如果是，则忽略SSF33Key的值，每次重新生成一对新的SSF33Key
     */
     private String SSF33KeyGenerate = null;
     /**
      * 是否使用ECB模式采用SSF33Key对密钥进行加密
      */
     private String SSF33ECB = null;
     /**
      * 无法导出密钥的RSA密钥的个数
      */
     private String noExportRSAKeyCount = null;
     /**
      * 无法导出密钥的RSA密钥的密钥类型
      */
     private String noExportRSAKeyType = null;
     /**
      * 无法导出密钥的RSA密钥的密钥值前缀，加上下标可
      * 获得对应的密钥值
      */
     private String noExportRSAKeyValue = null;
     /**
      * 无法导出密钥的RSA密钥公钥
      */
     private String noExportRSAPubKeyValue = null;
     /**
      * 无法导出密钥的RSA密钥私钥
      */
     private String noExportRSAPriKeyValue = null;
     /**
      * ECDSA密钥类型
      */
     private String noExportECDSAKeyType = null;
     /**
      * ECDSA公钥
      */
     private String noExportECDSAPubKeyValue = null;
     /**
      * ECDSA私钥
      */
     private String noExportECDSAPriKeyValue = null;
     /**
      * ECDSA加密型密钥类型
      */
     private String noExportECDSAEncKeyType = null;
     /**
      * ECDSA加密型公钥
      */
     private String noExportECDSAEncPubKeyValue = null;
     /**
      * ECDSA加密型私钥
      */
     private String noExportECDSAEncPriKeyValue = null;
     /**
      * DSA密钥类型
      */
     private String NoExportDSAKeyType = null;
     /**
      * DSA公钥
      */
     private String noExportDSAPubKeyValue = null;
     /**
      * DSA私钥
      */
     private String noExportDSAPriKeyValue = null;
     /**
      * sdk p11 厂商提供库配置文件中不可少的必须使用的name
      */
     private String p11ProviderName = null;
     /**
      * sdk p11 厂商提供库配置文件中不可少的必须使用的description
      */
     private String p11Description = null;
     /**
      * sdk p11 厂商提供库配置文件中不可少的必须使用的slotlistindex
      */
     private String p11SlotListIndex = null;
 
     /**
      * sdk p11 厂商提供库配置文件中不可少的必须使用的library
      * 注意：这个值和当前的p11File不一定相等
      * 厂商如果修改了密卡的动态链接库名称
      * 就需要当前的使用的p11File和配置路径下面的library保持一致
      */
     private String p11Library = "";
 
     //pkitool.ini文件是否存在
     private boolean exists1 = true;
     //p11.cfg文件是否存在
     private boolean exists2 = true;
     /**
      * Section read a second time for ReverseDN, X509CertZHEncode and TeletexString, but only when
      * LoadOpt receives a non-null tag.
      */
     private String SEC_PUBLIC = "PUBLIC";
     /**
      * P11Slot is read from the section named by jniUse, not from the tag section; p11_slot stays
      * null if the key is absent.
      */
     private String P11_SLOT = "P11Slot";
     private String p11_slot = null;
     /**
      * Section whose keys are attribute names and whose values are the rules stored in dnrules.
      */
     private String DN_RULES = "DNRULES";
     /**
      * Maps the DERObjectIdentifier found in X509Name.DefaultLookUp for each lower-cased DNRULES
      * key to that key's value. Shared by all instances and replaced as a whole by each load that
      * reads an INI file.
      */
     private static HashMap dnrules = null;
 
     /**
      * 配置文件
      * 如果有-DPKIToolConfig
      * 则文件名为-DPKIToolConfig的地址
      * 若果没有找配置文件在当前路径下找pkitool.ini
      * 如果都没有，就使用默认值
      *
      * @param tag
      * @throws PKIException
      */
     public void LoadOpt(String tag) throws PKIException {
         //设置PKITOOL为传入的tag
         if (tag != null) {
             // The tag stays in PKITOOL, so a later LoadOpt(null) on this instance still reads the
             // tag section.
             PKITOOL = tag;
         }
         //提供两条路径引用配置文件
         //一条为-DPKIToolConfig
         //一条为./pkitool.ini
         String path1 = null;
         // Relative to the working directory; used only when the PKIToolConfig system property is
         // unset.
         String path2 = "./pkitool.ini";
         //使用-D引用的配置文件的路径
         path1 = System.getProperty("PKIToolConfig");
         //先假设-DPKIToolConfig存在
         boolean usePath1 = true;
         //如果不存在
         if (path1 == null) {
             // Records that the fallback path is in use so the profile load below reads path2.
             usePath1 = false;
             //找./pkitool.ini文件
             File file = new File(path2);
             //如果./pkitool.ini不存在
             if (!file.exists()) {
                 //将exists1改为不存的
                 exists1 = false;
                 // Prints the working directory so the place where ./pkitool.ini was looked for
                 // shows in the console.
                 System.out.println(System.getProperty("user.dir"));
                 System.out.println("Couldn't find config file named 'pkitool.ini'. All the pkitool parameters will be set to default value.");
             }
         }
         //假如定义了-DPKIToolConfig
         else {
             //找-DPKIToolConfig的文件
             File file = new File(path1);
             // A missing file named by the property does not fall back to ./pkitool.ini; exists1
             // goes false and the defaults stay.
             if (!file.exists()) {
                 //配置文件不存在
                 exists1 = false;
                 System.out.println("Couldn't find config file named 'pkitool.ini'. All the pkitool parameters will be set to default value.");
             }
 
         }
         //如果pkitool.ini存在，就一条一条的读取配置文件
         if (exists1) {
             // Only reached when the chosen file exists; otherwise the instance fields keep their
             // initial values and no section is read.
             ProFile profile = new ProFile();
             //如果定义了-DPKIToolConfig 就用他定义的路径加载
             //否则用默认的   ./pkitool.ini
             if (usePath1) {
                 profile.load(path1);
             } else {
                 profile.load(path2);
             }
             String temp;
             //第一步，先得到默认的KEY的值
             temp = profile.getValue(PKITOOL, VERIFY_P10);
             //如果读取的结果为true
             if ("true".equalsIgnoreCase(temp)) {
                 // Only ever set to true here, so a later load that reads false or nothing leaves
                 // an earlier true in place.
                 verifyP10Signature = true;
             }
             //第二步是否逆序存储DN
             temp = profile.getValue(PKITOOL, REVERSE_DN);
             //如果读取结果为false
             if (temp != null) {
                 // Anything other than a case-insensitive "false" keeps the current value;
                 // reverseDN is only cleared here, never set back to true.
                 if ("false".equalsIgnoreCase(temp)) {
                     reverseDN = false;
                 }
             }
             //第三步 是使用 UTF8String 还是BMPString
             temp = profile.getValue(PKITOOL, CERT_ZH_ENCODE);
             //如果不是UTF8String
             if (temp != null) {
                 // Any value other than UTF8String (ignoring case), e.g. BMPString, clears
                 // useUTF8String; an absent key leaves it unchanged, and nothing here sets it back
                 // to true.
                 if (!"UTF8String".equalsIgnoreCase(temp)) {
                     useUTF8String = false;
                 }
             }
             //第四 JNI1 还是JNI2
             jniUse = profile.getValue(PKITOOL, JNIUSE);
             // A missing JNIUse entry becomes JNI2 here; the initial JNI1 survives only when no
             // INI file is loaded.
             if (jniUse == null) {
                 System.out.println("get JNIUSE from pkitool.ini error, now set " +
                                    "jniUse JNI2...");
                 // jniUse also names the section read for the slot and PKCS#11 entries below, so
                 // this default decides that section.
                 jniUse = "JNI2";
             }
             //第五 teletexstr初始化
             temp = profile.getValue(PKITOOL, TELETEX_STRING);
             // Empty values are skipped, so teletexstr keeps "default" or the value from an
             // earlier load.
             if (temp != null && !"".equalsIgnoreCase(temp)) {
                 teletexstr = temp;
             }
             // A non-null tag has just been copied into PKITOOL, so this holds for every non-null
             // tag and fails for null: the PUBLIC section is read only when a tag is passed.
             if (PKITOOL.equals(tag)) {
                 //继续取PUBLIC下的项目
                 //是否逆序存储DN
                 temp = profile.getValue(SEC_PUBLIC, REVERSE_DN);
                 //如果读取结果为false
                 if (temp != null) {
                     // Same one-way rule as the tag section: PUBLIC can only clear reverseDN.
                     if ("false".equalsIgnoreCase(temp)) {
                         reverseDN = false;
                     }
                 }
                 //是使用 UTF8String 还是BMPString
                 temp = profile.getValue(SEC_PUBLIC, CERT_ZH_ENCODE);
                 //如果不是UTF8String
                 if (temp != null) {
                     // An absent PUBLIC entry keeps whatever the tag section chose.
                     if (!"UTF8String".equalsIgnoreCase(temp)) {
                         useUTF8String = false;
                     }
                 }
                 //TeletexString
                 temp = profile.getValue(SEC_PUBLIC, TELETEX_STRING);
                 // Read after the tag section, so a non-empty PUBLIC value wins.
                 if (temp != null && !"".equalsIgnoreCase(temp)) {
                     teletexstr = temp;
                 }
             }
             //得到slot
             p11_slot = profile.getValue(jniUse, P11_SLOT);
 
             // Key names of the DNRULES section; each becomes one entry in a fresh map.
             String[] rules = profile.getKeys(DN_RULES);
             if (rules != null) {
                 dnrules = new HashMap();
                 for (int i = 0; i < rules.length; i++) {
                     String value = profile.getValue(DN_RULES,
                                                     rules[i]);
                     DERObjectIdentifier rulesOid = null;
                     // Keys are lower-cased before the lookup, so CN and cn in the INI reach the
                     // same OID, and the later key's value replaces the earlier one in the map.
                     rulesOid = ( (DERObjectIdentifier) X509Name.DefaultLookUp.get(rules[i].toLowerCase()));
                     dnrules.put(rulesOid, value);
                 }
             } else {
                 // Clears rules left by an earlier load when the section has no keys list.
                 dnrules = null;
             }
 
             //读取jniUse节下的p11相关配置
             p11File = profile.getValue(jniUse, P11_FILE);
             if (p11File != null) {
                 p11File.replaceAll("\\\\\\\\", "/");
             }
             // The remaining entries come from the section named by jniUse, e.g. a JNIUse of JNI2
             // reads them from the section JNI2; absent keys give null.
             p11Config = profile.getValue(jniUse, "P11Config");
             p11Password = profile.getValue(jniUse, "P11Password");
             supportKeySize = profile.getValue(jniUse, "SupportKeySize");
             masterKeyEnc = profile.getValue(jniUse, "MasterKeyEnc");
             masterKeyType = profile.getValue(jniUse, "MasterKeyType");
             masterKeyValue = profile.getValue(jniUse, "MasterKeyValue");
             SSF33Key = profile.getValue(jniUse, "SSF33Key");
             SSF33KeyGenerate = profile.getValue(jniUse, "SSF33KeyGenerate");
             SSF33ECB = profile.getValue(jniUse, "SSF33ECB");
             noExportRSAKeyCount = profile.getValue(jniUse, "NoExportRSAKeyCount");
             noExportRSAKeyType = profile.getValue(jniUse, "NoExportRSAKeyType");
             noExportRSAKeyValue = profile.getValue(jniUse, "NoExportRSAKeyValue");
             noExportRSAPubKeyValue = profile.getValue(jniUse, "NoExportRSAPubKeyValue");
             noExportRSAPriKeyValue = profile.getValue(jniUse, "NoExportRSAPriKeyValue");
             noExportECDSAKeyType = profile.getValue(jniUse, "NoExportECDSAKeyType");
             noExportECDSAPubKeyValue = profile.getValue(jniUse, "NoExportECDSAPubKeyValue");
             noExportECDSAPriKeyValue = profile.getValue(jniUse, "NoExportECDSAPriKeyValue");
             NoExportDSAKeyType = profile.getValue(jniUse, "NoExportDSAKeyType");
             noExportDSAPubKeyValue = profile.getValue(jniUse, "NoExportDSAPubKeyValue");
             noExportDSAPriKeyValue = profile.getValue(jniUse, "NoExportDSAPriKeyValue");
 
             // These three are read through the constants; the key strings match the field names
             // above.
             noExportECDSAEncKeyType = profile.getValue(jniUse, NOEXPORT_ECDSA_ENCKEYTYPE);
             noExportECDSAEncPubKeyValue = profile.getValue(jniUse, NOEXPORT_ECDSA_ENCPUBKEYVALUE);
             noExportECDSAEncPriKeyValue = profile.getValue(jniUse, NOEXPORT_ECDSA_ENCPRVKEYVALUE);
 
             //如果p11Config 为空，则认为该文件不存在
             if (p11Config == null) {
                 // With no P11Config entry the properties file counts as missing, so the getters
                 // guarded by exists2 throw.
                 exists2 = false;
             } else {
                 //否则判断该文件是否存在
 
                 File file = new File(p11Config);
                 //如果该文件不存在
                 if (!file.exists()) {
                     //将exist2改为不存在
                     exists2 = false;
                 }
             }
             //如果文件存在
             if (exists2) {
                 // Parsed with java.util.Properties; a missing property gives null, so p11Library
                 // can become null instead of its initial empty string.
                 Properties p = new Properties();
                 // An IOException is swallowed: if the load fails nothing is assigned, the fields
                 // keep their previous values and exists2 stays true.
                 try {
                     p.load(new FileInputStream(p11Config));
                     p11ProviderName = p.getProperty(P11_CFG_NAME);
                     p11Library = p.getProperty(P11_CFG_LIBRARY);
                     p11Description = p.getProperty(P11_CFG_DESCRIPTION);
                     p11SlotListIndex = p.getProperty(P11_CFG_SLOTLISTINDEX);
                     if(p11Library !=null){
                         p11Library.replaceAll("\\\\\\\\\\\\","/");
                     }
                 } catch (IOException ex) {
                 }
             }
 
         }
 
     }
 
     /**
      * 当前库名是否与p11配置文件中的库名一致
      * @return
      * @throws PKIException
      */
     public boolean isReLoaded() throws PKIException {
         // Both files must have been found. The result compares the library property with the
         // P11File string exactly, case and separators included.
         if (!exists1) {
             throw new PKIException("8599",
                                    "couldn't find 'pkitool.ini' file");
         }
         if (!exists2) {
             throw new PKIException("8599",
                                    "couldn't find '" + p11Config +
                                    "' file");
         }
         //如果当前库名和配置文件中的库名不符，则需要重新加载密卡
         return p11Library.equals(p11File);
     }
 
     /**
      * 此属性标注在解析DN时，是否逆序
      * @return boolean
      */
     public static boolean isReverseDN() {
         // Static and unguarded; reflects the latest LoadOpt on any instance, or true if no load
         // cleared it.
         return reverseDN;
     }
 
     /**
      * 此属性认识在证书生成时，中文字符串是采用UTF8String还是BMPStrings编码格式
      * @return boolean：true为UTF8String，false为BMPStrings
      */
     public static boolean isUseUTF8String() {
         // Static and unguarded; true until a load reads a non-UTF8String value in the tag or
         // PUBLIC section.
         return useUTF8String;
     }
     /**
      * 返回是否需要验证signature在p10中
      * @return boolean
      */
     public static boolean isVerifyP10Signature() {
         // Static and unguarded; false until a load reads "true" for VerifyP10Signature.
         return verifyP10Signature;
     }
     /**
      * 返回配置文件中JNIUse的值。读取配置文件时若该值不存在，则为JNI2
      * @return String
      */
      public String getJniUse() {
         // Not guarded by exists1: with no INI file loaded this returns the initial JNI1.
         return jniUse;
     }
 
     /**
      * 返回是否需要主密钥进行加密
      * @return String
      * @throws PKIException
      */
     public String getMasterKeyEnc() throws PKIException {
         // Like every getter guarded by exists1, this throws when the INI file was missing and
         // otherwise returns the raw string, null if the key was absent.
         if (!exists1) {
             throw new PKIException("8599",
                                    "couldn't find 'pkitool.ini' file");
         }
         return masterKeyEnc;
     }
 
     /**
      * 返回由sdk生成的无法导出的RSA密钥个数，无法解析时返回-1
      *
      * @return int
      * @throws PKIException
      */
     public int getNoExportRSAKeyCount() throws PKIException {
         if (!exists1) {
             throw new PKIException("8599",
                                    "couldn't find 'pkitool.ini' file");
         }
         // -1 covers both an absent key, since parseInt rejects null, and a non-numeric value: "3"
         // gives 3, "three" gives -1.
         int count = -1;
         try {
             count = Integer.parseInt(noExportRSAKeyCount);
         } catch (Exception e) {
         }
         return count;
     }
     /**
     * 返回由sdk生成的无法导出的RSA密钥KeyType
      * @return String
     * @throws PKIException
     */
    public String getNoExportRSAKeyType() throws PKIException {
        if (!exists1) {
            throw new PKIException("8599","couldn't find 'pkitool.ini' file");
        }
        return this.noExportRSAKeyType;
    }
 
    /**
     * Returns the NoExportECDSAKeyType entry from the jniUse section.
     */
    public String getNoExportECCKeyType() throws PKIException {
       if (!exists1) {
           throw new PKIException("8599","couldn't find 'pkitool.ini' file");
       }
       return this.noExportECDSAKeyType;
   }
 
    /**
     * Raw ECDSA public key entry; no decoding is done here.
     */
    public String getNoExportECDSAPubKeyValue() throws PKIException {
       if (!exists1) {
           throw new PKIException("8599","couldn't find 'pkitool.ini' file");
       }
       return this.noExportECDSAPubKeyValue;
    }
 
    /**
     * Raw ECDSA private key entry; no decoding is done here.
     */
    public String getNoExportECDSAPriKeyValue() throws PKIException {
         if (!exists1) {
             throw new PKIException("8599","couldn't find 'pkitool.ini' file");
         }
         return this.noExportECDSAPriKeyValue;
     }
 
     /**
      * Returns the NoExportDSAKeyType entry from the jniUse section.
      */
     public String getNoExportDSAKeyType() throws PKIException {
        if (!exists1) {
            throw new PKIException("8599","couldn't find 'pkitool.ini' file");
        }
        return this.NoExportDSAKeyType;
    }
 
     /**
      * Raw DSA public key entry from the jniUse section.
      */
     public String getNoExportDSAPubKeyValue() throws PKIException {
        if (!exists1) {
            throw new PKIException("8599","couldn't find 'pkitool.ini' file");
        }
        return this.noExportDSAPubKeyValue;
     }
 
     /**
      * Raw DSA private key entry from the jniUse section.
      */
     public String getNoExportDSAPriKeyValue() throws PKIException {
         if (!exists1) {
             throw new PKIException("8599","couldn't find 'pkitool.ini' file");
         }
         return this.noExportDSAPriKeyValue;
     }
 
     /**
      * 返回由sdk生成的无法导出的RSA密钥密钥值前缀
      * @return String
      * @throws PKIException
      */
     public String getNoExportRSAKeyValue() throws PKIException {
         // Returns the prefix alone; getNoExportRSAKey appends an index to it.
         if (!exists1) {
             throw new PKIException("8599",
                                    "couldn't find 'pkitool.ini' file");
         }
         return this.noExportRSAKeyValue;
     }
 
     /**
      * 返回由sdk生成的无法导出的RSA私钥
      * @return String
      * @throws PKIException
      */
     public String getNoExportRSAPriKeyValue() throws PKIException {
         if (!exists1) {
             throw new PKIException("8599",
                                    "couldn't find 'pkitool.ini' file");
         }
         return this.noExportRSAPriKeyValue;
     }
 
     /**
      * 返回由sdk生成的无法导出的RSA公钥
      * @return String
      * @throws PKIException
      */
     public String getNoExportRSAPubKeyValue() throws PKIException {
         if (!exists1) {
             throw new PKIException("8599",
                                    "couldn't find 'pkitool.ini' file");
         }
         return this.noExportRSAPubKeyValue;
     }
     /**
      * 返回p11的配置文件路径
      * @return String
      * @throws PKIException
      */
     public String getP11Config() throws PKIException {
         // The path as written in the INI; its existence decides exists2 during LoadOpt.
         if (!exists1) {
             throw new PKIException("8599",
                                    "couldn't find 'pkitool.ini' file");
         }
         return this.p11Config;
     }
     /**
      * 返回P11 sdk的密卡路径
      * @return String
      * @throws PKIException
      */
     public String getP11File() throws PKIException {
         // Returned as read from the INI; isReLoaded compares this string with the library
         // property.
         if (!exists1) {
             throw new PKIException("8599",
                                    "couldn't find 'pkitool.ini' file");
         }
         return this.p11File;
     }
     /**
      * 返回P11 sdk的密卡登录密码
      * @return String
      * @throws PKIException
      */
     public String getP11Password() throws PKIException {
         if (!exists1) {
             throw new PKIException("8599",
                                    "couldn't find 'pkitool.ini' file");
         }
         return this.p11Password;
     }
     /**
      * 返回P11 sdk的密卡的决定产生密钥的长度
      * @return String
      * @throws PKIException
      */
     public String getSupportKeySize() throws PKIException {
         // Returned as a string; callers parse it themselves.
         if (!exists1) {
             throw new PKIException("8599",
                                    "couldn't find 'pkitool.ini' file");
         }
         return this.supportKeySize;
     }
     /**
      * 是否使用ECB
      * @return String
      * @throws PKIException
      */
     public String getSSF33ECB() throws PKIException {
         if (!exists1) {
             throw new PKIException("8599",
                                    "couldn't find 'pkitool.ini' file");
         }
         return this.SSF33ECB;
     }
     /**
      * sdk P11 厂商提供的SSF33key
      * @return String
      * @throws PKIException
      */
     public String getSSF33Key() throws PKIException {
         if (!exists1) {
             throw new PKIException("8599",
                                    "couldn't find 'pkitool.ini' file");
         }
         return this.SSF33Key;
     }
     /**
      * 是否每次都重新生成SSF33Key
      * @return String
      * @throws PKIException
      */
     public String getSSF33KeyGenerate() throws PKIException {
         if (!exists1) {
             throw new PKIException("8599",
                                    "couldn't find 'pkitool.ini' file");
         }
         return this.SSF33KeyGenerate;
     }
 
     /**
      * Guarded by exists2, not exists1. Builds the SunPKCS11 provider name form, e.g. name=card
      * gives SunPKCS11-card; a missing name property gives SunPKCS11-null because StringBuffer
      * appends null as text.
      */
     public String getP11ProviderName() throws PKIException {
         if (!exists2) {
             throw new PKIException("8599",
                                    "couldn't find '" + p11Config +
                                    "' file");
         }
         StringBuffer sb = new StringBuffer();
         sb.append("SunPKCS11-");
         sb.append(p11ProviderName);
         return sb.toString();
     }
     /**
      * Appends the index to the stored prefix, e.g. prefix RSAKey and i = 2 give RSAKey2; valid
      * indexes come from getNoExportRSAKeyCount.
      */
     public String getNoExportRSAKey(int i) throws PKIException{
         if (!exists1) {
             throw new PKIException("8599",
                                    "couldn't find 'pkitool.ini' file");
         }
         StringBuffer sb = new StringBuffer();
         sb.append(noExportRSAKeyValue);
         sb.append(i);
         return sb.toString();
     }
 
     /**
      * Raw MasterKeyType entry; null when absent.
      */
     public String getMasterKeyType() throws PKIException {
         if (!exists1) {
             throw new PKIException("8599",
                                    "couldn't find 'pkitool.ini' file");
         }
         return this.masterKeyType;
     }
     public String getMasterKeyValue() throws PKIException {
         if (!exists1) {
             throw new PKIException("8599",
                                    "couldn't find 'pkitool.ini' file");
         }
         return this.masterKeyValue;
     }
 
     /**
      * Guarded by exists2; null when the properties file lacks description.
      */
     public String getP11Description() throws PKIException {
         if (!exists2) {
             throw new PKIException("8599",
                                    "couldn't find '" + p11Config +
                                    "' file");
         }
         return this.p11Description;
     }
     /**
      * Guarded by exists2; stays "" only if the properties file was never parsed.
      */
     public String getP11Library() throws PKIException {
         if (!exists2) {
             throw new PKIException("8599",
                                    "couldn't find '" + p11Config +
                                    "' file");
         }
         return p11Library;
     }
     /**
      * Returned as the raw property string; no numeric check is made.
      */
     public String getP11SlotListIndex() throws PKIException {
         if (!exists2) {
             throw new PKIException("8599",
                                    "couldn't find '" + p11Config +
                                    "' file");
         }
         return this.p11SlotListIndex;
     }
     /**
      * Static and unguarded; "default" until a load finds a non-empty TeletexString.
      */
     public static String getTeletexstr() {
         return teletexstr;
     }
 
     /**
      * Returns the NoExportECDSAEncKeyType entry, read through its constant.
      */
     public String getNoExportECCEncKeyType() throws PKIException {
         if (!exists1) {
             throw new PKIException("8599",
                                    "couldn't find 'pkitool.ini' file");
         }
         return this.noExportECDSAEncKeyType;
     }
 
     /**
      * Raw encryption-key public value from the jniUse section.
      */
     public String getNoExportECDSAEncPubKeyValue() throws PKIException {
         if (!exists1) {
             throw new PKIException("8599",
                                    "couldn't find 'pkitool.ini' file");
         }
         return this.noExportECDSAEncPubKeyValue;
     }
 
     /**
      * Raw encryption-key private value from the jniUse section.
      */
     public String getNoExportECDSAEncPriKeyValue() throws PKIException {
         if (!exists1) {
             throw new PKIException("8599",
                                    "couldn't find 'pkitool.ini' file");
         }
         return this.noExportECDSAEncPriKeyValue;
     }
 
     /**
      * Returns P11Slot from the jniUse section as a string; no parsing is done.
      */
     public String getSlot() throws PKIException {
         if (!exists1) {
             throw new PKIException("8599",
                                    "couldn't find 'pkitool.ini' file");
         }
         return this.p11_slot;
     }
 
     /**
      * Returns the shared map itself, not a copy, so callers see any later load. It is null until
      * a load finds a DNRULES key list, and null again after a load whose INI has none.
      */
     public static Map getDnRules() {
         return PKIToolConfig.dnrules;
     }
     /**
      * PKITOOL unless LoadOpt received a non-null tag; not guarded by exists1.
      */
     public String getTagName() {
         return this.PKITOOL;
     }
 
 }
