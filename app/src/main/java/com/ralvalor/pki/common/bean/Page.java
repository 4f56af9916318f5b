/*
 * Paging parameters held as boxed Integers, so either one may be null when a request leaves it
 * out. No range checks are made here.
 */
package com.ralvalor.pki.common.bean;

/**
 * 分页参数
 */
public class Page {

    private Integer pageNo;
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
