/*
 * Holds the merchant, store and channel lists a user is authorised for, on top of what CacheInfo
 * carries; each setter replaces its list whole and each getter returns that same list reference.
 */
package com.calvatro.user.client.model.dto;

import java.util.List;

public class AuthInfo extends CacheInfo{

    /**
     * 授权商家
     */
    private List<AuthMerchantDTO> authMerchantList;
    /**
     * 授权店铺
     */
    private List<AuthStoreDTO> authStoreList;
    /**
     * 授权渠道
     */
    private List<ChannelInfoOutDTO> authChannelList;

    /**
     * Returns null until the setter has been called.
     */
    public List<AuthMerchantDTO> getAuthMerchantList() {
        return authMerchantList;
    }

    public void setAuthMerchantList(List<AuthMerchantDTO> authMerchantList) {
        this.authMerchantList = authMerchantList;
    }

    public List<AuthStoreDTO> getAuthStoreList() {
        return authStoreList;
    }

    public void setAuthStoreList(List<AuthStoreDTO> authStoreList) {
        this.authStoreList = authStoreList;
    }

    public List<ChannelInfoOutDTO> getAuthChannelList() {
        return authChannelList;
    }

    public void setAuthChannelList(List<ChannelInfoOutDTO> authChannelList) {
        this.authChannelList = authChannelList;
    }
}
