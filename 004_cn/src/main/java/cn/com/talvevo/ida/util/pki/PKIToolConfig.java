/*
 * Loads PKI tool settings once, when the class is initialized, from a pkitool.ini file and serves
 * them through static getters. The file is looked up first under ./lib/IDA and then in the working
 * directory. Global flags come from the PKITOOL section, whose JNIUse value names a second section
 * holding the PKCS#11, master key, SSF33 and non-exportable RSA settings. P11Config is a path to a
 * properties file whose name and library entries are read as well. Two flags record which files
 * were found, and most getters throw PKIException 8599 when the file they depend on was absent.
 */
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.util.ini.ProFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class PKIToolConfig {
  private static final String PKITOOL = "PKITOOL";

  private static final String VERIFY_P10 = "VerifyP10Signature";

  private static final String REVERSE_DN = "ReverseDN";

  private static final String CERT_ZH_ENCODE = "X509CertZHEncode";

  private static final String JNIUSE = "JNIUse";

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

  private static boolean verifyP10Signature = false;

  /**
   * Stays true unless the PKITOOL ReverseDN entry is exactly "false", ignoring case.
   */
  private static boolean reverseDN = true;

  /**
   * Stays true when the X509CertZHEncode entry is absent; any other value than "UTF8String",
   * ignoring case, clears it.
   */
  private static boolean useUTF8String = true;

  /**
   * Kept only when no pkitool.ini exists; otherwise it is replaced by the JNIUse entry, which then
   * serves as the section name for all per-device keys.
   */
  private static String jniUse = "JNI1";

  private static String p11File = null;

  private static String p11Config = null;

  private static String p11Password = null;

  private static String masterKeyEnc = null;

  private static String masterKeyType = null;

  private static String masterKeyValue = null;

  private static String SSF33Key = null;

  private static String SSF33KeyGenerate = null;

  private static String SSF33ECB = null;

  private static String noExportRSAKeyCount = null;

  private static String noExportRSAKeyType = null;

  private static String noExportRSAKeyValue = null;

  private static String noExportRSAPubKeyValue = null;

  private static String noExportRSAPriKeyValue = null;

  private static String p11ProviderName = null;

  /**
   * Starts empty rather than null, and keeps that value if the properties file cannot be read, so
   * the comparison in isReLoaded has a receiver.
   */
  private static String p11Library = "";

  /**
   * Cleared only when neither candidate ini path exists; every getter that reads ini values checks
   * it.
   */
  private static boolean exists1 = true;

  /**
   * Cleared only when the ini was found but P11Config is unset or names a file that does not
   * exist, so it stays true when no ini was found at all.
   */
  private static boolean exists2 = true;

  static {
    // Paths are relative to the process working directory, and the first existing one wins.
    String names[] = {
        "./lib/IDA/pkitool.ini", "./pkitool.ini"
    };

    String filename = names[0];
    File f = new File(filename);
    if (!f.exists()) {
      filename = names[1];
      f = new File(filename);
      if (!f.exists()) {
        exists1 = false;
      }
    }
    if (exists1) {
      ProFile profile = new ProFile();
      if (filename.equals(names[0])) {
        profile.load(names[0]);
      }
      else {
        profile.load(names[1]);
      }
      String verifySig = profile.getValue(PKITOOL, VERIFY_P10);
      // Only "true", in any case, turns P10 signature checking on; a missing or other value leaves
      // it off.
      if ("true".equalsIgnoreCase(verifySig)) {
        verifyP10Signature = true;
      }
      String isReverse = profile.getValue(PKITOOL, REVERSE_DN);
      if ("false".equalsIgnoreCase(isReverse)) {
        reverseDN = false;
      }
      String UTF8 = profile.getValue(PKITOOL, CERT_ZH_ENCODE);
      if (UTF8 != null && !UTF8.equalsIgnoreCase("UTF8String")) {
        useUTF8String = false;
      }
      jniUse = profile.getValue(PKITOOL, JNIUSE);
      // Every key below is read from the section named by jniUse, not from PKITOOL.
      p11File = profile.getValue(jniUse, P11_FILE);
      if (p11File != null) {
        // In regex terms the literal matches two consecutive backslashes, so a value like
        // C:\\p11\\lib.dll becomes C:/p11/lib.dll.
        p11File = p11File.replaceAll("\\\\\\\\", "/");
      }
      p11Config = profile.getValue(jniUse, P11_CONFIG);
      p11Password = profile.getValue(jniUse, P11_PASSWORD);
      masterKeyEnc = profile.getValue(jniUse, MASTERKEY_ENC);
      masterKeyType = profile.getValue(jniUse, MASTERKEY_TYPE);
      masterKeyValue = profile.getValue(jniUse, MASTERKEY_VALUE);
      SSF33Key = profile.getValue(jniUse, SSF33_KEY);
      SSF33KeyGenerate = profile.getValue(jniUse, SSF33_KEYGEN);
      SSF33ECB = profile.getValue(jniUse, SSF33_ECB);
      noExportRSAKeyCount = profile.getValue(jniUse, NOEXPORT_RSA_KEYCOUNT);
      noExportRSAKeyType = profile.getValue(jniUse, NOEXPORT_RSA_KEYTYPE);
      noExportRSAKeyValue = profile.getValue(jniUse, NOEXPORT_RSA_KEYVALUE);
      noExportRSAPubKeyValue = profile.getValue(jniUse, NOEXPORT_RSA_PUBKEYVALUE);
      noExportRSAPriKeyValue = profile.getValue(jniUse, NOEXPORT_RSA_PRVKEYVALUE);
      // A null P11Config skips the file check and goes straight to clearing exists2.
      f = (p11Config == null) ? null : new File(p11Config);
      if (f != null && f.exists()) {
        Properties p = new Properties();
        try {
          // An IOException is swallowed, which leaves the provider name null and the library path
          // at its default.
          p.load(new FileInputStream(p11Config));
          p11ProviderName = p.getProperty("name");
          p11Library = p.getProperty("library");
          if (p11Library != null) {
            // This pattern matches three consecutive backslashes and replaces each run with a
            // slash.
            p11Library = p11Library.replaceAll("\\\\\\\\\\\\", "/");
          }
        }
        catch (IOException ignored) {}
      }
      else {
        exists2 = false;
      }
    }
  }

  /**
   * Checks that both files were found, then reports whether the library in the P11Config
   * properties equals P11File after both rewrites. For example, both set to /opt/p11.so gives
   * true. An unset P11File gives false.
   */
  public static boolean isReLoaded() throws PKIException {
    if (!exists1) { throw new PKIException("8599", "couldn't find 'pkitool.ini' file"); }
    if (!exists2) { throw new PKIException("8599", "couldn't find '" + p11Config
        + "' file"); }
    return p11Library.equals(p11File);
  }

  public static boolean isReverseDN() {
    return reverseDN;
  }

  public static boolean isUseUTF8String() {
    return useUTF8String;
  }

  public static boolean isVerifyP10Signature() {
    return verifyP10Signature;
  }

  public static String getJniUse() {
    return jniUse;
  }

  public static String getMasterKeyEnc() throws PKIException {
    if (!exists1) { throw new PKIException("8599", "couldn't find 'pkitool.ini' file"); }
    return masterKeyEnc;
  }

  public static int getNoExportRSAKeyCount() throws PKIException {
    if (!exists1) { throw new PKIException("8599", "couldn't find 'pkitool.ini' file"); }
    // -1 is returned when the entry is missing or not an integer, since parseInt throws in both
    // cases; "3" gives 3, "abc" gives -1.
    int n = -1;
    try {
      n = Integer.parseInt(noExportRSAKeyCount);
    }
    catch (Exception e) {}
    return n;
  }

  public static String getNoExportRSAKeyType() throws PKIException {
    if (!exists1) { throw new PKIException("8599", "couldn't find 'pkitool.ini' file"); }
    return noExportRSAKeyType;
  }

  public static String getNoExportRSAKeyValue() throws PKIException {
    if (!exists1) { throw new PKIException("8599", "couldn't find 'pkitool.ini' file"); }
    return noExportRSAKeyValue;
  }

  public static String getNoExportRSAPriKeyValue() throws PKIException {
    if (!exists1) { throw new PKIException("8599", "couldn't find 'pkitool.ini' file"); }
    return noExportRSAPriKeyValue;
  }

  public static String getNoExportRSAPubKeyValue() throws PKIException {
    if (!exists1) { throw new PKIException("8599", "couldn't find 'pkitool.ini' file"); }
    return noExportRSAPubKeyValue;
  }

  public static String getP11Config() throws PKIException {
    if (!exists1) { throw new PKIException("8599", "couldn't find 'pkitool.ini' file"); }
    return p11Config;
  }

  public static String getP11File() throws PKIException {
    if (!exists1) { throw new PKIException("8599", "couldn't find 'pkitool.ini' file"); }
    return p11File;
  }

  public static String getP11Password() throws PKIException {
    if (!exists1) { throw new PKIException("8599", "couldn't find 'pkitool.ini' file"); }
    return p11Password;
  }

  public static String getSSF33ECB() throws PKIException {
    if (!exists1) { throw new PKIException("8599", "couldn't find 'pkitool.ini' file"); }
    return SSF33ECB;
  }

  public static String getSSF33Key() throws PKIException {
    if (!exists1) { throw new PKIException("8599", "couldn't find 'pkitool.ini' file"); }
    return SSF33Key;
  }

  public static String getSSF33KeyGenerate() throws PKIException {
    if (!exists1) { throw new PKIException("8599", "couldn't find 'pkitool.ini' file"); }
    return SSF33KeyGenerate;
  }

  /**
   * Depends only on the P11Config file flag, not on the ini flag.
   */
  public static String getP11ProviderName() throws PKIException {
    if (!exists2) { throw new PKIException("8599", "couldn't find '" + p11Config
        + "' file"); }
    // The name entry is prefixed the way SunPKCS11 providers are named, so "HSM" yields
    // "SunPKCS11-HSM".
    return "SunPKCS11-" + p11ProviderName;
  }

  /**
   * Builds a key label by appending the id to the NoExportRSAKeyValue entry, so "RSAKey" with id 2
   * gives "RSAKey2".
   */
  public static String getNoExportRSAKey(int id) throws PKIException {
    if (!exists1) { throw new PKIException("8599", "couldn't find 'pkitool.ini' file"); }
    return noExportRSAKeyValue + id;
  }

  public static String getMasterKeyType() throws PKIException {
    if (!exists1) { throw new PKIException("8599", "couldn't find 'pkitool.ini' file"); }
    return masterKeyType;
  }

  public static String getMasterKeyValue() throws PKIException {
    if (!exists1) { throw new PKIException("8599", "couldn't find 'pkitool.ini' file"); }
    return masterKeyValue;
  }

}
