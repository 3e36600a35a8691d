/*
 * Serializable row bean for one function entry: a code and a path.
 */
package com.calvatro.user.client.model.po;

import java.io.Serializable;

/**
 * A function row: menu, button, resource or field.
 */
public class Function implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 菜单、按钮、资源或字段code
     */
    private String code;

    /**
     * 资源路径或字段名
     */
    private String path;

    /**
     * Plain String; no null check.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returned as stored; an empty or null path is passed on unchanged.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
