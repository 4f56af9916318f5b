/*
 * Filters and paging for the administrator list: name, serial number and status filters, plus page
 * number and page size. All are boxed, so an omitted value stays null.
 */
package com.ralvalor.pki.vo.admin;

/**
 * Administrator list query.
 */
public class AdminListQueryVO {

    private String name;
    private String serialNumber;
    private Integer status;
    /**
     * Declares its own pageNo and pageSize instead of extending PageVO, so changes to PageVO do
     * not reach this type.
     */
    private Integer pageNo;
    private Integer pageSize;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
