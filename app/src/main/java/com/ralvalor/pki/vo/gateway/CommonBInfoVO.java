/*
 * Wraps a JSON-RPC reply from the gateway's local service whose payload is nested one level down,
 * so callers read it with getResult().getData(), and either step gives null when that level was
 * missing or never set.
 */
package com.ralvalor.pki.vo.gateway;

/**
 * 网关本地服务的JSON-RPC应答，结果数据在result.data中
 */
public class CommonBInfoVO<T> {

    /**
     * 应答结果
     */
    private Info<T> result;

    public Info<T> getResult() {
        return result;
    }

    public void setResult(Info<T> result) {
        this.result = result;
    }

    /**
     * 应答结果
     */
    public static class Info<T> {

        /**
         * 结果数据
         */
        private T data;

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }
    }
}
