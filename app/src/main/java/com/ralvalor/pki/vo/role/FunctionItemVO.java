/*
 * Represents one node of a function tree with a string id, a name and a checked flag, and nests
 * child nodes of the same type. RoleDetailVO keeps a list of these nodes as a role's tree.
 */
package com.ralvalor.pki.vo.role;

import java.util.List;

/**
 * 功能树节点
 */
public class FunctionItemVO {

    /**
     * 功能id
     */
    private String id;

    /**
     * 功能名称
     */
    private String name;

    /**
     * 是否选中
     */
    private boolean checkStatus;

    /**
     * 子功能
     */
    private List<FunctionItemVO> sonFunctions;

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

    public boolean isCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }

    /**
     * Not initialised, so it is null until setSonFunctions is called, and callers must check for
     * null before walking the children.
     */
    public List<FunctionItemVO> getSonFunctions() {
        return sonFunctions;
    }

    public void setSonFunctions(List<FunctionItemVO> sonFunctions) {
        this.sonFunctions = sonFunctions;
    }
}
