/*
 * Lists cache-key suffixes for user-related containers, each tagged with a scope type: 1 for
 * thread-level and 2 for userId-based. Two static filters scan the constants in declaration order,
 * and each returns a new list holding the constants of one type.
 */
package com.calvatro.user.client.model.enums;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @Description 用户相关容器 缓存key
 */
public enum UserContainerCacheKeyEnum {
    /**
     * 用户相关缓存
     */
    USER_KEY("_user", 2),

    /**
     * 用户联合登录相关缓存
     */
    UNION_LOGIN_KEY("_union", 2),

    /**
     * 用户类型和等级相关缓存
     */
    TYPE_AND_LEVEL_KEY("_type_and_level", 2),

    /**
     * cookie相关线程缓存
     */
    COOKIE_KEY("_cookie", 1),

    /**
     * 扩展信息相关线程缓存
     */
    EXTRA_INFO_KEY("_extra", 1),
    ;

    /**
     * 键值
     */
    private final String key;

    /**
     * 类型：1 线程级别，2 基于userId
     */
    private final Integer type;

    UserContainerCacheKeyEnum(final String key, final Integer type) {
        this.key = key;
        this.type = type;
    }

    /**
     * 获取基于userId的Key
     */
    public static List<UserContainerCacheKeyEnum> userIdKeys(){
        List<UserContainerCacheKeyEnum> result = new ArrayList<>();
        for (UserContainerCacheKeyEnum value : values()) {
           // Objects.equals compares the boxed Integer by value, avoiding an identity comparison
           // of Integer objects.
           if(Objects.equals(value.type,2)){
               result.add(value);
          }
        }
        // With the current constants this holds USER_KEY, UNION_LOGIN_KEY and TYPE_AND_LEVEL_KEY.
        return result;
    }

    /**
     * 获取基于线程级别的Key
     */
    public static List<UserContainerCacheKeyEnum> utKeys(){
        List<UserContainerCacheKeyEnum> result = new ArrayList<>();
        for (UserContainerCacheKeyEnum value : values()) {
            if(Objects.equals(value.type,1)){
                result.add(value);
            }
        }
        // Yields COOKIE_KEY and EXTRA_INFO_KEY; a constant with a type other than 1 or 2 would
        // appear in neither list.
        return result;
    }

    public String getKey() {
        return key;
    }
}
