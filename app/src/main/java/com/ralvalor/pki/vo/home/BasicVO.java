/*
 * Collects the home page's summary figures: uptime, client counts and certificate counts, plus the
 * moment they were gathered. Every value is a boxed Long, so an unset figure is null rather than
 * zero.
 */
package com.ralvalor.pki.vo.home;

/**
 * 首页基本信息
 */
public class BasicVO {

    /**
     * 运行时长（毫秒）
     */
    private Long runTime;

    /**
     * 在线客户端数量
     */
    private Long clientOnlineCount;

    /**
     * 设备数量
     */
    private Long clientCreateCount;

    /**
     * 证书数量
     */
    private Long certCreateCount;

    /**
     * 正常证书数量
     */
    private Long certNormalCount;

    /**
     * 统计时间（毫秒）
     */
    private Long createTime;

    public Long getRunTime() {
        return runTime;
    }

    /**
     * runTime is in milliseconds; for example, 90000 is one and a half minutes, so divide by 60000
     * to get minutes.
     */
    public void setRunTime(Long runTime) {
        this.runTime = runTime;
    }

    public Long getClientOnlineCount() {
        return clientOnlineCount;
    }

    /**
     * The online client count and the created device count are two separate figures, and nothing
     * here derives one from the other.
     */
    public void setClientOnlineCount(Long clientOnlineCount) {
        this.clientOnlineCount = clientOnlineCount;
    }

    public Long getClientCreateCount() {
        return clientCreateCount;
    }

    public void setClientCreateCount(Long clientCreateCount) {
        this.clientCreateCount = clientCreateCount;
    }

    public Long getCertCreateCount() {
        return certCreateCount;
    }

    public void setCertCreateCount(Long certCreateCount) {
        this.certCreateCount = certCreateCount;
    }

    public Long getCertNormalCount() {
        return certNormalCount;
    }

    public void setCertNormalCount(Long certNormalCount) {
        this.certNormalCount = certNormalCount;
    }

    public Long getCreateTime() {
        return createTime;
    }

    /**
     * createTime is also in milliseconds, so it can be compared directly with other millisecond
     * values such as runTime.
     */
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
