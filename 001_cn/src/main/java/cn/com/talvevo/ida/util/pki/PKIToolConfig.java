/*
 * Loads PKI tool settings once, in the static initializer that runs when the class is first
 * initialized, and serves them from static fields through static getters; nothing is read again
 * afterwards. The ini is taken from the first of two relative paths that exists. Its PKITOOL
 * section gives three flags and the name of a second section, and every other ini value is read
 * from that named section. The P11Config value then names a properties file that supplies the
 * provider name, library, description and slot index. Most getters throw PKIException "8599" when
 * the ini, or for P11 values the properties file, was found missing.
 */
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.util.ini.ProFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * pki 工具的配置信息<br>
 * 
 * 配置从"pkitool.ini"文件中读取，包括
 * <ul>
 * <li>PKITOOL区域<br>
 * "pkitool.ini"文件中的"PKITOOL"区域，其中包括以下键值：
 * <ul>
 * <li>"VerifyP10Signature" 表示是否对P10请求的签名进行验证；</li>
 * <li>"ReverseDN" 表示是否将DN反向；</li>
 * <li>"X509CertZHEncode" 表示名称中文编码方式；</li>
 * <li>"JNIUse" 表示JNI的种类，同时也是读取以下JNI配置参数的区域名，默认值为"JNI1"。</li>
 * </ul>
 * </li>
 * <li>JNI配置参数
 * <ul>
 * <li>"P11File" 表示p11驱动文件；</li>
 * <li>"P11Config" 表示p11配置文件名，其中的"name"、"library"、"description"、"slotListIndex"也会被读取；</li>
 * <li>"P11Password" 表示p11密码字串；</li>
 * <li>"MasterKeyType" 表示主密钥类型；</li>
 * <li>"MasterKeyEnc" 表示主密钥解密种子；</li>
 * <li>"MasterKeyValue" 表示主密钥；</li>
 * <li>"SSF33Key" 表示SSF33算法的密钥；</li>
 * <li>"SSF33KeyGenerate" 表示SSF33算法生成密钥的参数；</li>
 * <li>"SSF33ECB" 表示SSF33算法是否使用ECB；</li>
 * <li>"NoExportRSAKeyValue" 表示非对称密钥保护密钥；</li>
 * <li>"NoExportRSAKeyCount" 表示非对称密钥保护密钥的序号；</li>
 * <li>"NoExportRSAKeyType" 表示非对称密钥保护密钥的规范；</li>
 * <li>"NoExportRSAPubKeyValue" 表示非对称密钥的公钥；</li>
 * <li>"NoExportRSAPriKeyValue" 表示非对称密钥的私钥。</li>
 * </ul>
 * </li>
 * </ul>
 * 
 */
public class PKIToolConfig {

    /**
     * Section holding the three flags and the JNIUse key; all other ini keys are looked up in the
     * section whose name JNIUse gives.
     */
    private static final String PKITOOL = "PKITOOL";

    private static final String VERIFY_P10 = "VerifyP10Signature";

    private static final String REVERSE_DN = "ReverseDN";

    private static final String CERT_ZH_ENCODE = "X509CertZHEncode";

    private static final String JNIUSE = "JNIUse";

    /**
     * This key and each key constant after it, through NoExportRSAPriKeyValue, is read from the
     * jniUse section, not from PKITOOL.
     */
    private static final String P11_FILE = "P11File";

    private static final String P11_CONFIG = "P11Config";

    private static final String P11_PASSWORD = "P11Password";

    private static final String MASTERKEY_ENC = "MasterKeyEnc";

    private static final String MASTERKEY_TYPE = "MasterKeyType";

    private static final String MASTERKEY_VALUE = "MasterKeyValue";

    private static final String SSF33_KEY = "SSF33Key";

    private static final String SSF33_KEYGEN = "SSF33KeyGenerate";

    private static final String SSF33_ECB = "SSF33ECB";

    private static final String NOEXPORT_RSA_KEYCOUNT = "NoExportRSAKeyCount";

    private static final String NOEXPORT_RSA_KEYTYPE = "NoExportRSAKeyType";

    private static final String NOEXPORT_RSA_KEYVALUE = "NoExportRSAKeyValue";

    private static final String NOEXPORT_RSA_PUBKEYVALUE = "NoExportRSAPubKeyValue";

    private static final String NOEXPORT_RSA_PRVKEYVALUE = "NoExportRSAPriKeyValue";

    /**
     * Keys of the P11 properties file, not of the ini.
     */
    private static final String P11_CFG_LIBRARY = "library";

