/*
 * Edit request carrying only the issuing container setting as a string, with no validation here.
 */
package com.ralvalor.pki.vo.config;

/**
 * 签发容器配置
 */
public class EditContainerConfVO {

    /**
     * 签发容器
     */
    private String containerConf;

    public String getContainerConf() {
        return containerConf;
    }

    public void setContainerConf(String containerConf) {
        this.containerConf = containerConf;
    }
}
