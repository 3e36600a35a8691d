/*
 * Serializable bean for a member type: its id, numeric type, name and card code.
 */
package com.calvatro.user.client.model.dto;

import java.io.Serializable;

/**
 * 会员类型
 */
public class MemberTypeDTO implements Serializable {

    /**
     * Fixed serialization id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 会员类型id
     */
    private Long memberTypeId;

    /**
     * 会员类型
     */
    private Integer memberType;

    /**
     * 会员类型名称
     */
    private String memberTypeName;

    /**
     * 会员卡code
     */
    private String memberTypeCode;

    public Long getMemberTypeId() {
        return memberTypeId;
    }

    public void setMemberTypeId(Long memberTypeId) {
        this.memberTypeId = memberTypeId;
    }

    /**
     * Boxed Integer; a different field from memberTypeId, which is a Long.
     */
    public Integer getMemberType() {
        return memberType;
    }

    public void setMemberType(Integer memberType) {
        this.memberType = memberType;
    }

    public String getMemberTypeName() {
        return memberTypeName;
    }

    public void setMemberTypeName(String memberTypeName) {
        this.memberTypeName = memberTypeName;
    }

    /**
     * Plain String; nothing here checks its format.
     */
    public String getMemberTypeCode() {
        return memberTypeCode;
    }

    public void setMemberTypeCode(String memberTypeCode) {
        this.memberTypeCode = memberTypeCode;
    }
}
