package com.calvatro.user.client.model.enums;

/**
 * Department kinds, each with a numeric code from 0 to 6. Only the code is exposed.
 */
public enum DepartmentTypeEnum {
    NORMAL(0,"管理组织"),
    MERCHANT(1,"商家组织"),
    STORE(2,"店铺组织"),
    WAREHOUSE(3,"仓库组织"),
    CUSTOMER(4,"客户组织"),
    SUPPLIER(5,"供应商"),
    CHANNEL(6,"渠道组织");
    private Integer value;
    private String content;

    DepartmentTypeEnum(Integer value, String content){
        this.value=value;
        this.content=content;
    }

    /**
     * Returns the numeric code, for example 2 for STORE.
     */
    public Integer getValue() {
        return value;
    }
}
