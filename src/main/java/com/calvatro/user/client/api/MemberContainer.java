/*
 * Static facade that turns the request's user ticket (ut) into the logged-in member's cached data
 * and clears those caches when they go stale. The ut sits in SystemContext under UT_KEY. It
 * resolves to a UserCookie cached under ut plus COOKIE_KEY, and the cookie's userId then keys the
 * user, union, type-and-level, limit and label entries. Each lookup goes through
 * CacheCommUtils.getAndLoadByCompanyId, which is given a key, a timeout and a supplier that calls
 * OuserFilterService when data must be loaded. setOuserFilterService must run before any lookup,
 * because the lookups call the service directly.
 */
package com.calvatro.user.client.api;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.user.client.model.dto.CacheInfo;
import com.calvatro.user.client.model.dto.CacheMap;
import com.calvatro.user.client.model.dto.TypeAndLevelInfo;
import com.calvatro.user.client.model.dto.UnionInfo;
import com.calvatro.user.client.model.dto.UserCookie;
import com.calvatro.user.client.model.dto.UserInfo;
import com.calvatro.user.client.model.dto.UserLimitInfo;
import com.calvatro.user.client.model.dto.UserMemberLabel;
import com.calvatro.user.client.model.enums.MemberCacheKeyEnum;
import com.calvatro.user.client.model.enums.UserContainerCacheKeyEnum;
import com.calvatro.user.client.util.CacheAsyncPool;
import com.calvatro.user.filter.manage.OuserFilterService;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.calvatro.user.client.model.constants.OuserFilterConstants.SYS_CODE_ARRAY;
import static com.calvatro.user.client.model.constants.OuserFilterConstants.UT_KEY;
import static com.calvatro.user.client.model.enums.MemberCacheKeyEnum.MEMBER_LABEL_INFO_KEY;
import static com.calvatro.user.client.model.enums.MemberCacheKeyEnum.USER_LIMIT_INFO_KEY;
import static com.calvatro.user.client.model.enums.UserContainerCacheKeyEnum.COOKIE_KEY;
import static com.calvatro.user.client.model.enums.UserContainerCacheKeyEnum.EXTRA_INFO_KEY;
import static com.calvatro.user.client.model.enums.UserContainerCacheKeyEnum.TYPE_AND_LEVEL_KEY;
import static com.calvatro.user.client.model.enums.UserContainerCacheKeyEnum.UNION_LOGIN_KEY;
import static com.calvatro.user.client.model.enums.UserContainerCacheKeyEnum.USER_KEY;
import static com.calvatro.user.client.model.enums.UserContainerCacheKeyEnum.userIdKeys;
import static com.calvatro.user.client.model.enums.UserContainerCacheKeyEnum.utKeys;
import static com.calvatro.user.client.util.CacheCommUtils.getAndLoadByCompanyId;
import static com.calvatro.user.client.util.CacheCommUtils.putByCompanyId;
import static com.calvatro.user.client.util.CacheCommUtils.refreshCacheByCompanyId;
import static com.calvatro.user.client.util.CacheCommUtils.removeCacheByCompanyId;

public class MemberContainer {

    private MemberContainer() {}

    /**
     * Shared by every static method and by the async task in refreshMemberCache.
     */
    protected static Logger logger = LoggerFactory.getLogger(MemberContainer.class);

    /**
     * Set once through setOuserFilterService. Most lookups call getTimeOut() on it, so they throw
     * NullPointerException until it is set.
     */
    private static OuserFilterService ouserFilterService;

    /**
     * Assigns only while the field is still null, so the first non-null service wins and later
     * calls are ignored. A null argument leaves the field open for a later call.
     */
    public static void setOuserFilterService(OuserFilterService ouserFilterService) {
        if (MemberContainer.ouserFilterService == null) {
            MemberContainer.ouserFilterService = ouserFilterService;
        }
    }

    /**
     * 获取联合登录信息
     *
     * @return UnionInfo
     */
    public static UnionInfo getUnionInfo() {
        return getUnionInfo(getUt());
    }

    /**
     * 获取联合登录信息
     *
     * @param ut 可以为空，但此时返回结果为空
     * @return UnionInfo
     */
    public static UnionInfo getUnionInfo(String ut) {
        // Resolves ut to a cookie, then to its userId, then to the cached union info. A null ut,
        // an unknown ut, or a cookie with no userId each yields null.
        return getUserIdOptional(ut).map(MemberContainer::getUnionInfo).orElse(null);
    }

