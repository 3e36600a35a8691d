/*
 * Bean for one open-API authorization: the access token and its expiry, the app key and secret,
 * the authorization type and the user, merchant and store ids. Because it extends CacheInfo, each
 * instance also carries a cache key, load stamp, time-out and company id. The AUTH_TYPE_ constants
 * at the end name the values 0, 1 and 2 for authType.
 */
package com.calvatro.user.client.model.dto;

import java.util.Date;

/**
 * An open-API authorization: the token, the app it belongs to and what it grants.
 */
public class AuthorizationDTO extends CacheInfo {

    /**
     * Plain string; nothing in this class checks it against tokenExpireTime.
     */
    private String accessToken;

    private String appKey;

    private String appSecret;

    /**
     * java.util.Date is mutable and the getter returns the stored instance, so a caller that
     * changes it changes this object.
     */
    private Date tokenExpireTime;

    /**
     * 授权类型
     */
    private Integer authType;

    /**
     * 授权职员
     */
    private Long userId;

    /**
     * Boxed Long, null when unset.
     */
    private Long merchantId;

    /**
     * Boxed Long, null when unset.
     */
    private Long storeId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public Date getTokenExpireTime() {
        return tokenExpireTime;
    }

    public void setTokenExpireTime(Date tokenExpireTime) {
        this.tokenExpireTime = tokenExpireTime;
    }

    /**
     * Compare the result with AUTH_TYPE_ALL, AUTH_TYPE_MERCHANT or AUTH_TYPE_STORE using equals;
     * == on Integer objects tests identity, and the value may be null.
     */
    public Integer getAuthType() {
        return authType;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    /**
     * 授权类型：职员的全部数据
     */
    public static final Integer AUTH_TYPE_ALL = 0;

    /**
     * 授权类型：单个商家
     */
    public static final Integer AUTH_TYPE_MERCHANT = 1;

    /**
     * 授权类型：单个门店
     */
    public static final Integer AUTH_TYPE_STORE = 2;
}
