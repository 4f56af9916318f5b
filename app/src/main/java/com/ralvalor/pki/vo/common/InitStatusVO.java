/*
 * System initialisation state sent to the client. It holds the current step, whether setup is
 * done, the HTTP and HTTPS ports, the system type, the key and three-role permission switches, the
 * CA name and the base DN. Flags such as initComplete, isKey and switchAuthority are Integers, not
 * booleans, so their codes are set by the code that fills them. Any of them may be null.
 */
package com.ralvalor.pki.vo.common;

/**
 * 系统初始化状态
 */
public class InitStatusVO {

    /**
     * 初始化步骤
     */
    private Integer initStep;

    /**
     * 是否完成初始化
     */
    private Integer initComplete;

    /**
     * http端口
     */
    private Integer httpPort;

    /**
     * https端口
     */
    private Integer httpsPort;

    /**
     * 系统类型
     */
    private Integer systemType;

    /**
     * 是否使用key
     */
    private Integer isKey;

    /**
     * 三员权限开关
     */
    private Integer switchAuthority;

    /**
     * CA名称
     */
    private String caName;

    /**
     * baseDn
     */
    private String baseDn;

    /**
     * initStep has no range kept here, and nothing ties it to initComplete.
     */
    public Integer getInitStep() {
        return initStep;
    }

    public void setInitStep(Integer initStep) {
        this.initStep = initStep;
    }

    public Integer getInitComplete() {
        return initComplete;
    }

    public void setInitComplete(Integer initComplete) {
        this.initComplete = initComplete;
    }

    /**
     * The ports are Integers with no range check, so a value outside 0 to 65535 is carried as is.
     */
    public Integer getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(Integer httpPort) {
        this.httpPort = httpPort;
    }

    public Integer getHttpsPort() {
        return httpsPort;
    }

    public void setHttpsPort(Integer httpsPort) {
        this.httpsPort = httpsPort;
    }

    public Integer getSystemType() {
        return systemType;
    }

    public void setSystemType(Integer systemType) {
        this.systemType = systemType;
    }

    public Integer getIsKey() {
        return isKey;
    }

    public void setIsKey(Integer isKey) {
        this.isKey = isKey;
    }

    public Integer getSwitchAuthority() {
        return switchAuthority;
    }

    public void setSwitchAuthority(Integer switchAuthority) {
        this.switchAuthority = switchAuthority;
    }

    public String getCaName() {
        return caName;
    }

    public void setCaName(String caName) {
        this.caName = caName;
    }

    public String getBaseDn() {
        return baseDn;
    }

    public void setBaseDn(String baseDn) {
        this.baseDn = baseDn;
    }
}
