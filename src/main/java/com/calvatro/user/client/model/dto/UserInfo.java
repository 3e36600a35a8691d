/*
 * Cached user record: id, name and mobile, plus the permission settings in two forms, a combined
 * authConfig string and two separate Integer switches.
 */
package com.calvatro.user.client.model.dto;

/**
 * User (member or employee) information.
 */
public class UserInfo extends CacheInfo {

    /**
     * Boxed Long, null when unset.
     */
    private Long userId;

    private String username;

    private String mobile;

    /**
     * 权限配置："功能权限开关,数据权限开关"，如 "1,0"
     */
    private String authConfig;

    /**
     * 功能权限开关
     */
    private Integer operaOn;

    /**
     * 数据权限开关
     */
    private Integer authOn;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Nothing in this class parses this string into operaOn and authOn: each setter writes only
     * its own field, so the three can disagree.
     */
    public String getAuthConfig() {
        return authConfig;
    }

    public void setAuthConfig(String authConfig) {
        this.authConfig = authConfig;
    }

    /**
     * Boxed Integer; null means no value has been set.
     */
    public Integer getOperaOn() {
        return operaOn;
    }

    public void setOperaOn(Integer operaOn) {
        this.operaOn = operaOn;
    }

    public Integer getAuthOn() {
        return authOn;
    }

    public void setAuthOn(Integer authOn) {
        this.authOn = authOn;
    }
}
