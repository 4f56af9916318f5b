/*
 * Base settings chosen during system initialisation: the CA type and cryptographic module as
 * integer codes, and the CA name. There are no checks, so any of them may be null.
 */
package com.ralvalor.pki.vo.common;

/**
 * 初始化基本配置
 */
public class InitBaseConfigVo {

    /**
     * CA类型
     */
    private Integer caType;

    /**
     * 密码模块
     */
    private Integer cryptModule;

    /**
     * CA名称
     */
    private String caName;

    public Integer getCaType() {
        return caType;
    }

    public void setCaType(Integer caType) {
        this.caType = caType;
    }

    public Integer getCryptModule() {
        return cryptModule;
    }

    public void setCryptModule(Integer cryptModule) {
        this.cryptModule = cryptModule;
    }

    public String getCaName() {
        return caName;
    }

    public void setCaName(String caName) {
        this.caName = caName;
    }
}
