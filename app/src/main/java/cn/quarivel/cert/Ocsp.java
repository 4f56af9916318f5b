/*
 * Asks an OCSP server for a certificate's status and turns the answer into a string code. The
 * serial number comes either directly or from an X509Certificate. It is paired with the bytes of
 * the file at certFilePath, used as the issuer certificate, and sent through the ocsptoolkit
 * OcspRequest and Business classes.
 */
package cn.quarivel.cert;

import cn.com.talvevo.ida.ocsptoolkit.Business;
import cn.com.talvevo.ida.ocsptoolkit.CertIDInfo;
import cn.com.talvevo.ida.ocsptoolkit.ConnConfig;
import cn.com.talvevo.ida.ocsptoolkit.OcspRequest;
import cn.com.talvevo.ida.ocsptoolkit.OcspToolkitException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Vector;

public class Ocsp {
    // 传入的为X509证书
    public String ocsp(X509Certificate x509cert, String certFilePath) {
        // BigInteger.toString(16) gives lowercase hex without leading zeros; for example, serial
        // 255 becomes "ff".
        String SN = x509cert.getSerialNumber().toString(16);
        return ocsp(SN,certFilePath);
    }

    // 传入的为序列号
    public String ocsp(String SN, String certFilePath) {
        // 初始化OCSPTOOLKIT接口传入参数

        String certOwner = certFilePath.substring(certFilePath.lastIndexOf("\\")+1);
        // Example: "C:\certs\ca01.cer" with SN "1a2b" gives certOwner "ca01" and targetSN
        // "ca01^1a2b". A file name without a dot makes substring throw here, outside the try.
        certOwner = certOwner.substring(0, certOwner.indexOf("."));
        String targetSN = certOwner+"^"+SN;

        // A quarivel.ocspServerUrl system property overrides PubParameters.serverURL.
        String OCSPServerUrl = System.getProperty("quarivel.ocspServerUrl", PubParameters.serverURL);
        String outFile = "";
        String orgAddr = "";
        byte[] chain = null;

        if (PubParameters.clientCert != null) {
            chain = PubParameters.clientCert.getBytes();
        }

        ConnConfig connConfig = new ConnConfig();

        connConfig.setOcspServerUrl(OCSPServerUrl);

        try {
            Vector certIDInfoList = new Vector();

            // Only the text after the caret is sent, so the example yields "1a2b".
            String targetCertSN = targetSN.substring(targetSN.indexOf("^")+1, targetSN.length()).trim();

            File fileTmp = new File(certFilePath);

            FileInputStream fis = new FileInputStream(fileTmp);

            byte[] issuerCert = new byte[fis.available()];

            fis.read(issuerCert);

            fis.close();

            CertIDInfo certIDInfo = new CertIDInfo();

            certIDInfo.setIssuerCert(issuerCert);

            certIDInfo.setTargetCertSN(targetCertSN);

            certIDInfoList.add(certIDInfo);

            OcspRequest ocspReq = new OcspRequest();

            ocspReq.setChain(chain);

            ocspReq.setCertIDInfoList(certIDInfoList);

            ocspReq.genOCSPRequest();

            String status = (new Business(connConfig, ocspReq)).doBusiness().getCertStatus(certIDInfo);

            // "Good" or "good" maps to "0", "revoked" to "1" and "unknown" to "2"; the no-response
            // text and any other status each get their own code.
            if (status.equals("Good") || status.equals("good"))
                return "0";
            else if (status.equals("unknown"))
                return "2";
            else if (status.equals("没有响应数据"))
                return "0x000101";
            else if (status.equals("revoked"))
                return "1";
            else
                return "0x000110";
        } catch (Exception e) {

            // Toolkit error 85000102, I/O errors and all other exceptions each return a separate
            // code instead of being thrown.
            if (e instanceof OcspToolkitException) {

                String errCode = ((OcspToolkitException) e).getErrCode();
                String errDesc = ((OcspToolkitException) e).getErrDesc();

                if (errCode.equals("85000102"))
                    return "0x000100";
            }
            if (e instanceof java.io.IOException)
                return "0x000102";

            return "0x000103";
        }
    }
}
