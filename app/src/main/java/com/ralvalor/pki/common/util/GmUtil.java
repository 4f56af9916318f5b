/*
 * Builds in-memory key stores and trust stores for a GM SSL server, and writes them, certificates
 * and keys to disk. Every store starts empty from newKeyStore. It is then filled with key entries,
 * whose chain is the entity certificate followed by the trust certificates, or with certificate
 * entries aliased ca_0, ca_1 and so on. Files go through FileUtil, and store first writes an empty
 * file so that missing parent directories exist before a plain FileOutputStream opens it.
 */
package com.ralvalor.pki.common.util;

import com.ralvalor.pki.gmssl.crypto.init.GMSSLPkiCryptoInit;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 国密SSL(Tomcat)所需的密钥库、信任库及证书、密钥文件的生成与保存。path以分隔符结尾，文件名为path+name+后缀
 */
public class GmUtil {

    private static final Logger logger = LoggerFactory.getLogger(GmUtil.class);

    /**
     * Trust aliases are this prefix plus the list index, so the first certificate becomes ca_0.
     */
    private static final String TRUST_ALIAS_PREFIX = "ca_";

    public static KeyStore generateGMSSLKeyStoreWithJKS(String password, List<X509Certificate> trustCerts,
                                                        String signAlias, PrivateKey signPrivateKey,
                                                        X509Certificate signCert) throws Exception {
        KeyStore keyStore = newKeyStore("JKS");
        // The same password protects the key entry and, when saved, the store file itself.
        keyStore.setKeyEntry(signAlias, signPrivateKey, password.toCharArray(), chain(signCert, trustCerts));
        return keyStore;
    }

    public static KeyStore generateGMSSLKeyStoreWithType(String password, List<X509Certificate> trustCerts,
                                                         String signAlias, PrivateKey signPrivateKey,
                                                         X509Certificate signCert, String encAlias,
                                                         PrivateKey encPrivateKey, X509Certificate encCert,
                                                         String type) throws Exception {
        KeyStore keyStore = newKeyStore(type);
        keyStore.setKeyEntry(signAlias, signPrivateKey, password.toCharArray(), chain(signCert, trustCerts));
        // The sign and enc entries share one password and one trust-chain tail; if the two aliases
        // are equal, the second call replaces the first entry.
        keyStore.setKeyEntry(encAlias, encPrivateKey, password.toCharArray(), chain(encCert, trustCerts));
        return keyStore;
    }

    public static KeyStore generateGMSSLTrustStoreWithJKS(List<X509Certificate> trustCerts) throws Exception {
        // JKS is resolved through the default provider search, unlike BKS.
        return trustStore("JKS", trustCerts);
    }

    public static KeyStore generateGMSSLTrustStoreWithBKS(List<X509Certificate> trustCerts) throws Exception {
        return trustStore("BKS", trustCerts);
    }

    public static void writeCertificateToPem(String path, String name, X509Certificate cert) throws Exception {
        writeObjectToPem(path, name, cert);
    }

    /**
     * 证书、公钥或私钥写为PEM文件 path+name+".pem"
     */
    public static void writeObjectToPem(String path, String name, Object object) throws Exception {
        StringWriter stringWriter = new StringWriter();
        JcaPEMWriter pemWriter = new JcaPEMWriter(stringWriter);
        pemWriter.writeObject(object);
        pemWriter.close();
        // The writer is closed before toString so that buffered PEM text is flushed into the
        // StringWriter; because the file name is path+name+".pem", path needs its trailing
        // separator.
        FileUtil.writeStringToFile(path + name + ".pem", stringWriter.toString());
    }

    public static void writeCertificateToCer(String path, String name, X509Certificate cert) throws Exception {
        FileUtil.writeBytesToFile(path + name + ".cer", cert.getEncoded());
    }

    public static void writeKeyStoreToP12(KeyStore keyStore, char[] password, String path, String name)
            throws Exception {
        writeKeyStoreToP12(keyStore, password, path + name);
    }

    /**
     * 将密钥库内容转存为PKCS12文件 filePath+".p12"
     */
    public static void writeKeyStoreToP12(KeyStore keyStore, char[] password, String filePath) throws Exception {
        // Each alias keeps its kind: key entries are copied with their key and full chain, and the
        // others as trusted certificates.
        KeyStore p12 = newKeyStore("PKCS12");
        for (String alias : Collections.list(keyStore.aliases())) {
            if (keyStore.isKeyEntry(alias)) {
                // The supplied password must open every key in the source store, and it also
                // becomes the key and file password of the PKCS12 output.
                p12.setKeyEntry(alias, keyStore.getKey(alias, password), password, keyStore.getCertificateChain(alias));
            } else {
                p12.setCertificateEntry(alias, keyStore.getCertificate(alias));
            }
        }
        store(p12, password, filePath + ".p12");
    }

    /**
     * 保存密钥库 path+name+".keystore"
     */
    public static void saveGMSSLKeyStore(KeyStore keyStore, String password, String path, String name)
            throws Exception {
        store(keyStore, password.toCharArray(), path + name + ".keystore");
    }

    /**
     * Logs one line per alias with the store type, the entry kind and the X.509 subject; a
     * non-X.509 or absent certificate logs a null subject.
     */
    public static void printGMSSLKeyStore(KeyStore keyStore, String password) throws Exception {
        for (String alias : Collections.list(keyStore.aliases())) {
            Certificate cert = keyStore.getCertificate(alias);
            logger.info("keystore[{}] alias[{}] key[{}] subject[{}]", keyStore.getType(), alias,
                    keyStore.isKeyEntry(alias), cert instanceof X509Certificate
                            ? ((X509Certificate) cert).getSubjectDN() : null);
        }
    }

    private static KeyStore newKeyStore(String type) throws Exception {
        // Runs the crypto initialisation before every provider lookup, so callers need no separate
        // setup step.
        GMSSLPkiCryptoInit.init();
        // BKS is requested from the BouncyCastle provider by name; other types use the default
        // provider search.
        KeyStore keyStore = "BKS".equals(type) ? KeyStore.getInstance(type, BouncyCastleProvider.PROVIDER_NAME)
                : KeyStore.getInstance(type);
        // Loading with a null stream initialises an empty store; setKeyEntry and store throw on a
        // KeyStore that was never loaded.
        keyStore.load(null, null);
        return keyStore;
    }

    private static KeyStore trustStore(String type, List<X509Certificate> trustCerts) throws Exception {
        KeyStore keyStore = newKeyStore(type);
        for (int i = 0; i < trustCerts.size(); i++) {
            keyStore.setCertificateEntry(TRUST_ALIAS_PREFIX + i, trustCerts.get(i));
        }
        return keyStore;
    }

    private static Certificate[] chain(X509Certificate cert, List<X509Certificate> trustCerts) {
        // Element 0 is the entity certificate, followed by the trust certificates in list order;
        // two trust certificates give a chain of length 3.
        Certificate[] chain = new Certificate[trustCerts.size() + 1];
        chain[0] = cert;
        for (int i = 0; i < trustCerts.size(); i++) {
            chain[i + 1] = trustCerts.get(i);
        }
        return chain;
    }

    private static void store(KeyStore keyStore, char[] password, String file) throws Exception {
        // Creating the file first also creates any missing parent directories, which
        // FileOutputStream alone would fail on; the empty content is then overwritten.
        FileUtil.writeBytesToFile(file, new byte[0]);
        OutputStream out = new FileOutputStream(file);
        try {
            keyStore.store(out, password);
        } finally {
            out.close();
        }
    }
}
