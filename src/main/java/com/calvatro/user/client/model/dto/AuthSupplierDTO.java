/*
 * Serializable bean for a supplier and the merchant it belongs to: id, code and name for each,
 * with plain getters and setters. Unlike the store and merchant beans it holds no channels and no
 * list fields.
 */
package com.calvatro.user.client.model.dto;

import java.io.Serializable;

/**
 * An authorized supplier.
 */
public class AuthSupplierDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so an unset id is null rather than 0.
     */
    private Long supplierId;

    private String supplierCode;

    private String supplierName;

    /**
     * Id of the merchant whose code and name sit in the two fields below; all three are set
     * separately.
     */
    private Long merchantId;

    private String merchantCode;

    private String merchantName;

    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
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
