/*
 * Carries how many clients a client query found; it is null if never set.
 */
package com.ralvalor.pki.vo.gateway;

/**
 * 客户端查询结果
 */
public class UserClientsVO {

    /**
     * 客户端数量
     */
    private Integer count;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
