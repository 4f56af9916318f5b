/*
 * Carries the system initialization inputs: the CA's name, its algorithm as text, a numeric CA
 * type and a base DN.
 */
package com.ralvalor.pki.vo.init;

/**
 * 初始化系统信息
 */
public class InitInfoVO {

    /**
     * CA名称
     */
    private String caName;

    /**
     * CA算法名称
     */
    private String caAlgStr;

    /**
     * CA类型
     */
    private Integer caType;

    /**
     * baseDn
     */
    private String baseDn;

    public String getCaName() {
        return caName;
    }

    public void setCaName(String caName) {
        this.caName = caName;
    }

    public String getCaAlgStr() {
        return caAlgStr;
    }

    /**
     * This class gives the algorithm as text, while RootCaIssueInfoVO carries algorithms as
     * integer codes.
     */
    public void setCaAlgStr(String caAlgStr) {
        this.caAlgStr = caAlgStr;
    }

    public Integer getCaType() {
        return caType;
    }

    public void setCaType(Integer caType) {
        this.caType = caType;
    }

    public String getBaseDn() {
        return baseDn;
    }

    /**
     * baseDn is kept as the string it was set to, with no parsing or validation here.
     */
    public void setBaseDn(String baseDn) {
        this.baseDn = baseDn;
    }
}
