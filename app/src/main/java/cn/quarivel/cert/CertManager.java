package cn.quarivel.cert;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

public class CertManager {
    /**读取证书
     * @param certFilePath -- 的证书文件路径
     * @return X509Certificate     X509证书
     * @throws IOException         无读取文件权限
     * @throws CertificateException        证书内容错误
     */
    public X509Certificate fileToX509(String certFilePath) throws IOException,CertificateException{

        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        FileInputStream certStream =new FileInputStream(certFilePath);
        X509Certificate x509cert = (X509Certificate) cf.generateCertificate(certStream);
        certStream.close();

        return x509cert;
    }

    /** 获得证书的版本号
     * @param x509cert -- 已读入内存的X509证书
     * @return             证书的版本号
     */
    public String getVersion(X509Certificate x509cert) {
        // X509Certificate.getVersion is 1-based, so a v3 certificate gives "3".
        return String.valueOf(x509cert.getVersion());
    }

    /** 获得证书分配的序号
     * @param x509cert -- 已读入内存的X509证书
     * @return             证书分配的序号
     */
    public String getSerialNumber(X509Certificate x509cert) {
        // The serial is lowercase hex with no leading zeros, so 255 gives "ff".
        return x509cert.getSerialNumber().toString(16);
    }

    /** 获得证书所使用的签名算法
     * @param x509cert -- 已读入内存的X509证书
     * @return             证书所使用的签名算法
     */
    public String getSignatureAlgorithm(X509Certificate x509cert) {
        // Returns the dotted OID string, not a readable name such as getSigAlgName gives.
        return x509cert.getSigAlgOID();
    }

    /** 获得发行者姓名
     * @param x509cert -- X509证书
     * @return             发行者姓名
     */
    public String getIssuer(X509Certificate x509cert){
        return x509cert.getIssuerDN().toString();
    }


    /** 获得证书起始日期
     * @param x509cert -- X509证书
     * @return             证书起始日期
     */
    public String getStartDate(X509Certificate x509cert) {
        // The result uses the JVM default time zone and a 24-hour clock. A new formatter is made
        // on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(x509cert.getNotBefore());
    }

    /** 获得证书截止日期
     * @param x509cert -- X509证书
     * @return             证书截止日期
     */
    public String getEndDate(X509Certificate x509cert){
        // Same format and time zone as getStartDate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(x509cert.getNotAfter());
    }

    /** 获得证书的所有者名称
     * @param x509cert -- X509证书
     * @return             证书的所有者名称
     */
    public String getSubject(X509Certificate x509cert){
        return x509cert.getSubjectDN().toString();
    }
}