    /**
     * 获取联合登录信息
     *
     * @param userId userId
     * @return UnionInfo
     */
    public static UnionInfo getUnionInfo(Long userId) {
        // Cached under userId plus UNION_LOGIN_KEY. The supplier runs only when
        // getAndLoadByCompanyId has to load the entry.
        return getFromCacheByUserId(UNION_LOGIN_KEY, userId, () -> ouserFilterService.getUnionInfo(userId));
    }

    /**
     *获取用户类型、等级等信息
     *
     * @return TypeAndLevelInfo
     */
    public static TypeAndLevelInfo getTypeAndMemberInfo() {
        return getTypeAndMemberInfo(getUt());
    }

    /**
     *获取用户类型、等级等信息
     *
     * @param ut ut
     * @return TypeAndLevelInfo
     */
    public static TypeAndLevelInfo getTypeAndMemberInfo(String ut) {
        // Goes through the UserCookie overload rather than the userId one, so the cookie's sysCode
        // is also passed to the service on a cache miss.
        return getUserCookieOptional(ut).map(MemberContainer::getTypeAndMemberInfo).orElse(null);
    }

    /**
     *获取用户类型、等级等信息
     *
     * @param userId userId
     * @return TypeAndLevelInfo
     */
    public static TypeAndLevelInfo getTypeAndMemberInfo(Long userId) {
        // This overload, the sysCode overload and the cookie overload all share the cache key
        // userId plus TYPE_AND_LEVEL_KEY. Whichever one loads first fills the entry the others
        // then read, whatever sysCode it used.
        return getFromCacheByUserId(TYPE_AND_LEVEL_KEY, userId,
                () -> ouserFilterService.getTypeAndMemberInfo(userId));
    }

    /**
     *获取用户类型、等级等信息
     *
     * @param userId userId
     * @param sysCode sysCode
     * @return TypeAndLevelInfo
     */
    public static TypeAndLevelInfo getTypeAndMemberInfo(Long userId, String sysCode) {
        return getFromCacheByUserId(TYPE_AND_LEVEL_KEY, userId,
                () -> ouserFilterService.getTypeAndMemberInfo(userId, sysCode));
    }

    /**
     * 获取用户类型、等级等信息
     *
     * @param userCookie userCookie
     * @return TypeAndLevelInfo
     */
    public static TypeAndLevelInfo getTypeAndMemberInfo(UserCookie userCookie) {
        return getFromCacheByUserId(TYPE_AND_LEVEL_KEY, userCookie.getUserId(),
                () -> ouserFilterService.getTypeAndMemberInfo(userCookie.getUserId(), userCookie.getSysCode()));
    }

    /**
     *获取用户基础信息
     * @return UserInfo
     */
    public static UserInfo getUserInfo() {
        return getUserInfo(getUt());
    }

    /**
     * 获取用户基础信息 如果 ut 以系统编码开头(openapi 认证方式),直接返回空的用户信息,减少cache读取
     * @param ut 可以为空，返回结果也为空
     * @return UserInfo
     */
    public static UserInfo getUserInfo(String ut) {
        // The system-code check runs before any cache access, so an ut with such a prefix never
        // resolves a cookie. The caller gets a fresh, empty UserInfo instead of null.
        if(ut!=null &&StringUtils.startsWithAny(ut, SYS_CODE_ARRAY)){
            return new UserInfo();
        }
        return getUserIdOptional(ut).map(MemberContainer::getUserInfo).orElse(null);
    }

    /**
     * 获取用户基础信息
     *
     * @param userId userId
     * @return UserInfo
     */
    public static UserInfo getUserInfo(Long userId) {
        return getFromCacheByUserId(USER_KEY, userId, () -> ouserFilterService.getUserInfo(userId));
    }

    /**
     * 获取用户限制信息
     * @param userId userId
     * @return UserLimitInfo
     */
    public static UserLimitInfo getUserLimitInfo(Long userId) {
        // Keyed with a MemberCacheKeyEnum suffix. refreshAuthority never clears this entry;
        // refreshMemberCache and cleanMemberCache do.
        return getFromCache(USER_LIMIT_INFO_KEY, userId, () -> ouserFilterService.getUserLimitInfo(userId));
    }

    /**
     * 获取会员标签
     *
     * @param userId userId
     * @return UserMemberLabel
     */
    public static UserMemberLabel getMemberLabelInfo(Long userId) {
        return getFromCache(MEMBER_LABEL_INFO_KEY, userId, () -> ouserFilterService.getMemberLabelInfo(userId));
    }


    /**
     * 根据用户Id刷新权限相关缓存信息
     */
    public static void refreshAuthority() {
        refreshAuthority(getUt());
    }

