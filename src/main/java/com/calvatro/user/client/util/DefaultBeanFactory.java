/*
 * Builds placeholder DTOs whose ids are -1L and whose names, codes and channel mode are the string
 * "-1", with a new object on each call. The merchant and store placeholders get empty channel
 * lists from Collections.emptyList, which are immutable, so a caller that adds to them gets
 * UnsupportedOperationException. The store, warehouse, customer and supplier placeholders also
 * carry merchant fields set to -1, so reading their merchant id, code or name gives the same -1
 * values as the merchant placeholder.
 */
package com.calvatro.user.client.util;

import com.calvatro.user.client.model.dto.AuthCustomerDTO;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.AuthSupplierDTO;
import com.calvatro.user.client.model.dto.AuthWarehouseDTO;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;

import java.util.Collections;

public class DefaultBeanFactory {
    /**
     * The private constructor blocks instantiation, so all access goes through the static methods.
     */
    private DefaultBeanFactory(){}

    public static AuthMerchantDTO getAuthMerchantDTO(){
        AuthMerchantDTO authMerchantDTO = new AuthMerchantDTO();
        authMerchantDTO.setMerchantName("-1");
        authMerchantDTO.setMerchantCode("-1");
        authMerchantDTO.setMerchantId(-1L);
        authMerchantDTO.setChannelCodes(Collections.emptyList());
        authMerchantDTO.setChannelInfoList(Collections.emptyList());
        authMerchantDTO.setMerchantType(-1);
        // businessStatus is the only field on this placeholder set to 1 instead of a -1 value.
        authMerchantDTO.setBusinessStatus(1);
        return authMerchantDTO;
    }
    public static AuthStoreDTO getAuthStoreDTO(){
        AuthStoreDTO authStoreDTO = new AuthStoreDTO();
        authStoreDTO.setStoreName("-1");
        authStoreDTO.setStoreCode("-1");
        authStoreDTO.setStoreId(-1L);
        authStoreDTO.setMerchantCode("-1");
        authStoreDTO.setMerchantName("-1");
        authStoreDTO.setMerchantId(-1L);
        authStoreDTO.setChannelCodes(Collections.emptyList());
        authStoreDTO.setChannelInfoList(Collections.emptyList());
        return authStoreDTO;
    }
    public static AuthWarehouseDTO getAuthWarehouseDTO(){
        AuthWarehouseDTO authWarehouseDTO = new AuthWarehouseDTO();
        authWarehouseDTO.setWarehouseName("-1");
        authWarehouseDTO.setWarehouseCode("-1");
        authWarehouseDTO.setWarehouseId(-1L);
        authWarehouseDTO.setMerchantCode("-1");
        authWarehouseDTO.setMerchantName("-1");
        authWarehouseDTO.setMerchantId(-1L);
        return authWarehouseDTO;
    }
    public static AuthCustomerDTO getAuthCustomerDTO(){
        AuthCustomerDTO authCustomerDTO = new AuthCustomerDTO();
        authCustomerDTO.setCustomerCode("-1");
        authCustomerDTO.setCustomerName("-1");
        authCustomerDTO.setCustomerId(-1L);
        authCustomerDTO.setMerchantCode("-1");
        authCustomerDTO.setMerchantName("-1");
        authCustomerDTO.setMerchantId(-1L);
        return authCustomerDTO;
    }
    public static AuthSupplierDTO getAuthSupplierDTO(){
        AuthSupplierDTO authSupplierDTO = new AuthSupplierDTO();
        authSupplierDTO.setSupplierCode("-1");
        authSupplierDTO.setSupplierName("-1");
        authSupplierDTO.setSupplierId(-1L);
        authSupplierDTO.setMerchantCode("-1");
        authSupplierDTO.setMerchantName("-1");
        authSupplierDTO.setMerchantId(-1L);
        return authSupplierDTO;
    }
    /**
     * Unlike the entity placeholders, the channel placeholder carries no merchant fields: it sets
     * only the channel code, name, mode and the id.
     */
    public static ChannelInfoOutDTO getAuthChannelDTO(){
        ChannelInfoOutDTO channelInfoOutDTO = new ChannelInfoOutDTO();
        channelInfoOutDTO.setChannelCode("-1");
        channelInfoOutDTO.setChannelName("-1");
        channelInfoOutDTO.setChannelMode("-1");
        channelInfoOutDTO.setId(-1L);
        return channelInfoOutDTO;
    }


}
