/*
 * Cached login record of a user: the ticket string, user and tenant account ids, platform, system
 * code, third-party id, login type, and creation and expiry times, on top of the CacheInfo fields.
 * Each field has a plain getter and setter, and nothing in the class compares the expiry with the
 * current time.
 */
package com.calvatro.user.client.model.dto;

import java.util.Date;

/**
 * Login ticket of a member, employee or tenant account.
 */
public class UserCookie extends CacheInfo {

    /**
     * 用户ticket
     */
    private String ut;

    /**
     * Boxed Long; may be null when only accountId is set, as nothing here requires either.
     */
    private Long userId;

    /**
     * 租户账号id
     */
    private Long accountId;

    /**
     * 登录平台
     */
    private Integer platformId;

    /**
     * 系统编码
     */
    private String sysCode;

    /**
     * 三方用户id
     */
    private String thirdUserId;

    /**
     * 登录方式
     */
    private Integer loginType;

    /**
     * Mutable Date kept and returned by reference.
     */
    private Date createTime;

    /**
     * 过期时间
     */
    private Date expirationTime;

    /**
     * The ticket that identifies this record; the class does not check it for null or blank.
     */
    public String getUt() {
        return ut;
    }

    public void setUt(String ut) {
        this.ut = ut;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public Integer getLoginType() {
        return loginType;
    }

    public void setLoginType(Integer loginType) {
        this.loginType = loginType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the stored Date itself, so changing it on the caller's side changes this record's
     * expiry.
     */
    public Date getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(Date expirationTime) {
        this.expirationTime = expirationTime;
    }
}
