/*
 * Forwards an RPC request by serializing it to JSON with fastjson and POSTing it with the shared
 * headers to the /rpc path on the host and port set by rpc.ip and rpc.port. It returns the full
 * response entity with a String body as an Object.
 */
package com.ralvalor.pki.service.rpc;

import com.alibaba.fastjson.JSON;
import com.ralvalor.pki.api.rpc.RpcService;
import com.ralvalor.pki.vo.gateway.RpcReqVO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class RpcServiceImpl implements RpcService {

    private Logger logger=LoggerFactory.getLogger(this.getClass());

    @Autowired
    @Qualifier("httpTemplate")
    private RestTemplate restTemplate;

    @Autowired
    @Qualifier("jsonReqAndTextAcceptHeaders")
    private HttpHeaders headers;

    @Value("${rpc.ip}")
    private String rpcIp;

    @Value("${rpc.port}")
    private Integer rpcPort;


    @Override
    public Object execute(RpcReqVO reqVO) {
        // The URL is rebuilt on every call from the injected host and port.
        String url = "http://"+rpcIp+":"+rpcPort+"/rpc";
        return restTemplate.exchange(url, HttpMethod.POST, new HttpEntity<String>(JSON.toJSONString(reqVO),headers), String.class);
    }
}
