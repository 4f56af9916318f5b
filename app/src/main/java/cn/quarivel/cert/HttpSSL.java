/*
 * Downloads a URL to a local file. HttpsTest builds a TLS context around myX509TrustManager and
 * installs it, together with myHostnameVerifier, as the process-wide defaults of
 * HttpsURLConnection. It must run before run opens an https address for those defaults to apply.
 * run then copies the response body into the file.
 */
package cn.quarivel.cert;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

public class HttpSSL {
    private myX509TrustManager xtm = new myX509TrustManager();
    private myHostnameVerifier hnv = new myHostnameVerifier();

    public void HttpsTest() {
        SSLContext sslContext = null;

        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext
                    .init(null, new X509TrustManager[] { xtm }, new SecureRandom());

        } catch (GeneralSecurityException e) {
        }

        // If context setup threw, only the hostname verifier is installed and the default socket
        // factory stays as it was.
        if (sslContext != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
                    .getSocketFactory());

        }
        HttpsURLConnection.setDefaultHostnameVerifier(hnv);
    }

    public void run(String urlInput ,String downFileName) {
        try {
            URL url = new URL(urlInput);
            URLConnection ucon = url.openConnection();
            BufferedInputStream bis = new BufferedInputStream(ucon
                    .getInputStream());

            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(downFileName));
            // The body is copied in 1024-byte blocks until read returns -1; an empty body yields
            // an empty file.
            int i = 1024;
            byte[] buff = new byte[i];
            int len = bis.read(buff, 0, buff.length);

            while (len != -1) {
                bos.write(buff, 0, len);
                len = bis.read(buff, 0, buff.length);

            }
            bis.close();
            bis = null;

            bos.close();
            bos = null;

        } catch (MalformedURLException e) {
            e.printStackTrace();
            System.out.println(e);

        } catch (IOException e) {
            e.printStackTrace();
            System.out.println(e);

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);

        }
    }

}
