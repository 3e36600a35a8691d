/*
 * Cached holder of a single platform id, with the CacheInfo fields.
 */
package com.calvatro.user.client.model.dto;

/**
 * The platform of the current user.
 */
public class DomainInfo extends CacheInfo {

    private Integer platformId;

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }
}