    /**
     * 根据用户Id刷新权限相关缓存信息
     *
     * @param ut ut
     */
    public static void refreshAuthority(String ut) {
        // Does nothing when ut is null or no cookie resolves for it.
        getUserIdOptional(ut).ifPresent(MemberContainer::refreshAuthority);
    }


    /**
     * 刷新权限相关缓存信息
     * @param userId userId
     */
    public static void refreshAuthority(Long userId) {
        // Removes, for this userId, each entry listed by UserContainerCacheKeyEnum.userIdKeys().
        // The entries are loaded again on the next lookup.
        userIdKeys().forEach(i -> removeCacheByCompanyId(userId + i.getKey()));
    }

    /**
     * 根据key和userId获取缓存
     *
     * @param key      key
     * @param userId userId
     * @param supplier 执行获取数据操作
     * @return info
     */
    private static <T extends CacheInfo> T getFromCacheByUserId(UserContainerCacheKeyEnum key, Long userId, Supplier<T> supplier) {
        // Keys are plain string concatenation of id and suffix: userId 42 with suffix S gives "42"
        // followed by S. The same scheme is used by getFromCache and, with the ut in place of the
        // id, by getFromCacheByUt.
        String cacheKey = userId + key.getKey();
        return getAndLoadByCompanyId(cacheKey, ouserFilterService.getTimeOut(), supplier);
    }

    /**
     * 获取userId
     *
     * @return userId
     */
    public static Long getUserId() {
        return getUserCookieOptional().map(UserCookie::getUserId).orElse(null);
    }

    /**
     * 获取userId
     *
     * @param ut ut
     * @return userId
     */
    public static Long getUserId(String ut) {
        return getUserCookieOptional(ut).map(UserCookie::getUserId).orElse(null);
    }

    /**
     * 获取三方用户Id
     *
     * @return thirdUserId
     */
    public static String getThirdUserId() {
        return getUserCookieOptional().map(UserCookie::getThirdUserId).orElse(null);
    }


    /**
     * 放置UserTicket上下文
     * @param ut ut
     */
    public static void setUt(String ut) {
        // An existing ut is reported but still overwritten when the new ut is non-null. A null ut
        // leaves the context unchanged.
        if (SystemContext.get(UT_KEY) != null) {
            logger.error("ut has exist");
        }
        if (ut != null) {
            SystemContext.put(UT_KEY, ut);
        }
    }

    /**
     * 获取UserTicket
     * @return ut
     */
    public static String getUt() {
        return SystemContext.get(UT_KEY);
    }

    /**
     * userCookie
     * @return userCookie
     */
    public static UserCookie getUserCookie() {
        return getUserCookieOptional().orElse(null);
    }

    /**
     * userCookie
     * @param ut ut
     * @return userCookie
     */
    public static UserCookie getUserCookie(String ut) {
        return getUserCookieOptional(ut).orElse(null);
    }

    /**
     * 根据ut刷新登录缓存信息
     */
    public static void refreshUt() {
        refreshUt(getUt());
    }

    /**
     * 根据ut刷新登录缓存信息
     *
     * @param ut ut
     */
    public static void refreshUt(String ut) {
        // Removes every UserContainerCacheKeyEnum.utKeys() entry built from ut. Unlike
        // refreshAuthority, nothing here checks that a cookie resolves first.
        utKeys().forEach(i -> removeCacheByCompanyId(ut + i.getKey()));
    }

    /**
     * 根据ut获取扩展信息
     *
     * @param key key
     * @return T
     */
    public static <T> T getExtraInfo(String key) {
        return getExtraInfo(getUt(), key);
    }

    /**
     * 根据ut获取扩展信息
     *
     * @param ut  ut
     * @param key key
     * @return T
     */
    public static <T> T getExtraInfo(String ut, String key) {
        // The cookie lookup is only a login gate; the map itself is fetched again through
        // getExtraInfoMap. The cast is unchecked, so a wrong T fails at the caller's assignment,
        // not here.
        return getUserCookieOptional(ut).map(i -> {
            Map<String, Object> extraInfoMap = getExtraInfoMap(ut).getMap();
            return (T) extraInfoMap.get(key);
        }).orElse(null);
    }

    /**
     * 保存扩展信息
     *
     * @param key   key
     * @param value value
     */
    public static void putExtraInfo(String key, Object value) {
        putExtraInfo(getUt(), key, value);
    }

