/*
 * Static facade for the logged-in tenant employee. It resolves the ticket in SystemContext under
 * the shared OuserFilterConstants.UT_KEY slot to a cached employee cookie, then uses its accountId
 * to load cached employee, merchant and channel data, and its ut to load function data, all
 * through OuserTenantFilterService with getAndLoadByCompanyId. When OpenApiContainer reports an
 * open-API request, several getters skip the cookie: they return empty objects or open-API data,
 * and isLogin also accepts the request's authorization.
 */
package com.calvatro.user.client.api;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.user.client.model.constants.OuserFilterConstants;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.user.client.model.dto.CacheInfo;
import com.calvatro.user.client.model.dto.ChannelInfo;
import com.calvatro.user.client.model.dto.FunctionInfo;
import com.calvatro.user.client.model.dto.MerchantInfo;
import com.calvatro.user.client.model.dto.UserCookie;
import com.calvatro.user.client.model.dto.UserInfo;
import com.calvatro.user.client.model.enums.TenantContainerCacheKeyEnum;
import com.calvatro.user.filter.manage.OuserTenantFilterService;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.calvatro.user.client.model.enums.TenantContainerCacheKeyEnum.CHANNEL_KEY;
import static com.calvatro.user.client.model.enums.TenantContainerCacheKeyEnum.COOKIE_KEY;
import static com.calvatro.user.client.model.enums.TenantContainerCacheKeyEnum.MERCHANT_AUTH_KEY;
import static com.calvatro.user.client.model.enums.TenantContainerCacheKeyEnum.USER_KEY;
import static com.calvatro.user.client.model.enums.TenantContainerCacheKeyEnum.utKeys;
import static com.calvatro.user.client.util.CacheCommUtils.getAndLoadByCompanyId;
import static com.calvatro.user.client.util.CacheCommUtils.refreshCacheByCompanyId;
import static com.calvatro.user.client.util.CacheCommUtils.removeCacheByCompanyId;

/**
 * TenantContainer 租户信息总入口
 */
public class TenantContainer {

    private TenantContainer() {
    }

    protected static Logger logger = LoggerFactory.getLogger(TenantContainer.class);

    /**
     * Set once through setOuserFilterService. The lookups call its getTimeOut(), so it must be set
     * before they run.
     */
    private static OuserTenantFilterService ouserTenantFilterService;

    private static <T extends CacheInfo> T getFromCache(String cacheKey, Supplier<T> supplier) {
        return getAndLoadByCompanyId(cacheKey, ouserTenantFilterService.getTimeOut(), supplier);
    }

    private static <T extends CacheInfo> T getFromCache(TenantContainerCacheKeyEnum key, Long accountId, Supplier<T> supplier) {
        String cacheKey = accountId + key.getKey();
        return getAndLoadByCompanyId(cacheKey, ouserTenantFilterService.getTimeOut(), supplier);
    }

    /**
     * Assigns only while the field is null, so the first non-null service stays and later calls
     * are ignored.
     */
    public static void setOuserFilterService(OuserTenantFilterService ouserTenantFilterService) {
        if (TenantContainer.ouserTenantFilterService == null) {
            TenantContainer.ouserTenantFilterService = ouserTenantFilterService;
        }
    }


    /**
     * 放置UserTicket
     *
     * @param ut ut
     */
    public static void setUt(String ut) {
        // Uses the same context key as MemberContainer.setUt, so both facades read and write one
        // ticket slot. An existing value is logged but still replaced when ut is non-null.
        if (SystemContext.get(OuserFilterConstants.UT_KEY) != null) {
            logger.error("Tenant ut has exist");
        }
        if (ut != null) {
            SystemContext.put(OuserFilterConstants.UT_KEY, ut);
        }
    }

    /**
     * 获取UserTicket
     *
     * @return ut
     */
    public static String getUt() {
        return SystemContext.get(OuserFilterConstants.UT_KEY);
    }

    /**
     * 获取accountId
     *
     * @return accountId
     */
    public static Long getAccountId() {
        return getUserCookieOptional().map(UserCookie::getAccountId).orElse(null);
    }

    /**
     * 获取员工信息
     *
     * @return UserInfo
     */
    public static UserInfo getUserInfo() {
        // Open-API requests get a fresh empty UserInfo without touching the cookie cache.
        if (OpenApiContainer.isOpenApiRequest()) {
            return new UserInfo();
        }
        return getUserCookieOptional().map(i -> getUserInfo(i.getAccountId())).orElse(null);
    }

    /**
     * 获取员工信息
     *
     * @param accountId accountId
     * @return UserInfo
     */
    public static UserInfo getUserInfo(Long accountId) {
        return getFromCache(USER_KEY, accountId, () -> ouserTenantFilterService.getEmployeeInfoByAccountId(accountId));
    }

    /**
     * 获取userCookie
     *
     * @return UserCookie
     */
    private static Optional<UserCookie> getUserCookieOptional() {
        String ut = getUt();
        if (ut != null) {
            return getUserCookieOptional(ut);
        }
        return Optional.empty();
    }

