/*
 * Describes one menu entry by id, name and address, and nests child entries of the same type, so a
 * whole menu tree hangs off its top-level entries.
 */
package com.ralvalor.pki.vo.login;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单项
 */
public class MenuVO {

    /**
     * 功能id
     */
    private Long id;

    /**
     * 功能名称
     */
    private String name;

    /**
     * 功能地址
     */
    private String url;

    /**
     * 子菜单
     */
    private List<MenuVO> children = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Starts as an empty list, not null, and returns the live list, so adding to it changes this
     * entry's children directly.
     */
    public List<MenuVO> getChildren() {
        return children;
    }

    public void setChildren(List<MenuVO> children) {
        this.children = children;
    }
}
