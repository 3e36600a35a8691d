/*
 * A CacheInfo subtype holding the merchants a user belongs to. The setter stores the list
 * reference as given, with no copying or null check.
 */
package com.calvatro.user.client.model.dto;

import java.util.List;

public class MerchantInfo extends CacheInfo{

    /**
     * 用户所属商家
     */
    private List<AuthMerchantDTO> authMerchantList;

    public List<AuthMerchantDTO> getAuthMerchantList() {
        return authMerchantList;
    }

    public void setAuthMerchantList(List<AuthMerchantDTO> authMerchantList) {
        this.authMerchantList = authMerchantList;
    }
}
