/*
 * Serializable bean for a member level: its id and name.
 */
package com.calvatro.user.client.model.dto;

import java.io.Serializable;

/**
 * 会员等级
 */
public class MemberLevelDTO implements Serializable {

    /**
     * Fixed serialization id, as in the other beans here.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 会员等级id
     */
    private Long memberLevelId;

    /**
     * 会员等级名称
     */
    private String memberLevelName;

    public Long getMemberLevelId() {
        return memberLevelId;
    }

    public void setMemberLevelId(Long memberLevelId) {
        this.memberLevelId = memberLevelId;
    }

    public String getMemberLevelName() {
        return memberLevelName;
    }

    public void setMemberLevelName(String memberLevelName) {
        this.memberLevelName = memberLevelName;
    }
}
