/*
 * Serializable bean that pairs a customer's id, code, name and type with the id, code and name of
 * a merchant, with one getter and setter per field and no logic of its own.
 */
package com.calvatro.user.client.model.dto;

import java.io.Serializable;

/**
 * An authorized customer; also the filter of EmployeeContainer.getCustomerInfo(AuthCustomerDTO).
 */
public class AuthCustomerDTO implements Serializable {

    /**
     * Declared explicitly so Java serialization does not fall back to a computed id that shifts
     * whenever members change; change it only when old serialized forms must be rejected.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so an unset id reads as null rather than 0; callers that unbox it must check for
     * null first.
     */
    private Long customerId;

    private String customerCode;

    private String customerName;

    /**
     * Boxed Integer, null until set; compare it with equals, since == on two Integer objects tests
     * identity.
     */
    private Integer customerType;

    private Long merchantId;

    private String merchantCode;

    private String merchantName;

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Integer getCustomerType() {
        return customerType;
    }

    public void setCustomerType(Integer customerType) {
        this.customerType = customerType;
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
