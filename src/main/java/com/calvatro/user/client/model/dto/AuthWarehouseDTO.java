/*
 * Serializable bean for a warehouse and its merchant, shaped like AuthStoreDTO without the channel
 * lists. A single merchantId sits next to a merchantIds list, and each field has a plain getter
 * and setter with no checks or conversions.
 */
package com.calvatro.user.client.model.dto;

import java.io.Serializable;
import java.util.List;

/**
 * An authorized warehouse; also the filter of EmployeeContainer.getWarehouseInfo(AuthWarehouseDTO).
 */
public class AuthWarehouseDTO implements Serializable {

    /**
     * Fixed serialization id, declared as in the sibling Auth*DTO beans.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long; null means no id has been set.
     */
    private Long warehouseId;

    private String warehouseCode;

    private String warehouseName;

    /**
     * Single merchant id, kept apart from merchantIds; setting one does not touch the other.
     */
    private Long merchantId;

    /**
     * 只作过滤条件
     */
    private List<Long> merchantIds;

    private String merchantCode;

    private String merchantName;

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Returns the stored list by reference, or null if it was never set.
     */
    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }
}
