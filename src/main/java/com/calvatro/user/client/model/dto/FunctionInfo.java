/*
 * Cached function permissions for one platform, in three forms: a comma-wrapped string of menu and
 * button codes, a set of resource paths and a set of FieldInfo field permissions.
 */
package com.calvatro.user.client.model.dto;

import java.util.Set;

/**
 * Function permissions of a user on a platform.
 */
public class FunctionInfo extends CacheInfo {

    /**
     * Boxed Integer; null until set.
     */
    private Integer platformId;

    /**
     * 有权限的菜单和按钮code，以逗号包围，如 ",A1,B2,"
     */
    private String functionCodes;

    /**
     * 有权限的资源路径
     */
    private Set<String> functionPaths;

    /**
     * 字段权限
     */
    private Set<FieldInfo> fields;

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }

    /**
     * Thanks to the wrapping commas a test such as contains(",A1,") matches the code A1 but not
     * A10 inside ",A10,B2,".
     */
    public String getFunctionCodes() {
        return functionCodes;
    }

    public void setFunctionCodes(String functionCodes) {
        this.functionCodes = functionCodes;
    }

    public Set<String> getFunctionPaths() {
        return functionPaths;
    }

    public void setFunctionPaths(Set<String> functionPaths) {
        this.functionPaths = functionPaths;
    }

    /**
     * Duplicates collapse through FieldInfo's equals and hashCode.
     */
    public Set<FieldInfo> getFields() {
        return fields;
    }

    public void setFields(Set<FieldInfo> fields) {
        this.fields = fields;
    }
}
