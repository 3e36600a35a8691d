/*
 * Serializable carrier for one member's label record in a channel: user and channel codes, member
 * type and level, label identity, state and validity, and the date the label stops being
 * effective. It is a plain bean of paired getters and setters with no logic, so any rules on the
 * values are kept by whoever fills it.
 */
package com.calvatro.user.client.model.dto;

import java.io.Serializable;
import java.util.Date;

public class MemberLabelInfo implements Serializable{

    /**
     * Fixed so serialized instances stay readable after compatible class changes; UserLimitInfo
     * declares the same value.
     */
    private static final long serialVersionUID = -5598101287408452591L;
    /**
     * userid
     */
    private String userId;
    /**
     * 渠道号
     */
    private String channelCode;
    /**
     * 系统渠道号
     */
    private String sysChannelCode;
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
    /**
     * 会员等级id
     */
    private Long memberLevelId;
    /**
     * 会员等级名称
     */
    private String memberLevelName;
    /**
     * 新老会员标识
     */
    private Boolean isNewMember;
    /**
     * 是否有效
     */
    private Integer isAvailable;
    /**
     * 标签类型
     */
    private Integer labeType;
    /**
     * 标签id
     */
    private Long memberLabelId;
    /**
     * 状态
     */
    private Integer labelState;
    /**
     * 是否为续费标签
     */
    private String isRenewal;
    /**
     * 标签名
     */

    private String labelName;

    /**
     * 标签描述
     */
    private String labelDesc;
    /**
     * 有效截至日期
     */
    private Date effectDeadline;

    /**
     * userId is a String here, while UserLimitInfo stores it as a Long, so converting between them
     * is up to the caller.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getSysChannelCode() {
        return sysChannelCode;
    }

    public void setSysChannelCode(String sysChannelCode) {
        this.sysChannelCode = sysChannelCode;
    }


    public Long getMemberTypeId() {
        return memberTypeId;
    }

    public void setMemberTypeId(Long memberTypeId) {
        this.memberTypeId = memberTypeId;
    }

    public String getMemberTypeName() {
        return memberTypeName;
    }

    public void setMemberTypeName(String memberTypeName) {
        this.memberTypeName = memberTypeName;
    }

    public String getMemberTypeCode() {
        return memberTypeCode;
    }

    public void setMemberTypeCode(String memberTypeCode) {
        this.memberTypeCode = memberTypeCode;
    }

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

    /**
     * Named getIsNewMember, so bean tools see the property as isNewMember; returns null when no
     * flag was set, which is distinct from false.
     */
    public Boolean getIsNewMember() {
        return isNewMember;
    }

    public void setIsNewMember(Boolean isNewMember) {
        this.isNewMember = isNewMember;
    }

    /**
     * isAvailable is an Integer rather than a Boolean, so its allowed codes are not fixed here.
     */
    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    /**
     * Accessor names follow the field labeType as spelled, so mappers matching by name need that
     * spelling.
     */
    public Integer getLabeType() {
        return labeType;
    }

    public void setLabeType(Integer labeType) {
        this.labeType = labeType;
    }

    public Long getMemberLabelId() {
        return memberLabelId;
    }

    public void setMemberLabelId(Long memberLabelId) {
        this.memberLabelId = memberLabelId;
    }

    public Integer getLabelState() {
        return labelState;
    }

    public void setLabelState(Integer labelState) {
        this.labelState = labelState;
    }

    public String getIsRenewal() {
        return isRenewal;
    }

    /**
     * isRenewal is kept as a String, unlike the Boolean and Integer flags beside it.
     */
    public void setIsRenewal(String isRenewal) {
        this.isRenewal = isRenewal;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    /**
     * Returns the stored Date reference itself, so changes a caller makes to it show through this
     * object.
     */
    public Date getEffectDeadline() {
        return effectDeadline;
    }

    public void setEffectDeadline(Date effectDeadline) {
        this.effectDeadline = effectDeadline;
    }

    public Integer getMemberType() {
        return memberType;
    }

    public void setMemberType(Integer memberType) {
        this.memberType = memberType;
    }

    public String getLabelDesc() {
        return labelDesc;
    }

    public void setLabelDesc(String labelDesc) {
        this.labelDesc = labelDesc;
    }
}
