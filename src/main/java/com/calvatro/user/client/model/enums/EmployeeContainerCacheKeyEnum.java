/*
 * Lists the key suffixes used to cache employee data, each tagged with a group number of 2 or 1.
 * userIdKeys and utKeys scan values() in declaration order and keep the constants whose type is 2
 * or 1 respectively, so a new constant joins a list through its group number alone; with the
 * current constants userIdKeys returns nine entries and utKeys returns three.
 */
package com.calvatro.user.client.model.enums;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public enum EmployeeContainerCacheKeyEnum {
    USER_KEY("_employee",2),
    EMPLOYEE_AUTH_KEY("_employeeAuth",2),
    MERCHANT_AUTH_KEY("_merchant",2),
    STORE_AUTH_KEY("_store",2),
    WAREHOUSE_AUTH_KEY("_warehouse",2),
    CUSTOMER_KEY("_customer",2),
    SUPPLIER_KEY("_supplier",2),
    CHANNEL_KEY("_channel",2),
    STORE_EX_AUTH_KEY("_store_exclusion",2),
    FUNCTION_KEY("_function",1),
    COOKIE_KEY("_employee_cookie",1),
    EXTRA_INFO_KEY("_employee_extra",1),
    ;

    private final String key;

    public static List<EmployeeContainerCacheKeyEnum> userIdKeys(){
        List<EmployeeContainerCacheKeyEnum> result = new ArrayList<>();
        for (EmployeeContainerCacheKeyEnum value : values()) {
            // Objects.equals compares the Integer values rather than references, and each call
            // builds a fresh list that callers may modify.
            if(Objects.equals(value.type,2)){
                result.add(value);
            }
        }
        return result;
    }
    public static List<EmployeeContainerCacheKeyEnum> utKeys(){
        List<EmployeeContainerCacheKeyEnum> result = new ArrayList<>();
        for (EmployeeContainerCacheKeyEnum value : values()) {
            if(Objects.equals(value.type,1)){
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Group number read by both filter methods; it is set only through the constructor and never
     * changes.
     */
    private final Integer type;

    EmployeeContainerCacheKeyEnum(String key, Integer type) {
        this.key = key;
        this.type = type;
    }

    public String getKey() {
        return key;
    }
}
