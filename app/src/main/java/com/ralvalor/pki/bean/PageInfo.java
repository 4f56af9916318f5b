/*
 * Holds one page of query results with its page number, page size and total record count. trans
 * copies the rows into new objects of another class through a BeanTrans and keeps the paging
 * figures. getPageCount derives the number of pages from the total and the size.
 */
package com.ralvalor.pki.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a query: the rows of the page and the number of all matching rows.
 */
public class PageInfo<T> {

    private int pageNo;
    private int pageSize;
    private int recordCount;
    private List<T> list;

    public PageInfo() {
    }

    public PageInfo(int pageNo, int pageSize, int recordCount, List<T> list) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.recordCount = recordCount;
        this.list = list;
    }

    /**
     * The same page with each row copied into a new instance of the target class.
     */
    public <V> PageInfo<V> trans(Class<V> clazz, BeanTrans<T, V> beanTrans) {
        List<V> target = new ArrayList<>();
        // A null row list yields a page with an empty list rather than null.
        if (null != list) {
            for (T source : list) {
                V v;
                try {
                    // The target class needs an accessible no-arg constructor; otherwise the
                    // reflection error is rethrown as IllegalArgumentException.
                    v = clazz.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalArgumentException(e);
                }
                beanTrans.doTrans(source, v);
                target.add(v);
            }
        }
        return new PageInfo<>(pageNo, pageSize, recordCount, target);
    }

    public int getPageCount() {
        // This is ceiling division: 25 records at size 10 give (25+9)/10 = 3 pages. A size of zero
        // or less returns 0 instead of dividing by zero.
        return pageSize <= 0 ? 0 : (recordCount + pageSize - 1) / pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
