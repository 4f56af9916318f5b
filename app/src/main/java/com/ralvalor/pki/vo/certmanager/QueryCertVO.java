/*
 * Certificate list filters layered on PageVO. The request carries page number and size along with
 * user name, serial number, type, status and ID number.
 */
package com.ralvalor.pki.vo.certmanager;

import com.ralvalor.pki.vo.common.PageVO;

/**
 * 证书列表查询条件
 */
public class QueryCertVO extends PageVO {

    /**
     * 用户名
     */
    private String userName;

    /**
     * 证书序列号
     */
    private String sn;

    /**
     * 证书类型
     */
    private Integer type;

    /**
     * 证书状态
     */
    private Integer status;

    /**
     * 证件号
     */
    private String identityNo;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * type and status are boxed, so null can stand for a filter that was not given. Whether a null
     * skips the filter depends on the query that reads it.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }
}
