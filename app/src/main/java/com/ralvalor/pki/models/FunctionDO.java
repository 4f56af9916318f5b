/*
 * Mutable bean for a menu function with a name, a url and a parentId key. parentId is a bare Long,
 * so a null or unmatched value is stored without any lookup or check.
 */
package com.ralvalor.pki.models;

/**
 * Menu function (table t_function).
 */
public class FunctionDO {

    private Long id;
    private String name;
    private Long parentId;
    private String url;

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

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