    /**
     * 根据ut获取userCookie
     *
     * @param ut ut
     * @return UserCookie
     */
    private static Optional<UserCookie> getUserCookieOptional(String ut) {
        UserCookie result = null;
        if (ut != null) {
            String cacheKey = ut + COOKIE_KEY.getKey();
            // The cookie is loaded with a null timeout, unlike the accountId-keyed lookups that
            // use getTimeOut(). extendUtTimeOut refreshes this key.
            result = getAndLoadByCompanyId(cacheKey, null, () -> ouserTenantFilterService.getEmployeeCookieByUt(ut));
        }
        return Optional.ofNullable(result);
    }

    /**
     * 延长租户登录时间
     *
     * @param ut ut
     */
    public static void extendUtTimeOut(String ut) {
        if (ut == null) {
            return;
        }
        String cacheKey = ut + COOKIE_KEY.getKey();
        refreshCacheByCompanyId(cacheKey);
    }

    /**
     * 延长租户登录时间
     */
    public static void extendUtTimeOut() {
        extendUtTimeOut(getUt());
    }

    /**
     * 获取商家信息
     *
     * @return MerchantInfo
     */
    public static MerchantInfo getMerchantInfo() {
        if (OpenApiContainer.isOpenApiRequest()) {
            return OpenApiContainer.getMerchantInfo();
        }
        return getUserCookieOptional()
                .map(i -> getMerchantInfo(i.getAccountId()))
                .orElse(null);
    }

    /**
     * 获取商家信息
     *
     * @return MerchantInfo
     */
    public static MerchantInfo getMerchantInfo(Long accountId) {
        MerchantInfo info = getFromCache(MERCHANT_AUTH_KEY, accountId, () -> ouserTenantFilterService.getMerchantInfo(accountId));
        List<AuthMerchantDTO> authMerchantList = info.getAuthMerchantList();
        // Keeps only authorised merchants whose businessStatus is non-null and equals 1; for
        // example, statuses 1, 0 and null leave only the first. The null test runs first, so a
        // missing status is dropped before it is compared. The filtered list is set back on the
        // object returned from the cache lookup.
        authMerchantList = authMerchantList.stream().filter(e -> null != e.getBusinessStatus() && e.getBusinessStatus() == 1).collect(Collectors.toList());
        info.setAuthMerchantList(authMerchantList);
        return info;
    }


    /**
     * 获取渠道信息
     *
     * @return ChannelInfo
     */
    public static ChannelInfo getChannelInfo() {
        if (OpenApiContainer.isOpenApiRequest()) {
            ChannelInfo obj = new ChannelInfo();
            // Open-API requests get a ChannelInfo with an empty channel list rather than null.
            obj.setAuthChannelList(Collections.emptyList());
            return obj;
        }
        return getUserCookieOptional()
                .map(i -> getChannelInfo(i.getAccountId()))
                .orElse(null);
    }

    /**
     * 获取渠道信息
     *
     * @return ChannelInfo
     */
    public static ChannelInfo getChannelInfo(Long accountId) {
        return getFromCache(CHANNEL_KEY, accountId, () -> ouserTenantFilterService.getChannel(accountId));
    }

    /**
     * 获取功能信息
     *
     * @return FunctionInfo
     */
    public static FunctionInfo getFunctionInfo() {

        return getUserCookieOptional()
                .map(i -> getFromCacheByUt(TenantContainerCacheKeyEnum.FUNCTION_KEY, i.getUt(), () -> ouserTenantFilterService.getFunctionInfo(i.getUt())))
                .orElse(null);
    }

    /**
     * 根据key和ut获取缓存
     *
     * @param key      key
     * @param ut       ut
     * @param supplier 执行获取数据操作
     * @return info
     */
    private static <T extends CacheInfo> T getFromCacheByUt(TenantContainerCacheKeyEnum key, String ut, Supplier<T> supplier) {
        String cacheKey = ut + key.getKey();
        return getAndLoadByCompanyId(cacheKey, ouserTenantFilterService.getTimeOut(), supplier);
    }

    /**
     * 根据当前ut刷新登录缓存信息
     */
    public static void refreshUt() {
        // Clears the ut-keyed entries only when a cookie resolves, and it uses the cookie's own
        // ut.
        getUserCookieOptional().ifPresent(i -> refreshUt(i.getUt()));
    }

    /**
     * 根据ut刷新登录缓存信息
     */
    public static void refreshUt(String ut) {
        // Removes each TenantContainerCacheKeyEnum.utKeys() entry built from the given ut, without
        // checking that it resolves.
        utKeys().forEach(i -> removeCacheByCompanyId(ut + i.getKey()));
    }

    /**
     * 是否登陆
     *
     * @return isLogin?
     */
    public static boolean isLogin() {
        // An open-API request counts as logged in only when it carries a non-null authorization.
        // Otherwise login depends on resolving the employee cookie.
        if (OpenApiContainer.isOpenApiRequest() && OpenApiContainer.getAuthorization() != null) {
            return true;
        }
        return getUserCookieOptional().isPresent();
    }
}
