/*
 * A CacheInfo subtype holding the customers a user belongs to. The setter stores the list
 * reference as given, with no copying or null check.
 */
package com.calvatro.user.client.model.dto;

import java.util.List;

public class CustomerInfo extends CacheInfo{

    /**
     * 用户所属客户
     */
    private List<AuthCustomerDTO> authCustomerList;

    public List<AuthCustomerDTO> getAuthCustomerList() {
        return authCustomerList;
    }

    public void setAuthCustomerList(List<AuthCustomerDTO> authCustomerList) {
        this.authCustomerList = authCustomerList;
    }
}
