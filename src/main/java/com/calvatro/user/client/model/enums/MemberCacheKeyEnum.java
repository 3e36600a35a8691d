/*
 * Pairs two member cache key suffixes with integer codes; ofCode walks values() in declaration
 * order and returns the first constant whose code matches, or null if none does.
 */
package com.calvatro.user.client.model.enums;

/**
 * 会员登录缓存key
 */
public enum MemberCacheKeyEnum {

    MEMBER_LABEL_INFO_KEY("_memberLabelInfo",2),
    USER_LIMIT_INFO_KEY("_userLimitInfo", 1);

    private final String key;

    private final Integer code;

    MemberCacheKeyEnum(String key, Integer code) {
        this.key = key;
        this.code = code;
    }

    public String getKey() {
        return key;
    }

    public static MemberCacheKeyEnum ofCode(Integer code){
        MemberCacheKeyEnum[] enums = values();
        for (MemberCacheKeyEnum memberCacheKeyEnum : enums) {
            if(memberCacheKeyEnum.code == code){
                return memberCacheKeyEnum;
            }
        }
        // A null argument also ends here, because every constant has a non-null code.
        return null;
    }


}
