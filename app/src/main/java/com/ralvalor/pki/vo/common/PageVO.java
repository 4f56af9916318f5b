/*
 * Paging base that QueryCertVO extends: page number and page size, both boxed. An omitted value
 * stays null, and no default or lower bound is set here.
 */
package com.ralvalor.pki.vo.common;

/**
 * 分页请求
 */
public class PageVO {

    /**
     * 页码
     */
    private Integer pageNo;

    /**
     * 每页条数
     */
    private Integer pageSize;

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
