/*
 * Serializable bean for a store and its owning merchant, with the store's channels as codes and as
 * ChannelInfoOutDTO records. Besides the single merchantId it carries a merchantIds list, so one
 * object can name one merchant or several. All accessors are plain field reads and writes, and
 * lists are stored and returned by reference, not copied.
 */
package com.calvatro.user.client.model.dto;

import java.io.Serializable;
import java.util.List;

/**
 * An authorized store; also the filter of EmployeeContainer.getStoreInfo(AuthStoreDTO).
 */
public class AuthStoreDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long; null when the store is not identified by id.
     */
    private Long storeId;

    private String storeCode;

    private String storeName;

    /**
     * A separate field from merchantIds below; neither is derived from the other.
     */
    private Long merchantId;

    /**
     * 只作过滤条件
     */
    private List<Long> merchantIds;

    private String merchantCode;

    private String merchantName;

    private List<String> channelCodes;

    private List<ChannelInfoOutDTO> channelInfoList;

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Returns the stored list itself, or null if it was never set; code that inspects it sees an
     * empty list and null as different values.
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

    /**
     * Codes only; the matching full records live in channelInfoList, and the two are set
     * independently.
     */
    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    /**
     * Same list instance that was passed to the setter, so later changes to it show through here.
     */
    public List<ChannelInfoOutDTO> getChannelInfoList() {
        return channelInfoList;
    }

    public void setChannelInfoList(List<ChannelInfoOutDTO> channelInfoList) {
        this.channelInfoList = channelInfoList;
    }
}
