/*
 * Shared constants for the user filters: the ut ticket names, cache and context keys, and the
 * open-platform system codes. The private constructor keeps the class from being instantiated.
 */
package com.calvatro.user.client.model.constants;

/**
 * 过滤器 - 常量配置类
 */
public class OuserFilterConstants {
    private OuserFilterConstants() {}

    public static final Integer INIT_MAP_SIZE = 8;

    /**
     * LoginFilter's getUt matches cookie names against this value ignoring case.
     */
    public static final String UT_COOKIE_KEY = "ut";

    /**
     * 校验是是否需要拦截的所以分隔符
     */
    public static final String URL_SPLIT_KEY = ".";


    public static final String DEFAULT_MERCHANT_CODE = "defaultMerchant";

    /**
     * 前后台用户登录唯一标识
     */
    public static final String UT_KEY = "UserTicket";

    public static final String URL_PREFIX = "//";
    public static final String SUCCESS_CODE = "0";

    /**
     * 单个线程内缓存
     */
    public static final String ENABLED_LOCAL_CACHE = "enabledLocalCache";

    /**
     * 开放平台(openapi 认证方式)的系统编码：以这些编码开头的 ut 不是会员登录的 ticket；
     * filter 会把 ut 转成小写，所以编码都是小写
     */
    public static final String[] SYS_CODE_ARRAY = {"openapi", "isv"};

}
