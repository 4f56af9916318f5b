/*
 * Holds one allowed IP address as text together with its Long key.
 */
package com.ralvalor.pki.vo.system;

/**
 * 安全IP
 */
public class SafeIpVO {

    /**
     * 主键
     */
    private Long id;

    /**
     * IP地址
     */
    private String ip;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The address is neither parsed nor validated here.
     */
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
