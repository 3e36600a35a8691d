/*
 * A serializable record of one third-party login: the app id, the user's id on that platform, the
 * source system, the union id, the avatar url and the nickname. All six are plain strings with
 * unchecked getters and setters, and toString renders them as a JSON-style object.
 */
package com.calvatro.user.client.model.dto;

import java.io.Serializable;

/**
 * 第三方登陆DTO
 */
public class UnionLoginDTO implements Serializable {
    /**
     * 第三方标号
     */
    private String appId;

    /**
     * 第三方用户标号
     */
    private String openId;

    /**
     * 第三方来源
     */
    private String sourceSystem;

    /**
     * 第三方用户组id
     */
    private String unionId;

    /**
     * 第三方头像url
     */
    private String headPicUrl;

    /**
     * 昵称
     */
    private String nickname;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getSourceSystem() {
        return sourceSystem;
    }

    public void setSourceSystem(String sourceSystem) {
        this.sourceSystem = sourceSystem;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Fields are written in a fixed order, each wrapped in double quotes. A null field prints as
     * the quoted text null, for example {"appId":"null",...}.
     */
    @Override
    public String toString() {
        return "{" +
                "\"appId\":\"" + appId + '"' +
                ",\"openId\":\"" + openId + '"' +
                ",\"sourceSystem\":\"" + sourceSystem + '"' +
                ",\"unionId\":\"" + unionId + '"' +
                ",\"headPicUrl\":\"" + headPicUrl + '"' +
                ",\"nickname\":\"" + nickname + '"' +
                '}';
    }
}
