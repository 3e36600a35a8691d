/*
 * Lists the key suffixes for tenant-account cache entries, each with a type of 2 or 1. ofCode
 * returns the first declared constant of the given type, so when several constants share a type
 * only the earliest is found, for type 1 FUNCTION_KEY and never COOKIE_KEY. utKeys instead
 * collects every type-1 constant into a new list, here FUNCTION_KEY and COOKIE_KEY.
 */
package com.calvatro.user.client.model.enums;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public enum TenantContainerCacheKeyEnum {
    USER_KEY("_employeeAccount",2),
    EMPLOYEE_AUTH_KEY("_employeeAccountAuth",2),
    MERCHANT_AUTH_KEY("_merchantAccount",2),
    CHANNEL_KEY("_channelAccount",2),
    FUNCTION_KEY("_functionAccount",1),
    COOKIE_KEY("_employeeAccount_cookie",1),
    ;

    private final String key;
    private final Integer type;

    TenantContainerCacheKeyEnum(String key, Integer type) {
        this.key = key;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public static TenantContainerCacheKeyEnum ofCode(Integer code){
        TenantContainerCacheKeyEnum[] enums = values();
        for (TenantContainerCacheKeyEnum tenantContainerCacheKeyEnum : enums) {
            if(tenantContainerCacheKeyEnum.type == code){
                return tenantContainerCacheKeyEnum;
            }
        }
        // Null is returned when no constant has the given type, including for a null argument.
        return null;
    }
    public static List<TenantContainerCacheKeyEnum> utKeys(){
        List<TenantContainerCacheKeyEnum> result = new ArrayList<>();
        for (TenantContainerCacheKeyEnum value : values()) {
            if(Objects.equals(value.type,1)){
                result.add(value);
            }
        }
        return result;
    }
}
