/*
 * Wraps a JSON-RPC reply from the gateway whose payload is the result itself, with no data level
 * in between.
 */
package com.ralvalor.pki.vo.gateway;

/**
 * 网关本地服务的JSON-RPC应答
 */
public class CommonBVO<T> {

    /**
     * 应答结果
     */
    private T result;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
