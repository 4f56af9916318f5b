/*
 * Creates the certificate web-service implementation as a Spring bean and publishes it on the CXF
 * bus as a JAX-WS endpoint at the relative address /CertOperate.
 */
package com.ralvalor.pki.webService;

import com.ralvalor.services.impls.CertOperateImpl;

import javax.xml.ws.Endpoint;

import org.apache.cxf.Bus;
import org.apache.cxf.jaxws.EndpointImpl;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 发布WebService接口CertOperate：CXF的servlet在/services下（cxf.path的默认值），地址为/services/CertOperate
 */
@Configuration
public class WebServiceConfig {

    @Bean
    public CertOperateImpl certOperate() {
        return new CertOperateImpl();
    }

    @Bean
    public Endpoint certOperateEndpoint(Bus bus) {
        // Calls certOperate() rather than new, so inside this @Configuration class the endpoint
        // gets the same singleton bean that Spring manages.
        EndpointImpl endpoint = new EndpointImpl(bus, certOperate());
        endpoint.publish("/CertOperate");
        return endpoint;
    }
}
