package com.ralvalor.pki.bean;

import java.util.List;

/**
 * A page as the UI receives it: paging figures and the rows of the page.
 */
public class PageDataResultBean<T> {

    private Integer pageNo;
    private Integer pageSize;
    /**
     * total is a primitive, so it reads 0, never null, when unset, unlike pageNo and pageSize.
     */
    private int total;
    private List<T> dataList;

    public PageDataResultBean() {
    }

    /**
     * Takes the paging figures of the page; the rows are set with setDataList.
     */
    public PageDataResultBean(PageInfo<?> pageInfo) {
        this.pageNo = pageInfo.getPageNo();
        this.pageSize = pageInfo.getPageSize();
        // total is recordCount, the count of all matching rows, not the size of this page.
        this.total = pageInfo.getRecordCount();
    }

    public PageDataResultBean(Integer pageNo, Integer pageSize, int total, List<T> dataList) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.total = total;
        this.dataList = dataList;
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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }
}
