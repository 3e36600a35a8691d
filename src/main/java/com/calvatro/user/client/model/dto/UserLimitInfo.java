/*
 * Records the activity, coupon and order-submission limits placed on one user, with the reason, on
 * top of what CacheInfo carries. Limits are Integer codes whose meaning is not defined here, and
 * null means no value was set.
 */
package com.calvatro.user.client.model.dto;

public class UserLimitInfo extends CacheInfo{
    /**
     * Same value as in MemberLabelInfo; it pins the serialized form of this class only.
     */
    private static final long serialVersionUID = -5598101287408452591L;

    /**
     * userid
     */
    private Long userId;

    /**
     * 活动限制
     */
    private Integer limitActivity;

    /**
     * 优惠券限制
     */
    private Integer limitCoupon;

    /**
     * 下单限制
     */
    private Integer limitSubmitOrder;

    /**
     * 限制原因
     */
    private String limitReason;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getLimitActivity() {
        return limitActivity;
    }

    public void setLimitActivity(Integer limitActivity) {
        this.limitActivity = limitActivity;
    }

    public Integer getLimitCoupon() {
        return limitCoupon;
    }

    public void setLimitCoupon(Integer limitCoupon) {
        this.limitCoupon = limitCoupon;
    }

    public Integer getLimitSubmitOrder() {
        return limitSubmitOrder;
    }

    public void setLimitSubmitOrder(Integer limitSubmitOrder) {
        this.limitSubmitOrder = limitSubmitOrder;
    }

    public String getLimitReason() {
        return limitReason;
    }

    public void setLimitReason(String limitReason) {
        this.limitReason = limitReason;
    }
}
