/*
 * A CacheInfo subtype holding the stores a user belongs to. The setter stores the list reference
 * as given, with no copying or null check.
 */
package com.calvatro.user.client.model.dto;

import java.util.List;

public class StoreInfo extends CacheInfo{

    /**
     * 用户所属门店
     */
    private List<AuthStoreDTO> authStoreList;

    public List<AuthStoreDTO> getAuthStoreList() {
        return authStoreList;
    }

    public void setAuthStoreList(List<AuthStoreDTO> authStoreList) {
        this.authStoreList = authStoreList;
    }
}
