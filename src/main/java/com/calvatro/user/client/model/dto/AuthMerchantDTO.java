/*
 * Serializable bean for a merchant: id, code, name, type and review status. It also holds the
 * merchant's channels twice, as bare codes and as full ChannelInfoOutDTO records, and nothing here
 * keeps the two lists in step.
 */
package com.calvatro.user.client.model.dto;

import java.io.Serializable;
import java.util.List;

/**
 * An authorized merchant; also the filter of EmployeeContainer.getMerchantInfo(AuthMerchantDTO).
 */
public class AuthMerchantDTO implements Serializable {

    /**
     * Fixed serialization id, declared the same way as in the other Auth*DTO beans.
     */
    private static final long serialVersionUID = 1L;

    private Long merchantId;

    private String merchantCode;

    private String merchantName;

    private Integer merchantType;

    /**
     * 审核状态，1为已审核
     */
    private Integer businessStatus;

    /**
     * The getter returns this very list, not a copy, so a caller that adds to it changes this
     * object.
     */
    private List<String> channelCodes;

    /**
     * Independent of channelCodes: setting one list neither fills nor trims the other.
     */
    private List<ChannelInfoOutDTO> channelInfoList;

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

    public Integer getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(Integer merchantType) {
        this.merchantType = merchantType;
    }

    /**
     * Boxed, so null is possible besides the values noted on the field; compare with equals, not
     * ==.
     */
    public Integer getBusinessStatus() {
        return businessStatus;
    }

    public void setBusinessStatus(Integer businessStatus) {
        this.businessStatus = businessStatus;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public List<ChannelInfoOutDTO> getChannelInfoList() {
        return channelInfoList;
    }

    public void setChannelInfoList(List<ChannelInfoOutDTO> channelInfoList) {
        this.channelInfoList = channelInfoList;
    }
}
