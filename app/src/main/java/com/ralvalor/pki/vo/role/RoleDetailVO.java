/*
 * Shows one role by id and name together with its function tree, a list of FunctionItemVO roots
 * that each nest their own children.
 */
package com.ralvalor.pki.vo.role;

import java.util.List;

/**
 * 角色详情
 */
public class RoleDetailVO {

    /**
     * 角色id
     */
    private String id;

    /**
     * 角色名称
     */
    private String name;

    /**
     * 功能树
     */
    private List<FunctionItemVO> functions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null until setFunctions is called.
     */
    public List<FunctionItemVO> getFunctions() {
        return functions;
    }

    public void setFunctions(List<FunctionItemVO> functions) {
        this.functions = functions;
    }
}
