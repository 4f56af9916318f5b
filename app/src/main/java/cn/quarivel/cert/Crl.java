/*
 * Keeps a local CRL file and checks certificates against it. downNow always fetches the list
 * through LdapCrl, while downCrl fetches it only once the file is older than PubParameters.crlDay
 * days. The crl methods call downCrl before crlOnly, which parses the file with the X.509
 * CertificateFactory and answers "1" for revoked and "0" otherwise. Download failures are only
 * printed, so the check then runs on whatever file is already present.
 */
package cn.quarivel.cert;

import java.io.File;
import java.io.FileInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import sun.security.x509.X509CRLEntryImpl;

public class Crl {

    // 立即下载,必须传入文件路径
    public void downNow(String crlFilePath){
        File file = new File(crlFilePath);
        // The parent directory is everything up to the last backslash; with no backslash it is the
        // empty string.
        String tempFile=crlFilePath.substring(0,crlFilePath.lastIndexOf("\\")+1);
        new File(tempFile).mkdirs();
        try {

            LdapCrl ldapCrl=new LdapCrl();
            ldapCrl.init();
            ldapCrl.search(PubParameters.ldapCrlCN,crlFilePath);
            ldapCrl.close();

        }
        catch (Exception e) {
            System.out.println("error..........");
        }
    }

    // 根据传入的crlFilePath判断是否需要下载或更新
    public void downCrl(String crlFilePath){
        File file = new File(crlFilePath);
        String tempFile=crlFilePath.substring(0,crlFilePath.lastIndexOf("\\")+1);
        new File(tempFile).mkdirs();
        // A missing file reports lastModified 0, so its date lies far in the past and a download
        // always follows.
        long time = file.lastModified();
        Date date = new Date(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_YEAR);
        // Example: a file modified on day 100 with crlDay 7 gives day 107; the lenient Calendar
        // carries days past year end into the next year.
        cal.set(Calendar.DAY_OF_YEAR, day+PubParameters.crlDay);
        Date newtime = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Dates are compared as yyyyMMdd integers, so the refresh happens only once today is
        // strictly later than the due day, and the time of day is ignored.
        if (Integer.valueOf(sdf.format(cal.getTime())).intValue() < Integer.valueOf(sdf.format(newtime)).intValue()) {
            try {

                LdapCrl ldapCrl=new LdapCrl();
                ldapCrl.init();
                ldapCrl.search(PubParameters.ldapCrlCN,crlFilePath);
                ldapCrl.close();

            }
            catch (Exception e) {
                System.out.println("error..........");
            }
        }
    }

    // 先检查CRL文件,并根据检查的CRL文件判断证书是否在CRL中
    public String crl(X509Certificate x509cert,String crlFilePath)throws Exception
    {
        downCrl(crlFilePath);
        return  crlOnly(x509cert,crlFilePath);
    }

    // 先检查CRL文件,并根据检查的CRL文件判断证书序列号是否在CRL中
    public String crl(String serialNumber,String crlFilePath)throws Exception
    {
        downCrl(crlFilePath);
        return  crlOnly(serialNumber,crlFilePath);
    }

    // 只针对传入的crlFilePath判断x509cert是否在文件中
    public String crlOnly(X509Certificate x509cert,String crlFilePath)throws Exception{
        String result = "";
        X509CRL crl;
        try (FileInputStream in = new FileInputStream(crlFilePath)) {
            crl=(X509CRL)CertificateFactory.getInstance("X.509").generateCRL(in);
        }
        if (crl.isRevoked(x509cert))
        {
            result = "1";
        }
        else
        {
            result = "0";
        }
        return result;
    }

    // 只针对传入的crlFilePath判断serialNumber是否在文件中
    public String crlOnly(String serialNumber,String crlFilePath)throws Exception{
        String result = "0";
        X509CRL crl;
        try (FileInputStream in = new FileInputStream(crlFilePath)) {
            crl = (X509CRL)CertificateFactory.getInstance("X.509").generateCRL(in);
        }
        // A CRL without any entries returns null here, which is treated as not revoked.
        if (crl.getRevokedCertificates() == null)
        {
            return result;
        }
        Iterator iter =(crl.getRevokedCertificates()).iterator();

        while(iter.hasNext()){
            X509CRLEntryImpl entry = (X509CRLEntryImpl)iter.next();
            // Spaces and colons are stripped from the entry text before searching, so serialNumber
            // is expected as hex without separators.
            if (entry.toString().replaceAll("[ :]","").indexOf(serialNumber)!=-1)
            {
                result = "1";
                break;
            }
        }
        return result;
    }
}