    /**
     * 保存扩展信息
     *
     * @param ut    ut
     * @param key   key
     * @param value value
     */
    public static void putExtraInfo(String ut, String key, Object value) {
        // Read-modify-write: it loads the whole cached map, adds one entry and writes the full
        // CacheMap back under the cookie's ut plus EXTRA_INFO_KEY with the service timeout. It is
        // a no-op when not logged in.
        getUserCookieOptional(ut).ifPresent(i -> {
            CacheMap<String, Object> extraInfo = getExtraInfoMap(ut);
            Map<String, Object> extraInfoMap = extraInfo.getMap();
            extraInfoMap.put(key, value);
            putByCompanyId(i.getUt() + EXTRA_INFO_KEY.getKey(), extraInfo, ouserFilterService.getTimeOut());
        });
    }

    /**
     * 是否登陆
     *
     * @return isLogin?
     */
    public static boolean isLogin() {
        return isLogin(getUt());
    }

    /**
     * 是否登陆
     *
     * @param ut ut
     * @return isLogin?
     */
    public static boolean isLogin(String ut) {
        // True exactly when the cookie lookup returns a value, which may load it through
        // getUserCookieByUt on a cache miss.
        return getUserCookieOptional(ut).isPresent();
    }

    /**
     * 根据userId获取所有存有userId的缓存
     * key:USER_KEY UNION_LOGIN_KEY TYPE_AND_LEVEL_KEY
     * @return map
     */
    public static Map<String, Object> getAllCacheByUserId() {
        // Returns null when no cookie resolves. Otherwise it reads the three userId-keyed entries,
        // using the cookie's sysCode for the type-and-level lookup.
        return getUserCookieOptional().map(i -> getAllCacheByUserId(i.getUserId(), i.getSysCode())).orElse(null);
    }

    /**
     * 根据userId获取所有存有userId的缓存
     * key:USER_KEY UNION_LOGIN_KEY TYPE_AND_LEVEL_KEY
     *
     * @return map
     */
    public static Map<String, Object> getAllCacheByUserId(Long userId, String sysCode) {
        // Each put performs a cached lookup, so building this map may call the service up to three
        // times on cache misses.
        Map<String, Object> map = new HashMap<>();
        map.put(USER_KEY.getKey(), getUserInfo(userId));
        map.put(UNION_LOGIN_KEY.getKey(), getUnionInfo(userId));
        map.put(TYPE_AND_LEVEL_KEY.getKey(), getTypeAndMemberInfo(userId, sysCode));
        return map;
    }

    /**
     * 根据ut获取所有存有ut的缓存
     * key:COOKIE_KEY EXTRA_INFO_KEY
     *
     * @return map
     */
    public static Map<String, Object> getAllCacheByUt() {
        return getAllCacheByUt(getUt());
    }

    /**
     * 根据ut获取所有存有ut的缓存
     * key:COOKIE_KEY EXTRA_INFO_KEY
     *
     * @return map
     */
    public static Map<String, Object> getAllCacheByUt(String ut) {
        // The cookie itself is stored under COOKIE_KEY. getExtraInfoMap then resolves the same ut
        // again to fill the extra-info entry.
        return getUserCookieOptional(ut).map(i -> {
            Map<String, Object> map = new HashMap<>();
            map.put(COOKIE_KEY.getKey(), i);
            map.put(EXTRA_INFO_KEY.getKey(), getExtraInfoMap(ut));
            return map;
        }).orElse(null);
    }

    private static CacheMap<String, Object> getExtraInfoMap() {
        return getExtraInfoMap(getUt());
    }

    private static CacheMap<String, Object> getExtraInfoMap(String ut) {
        // When logged in, it loads the map under the cookie's ut plus EXTRA_INFO_KEY, with
        // getExtInfo as the loader. Otherwise it returns a new empty map, so putExtraInfo and
        // getExtraInfo never have to handle a missing map on that path.
        return getUserCookieOptional(ut).map(i -> {
            return getFromCacheByUt(EXTRA_INFO_KEY, i.getUt(), ouserFilterService::getExtInfo);
        }).orElseGet(() -> {
            CacheMap<String, Object> extInfo = new CacheMap<>();
            extInfo.setMap(new HashMap<>());
            return extInfo;
        });
    }


    private static <T extends CacheInfo> T getFromCacheByUt(UserContainerCacheKeyEnum key, String ut, Supplier<T> supplier) {
        String cacheKey = ut + key.getKey();
        return getAndLoadByCompanyId(cacheKey, ouserFilterService.getTimeOut(), supplier);
    }

    private static Optional<Long> getUserIdOptional() {
        return getUserIdOptional(getUt());
    }

