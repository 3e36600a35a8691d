/*
 * A CacheInfo subtype carrying a user's member level and member type as two independent fields.
 * Either may be null, and the setters store the given references as they are, without checks.
 */
package com.calvatro.user.client.model.dto;

public class TypeAndLevelInfo extends CacheInfo {

    /**
     * 用户所属等级
     */
    private MemberLevelDTO memberLevelDTO;

    /**
     * 用户所属类型
     */
    private MemberTypeDTO memberTypeDTO;

    public MemberLevelDTO getMemberLevelDTO() {
        return memberLevelDTO;
    }

    public void setMemberLevelDTO(MemberLevelDTO memberLevelDTO) {
        this.memberLevelDTO = memberLevelDTO;
    }

    public MemberTypeDTO getMemberTypeDTO() {
        return memberTypeDTO;
    }

    public void setMemberTypeDTO(MemberTypeDTO memberTypeDTO) {
        this.memberTypeDTO = memberTypeDTO;
    }
}
