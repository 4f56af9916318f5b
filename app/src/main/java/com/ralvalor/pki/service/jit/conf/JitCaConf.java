/*
 * Binds the settings for the RA connection, LDAP/CRL and certificate template from Spring
 * properties into one configuration bean. The bean exists only when `ca.flag` equals "4", the same
 * condition that guards `InitBusinessRunner`, which reads it at startup. Most properties default
 * to empty, so a missing value appears as blank or null instead of failing startup, and the runner
 * rejects it later. `jit.cert.template` and `jit.revoke.type` have no default, so startup fails
 * without them.
 */
package com.ralvalor.pki.service.jit.conf;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;

/**
 * Plain holder: setters only overwrite the injected values and nothing validates them here.
 */
@Configuration
@ConditionalOnProperty(name = "ca.flag", havingValue = "4")
public class JitCaConf {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Needs no default because the class condition already requires `ca.flag` to be present and
     * equal to "4".
     */
    @Value("${ca.flag}")
    private String caFlag;
    @Value("${jit.ra.ip:}")
    private String raIp;
    /**
     * Spring turns the empty default into null for an `Integer`, which is why the runner checks
     * this field for null.
     */
    @Value("${jit.ra.port:}")
    private Integer raPort;
    /**
     * The file extension of this path (DAT or JKS, in any case) decides how the runner loads the
     * key store.
     */
    @Value("${jit.btk.cert:}")
    private String keyStorePath;
    /**
     * Empty by default; the runner rejects a blank value before calling `toCharArray` on it.
     */
    @Value("${jit.btk.cert.pwd:}")
    private String keyStorePwd;
    @Value("${jit.license:}")
    private String jitLicensePath;
    @Value("${ldap.ip:}")
    private String ldapIp;
    @Value("${ldap.port:}")
    private String ldapPort;
    @Value("${ldap.crl.dn:}")
    private String crlDn;
    @Value("${ldap.crl.attribute:}")
    private String crlAttribute;
    /**
     * Has no default, so a missing `jit.cert.template` property stops the bean from being created.
     */
    @Value("${jit.cert.template}")
    private String templateName;
    /**
     * Has no default, and a value that is not an integer also fails binding.
     */
    @Value("${jit.revoke.type}")
    private Integer revokeType;

    public String getCaFlag() {
        return caFlag;
    }

    public void setCaFlag(String caFlag) {
        this.caFlag = caFlag;
    }

    public String getRaIp() {
        return raIp;
    }

    public void setRaIp(String raIp) {
        this.raIp = raIp;
    }

    public Integer getRaPort() {
        return raPort;
    }

    public void setRaPort(Integer raPort) {
        this.raPort = raPort;
    }

    public String getKeyStorePath() {
        return keyStorePath;
    }

    public void setKeyStorePath(String keyStorePath) {
        this.keyStorePath = keyStorePath;
    }

    public String getKeyStorePwd() {
        return keyStorePwd;
    }

    public void setKeyStorePwd(String keyStorePwd) {
        this.keyStorePwd = keyStorePwd;
    }

    public String getJitLicensePath() {
        return jitLicensePath;
    }

    public void setJitLicensePath(String jitLicensePath) {
        this.jitLicensePath = jitLicensePath;
    }

    public String getLdapIp() {
        return ldapIp;
    }

    public void setLdapIp(String ldapIp) {
        this.ldapIp = ldapIp;
    }

    public String getLdapPort() {
        return ldapPort;
    }

    public void setLdapPort(String ldapPort) {
        this.ldapPort = ldapPort;
    }

    public String getCrlDn() {
        return crlDn;
    }

    public void setCrlDn(String crlDn) {
        this.crlDn = crlDn;
    }

    public String getCrlAttribute() {
        return crlAttribute;
    }

    public void setCrlAttribute(String crlAttribute) {
        this.crlAttribute = crlAttribute;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public Integer getRevokeType() {
        return revokeType;
    }

    public void setRevokeType(Integer revokeType) {
        this.revokeType = revokeType;
    }
}
