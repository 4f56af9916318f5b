/*
 * Binds the remote CA service URL and the LDAP CRL settings from application properties, only when
 * ca.flag equals 2; each value defaults to an empty string when its property is absent.
 */
package com.ralvalor.pki.service.koal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "ca.flag", havingValue = "2")
public class KoalConf {

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Public, and read directly by KoalCert as the prefix for every endpoint path.
     */
    @Value("${kra.props.rpc.service.url:}")
    public String serviceUrl;

    @Value("${ldap.ip:}")
    private String koalLdapIp;

    @Value("${ldap.port:}")
    private String koalLdapPort;

    @Value("${ldap.crl.dn:}")
    private String crlDn;

    @Value("${ldap.crl.attribute:}")
    private String crlAttribute;

    /**
     * The LDAP getters log the value at debug level on each read.
     */
    public String getLdapIp() {
        logger.debug("crl koalLdapIp = {}", this.koalLdapIp);
        return koalLdapIp;
    }

    public String getLdapPort() {
        logger.debug("crl koalLdapPort = {}", this.koalLdapPort);
        return koalLdapPort;
    }

    public String getCrlDn() {
        logger.debug("crl crlDn = {}", this.crlDn);
        return crlDn;
    }

    public String getCrlAttribute() {
        logger.debug("crl attribute = {}", this.crlAttribute);
        return crlAttribute;
    }
}
