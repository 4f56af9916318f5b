/*
 * Hostname check installed by HttpSSL: it prints each host name and accepts every one by returning
 * true.
 */
package cn.quarivel.cert;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class myHostnameVerifier implements  HostnameVerifier
{
    public myHostnameVerifier()
    {
    }

    public boolean verify(String hostStr, SSLSession sslSession)
    {
        System.out.println("hostname: " + hostStr);
        return true;
    }
}
