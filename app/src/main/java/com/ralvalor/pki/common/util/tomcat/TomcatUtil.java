/*
 * Opens an HTTPS port on Tomcat in two ordered steps. First, saveKeyStore writes certificates,
 * keys and keystores into conf/cert/<port>/ under the Tomcat directory. Then ServerXmlResolver
 * rewrites server.xml with a Connector whose keystore and truststore paths point into that same
 * directory. Two entry points read the Tomcat directory from the catalina.home system property,
 * and the other two take it as a parameter. restart runs the restart script on a background
 * thread.
 */
package com.ralvalor.pki.common.util.tomcat;

import com.ralvalor.pki.common.util.GmUtil;

import java.io.File;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TomcatUtil {
    private static final Logger logger = LoggerFactory.getLogger(TomcatUtil.class);
    /**
     * Passed as sslProtocol to connectors; it only takes effect on the BKS connector form.
     */
    public static final String GMSSLV11 = "GMSSLV1.1";

    /**
     * BKS keystores holding both a sign pair and an enc pair, with no client auth; the Tomcat
     * directory comes from catalina.home.
     */
    public static void openHttpsPortByBC(List<X509Certificate> trustCert, X509Certificate serveSignCert, X509Certificate serverEncCert, PrivateKey serverSignPriKey, PrivateKey serverEncPriKey, int port) throws Exception{
        String tomcatPath = System.getProperty("catalina.home");
        ServerXmlResolver serverXmlResolver = new ServerXmlResolver();
        //生成密钥文件
        saveKeyStore(trustCert, serveSignCert, serverEncCert, serverSignPriKey, serverEncPriKey, tomcatPath, String.valueOf(port), false);
        //修改server.xml文件
        serverXmlResolver.addTomcatHttpsPort(tomcatPath, GMSSLV11, port);
    }

    /**
     * Same as openHttpsPortByBC, but the connector requires client authentication and the Tomcat
     * directory is passed in.
     */
    public static void openHttpsPortByBCWithClientAuth(List<X509Certificate> trustCert, X509Certificate serveSignCert, X509Certificate serverEncCert, PrivateKey serverSignPriKey, PrivateKey serverEncPriKey, String tomcatPath, int port) throws Exception{
        ServerXmlResolver serverXmlResolver = new ServerXmlResolver();
        //生成密钥文件
        saveKeyStore(trustCert, serveSignCert, serverEncCert, serverSignPriKey, serverEncPriKey, tomcatPath, String.valueOf(port), false);
        //修改server.xml文件
        serverXmlResolver.addTomcatHttpsPortWithClientAuth(tomcatPath, GMSSLV11, port);
    }

    /**
     * Because the enc certificate is non-null, saveKeyStore builds a JKS keystore holding both the
     * sign and enc entries. The connector is the JKS form without client auth.
     */
    public static void openHttpsPortByJKSWithRSA(List<X509Certificate> trustCerts, X509Certificate serveSignCert, X509Certificate serverEncCert,
                                      PrivateKey serverSignPriKey, PrivateKey serverEncPriKey, String tomcatPath, int port) throws Exception {
        ServerXmlResolver serverXmlResolver = new ServerXmlResolver();
        //生成密钥文件
        saveKeyStore(trustCerts, serveSignCert, serverEncCert, serverSignPriKey, serverEncPriKey, tomcatPath, String.valueOf(port), true);
        //修改server.xml文件
        serverXmlResolver.addTomcatHttpsPortWithJks(tomcatPath, port);
    }

    /**
     * A single certificate and key: passing null for the enc pair makes saveKeyStore build a
     * sign-only JKS keystore and skip every enc output. GMSSLV11 is passed but the JKS connector
     * sets its own protocol.
     */
    public static void openHttpsPortByJKSWithClientAuth(List<X509Certificate> trustCerts, X509Certificate serveCert, PrivateKey serverPriKey, int port) throws Exception{
        String tomcatPath = System.getProperty("catalina.home");
        //生成密钥文件
        saveKeyStore(trustCerts, serveCert, null, serverPriKey, null, tomcatPath, String.valueOf(port), true);
        //修改server.xml文件
        ServerXmlResolver serverXmlResolver = new ServerXmlResolver();
        serverXmlResolver.addTomcatHttpsPortWithClientAuthByJKS(tomcatPath, GMSSLV11, port);
    }

    /**
     * Returns at once. The thread waits 2000 ms before running bin/restart.sh, and any failure is
     * only logged.
     */
    public static void restart(){
        String tomcatPath = System.getProperty("catalina.home");
        new Thread(() -> {
            try {
                Thread.sleep(2000);
                Runtime.getRuntime().exec(tomcatPath + "/bin/restart.sh");
            } catch (Exception e) {
                logger.error("重启tomcat失败", e);
            }

        }).start();
    }

    /**
     * Wraps the single trust certificate in a one-element list and delegates to the list overload.
     */
    private static void saveKeyStore(X509Certificate trustCert, X509Certificate serveSignCert, X509Certificate serverEncCert, PrivateKey serverSignPriKey, PrivateKey serverEncPriKey,
                                     String path, String port, boolean isJks) throws Exception{
        List<X509Certificate> certs = new ArrayList<>();
        certs.add(trustCert);
        saveKeyStore(certs, serveSignCert, serverEncCert, serverSignPriKey, serverEncPriKey, path, port, isJks);
    }

    /**
     * Writes everything into <path>/conf/cert/<port>/, creating it if missing; the built path ends
     * with a separator, so the file names below are appended directly to it.
     */
    private static void saveKeyStore(List<X509Certificate> trustCerts, X509Certificate serveSignCert, X509Certificate serverEncCert, PrivateKey serverSignPriKey,
                                     PrivateKey serverEncPriKey, String path, String port, boolean isJKS) throws Exception{
        path = new StringBuilder(path)
                .append(File.separator).append("conf")
                .append(File.separator).append("cert")
                .append(File.separator).append(port)
                .append(File.separator).toString();
        File filePath = new File(path);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        String signAlias = "sign";
        String encAlias = "enc";
        KeyStore serverKeyStore;
        // Three cases: JKS without an enc certificate gives a sign-only JKS; JKS with one gives
        // both entries in a JKS; the BKS branch always passes the enc pair.
        if(isJKS){
            if(null == serverEncCert){
                serverKeyStore = GmUtil.generateGMSSLKeyStoreWithJKS("password", trustCerts, signAlias,
                        serverSignPriKey, serveSignCert);
            } else {
                serverKeyStore = GmUtil.generateGMSSLKeyStoreWithType("password", trustCerts, signAlias,
                        serverSignPriKey, serveSignCert, encAlias, serverEncPriKey, serverEncCert, "JKS");
            }
        }else{
            serverKeyStore = GmUtil.generateGMSSLKeyStoreWithType("password", trustCerts, signAlias,
                    serverSignPriKey, serveSignCert, encAlias, serverEncPriKey, serverEncCert, "BKS");
        }
        //写入信任列表
        for (int i = 0; i < trustCerts.size(); i++) {
            GmUtil.writeCertificateToPem(path, new StringBuilder("ca_").append(i).toString(), trustCerts.get(i));
            GmUtil.writeObjectToPem(path, new StringBuilder("ca_public_").append(i).toString(), trustCerts.get(i).getPublicKey());
            GmUtil.writeCertificateToCer(path, new StringBuilder("ca_").append(i).toString(), trustCerts.get(i));
        }
        GmUtil.writeCertificateToPem(path, "sign", serveSignCert);
        GmUtil.writeObjectToPem(path, "sign_public", serveSignCert.getPublicKey());
        KeyStore trustKeyStore;
        if(isJKS){
            trustKeyStore = GmUtil.generateGMSSLTrustStoreWithJKS(trustCerts);
        }else{
            trustKeyStore = GmUtil.generateGMSSLTrustStoreWithBKS(trustCerts);
        }
        GmUtil.writeObjectToPem(path, "sign_private", serverSignPriKey);
        // The enc P12 and enc private key are written only when an enc certificate was supplied.
        if(null != serverEncCert){
            GmUtil.writeKeyStoreToP12(serverKeyStore, "password".toCharArray(), path, "enc");
            GmUtil.writeObjectToPem(path, "enc_private", serverEncPriKey);
        }
        GmUtil.printGMSSLKeyStore(trustKeyStore, "password");
        //写入密钥证书
        GmUtil.writeKeyStoreToP12(serverKeyStore, "password".toCharArray(), path, "sign");
        //写入信任列表
        GmUtil.writeKeyStoreToP12(trustKeyStore, "password".toCharArray(), path+"/trust");
        if(null != serverEncCert){
            GmUtil.writeCertificateToPem(path, "enc", serverEncCert);
            GmUtil.writeCertificateToCer(path, "enc", serverEncCert);
        }
        GmUtil.writeCertificateToCer(path, "sign", serveSignCert);
        // The base names server and trust match the server.keystore and trust.keystore file names
        // that ServerXmlResolver puts in the connector.
        GmUtil.saveGMSSLKeyStore(serverKeyStore, "password", path, "server");
        GmUtil.saveGMSSLKeyStore(trustKeyStore, "password", path, "trust");
    }
}