    private static final String P11_CFG_NAME = "name";

    private static final String P11_CFG_DESCRIPTION = "description";

    private static final String P11_CFG_SLOTLISTINDEX = "slotListIndex";

    /**
     * Becomes true only when the ini value equals "true" in any letter case; a missing ini keeps
     * false.
     */
    private static boolean verifyP10Signature = false;

    /**
     * Only a value of "false" in any case turns this off; "no" or a missing key leaves it true.
     */
    private static boolean reverseDN = true;

    /**
     * Stays true when the key is absent or equals "UTF8String" ignoring case; any other non-null
     * value sets it false.
     */
    private static boolean useUTF8String = true;

    /**
     * The default survives only when no ini is found; otherwise the static block overwrites it
     * with whatever the JNIUse lookup returns.
     */
    private static String jniUse = "JNI1"; // 采用的JNI类型，默认值为JNI1

    private static String p11File = null; // p11 驱动文件

    private static String p11Config = null; // p11 配置文件

    private static String p11Password = null; // p11密码字串

    private static String masterKeyEnc = null; // 主密钥解密种子

    private static String masterKeyType = null; // 用户存储的主密钥类型

    private static String masterKeyValue = null;// 用户存储的主密钥值

    private static String SSF33Key = null; // SSF33算法的密钥

    private static String SSF33KeyGenerate = null; // SSF33算法生成秘钥制定的参数

    private static String SSF33ECB = null; // SSF33算法是否使用ECB

    private static String noExportRSAKeyCount = null; // 非对称密钥保护密钥序号

    private static String noExportRSAKeyType = null; // 非对称密钥保护密钥规范

    private static String noExportRSAKeyValue = null;// 非对称密钥保护密钥

    private static String noExportRSAPubKeyValue = null;// 非对称密钥公钥

    private static String noExportRSAPriKeyValue = null;// 非对称密钥私钥

    private static String p11ProviderName = null; // provider name

    private static String p11Description = null; // description

    private static String p11SlotListIndex = null; // slot list index

    /**
     * Starts as an empty string; once the properties file loads it takes the "library" property,
     * which Properties returns as null when that key is absent.
     */
    private static String p11Library = "";

    /**
     * False only when neither ini path exists; every getter of an ini-derived key value checks it.
     */
    private static boolean exists1 = true;

    /**
     * Set false when the ini exists but P11Config is null or names no existing file; when no ini
     * is found this check never runs, so it stays true.
     */
    private static boolean exists2 = true;

