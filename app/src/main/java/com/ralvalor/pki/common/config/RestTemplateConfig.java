/*
 * Spring configuration for the HTTP clients: an HTTPS RestTemplate whose trust can be narrowed to
 * a configured certificate file, a plain RestTemplate, and two header sets that send JSON and
 * accept either JSON or plain text. Each is a named singleton bean, so callers select one by its
 * qualifier.
 */
package com.ralvalor.pki.common.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * HTTP客户端配置：空中发卡调用vhsm服务(https)、rpc调用网关(http)所用的RestTemplate及请求头
 */
@Configuration
public class RestTemplateConfig {

    /**
     * vhsm.trustCert (a PEM or DER file of certificates): the vhsm server is trusted through these
     * certificates only; blank: the JDK's default trust store.
     */
    @Bean("httpsTemplate")
    public RestTemplate httpsTemplate(@Value("${vhsm.trustCert:}") String trustCert) throws Exception {
        if (trustCert.trim().isEmpty()) {
            return new RestTemplate();
        }
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) creates an empty store in memory; without it, setCertificateEntry
        // throws because the store is not initialised.
        trusted.load(null, null);
        try (InputStream in = new FileInputStream(trustCert.trim())) {
            // Every certificate in the file gets its own alias (vhsm0, vhsm1 and so on), so a file
            // holding a chain of three adds three trusted entries.
            int i = 0;
            for (Certificate cert : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                trusted.setCertificateEntry("vhsm" + i++, cert);
            }
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        // No key managers are given, so the client presents no certificate, and a null
        // SecureRandom lets the provider choose its default.
        tls.init(null, tmf.getTrustManagers(), null);
        final SSLSocketFactory socketFactory = tls.getSocketFactory();
        // Subclassing the factory, rather than changing the global HttpsURLConnection default,
        // keeps the custom socket factory limited to connections opened by this template.
        return new RestTemplate(new SimpleClientHttpRequestFactory() {
            @Override
            protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
                if (connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
                }
                // Plain http connections pass through unchanged, and the parent still applies the
                // timeouts and request method.
                super.prepareConnection(connection, httpMethod);
            }
        });
    }

    @Bean("httpTemplate")
    public RestTemplate httpTemplate() {
        return new RestTemplate();
    }

    /**
     * 请求json，响应json
     */
    @Bean("jsonReqAndJsonAcceptHeaders")
    public HttpHeaders jsonReqAndJsonAcceptHeaders() {
        HttpHeaders headers = new HttpHeaders();
        // APPLICATION_JSON_UTF8 sends Content-Type application/json;charset=UTF-8.
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        return headers;
    }

    /**
     * 请求json，响应文本
     */
    @Bean("jsonReqAndTextAcceptHeaders")
    public HttpHeaders jsonReqAndTextAcceptHeaders() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        headers.setAccept(Collections.singletonList(MediaType.TEXT_PLAIN));
        return headers;
    }
}