    private static Optional<Long> getUserIdOptional(String ut) {
        return getUserCookieOptional(ut).map(UserCookie::getUserId);
    }

    private static Optional<UserCookie> getUserCookieOptional() {
        return getUserCookieOptional(getUt());
    }

    /**
     * Every ut-based method in this class ends up here, so the cookie cache key is the single gate
     * for login state.
     */
    private static Optional<UserCookie> getUserCookieOptional(String ut) {
        return getUserCookieOptionalFromCache(ut);
    }

    private static Optional<UserCookie> getUserCookieOptionalFromCache(String ut) {
        UserCookie result = null;
        if (ut != null) {
            String cacheKey = ut + COOKIE_KEY.getKey();
            // Unlike every other lookup here, this passes a null timeout instead of
            // ouserFilterService.getTimeOut(). extendUtTimeOut refreshes this same key.
            result = getAndLoadByCompanyId(cacheKey, null, () -> ouserFilterService.getUserCookieByUt(ut));
        }
        return Optional.ofNullable(result);
    }

    /**
     * 延长登录态时间
     *
     * @param ut ut
     */
    public static void extendUtTimeOut(String ut) {
        if (ut == null) {
            return;
        }
        // Builds the same key as getUserCookieOptionalFromCache, so only the cookie entry is
        // refreshed, not the other ut-keyed entries.
        String cacheKey = ut + COOKIE_KEY.getKey();
        refreshCacheByCompanyId(cacheKey);
    }

    /**
     * 延长登录态时间
     */
    public static void extendUtTimeOut() {
        extendUtTimeOut(getUt());
    }

    /**
     * 根据key和userId获取缓存
     *
     * @param key      key
     * @param userId userId
     * @param supplier 执行获取数据操作
     * @return info
     */
    private static <T extends CacheInfo> T getFromCache(MemberCacheKeyEnum key, Long userId, Supplier<T> supplier) {
        String cacheKey = userId + key.getKey();
        return getAndLoadByCompanyId(cacheKey, ouserFilterService.getTimeOut(), supplier);
    }

    /**
     * 用户注销登录
     *
     * @param uts 此次登录用户Ticket
     */
    public static void logout(String... uts) {
        // A null or empty array returns at once.
        if (uts == null || uts.length <= 0) {
            return;
        }
        for (String ut : uts) {
            // Only the cookie entry is removed. Extra-info and other utKeys() entries for the ut
            // stay until refreshUt clears them or they expire.
            String cacheKey = ut + COOKIE_KEY.getKey();
            removeCacheByCompanyId(cacheKey);
        }
    }
    
    /**
     * Removes every MemberCacheKeyEnum entry for userId on a CacheAsyncPool thread, so it returns
     * before removal is done.
     */
    public static void refreshMemberCache(Long userId){
        try {
            //异步清理会员缓存
            Long companyId = SystemContext.getCompanyId();
            // The company id is read on the calling thread and set again inside the task, so the
            // worker thread's SystemContext carries the same company id as the caller. The catch
            // covers only submitting the task; an exception thrown inside the task is not caught
            // here.
            CacheAsyncPool.execute(() ->{
                SystemContext.setCompanyId(companyId);
                for(MemberCacheKeyEnum memberCacheKeyEnum : MemberCacheKeyEnum.values()){
                    String cacheKey = userId + memberCacheKeyEnum.getKey();
                    removeCacheByCompanyId(cacheKey);
                }
            });
        } catch(Exception e) {
            logger.error(e.getMessage(), e);
        }
    }
    
    /**
     * 删除指定接口的缓存,若为空则删除所有的缓存
     **/
    public static void cleanMemberCache(Long userId, int... code){
        // With no codes given, it removes every MemberCacheKeyEnum entry for userId,
        // synchronously.
        if(null == code || code.length ==0){
            MemberCacheKeyEnum[] values =  MemberCacheKeyEnum.values();
            for(MemberCacheKeyEnum memberCacheKeyEnum : values){
                String cacheKey = userId + memberCacheKeyEnum.getKey();
                removeCacheByCompanyId(cacheKey);
            }
            return;
        }

        for(int c : code){
            // Each code is mapped through MemberCacheKeyEnum.ofCode. A code repeated in the
            // arguments just removes the same key twice.
            MemberCacheKeyEnum memberCacheKeyEnum = MemberCacheKeyEnum.ofCode(c);
            String cacheKey = userId + memberCacheKeyEnum.getKey();
            removeCacheByCompanyId(cacheKey);
        }
    }
}
