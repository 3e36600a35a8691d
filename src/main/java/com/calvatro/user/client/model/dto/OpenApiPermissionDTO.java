/*
 * Serializable bean holding one URL of the open API.
 */
package com.calvatro.user.client.model.dto;

import java.io.Serializable;

/**
 * An open-API URL permission.
 */
public class OpenApiPermissionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 开放的接口地址
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
