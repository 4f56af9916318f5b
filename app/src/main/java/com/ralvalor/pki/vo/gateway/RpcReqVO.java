/*
 * Describes one JSON-RPC 2.0 request to the gateway as four fields, each null until its setter is
 * called.
 */
package com.ralvalor.pki.vo.gateway;

/**
 * JSON-RPC 2.0 请求
 */
public class RpcReqVO {

    /**
     * 协议版本
     */
    private String jsonrpc;

    /**
     * 请求id
     */
    private Object id;

    /**
     * 方法
     */
    private String method;

    /**
     * 参数
     */
    private Object params;

    public String getJsonrpc() {
        return jsonrpc;
    }

    /**
     * JSON-RPC 2.0 expects exactly the string "2.0" in this field.
     */
    public void setJsonrpc(String jsonrpc) {
        this.jsonrpc = jsonrpc;
    }

    public Object getId() {
        return id;
    }

    /**
     * The id is an Object, so either a number or a string can be used, as JSON-RPC 2.0 allows.
     */
    public void setId(Object id) {
        this.id = id;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Object getParams() {
        return params;
    }

    /**
     * params is an Object, so either a positional array or a named-parameter object can be passed.
     */
    public void setParams(Object params) {
        this.params = params;
    }
}