    static {
        // Remembers which of the two paths passed the exists check, so the same path is loaded
        // below.
        boolean flag = true; // 表示是否已为第一种路径方式

        /** 依次查找以下两个路径的配置文件 */
        String pathName1 = "./config/pkitool.ini";

        // Fallback location; both paths are relative, so they resolve against the process working
        // directory.
        String pathName2 = "./lib/IDA/pkitool.ini";

        File f = new File(pathName1);

        // The first path wins when both exist; the second is tried only when the first is absent.
        if (!f.exists()) {
            flag = false;
            f = new File(pathName2);
            if (!f.exists()) {
                exists1 = false;
            }
        }

        // Without an ini every field keeps its declared default.
        if (exists1) {
            ProFile pro = new ProFile();
            if (flag) {
                pro.load(pathName1);
            }
            else {
                pro.load(pathName2);
            }

            /** 进行VerifyP10Signature配置项的赋值 */
            String verify = pro.getValue(PKITOOL, VERIFY_P10);
            // Fixes the section lookup before any other key is read, because all keys below use
            // jniUse as their section name.
            if ("true".equalsIgnoreCase(verify)) {
                verifyP10Signature = true;
            }

            /** 进行ReverseDN配置项的赋值 */
            String reverse = pro.getValue(PKITOOL, REVERSE_DN);
            if ("false".equalsIgnoreCase(reverse)) {
                reverseDN = false;
            }

            /** 进行X509CertZHEncode配置项的赋值 */
            String encode = pro.getValue(PKITOOL, CERT_ZH_ENCODE);
            if (encode != null && !encode.equalsIgnoreCase("UTF8String")) {
                useUTF8String = false;
            }

            /** 进行JNIUSE配置项的赋值 */
            jniUse = pro.getValue(PKITOOL, JNIUSE);

            /** 进行P11File配置项的赋值 */
            p11File = pro.getValue(jniUse, P11_FILE);
            if (p11File != null) {
                p11File.replaceAll("\\\\\\\\", "/");
            }
            /** 进行P11Config配置项的赋值 */
            p11Config = pro.getValue(jniUse, P11_CONFIG);

            /** 进行P11Password配置项的赋值 */
            p11Password = pro.getValue(jniUse, P11_PASSWORD);

            /** 进行MasterKeyEnc配置项的赋值 */
            masterKeyEnc = pro.getValue(jniUse, MASTERKEY_ENC);
            /** 进行MasterKeyType配置项的赋值 */
            masterKeyType = pro.getValue(jniUse, MASTERKEY_TYPE);
            /** 进行MasterKeyValue配置项的赋值 */
            masterKeyValue = pro.getValue(jniUse, MASTERKEY_VALUE);
            /** 进行SSF33Key配置项的赋值 */
            SSF33Key = pro.getValue(jniUse, SSF33_KEY);
            /** 进行SSF33KeyGenerate配置项的赋值 */
            SSF33KeyGenerate = pro.getValue(jniUse, SSF33_KEYGEN);
            /** 进行SSF33ECB配置项的赋值 */
            SSF33ECB = pro.getValue(jniUse, SSF33_ECB);
            /** 进行NoExportRSAKeyCount配置项的赋值 */
            noExportRSAKeyCount = pro.getValue(jniUse, NOEXPORT_RSA_KEYCOUNT);
            /** 进行NoExportRSAKeyType配置项的赋值 */
            noExportRSAKeyType = pro.getValue(jniUse, NOEXPORT_RSA_KEYTYPE);
            /** 进行NoExportRSAKeyValue配置项的赋值 */
            noExportRSAKeyValue = pro.getValue(jniUse, NOEXPORT_RSA_KEYVALUE);
            /** 进行NoExportRSAPubKeyValue配置项的赋值 */
            noExportRSAPubKeyValue = pro.getValue(jniUse, NOEXPORT_RSA_PUBKEYVALUE);
            /** 进行NoExportRSAPriKeyValue配置项的赋值 */
            noExportRSAPriKeyValue = pro.getValue(jniUse, NOEXPORT_RSA_PRVKEYVALUE);

            // p11Config comes from the ini file; if that key yields null, it is treated as a
            // missing file.
            f = new File(p11Config == null ? "" : p11Config);
            // The P11 properties are read only when this file exists.
            if (!f.exists()) {
                exists2 = false;
            }
            /** 进行P11 相关配置的配置项的赋值 */
            if (exists2) {
                // Properties.load parses key=value lines; on an IOException the P11 fields keep
                // whatever they held, and exists2 stays true.
                Properties prop = new Properties();
                try {
                    prop.load(new FileInputStream(p11Config));
                    p11ProviderName = prop.getProperty(P11_CFG_NAME);
                    p11Library = prop.getProperty(P11_CFG_LIBRARY);
                    p11Description = prop.getProperty(P11_CFG_DESCRIPTION);
                    p11SlotListIndex = prop.getProperty(P11_CFG_SLOTLISTINDEX);
                    if (p11Library != null) {
                        p11Library.replaceAll("\\\\\\\\\\\\", "/");
                    }
                }
                catch (IOException e) {
                }
            }
        }
    }

    /**
     * 检查P11 CFG是否Reload
     * @return boolean
     * @throws PKIException
     */
    public static boolean isReLoaded() throws PKIException {
        // Requires both files: a missing ini is reported first, then a missing P11 properties
        // file.
        if (!exists1) {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }

        if (!exists2) {
            throw new PKIException("8599", new StringBuffer().append("couldn't find '")
                .append(p11Config).append("' file").toString());
        }
        // Plain string equality between the properties "library" path and the ini P11File value,
        // with no path normalization, so "C:/x.dll" and "C:\x.dll" compare unequal.
        return p11Library.equals(p11File);
    }

    /**
     * 判断dn是否需要反向。<br>
     * 
     * @return true表示 dn需要反向。false表示 dn不需要反向。
     */
    public static boolean isReverseDN() {
        return reverseDN;
    }

    /**
     * 判断需要UTF8编码
     */
    public static boolean isUseUTF8String() {
        return useUTF8String;
    }

    /**
     * 判断请求是否需要验证签名。
     * 
     * @return true表示 请求需要验证签名。false表示请求需要不验证签名。
     */
    public static boolean isVerifyP10Signature() {
        return verifyP10Signature;
    }

    /**
     * 取得JNI类型
     * @return JNI类型
     */
    public static String getJniUse() {
        return jniUse;
    }

    /**
     * get Master key enc
     */
    public static String getMasterKeyEnc() throws PKIException {
        // Returns the stored ini value as read; no default is supplied here.
        if (!exists1) {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }

        return masterKeyEnc;
    }

