/*
 * Holds the filters for listing roles: a name to match, plus a page number and a page size.
 */
package com.ralvalor.pki.vo.role;

/**
 * Role list query.
 */
public class RoleListQueryVO {

    private String name;
    /**
     * Boxed Integers, so an omitted page number or size stays null.
     */
    private Integer pageNo;
    private Integer pageSize;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
