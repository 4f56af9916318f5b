/*
 * Posts a UTF-8 body to one fixed URL with headers collected beforehand, and returns the response
 * body as a string. Each sendPost opens, uses and disconnects its own connection, so one instance
 * can send repeatedly.
 */
package com.ralvalor.pki.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * 简单HTTP客户端：向固定地址发送POST请求
 */
public class HttpClient {

    private static final int TIMEOUT = 10000;

    private final String url;
    /**
     * Headers are applied in insertion order; adding a name again replaces its earlier value.
     */
    private final Map<String, String> heads = new LinkedHashMap<>();

    public HttpClient(String url) {
        this.url = url;
    }

    public void addHead(String name, String value) {
        heads.put(name, value);
    }

    /**
     * 发送请求体(UTF-8)并返回响应体；非2xx响应抛出IOException
     */
    public String sendPost(String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // The 10000 ms limit applies separately to connecting and to each read.
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            for (Map.Entry<String, String> head : heads.entrySet()) {
                connection.setRequestProperty(head.getKey(), head.getValue());
            }
            // The body is written and its stream closed before the response code is requested.
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            // Reading the code completes the request; a 404, for example, throws here before any
            // body is read.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("http status " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                return IOUtils.toString(in, StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            // Runs on both success and failure, after the streams have been closed.
            connection.disconnect();
        }
    }
}
