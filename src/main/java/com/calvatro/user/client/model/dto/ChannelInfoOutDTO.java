/*
 * Serializable bean for one channel: its id, the id of the organisation it belongs to, and its
 * code, name and mode, each with a plain getter and setter.
 */
package com.calvatro.user.client.model.dto;

import java.io.Serializable;

/**
 * A channel.
 */
public class ChannelInfoOutDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long; null until set.
     */
    private Long id;

    /**
     * 所属组织(商户或门店)id
     */
    private Long orgId;

    /**
     * Code of the channel; the merchant and store beans list these same strings in their
     * channelCodes.
     */
    private String channelCode;

    private String channelName;

    /**
     * Free-form String; no values are checked here.
     */
    private String channelMode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelMode() {
        return channelMode;
    }

    public void setChannelMode(String channelMode) {
        this.channelMode = channelMode;
    }
}
