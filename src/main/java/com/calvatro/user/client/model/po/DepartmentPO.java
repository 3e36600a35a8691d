/*
 * Serializable row bean for a department: its id and full code path.
 */
package com.calvatro.user.client.model.po;

import java.io.Serializable;

/**
 * A department (organisation) row.
 */
public class DepartmentPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    /**
     * Plain String; nothing here splits it or checks its format.
     */
    private String fullCodePath;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFullCodePath() {
        return fullCodePath;
    }

    public void setFullCodePath(String fullCodePath) {
        this.fullCodePath = fullCodePath;
    }
}
