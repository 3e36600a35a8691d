/*
 * Serializable base for values kept in a cache. Subclasses such as AuthorizationDTO, DomainInfo,
 * FunctionInfo, UserCookie and UserInfo inherit its four fields: the key, a load-time stamp, a
 * time-out in minutes and the owning company id.
 */
package com.calvatro.user.client.model.dto;

import java.io.Serializable;

/**
 * Base of every cached value: the key it is stored under, its load stamp, time-out and company id.
 */
public class CacheInfo implements Serializable {

    /**
     * One id for the base class; each subclass shown here declares none, so it gets a computed
     * one.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 缓存key
     */
    private String cacheKey;

    /**
     * 缓存标识，加载或刷新时的毫秒时间戳
     */
    private String identification;

    /**
     * 有效时间(分钟)
     */
    private Integer timeOut;

    /**
     * 缓存所属companyId
     */
    private String cacheCompanyId;

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * Kept as a String, not a number, so comparing two stamps needs parsing first.
     */
    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    /**
     * Boxed minutes, so null means no time-out has been set.
     */
    public Integer getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(Integer timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * A String here, while DomainInfoDTO holds its companyId as a Long, so matching the two needs
     * a conversion.
     */
    public String getCacheCompanyId() {
        return cacheCompanyId;
    }

    public void setCacheCompanyId(String cacheCompanyId) {
        this.cacheCompanyId = cacheCompanyId;
    }
}
