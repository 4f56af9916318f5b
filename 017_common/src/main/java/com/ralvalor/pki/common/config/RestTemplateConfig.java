package com.ralvalor.pki.common.config;

import java.util.Collections;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

/**
 * HTTP客户端配置：空中发卡调用vhsm服务(https)、rpc调用网关(http)所用的RestTemplate及请求头
 */
@Configuration
public class RestTemplateConfig {

    @Bean("httpsTemplate")
    public RestTemplate httpsTemplate() {
        return new RestTemplate();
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
