/*
 * Serializable value type naming one field under one menu. It defines equality on both strings, so
 * a Set<FieldInfo> holds each code and field pair at most once.
 */
package com.calvatro.user.client.model.dto;

import java.io.Serializable;
import java.util.Objects;

/**
 * A field permission under a menu.
 */
public class FieldInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 菜单code
     */
    private String code;

    /**
     * 字段名
     */
    private String fieldName;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * instanceof also rejects null, so equals(null) is false; Objects.equals treats two null
     * fields as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldInfo)) {
            return false;
        }
        FieldInfo that = (FieldInfo) o;
        return Objects.equals(code, that.code) && Objects.equals(fieldName, that.fieldName);
    }

    /**
     * Built from the same two fields as equals, so equal objects hash alike; changing a field
     * after adding the object to a HashSet leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(code, fieldName);
    }
}
