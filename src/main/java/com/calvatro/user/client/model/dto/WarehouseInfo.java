/*
 * A CacheInfo subtype holding the warehouses a user belongs to. The setter stores the list
 * reference as given, with no copying or null check.
 */
package com.calvatro.user.client.model.dto;

import java.util.List;

public class WarehouseInfo extends CacheInfo{

    /**
     * 用户所属仓库
     */
    private List<AuthWarehouseDTO> authWarehouseList;

    public List<AuthWarehouseDTO> getAuthWarehouseList() {
        return authWarehouseList;
    }

    public void setAuthWarehouseList(List<AuthWarehouseDTO> authWarehouseList) {
        this.authWarehouseList = authWarehouseList;
    }
}
