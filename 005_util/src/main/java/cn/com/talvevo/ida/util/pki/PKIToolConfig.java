/*
 * Reads PKI tool settings from an INI file and, through it, a PKCS#11 provider config file, then
 * hands them out through getters. LoadOpt must run first. It picks the INI path (the PKIToolConfig
 * system property, else ./pkitool.ini in the working directory). It reads global switches from the
 * tool's section and, when a tool name is given, from the PUBLIC section. It then reads P11 and
 * key entries from the section named by JNIUse. It records whether the INI and the P11 config file
 * were found, and most getters throw PKIException when the file their value comes from was
 * missing. The DN-order, string-encoding and Teletex settings are static, so each load affects
 * every instance and every static caller.
 */
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.util.ini.ProFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class PKIToolConfig
{

    /**
     * Name of the INI section holding the global switches; LoadOpt replaces it with the tool name
     * when one is passed.
     */
    private String PKITOOL = "PKITOOL";
    /**
     * Key names looked up in the INI sections; the P11_CFG_* keys further down are looked up in
     * the P11 config properties file instead.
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
    private final String P11_CFG_LIBRARY = "library";
    private final String P11_CFG_NAME = "name";
    private final String P11_CFG_DESCRIPTION = "description";
    private final String P11_CFG_SLOTLISTINDEX = "slotListIndex";
    private final String TELETEX_STRING = "TeletexString";
    /**
     * Static and shared by all instances; any load whose INI holds a non-empty TeletexString entry
     * replaces it, so the last such load wins.
     */
    private static String teletexstr = "default";
    /**
     * Per instance and set only by LoadOpt, and only to true, when VerifyP10Signature reads "true"
     * in any letter case.
     */
    private boolean verifyP10Signature = false;
    /**
     * 默认是将DN颠倒过来的(CN=XXXX,OU=XXX,C=CN--->C=CN,OU=XXX,CN=XXXX)
     * 如果使用者希望得到原始顺序，可以修改ini文件，将其设置为false即可
     */
    private static boolean reverseDN = true;

    //the default string encoding is utf8-string rather then ZH-string
    private static boolean useUTF8String = true;
    /**
     * Name of the section read for P11 and key entries; the initial value survives only when no
     * INI is found, because LoadOpt assigns the JNIUse entry here unconditionally.
     */
    private String jniUse = "JNI1";

    //P11
    private String p11File = null;
    /**
     * Raw strings from the JNIUse section; getP11Config's value is the path of the properties file
     * that supplies the p11ProviderName group below.
     */
    private String p11Config = null;
    private String p11Password = null;
    private String supportKeySize = null;

    //SSF33
    private String masterKeyEnc = null;
    /**
     * SSF33 and master-key entries are kept as unparsed strings; no getter here interprets them.
     */
    private String masterKeyType = null;
    private String masterKeyValue = null;
    private String SSF33Key = null;
    private String SSF33KeyGenerate = null;
    private String SSF33ECB = null;

    //RSA
    private String noExportRSAKeyCount = null;
    private String noExportRSAKeyType = null;
    private String noExportRSAKeyValue = null;
    private String noExportRSAPubKeyValue = null;
    private String noExportRSAPriKeyValue = null;

    //ECDSA
    private String noExportECDSAKeyType = null;
    private String noExportECDSAPubKeyValue = null;
    private String noExportECDSAPriKeyValue = null;

    //ECDSA ENC
    private String noExportECDSAEncKeyType = null;
    private String noExportECDSAEncPubKeyValue = null;
    private String noExportECDSAEncPriKeyValue = null;

    //DSA
    private String NoExportDSAKeyType = null;
    private String noExportDSAPubKeyValue = null;
    private String noExportDSAPriKeyValue = null;

    /**
     * Filled from the P11 config properties file (keys name, description, slotListIndex, library);
     * p11Library starts as an empty string while the others start null.
     */
    private String p11ProviderName = null;
    private String p11Description = null;
    private String p11SlotListIndex = null;
    private String p11Library = "";

    /**
     * Both flags start true. LoadOpt clears iniExists when the INI file is missing. It clears
     * configExists only when the INI was found but its P11Config entry is absent or names a file
     * that does not exist.
     */
    private boolean iniExists = true;
    private boolean configExists = true;
    /**
     * Section whose ReverseDN, X509CertZHEncode and TeletexString entries are applied after the
     * tool section's; P11_SLOT is a key read from the JNIUse section.
     */
    private String SEC_PUBLIC = "PUBLIC";
    private String P11_SLOT = "P11Slot";
    private String p11_slot = null;

    /**
     * Does no loading; until LoadOpt runs, both existence flags stay true and every getter returns
     * the field defaults.
     */
    public PKIToolConfig()
    {
        
    }

    /**
     * 实现配置文件的读取,配置文件有两种,一种是用来配置pki_tool的配置项目,另外一种试P11HSM的配置项目
     * pkitool配置文件名为pkitool.ini PKCS11配置文件的文件名由上述文件getP11Config()方法返回
     * 缺省情况下,在程序的启动目录存在pkitool.ini文件,但是如果程序启动参数中包含
     * -DPKIToolConfig=xxxxxxx选项,则从xxxxxxx文件加载配置参数
     */
    public void LoadOpt(String toolname) throws PKIException
    {
        String pkitoolini = null;
        if (null != toolname)
        {
            // A non-null tool name becomes the section for the global switches; null keeps the
            // current section name.
            PKITOOL = toolname;
        }
        String setPath = null;
        pkitoolini = "./pkitool.ini";
        // The system property takes priority; the relative default resolves against user.dir,
        // which is printed when that file is missing.
        setPath = System.getProperty("PKIToolConfig");
        if (setPath == null)
        {

            if (!(new File(pkitoolini)).exists())
            {
                iniExists = false;
                System.out.println(System.getProperty("user.dir"));
                System.out.println("Couldn't find config file named 'pkitool.ini'. All the pkitool parameters will be set to default value.");
            }
        }
        else
        {
            // A property naming a missing file does not fall back to ./pkitool.ini; the whole load
            // is skipped instead.
            if (!(new File(setPath)).exists())
            {
                iniExists = false;
                System.out.println("Couldn't find config file named 'pkitool.ini'. All the pkitool parameters will be set to default value.");
            }
        }
        // When the INI is missing nothing below runs, so all values keep their defaults and the
        // getters that check iniExists throw.
        if (iniExists)
        {
            ProFile proProfile = new ProFile();
            if (setPath != null)
            {
                proProfile.load(setPath);         //从文件中读取配置开关参数
            }
            else
            {
                proProfile.load(pkitoolini);
            }
            String getvalue = proProfile.getValue(PKITOOL, VERIFY_P10);
            if ("true".equalsIgnoreCase(getvalue))
            {
                verifyP10Signature = true;
            }

            // These switches only turn off: ReverseDN must read "false", and X509CertZHEncode
            // anything other than UTF8String, to clear the static flags. Nothing sets them back to
            // true, so a cleared flag stays cleared for the rest of the process.
            getvalue = proProfile.getValue(PKITOOL, REVERSE_DN);
            if (null != getvalue)
            {
                //说明配置文件中配置了这个开关
                if ("false".equalsIgnoreCase(getvalue))
                {
                    reverseDN = false;
                }
            }
            
            getvalue = proProfile.getValue(PKITOOL, CERT_ZH_ENCODE);
            if (null != getvalue)
            {
                //说明配置文件中配置了这个开关
                if (!"UTF8String".equalsIgnoreCase(getvalue))
                {
                    useUTF8String = false;
                }
            }

            // The JNIUse value names the section for every P11 and key entry below; for example,
            // JNIUse=JNI2 makes P11File come from section JNI2.
            jniUse = proProfile.getValue(PKITOOL, JNIUSE);
            
            // Only a non-empty entry replaces the Teletex setting; an empty one leaves the
            // previous value.
            getvalue = proProfile.getValue(PKITOOL, TELETEX_STRING);
            if (null != getvalue)
            {
                //说明配置文件中配置了这个开关
                if (!"".equalsIgnoreCase(getvalue))
                {
                    teletexstr = getvalue;
                }
            }
            // PKITOOL was set to toolname above, so this holds exactly when a non-null tool name
            // was passed. The PUBLIC section is then applied second and can also clear the flags
            // or replace the Teletex setting.
            if (PKITOOL.equals(toolname))
            {
                String getOptionValue = proProfile.getValue(SEC_PUBLIC, REVERSE_DN);
                if (null != getOptionValue)
                {
                    //说明配置文件中配置了这个开关
                    if ("false".equalsIgnoreCase(getOptionValue))
                        reverseDN = false;
                }
                getOptionValue = proProfile.getValue(SEC_PUBLIC, CERT_ZH_ENCODE);
                if (null != getOptionValue)
                {
                    //说明配置文件中配置了这个开关
                    if (!"UTF8String".equalsIgnoreCase(getOptionValue))
                        useUTF8String = false;
                }
                getvalue = proProfile.getValue(SEC_PUBLIC, TELETEX_STRING);
                if (null != getvalue)
                {
                    //说明配置文件中配置了这个开关
                    if (!"".equalsIgnoreCase(getvalue))
                    {
                        teletexstr = getvalue;
                    }
                }
            }

            // Every entry from here to the P11 config check is read from the section named by
            // jniUse.
            p11_slot = proProfile.getValue(jniUse, P11_SLOT);
            p11File = proProfile.getValue(jniUse, P11_FILE);
            if (p11File != null)
            {
                p11File.replaceAll("\\\\\\\\", "/");
            }
            p11Config = proProfile.getValue(jniUse, P11_CONFIG);
            p11Password = proProfile.getValue(jniUse, P11_PASSWORD);
            supportKeySize = proProfile.getValue(jniUse, SUPPORT_KEY_SIZE);

            masterKeyEnc = proProfile.getValue(jniUse, MASTERKEY_ENC);
            masterKeyType = proProfile.getValue(jniUse, MASTERKEY_TYPE);
            masterKeyValue = proProfile.getValue(jniUse, MASTERKEY_VALUE);
            SSF33Key = proProfile.getValue(jniUse, SSF33_KEY);
            SSF33KeyGenerate = proProfile.getValue(jniUse, SSF33_KEYGEN);
            SSF33ECB = proProfile.getValue(jniUse, SSF33_ECB);

            noExportRSAKeyCount = proProfile.getValue(jniUse, NOEXPORT_RSA_KEYCOUNT);
            noExportRSAKeyType = proProfile.getValue(jniUse, NOEXPORT_RSA_KEYTYPE);
            noExportRSAKeyValue = proProfile.getValue(jniUse, NOEXPORT_RSA_KEYVALUE);
            noExportRSAPubKeyValue = proProfile.getValue(jniUse, NOEXPORT_RSA_PUBKEYVALUE);
            noExportRSAPriKeyValue = proProfile.getValue(jniUse, NOEXPORT_RSA_PRVKEYVALUE);

            noExportECDSAKeyType = proProfile.getValue(jniUse, NOEXPORT_ECDSA_KEYTYPE);
            noExportECDSAPubKeyValue = proProfile.getValue(jniUse, NOEXPORT_ECDSA_PUBKEYVALUE);
            noExportECDSAPriKeyValue = proProfile.getValue(jniUse, NOEXPORT_ECDSA_PRVKEYVALUE);

            NoExportDSAKeyType = proProfile.getValue(jniUse, NOEXPORT_DSA_KEYTYPE);
            noExportDSAPubKeyValue = proProfile.getValue(jniUse, NOEXPORT_DSA_PUBKEYVALUE);
            noExportDSAPriKeyValue = proProfile.getValue(jniUse, NOEXPORT_DSA_PRVKEYVALUE);
            noExportECDSAEncKeyType = proProfile.getValue(jniUse, NOEXPORT_ECDSA_ENCKEYTYPE);
            noExportECDSAEncPubKeyValue = proProfile.getValue(jniUse, NOEXPORT_ECDSA_ENCPUBKEYVALUE);
            noExportECDSAEncPriKeyValue = proProfile.getValue(jniUse, NOEXPORT_ECDSA_ENCPRVKEYVALUE);

            // configExists becomes false when there is no P11Config entry or the named file does
            // not exist; that makes the P11 config getters and isReLoaded throw.
            if (p11Config == null || !(new File(p11Config)).exists())
            {
                configExists = false;
            }

            if (configExists)
            {
                Properties p11CfgProfile = new Properties();
                try
                {
                    // The P11 config is parsed as java.util.Properties key=value text, not with
                    // ProFile; an IOException during the read is ignored, leaving the P11 fields
                    // at whatever they held.
                    p11CfgProfile.load(new FileInputStream(p11Config));
                    p11ProviderName = p11CfgProfile.getProperty(P11_CFG_NAME);
                    p11Library = p11CfgProfile.getProperty(P11_CFG_LIBRARY);
                    p11Description = p11CfgProfile.getProperty(P11_CFG_DESCRIPTION);
                    p11SlotListIndex = p11CfgProfile.getProperty(P11_CFG_SLOTLISTINDEX);
                    if (p11Library != null)
                    {
                        p11Library.replaceAll("\\\\\\\\\\\\", "/");
                    }
                }
                catch (IOException ex)
                {
                }
            }
        }
    }

    /**
     * Throws if either file was missing; otherwise returns true only when the P11 config's library
     * entry equals the INI's P11File entry as an exact string.
     */
    public boolean isReLoaded() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        if (!configExists)
        {
            throw new PKIException("8599", "couldn\'t find \'" + p11Config + "\' file");
        }

        if (p11Library.equals(p11File))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Static, so it reports the value left by the most recent LoadOpt on any instance, or true if
     * no load cleared it.
     */
    public static boolean isReverseDN()
    {
        return reverseDN;
    }
    
    /**
     * Static; true unless some load saw an X509CertZHEncode value other than UTF8String.
     */
    public static boolean isUseUTF8String()
    {
        return useUTF8String;
    }


    public boolean isVerifyP10Signature()
    {
        return verifyP10Signature;
    }

    public String getJniUse()
    {
        return jniUse;
    }

    /**
     * This getter and the others that check iniExists return the stored string exactly as read
     * from the JNIUse section, without parsing.
     */
    public String getMasterKeyEnc() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return masterKeyEnc;
    }

    /**
     * Parses the count as a decimal int; a missing or non-numeric entry yields -1. For example,
     * "4" gives 4 and "four" gives -1.
     */
    public int getNoExportRSAKeyCount() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        int kcnt = -1;
        try
        {
            kcnt = Integer.parseInt(noExportRSAKeyCount);
        }
        catch (Exception ex)
        {
        }
        return kcnt;
    }


    public String getNoExportRSAKeyType() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return noExportRSAKeyType;
    }

    /**
     * The ECC-named getters here and in getNoExportECCEncKeyType return the NoExportECDSA*
     * entries.
     */
    public String getNoExportECCKeyType() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return noExportECDSAKeyType;
    }

    public String getNoExportECDSAPubKeyValue() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return noExportECDSAPubKeyValue;
    }

    public String getNoExportECDSAPriKeyValue() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return noExportECDSAPriKeyValue;
    }

    public String getNoExportDSAKeyType() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return NoExportDSAKeyType;
    }

    public String getNoExportDSAPubKeyValue() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return noExportDSAPubKeyValue;
    }

    public String getNoExportDSAPriKeyValue() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return noExportDSAPriKeyValue;
    }


    public String getNoExportRSAKeyValue() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return noExportRSAKeyValue;
    }

    public String getNoExportRSAPriKeyValue() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return noExportRSAPriKeyValue;
    }

    public String getNoExportRSAPubKeyValue() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return noExportRSAPubKeyValue;
    }

    public String getP11Config() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return p11Config;
    }

    public String getP11File() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return p11File;
    }

    public String getP11Password() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return p11Password;
    }

    public String getSupportKeySize() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return supportKeySize;
    }

    public String getSSF33ECB() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return SSF33ECB;
    }

    public String getSSF33Key() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return SSF33Key;
    }

    public String getSSF33KeyGenerate() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return SSF33KeyGenerate;
    }

    /**
     * Prefixes the name entry with SunPKCS11-, the naming Java's SunPKCS11 provider uses for
     * configured providers; checks only configExists, not iniExists.
     */
    public String getP11ProviderName() throws PKIException
    {
        if (!configExists)
        {
            throw new PKIException("8599", "couldn\'t find \'" + p11Config + "\' file");
        }
        return "SunPKCS11-" + p11ProviderName;
    }

    /**
     * Builds a per-index name by appending idx to the NoExportRSAKeyValue entry; for example,
     * RSAKey with idx 2 gives RSAKey2.
     */
    public String getNoExportRSAKey(int idx) throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }

        return noExportRSAKeyValue + idx;
    }

    public String getMasterKeyType()
            throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return masterKeyType;
    }

    public String getMasterKeyValue()
            throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return masterKeyValue;
    }

    /**
     * The P11 config getters check only configExists, so they throw when LoadOpt found the INI but
     * not the P11 config file.
     */
    public String getP11Description()
            throws PKIException
    {
        if (!configExists)
        {
            throw new PKIException("8599", "couldn\'t find \'" + p11Config + "\' file");
        }
        return p11Description;
    }

    public String getP11Library()
            throws PKIException
    {
        if (!configExists)
        {
            throw new PKIException("8599", "couldn\'t find \'" + p11Config + "\' file");
        }
        return p11Library;
    }

    public String getP11SlotListIndex()
            throws PKIException
    {
        if (!configExists)
        {
            throw new PKIException("8599", "couldn\'t find \'" + p11Config + "\' file");
        }
        return p11SlotListIndex;
    }


    /**
     * Static; returns "default" until a load supplies a non-empty TeletexString entry.
     */
    public static String getTeletexstr() {
        return teletexstr;
    }


    public String getNoExportECCEncKeyType() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return noExportECDSAEncKeyType;
    }

    public String getNoExportECDSAEncPubKeyValue() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return noExportECDSAEncPubKeyValue;
    }

    public String getNoExportECDSAEncPriKeyValue() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return noExportECDSAEncPriKeyValue;
    }
    
    /**
     * Returns the P11Slot entry from the JNIUse section as an unparsed string.
     */
    public String getSlot() throws PKIException
    {
        if (!iniExists)
        {
            throw new PKIException("8599", "couldn't find \'pkitool.ini\' file");
        }
        return p11_slot;
    }
}