    /**
     * get NoExportRSAKeyCount
     */
    public static int getNoExportRSAKeyCount() throws PKIException {
        if (!exists1) {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }

        // Falls back to -1 when the value is absent or not a decimal int: "3" yields 3, while null
        // or "three" makes parseInt throw and the catch leaves -1.
        int value = -1;
        try {
            value = Integer.parseInt(noExportRSAKeyCount);
        }
        catch (Exception e) {
        }
        return value;
    }

    /**
     * get NoExportRSAKeyType
     */
    public static String getNoExportRSAKeyType() throws PKIException {
        if (!exists1) {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }

        return noExportRSAKeyType;
    }

    /**
     * get NoExportRSAKeyValue
     */
    public static String getNoExportRSAKeyValue() throws PKIException {
        if (!exists1) {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }

        return noExportRSAKeyValue;
    }

    /**
     * get NoExportRSAPriKeyValue
     */
    public static String getNoExportRSAPriKeyValue() throws PKIException {
        if (!exists1) {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }

        return noExportRSAPriKeyValue;
    }

    /**
     * get NoExportRSAPubKeyValue
     */
    public static String getNoExportRSAPubKeyValue() throws PKIException {
        if (!exists1) {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }

        return noExportRSAPubKeyValue;
    }

    /**
     * get P11 config file
     */
    public static String getP11Config() throws PKIException {
        if (!exists1) {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }

        return p11Config;
    }

    /**
     * get P11 file
     */
    public static String getP11File() throws PKIException {
        if (!exists1) {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }

        return p11File;
    }

    /**
     * get P11 password
     */
    public static String getP11Password() throws PKIException {
        if (!exists1) {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }

        return p11Password;
    }

    /**
     * get SSF33ECB
     */
    public static String getSSF33ECB() throws PKIException {
        if (!exists1) {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }

        return SSF33ECB;
    }

    /**
     * get SSF33Key
     */
    public static String getSSF33Key() throws PKIException {
        if (!exists1) {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }

        return SSF33Key;
    }

    /**
     * get SSF33KeyGenerate
     */
    public static String getSSF33KeyGenerate() throws PKIException {
        if (!exists1) {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }

        return SSF33KeyGenerate;
    }

    /**
     * get P11 ProviderName
     */
    public static String getP11ProviderName() throws PKIException {
        // Guards only on the properties file, not on the ini.
        if (!exists2) {
            throw new PKIException("8599", new StringBuffer().append("couldn't find '").append(p11Config).append("' file").toString());
        }

        // Builds the name the SunPKCS11 provider registers under: a "name" property of "HSM"
        // yields "SunPKCS11-HSM".
        return new StringBuffer().append("SunPKCS11-").append(p11ProviderName).toString();
    }

    /**
     * get NoExportRSAKey
     */
    public static String getNoExportRSAKey(int count) throws PKIException {
        if (!exists1) {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }
        
        // The count is appended as decimal text to the stored value: a stored "RSAKey" with count
        // 2 yields "RSAKey2".
        return new StringBuffer().append(noExportRSAKeyValue)
            .append(String.valueOf(count)).toString();
    }

    /**
     * get Master key type
     */
    public static String getMasterKeyType() throws PKIException {
        if (!exists1) {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }
        
        return masterKeyType;
    }
    
    /**
     * get Master key value
     */
    public static String getMasterKeyValue() throws PKIException {
        if (!exists1) {
            throw new PKIException("8599", "couldn't find 'pkitool.ini' file");
        }
        
        return masterKeyValue;
    }
    
    /**
     * get P11 Description
     */
    public static String getP11Description() throws PKIException {
        // The P11 description, library and slot-index getters all share this guard on the
        // properties file.
        if (!exists2) {
            throw new PKIException("8599", new StringBuffer().append("couldn't find '").append(p11Config).append("' file").toString());
        }
        
        return p11Description;
    }
    
    /**
     * get P11 Library
     */
    public static String getP11Library() throws PKIException {
        if (!exists2) {
            throw new PKIException("8599", new StringBuffer().append("couldn't find '").append(p11Config).append("' file").toString());
        }
        
        return p11Library;
    }
    
    /**
     * get P11 SlotListIndex
     */
    public static String getP11SlotListIndex() throws PKIException {
        if (!exists2) {
            throw new PKIException("8599", new StringBuffer().append("couldn't find '").append(p11Config).append("' file").toString());
        }
        
        return p11SlotListIndex;
    }
}
