package cn.quarivel.cert;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class myX509TrustManager implements X509TrustManager
{
    public myX509TrustManager()
    {
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType)
    {
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType)
    {
    }

    public X509Certificate[] getAcceptedIssuers()
    {
        // An empty array, never null, is returned as the set of accepted issuers.
        return new X509Certificate[0];
    }
}
