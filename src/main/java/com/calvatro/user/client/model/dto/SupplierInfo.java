/*
 * A CacheInfo subtype holding the suppliers a user belongs to. The setter stores the list
 * reference as given, with no copying or null check.
 */
package com.calvatro.user.client.model.dto;

import java.util.List;

public class SupplierInfo extends CacheInfo{

    /**
     * 用户所属供应商
     */
    private List<AuthSupplierDTO> authSupplierList;

    public List<AuthSupplierDTO> getAuthSupplierList() {
        return authSupplierList;
    }

    public void setAuthSupplierList(List<AuthSupplierDTO> authSupplierList) {
        this.authSupplierList = authSupplierList;
    }
}
