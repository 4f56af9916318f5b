/*
 * Carries one network card's device name as the gateway reports it.
 */
package com.ralvalor.pki.vo.gateway;

/**
 * 网卡信息
 */
public class RealEthernetVO {

    /**
     * 网卡名称
     */
    private String dev;

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }
}
