/*
 * Carries the paging input for a client query, meaning the page to fetch and how many entries one
 * page holds. Both values stay null until they are set.
 */
package com.ralvalor.pki.vo.gateway;

/**
 * 客户端查询参数
 */
public class UserClientsBO {

    /**
     * 页码
     */
    private Integer page;

    /**
     * 每页条数
     */
    private Integer number;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }
}
