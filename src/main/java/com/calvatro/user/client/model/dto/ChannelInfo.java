package com.calvatro.user.client.model.dto;

import java.util.List;

/**
 * Holds the channels the user may see, on top of the CacheInfo fields.
 */
public class ChannelInfo extends CacheInfo {

    /**
     * 授权渠道
     */
    private List<ChannelInfoOutDTO> authChannelList;

    public List<ChannelInfoOutDTO> getAuthChannelList() {
        return authChannelList;
    }

    public void setAuthChannelList(List<ChannelInfoOutDTO> authChannelList) {
        this.authChannelList = authChannelList;
    }
}
