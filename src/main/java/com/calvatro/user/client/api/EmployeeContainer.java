/*
 * Gives calling code static access to the current employee's identity and authorisations. setUt
 * puts the ut token into SystemContext. Each later lookup turns that ut into a UserCookie through
 * CacheCommUtils, then uses the cookie's user id or ut to build a cache key, and the shared
 * OuserFilterService loads any missing entry. Open-API requests skip this path and get their
 * answers from OpenApiContainer or from empty objects. The refresh methods remove the same keys
 * the getters build, and the param-taking getters narrow a cached authorisation list by the fields
 * set on a query DTO.
 */
package com.calvatro.user.client.api;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.user.client.model.constants.OuserFilterConstants;
import com.calvatro.user.client.model.dto.AuthCustomerDTO;
import com.calvatro.user.client.model.dto.AuthInfo;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.AuthWarehouseDTO;
import com.calvatro.user.client.model.dto.CacheInfo;
import com.calvatro.user.client.model.dto.CacheMap;
import com.calvatro.user.client.model.dto.ChannelInfo;
import com.calvatro.user.client.model.dto.CustomerInfo;
import com.calvatro.user.client.model.dto.DomainInfo;
import com.calvatro.user.client.model.dto.FunctionInfo;
import com.calvatro.user.client.model.dto.MerchantInfo;
import com.calvatro.user.client.model.dto.StoreInfo;
import com.calvatro.user.client.model.dto.SupplierInfo;
import com.calvatro.user.client.model.dto.UserCookie;
import com.calvatro.user.client.model.dto.UserInfo;
import com.calvatro.user.client.model.dto.WarehouseInfo;
import com.calvatro.user.client.model.enums.EmployeeContainerCacheKeyEnum;
import com.calvatro.user.client.util.CacheCommUtils;
import com.calvatro.user.client.util.DefaultBeanFactory;
import com.calvatro.user.filter.manage.OuserFilterService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户身份（员工）信息<br/>
 * 存员工（用户）信息用户授权信息
 */
public class EmployeeContainer {

    /**
     * Cannot be instantiated; every member is static.
     */
    private EmployeeContainer() {}

    protected static Logger logger = LoggerFactory.getLogger(EmployeeContainer.class);

    /**
     * Shared loader for every cache miss and the source of the cache timeout. It stays null until
     * setOuserFilterService runs, and getFromCache dereferences it on every call, so that setter
     * must run before any lookup.
     */
    private static OuserFilterService ouserFilterService ;

    /**
     * 获取扩展信息
     */
    public static <T> T getExtraInfo(String key) {
        // Returns null when there is no current cookie or when the key is absent. The cast is
        // unchecked, so a value of another type only fails with ClassCastException at the point
        // where the caller assigns it.
        return getUserCookieOptional()
                .map(i -> {
                    Map<String,Object> extraInfoMap = getExtraInfoMap().getMap();
                    return (T) extraInfoMap.get(key);
                }).orElse(null);
    }

    /**
     * 设置扩展信息(会缓存下来)
     */
    public static void putExtraInfo(String key,Object value){
        getUserCookieOptional().ifPresent(i->{
            CacheMap<String,Object> extraInfo = getExtraInfoMap();
            Map<String,Object> extraInfoMap = extraInfo.getMap();
            extraInfoMap.put(key,value);
            // The whole map is written back under ut plus the extra-info suffix with the service
            // timeout, which stores the new entry in the cache. When there is no cookie, nothing
            // is written.
            CacheCommUtils.putByCompanyId(i.getUt()+ EmployeeContainerCacheKeyEnum.EXTRA_INFO_KEY.getKey(),extraInfo,ouserFilterService.getTimeOut());
        });
    }

    /**
     * 设置ut至SystemContext
     *
     * 登录流程只需调用该方法，后续会自动根据ut加载所有信息
     */
    public static void setUt(String ut) {
        // An existing ut is only logged, not kept. A non-null argument still overwrites it, while
        // a null argument leaves the old value in place.
        if (SystemContext.get(OuserFilterConstants.UT_KEY) != null) logger.error("ut has exist");
        if (ut != null) {
            SystemContext.put(OuserFilterConstants.UT_KEY, ut);
        }
    }

    /**
     * 获取ut
     */
    public static String getUt() {
        return SystemContext.get(OuserFilterConstants.UT_KEY);
    }

    /**
     * 获取当前用户ID
     */
    public static Long getUserId() {
        return getUserCookieOptional()
                .map(UserCookie::getUserId)
                .orElse(null);
    }

    /**
     * 获取用户（员工）信息
     */
    public static UserInfo getUserInfo() {
        // Open-API calls get an empty UserInfo rather than null, so callers receive an object that
        // holds no employee data.
        if (OpenApiContainer.isOpenApiRequest()) {
            return new UserInfo();
        }
        return getUserCookieOptional()
                .map(i -> getUserInfo(i.getUserId()))
                .orElse(null);
    }

    /**
     * 获取用户（员工）信息
     */
    public static UserInfo getUserInfo(Long userId) {
        // The cache key is the user id followed directly by the enum suffix. On a miss, the
        // service loads the employee and the result is cached with the service timeout.
        return getFromCache(EmployeeContainerCacheKeyEnum.USER_KEY, userId,
                () -> ouserFilterService.getEmployeeInfo(userId));
    }


    /**
     * 获取当前用户的授权信息
     */
    public static AuthInfo getEmployeeAuthInfo() {
        return getUserCookieOptional()
                .map(i -> getEmployeeAuthInfo(i.getUserId()))
                .orElse(null);
    }

    /**
     * 获取用户的授权信息
     */
    public static AuthInfo getEmployeeAuthInfo(Long userId) {
        // Passes true as the service's second argument, as the merchant loaders do. The store,
        // warehouse, customer, supplier and channel loaders pass false.
        return getFromCache(EmployeeContainerCacheKeyEnum.EMPLOYEE_AUTH_KEY, userId,
                () -> ouserFilterService.getEmployeeAuthInfo(userId, true));
    }

    /**
     * 获取商家授权信息
     */
    public static MerchantInfo getMerchantInfo() {
        if (OpenApiContainer.isOpenApiRequest()) {
            return OpenApiContainer.getMerchantInfo();
        }
        return getUserCookieOptional()
                .map(i -> getMerchantInfo(i.getUserId()))
                .orElse(null);
    }

    /**
     * 获取商家授权信息
     */
    public static MerchantInfo getMerchantInfo(Long userId) {
        // Reads the same cache entry and uses the same loader as getAllMerchantInfo.
        MerchantInfo info = getFromCache(EmployeeContainerCacheKeyEnum.MERCHANT_AUTH_KEY, userId,
                () -> ouserFilterService.getMerchantInfo(userId, true));
        // 过滤未审核的商户
        List<AuthMerchantDTO> authMerchantList = info.getAuthMerchantList();
        // Keeps only merchants whose businessStatus is non-null and equals 1. For example,
        // statuses 1, 0 and null leave just the first. The filtered list then replaces the list on
        // the returned object.
        authMerchantList = authMerchantList.stream().filter(e->{return (null!=e.getBusinessStatus() && e.getBusinessStatus().intValue()==1);}).collect(Collectors.toList());
        info.setAuthMerchantList(authMerchantList);
        return info;
    }

    /**
     * 获取商家信息包括新建的未审核的
     */
    public static MerchantInfo getAllMerchantInfo(Long userId) {
        // Same key and loader as getMerchantInfo(Long), but the list is returned without the
        // businessStatus filter, so unapproved merchants stay in it.
        return getFromCache(EmployeeContainerCacheKeyEnum.MERCHANT_AUTH_KEY, userId,
                () -> ouserFilterService.getMerchantInfo(userId, true));
    }

    /**
     * 获取门店授权信息
     */
    public static StoreInfo getStoreInfo() {
        if (OpenApiContainer.isOpenApiRequest()) {
            return OpenApiContainer.getStoreInfo();
        }
        return getUserCookieOptional()
                .map(i -> getStoreInfo(i.getUserId()))
                .orElse(null);
    }

    /**
     * 获取门店授权信息
     */
    public static StoreInfo getStoreInfoExclusion(Long userId, Boolean channelIncld, Boolean merchantIncld) {
        // Both flags become part of the key, so each flag pair gets its own entry. User 12 with
        // false,true gives "12" + suffix + "_false_true". refreshAuthority rebuilds these same
        // strings to remove them, so the format must match there.
        String cacheKey = String.format("%s%s_%s_%s", userId, EmployeeContainerCacheKeyEnum.STORE_EX_AUTH_KEY.getKey(), channelIncld, merchantIncld);
        return getFromCache(cacheKey,
                () -> ouserFilterService.getStoreInfo(userId, false, channelIncld, merchantIncld));
    }

    /**
     * 获取门店授权信息
     */
    public static StoreInfo getStoreInfoExclusion(Boolean channelIncld, Boolean merchantIncld) {
        Long userId = getUserCookieOptional()
                .map(UserCookie::getUserId)
                .orElse(null);

        // Without a cookie there is no user id. Returning null here avoids building a key whose id
        // part would be the text "null".
        if (null == userId) {
            return null;
        }

        return getStoreInfoExclusion(userId, channelIncld, merchantIncld);
    }

    /**
     * 获取门店授权信息
     */
    public static StoreInfo getStoreInfoExclusion(Long userId) {
        // Both flags default to false, which is the same entry the no-argument overload reads.
        return getStoreInfoExclusion(userId, false, false);
    }


    /**
     * 获取门店授权信息
     */
    public static StoreInfo getStoreInfoExclusion() {
        Long userId = getUserCookieOptional()
                .map(UserCookie::getUserId)
                .orElse(null);

        if (null == userId) {
            return null;
        }

        return getStoreInfoExclusion(userId, false, false);
    }


    /**
     * 获取门店授权信息
     */
    public static StoreInfo getStoreInfo(Long userId) {
        // Shares no entry with getStoreInfoExclusion. This uses the plain store suffix and the
        // service overload without the two flags.
        return getFromCache(EmployeeContainerCacheKeyEnum.STORE_AUTH_KEY, userId,
                () -> ouserFilterService.getStoreInfo(userId, false));
    }

    /**
     * 获取仓库授权信息
     */
    public static WarehouseInfo getWarehouseInfo() {
        if (OpenApiContainer.isOpenApiRequest()) {
            return OpenApiContainer.getWarehouseInfo();
        }
        return getUserCookieOptional()
                .map(i -> getWarehouseInfo(i.getUserId()))
                .orElse(null);
    }

    /**
     * 获取仓库授权信息
     */
    public static WarehouseInfo getWarehouseInfo(Long userId) {
        return getFromCache(EmployeeContainerCacheKeyEnum.WAREHOUSE_AUTH_KEY, userId,
                () -> ouserFilterService.getWarehouseInfo(userId, false));
    }

    /**
     * 获取客服授权信息
     */
    public static CustomerInfo getCustomerInfo() {
        // Open-API calls get an empty authorisation list rather than null, so callers can iterate
        // without a null check.
        if (OpenApiContainer.isOpenApiRequest()) {
            CustomerInfo obj = new CustomerInfo();
            obj.setAuthCustomerList(Collections.emptyList());
            return obj;
        }
        return getUserCookieOptional()
                .map(i -> getCustomerInfo(i.getUserId()))
                .orElse(null);
    }

    /**
     * 获取客服授权信息
     */
    public static CustomerInfo getCustomerInfo(Long userId) {
        return getFromCache(EmployeeContainerCacheKeyEnum.CUSTOMER_KEY, userId,
                () -> ouserFilterService.getCustomerInfo(userId, false));
    }

    /**
     * 获取供应商授权信息
     * @return SupplierInfo 供应商信息
     */
    public static SupplierInfo getSupplierInfo() {
        // As with customers, open-API calls receive an empty supplier list instead of null.
        if (OpenApiContainer.isOpenApiRequest()) {
            SupplierInfo obj = new SupplierInfo();
            obj.setAuthSupplierList(Collections.emptyList());
            return obj;
        }
        return getUserCookieOptional()
                .map(i -> getSupplierInfo(i.getUserId()))
                .orElse(null);
    }

    /**
     * 获取供应商授权信息
     * @return SupplierInfo 供应商信息
     */
    public static SupplierInfo getSupplierInfo(Long userId) {
        return getFromCache(EmployeeContainerCacheKeyEnum.SUPPLIER_KEY, userId,
                () -> ouserFilterService.getSupplier(userId, false));
    }

    /**
     * 获取渠道授权信息
     */
    public static ChannelInfo getChannelInfo() {
        // Open-API calls receive an empty channel list rather than null.
        if (OpenApiContainer.isOpenApiRequest()) {
            ChannelInfo obj = new ChannelInfo();
            obj.setAuthChannelList(Collections.emptyList());
            return obj;
        }
        return getUserCookieOptional()
                .map(i -> getChannelInfo(i.getUserId()))
                .orElse(null);
    }

    /**
     * 获取渠道授权信息
     */
    public static ChannelInfo getChannelInfo(Long userId) {
        return getFromCache(EmployeeContainerCacheKeyEnum.CHANNEL_KEY, userId,
                () -> ouserFilterService.getChannel(userId, false));
    }

    /**
     * 刷新当前用户的所有授权信息缓存
     */
    public static void refreshAuthority() {
        getUserCookieOptional()
                .ifPresent(i -> refreshAuthority(i.getUserId()));
    }

    /**
     * 刷新用户下的所有授权信息缓存
     */
    public static void refreshAuthority(Long userId) {
        // Removes userId + suffix for every user-scoped key. For the exclusion-store suffix, it
        // also clears the flag-specific variants built by getStoreInfoExclusion.
        EmployeeContainerCacheKeyEnum.userIdKeys().forEach(i -> {
            if(i == EmployeeContainerCacheKeyEnum.STORE_EX_AUTH_KEY){
                // The loop covers all four flag pairs that getStoreInfoExclusion can build from
                // non-null flags: j=0 gives true,false; j=1 true,true; j=2 false,false; j=3
                // false,true. For user 7 this removes "7" + suffix + "_true_false" and the three
                // other keys. Keep this in step with the key format in getStoreInfoExclusion.
                for(int j =0;j<4;j++){
                    String cacheKey = String.format("%s%s_%s_%s", userId, i.getKey(), j<2, j%2!=0);
                    CacheCommUtils.removeCacheByCompanyId(cacheKey);
                }
            }
            CacheCommUtils.removeCacheByCompanyId(userId + i.getKey());
        });
    }

    /**
     * 获取登录账号信息
     */
    public static UserCookie getUserCookie() {
        return getUserCookieOptional()
                .orElse(null);
    }

    /**
     * 获取功能授权信息
     */
    public static FunctionInfo getFunctionInfo() {
        // Function info is keyed by ut rather than by user id, so two uts of the same user read
        // separate entries.
        return getUserCookieOptional()
                .map(i -> getFromCacheByUt(EmployeeContainerCacheKeyEnum.FUNCTION_KEY, i.getUt(),
                        () -> ouserFilterService.getFunctionInfo(i.getUt())))
                .orElse(null);
    }

    /**
     * 获取openApi接口开通的权限编号
     */
    public static Set<String> getOpenApiUrlPermissions() {
        return OpenApiContainer.getOpenApiUrlPermissions();
    }

    /**
     * 根据ut刷新缓存
     */
    public static void refreshUt(String ut) {
        // Removes ut + suffix for each ut-scoped key of the enum. Entries keyed by user id are
        // left untouched.
        EmployeeContainerCacheKeyEnum.utKeys().forEach(i -> CacheCommUtils.removeCacheByCompanyId(ut + i.getKey()));
    }

    /**
     * 刷新当前用户的功能授权信息
     */
    public static void refreshUt() {
        getUserCookieOptional()
                .ifPresent(i -> refreshUt(i.getUt()));
    }

    /**
     * 判断当前是否为登录状态
     */
    public static boolean isLogin() {
        // An open-API request counts as logged in when it carries an authorisation. Otherwise,
        // including open-API requests without one, the answer depends on whether the current ut
        // resolves to a cookie.
        if(OpenApiContainer.isOpenApiRequest()){
            if(OpenApiContainer.getAuthorization() != null)
                return true;
        }

        return getUserCookieOptional().isPresent();
    }

    /**
     * 获取用户ID的缓存
     */
    public static Map<String, Object> getAllCacheByUserId(Long userId) {
        // Each getter loads its entry through the cache if it is missing, so calling this can fill
        // the cache. The merchant value is the businessStatus-filtered list, and channel info is
        // not included among the six entries.
        Map<String, Object> map = new HashMap<>();
        map.put(EmployeeContainerCacheKeyEnum.USER_KEY.getKey(),getUserInfo(userId));
        map.put(EmployeeContainerCacheKeyEnum.MERCHANT_AUTH_KEY.getKey(),getMerchantInfo(userId));
        map.put(EmployeeContainerCacheKeyEnum.STORE_AUTH_KEY.getKey(),getStoreInfo(userId));
        map.put(EmployeeContainerCacheKeyEnum.WAREHOUSE_AUTH_KEY.getKey(),getWarehouseInfo(userId));
        map.put(EmployeeContainerCacheKeyEnum.CUSTOMER_KEY.getKey(),getCustomerInfo(userId));
        map.put(EmployeeContainerCacheKeyEnum.SUPPLIER_KEY.getKey(),getSupplierInfo(userId));

        return map;
    }

    /**
     * 获取用户ID的缓存
     */
    public static Map<String, Object> getAllCacheByUserId() {
        return getUserCookieOptional()
                .map( i -> getAllCacheByUserId(i.getUserId()))
                .orElse(null);
    }

    /**
     * 获取ut的缓存
     */
    public static Map<String, Object> getAllCacheByUt() {
        // Each value is resolved again through the current ut, so the cookie is looked up once per
        // entry rather than reusing i.
        return getUserCookieOptional().map(i -> {
            Map<String, Object> map = new HashMap<>();
            map.put(EmployeeContainerCacheKeyEnum.FUNCTION_KEY.getKey(), getFunctionInfo());
            map.put(EmployeeContainerCacheKeyEnum.COOKIE_KEY.getKey(), getUserCookie());
            map.put(EmployeeContainerCacheKeyEnum.EXTRA_INFO_KEY.getKey(), getExtraInfoMap());
            return map;
        }).orElse(null);
    }

    /**
     * 获取当前用户所在的平台信息
     */
    public static DomainInfo getDomainInfo() {
        // Open-API requests are fixed to platform id 2. Otherwise the id comes from the function
        // info, and 1 is used when there is none, such as when no cookie resolves.
        if (OpenApiContainer.isOpenApiRequest()) {
            DomainInfo domainInfo = new DomainInfo();
            domainInfo.setPlatformId(2);
            return domainInfo;
        } else {
            DomainInfo domainInfo = new DomainInfo();
            FunctionInfo functionInfo = getFunctionInfo();
            if (functionInfo != null) {
                domainInfo.setPlatformId(functionInfo.getPlatformId());
            } else {
                domainInfo.setPlatformId(1);
            }
            return domainInfo;
        }
    }

    /**
     * 获取商家授权信息
     * 根据条件剔除不匹配的授权
     */
    public static MerchantInfo getMerchantInfo(AuthMerchantDTO param) {
        return getUserCookieOptional()
                .map(i -> getMerchantInfo(param, i.getUserId()))
                .orElse(null);
    }

    /**
     * 获取商家授权信息
     * 根据条件剔除不匹配的授权
     */
    public static MerchantInfo getMerchantInfo(AuthMerchantDTO param, Long userId) {
        // Starts from the businessStatus-approved list returned by getMerchantInfo(Long), not the
        // unfiltered one.
        MerchantInfo merchantInfo = getMerchantInfo(userId);
        List<AuthMerchantDTO> authMerchantList = merchantInfo.getAuthMerchantList();
        authMerchantList = authMerchantList.stream().filter(i -> {
            // choose counts the criteria this merchant fails. Only criteria that are non-null on
            // param are checked, and the merchant is kept only when none failed.
            int choose = 0;
            if (param.getChannelCodes() != null) {
                boolean channelChoose = false;
                if (i.getChannelCodes() != null) {
                    List<String> channelCodes = new ArrayList<>(i.getChannelCodes());
                    // Intersects the two code lists. For example, param [A,B] and merchant [B,C]
                    // leave [B], so the merchant matches. A merchant with null codes fails
                    // whenever param has codes.
                    channelCodes.retainAll(new ArrayList<>(param.getChannelCodes()));
                    if (!channelCodes.isEmpty()) {
                        channelChoose = true;
                    }
                }
                if (!channelChoose) {
                    choose += 1;
                }
            }
            if (param.getMerchantCode() != null) {
                if (!Objects.equals(param.getMerchantCode(), i.getMerchantCode())) {
                    choose += 1;
                }
            }
            if (param.getMerchantName() != null) {
                // Name is matched as a substring, while the code is matched exactly.
                if (!i.getMerchantName().contains(param.getMerchantName())) {
                    choose += 1;
                }
            }
            return choose == 0;
        }).collect(Collectors.toList());
        // An empty result is replaced by one default entry from DefaultBeanFactory, so the
        // returned list has at least one element.
        if (authMerchantList.isEmpty()) {
            authMerchantList.add(DefaultBeanFactory.getAuthMerchantDTO());
        }
        merchantInfo.setAuthMerchantList(authMerchantList);
        return merchantInfo;
    }

    /**
     * 获取门店授权信息
     * 根据条件剔除不匹配的授权
     */
    public static StoreInfo getStoreInfo(AuthStoreDTO param) {
        return getUserCookieOptional()
                .map(i -> getStoreInfo(param, i.getUserId()))
                .orElse(null);
    }

    /**
     * 获取门店授权信息
     * 根据条件剔除不匹配的授权
     */
    public static StoreInfo getStoreInfo(AuthStoreDTO param, Long userId) {
        StoreInfo storeInfo = getStoreInfo(userId);
        List<AuthStoreDTO> authStoreList = storeInfo.getAuthStoreList();
        authStoreList = authStoreList.stream().filter(i -> {
            // Same counting rule as the merchant filter, over seven criteria that must all hold.
            // merchantId and merchantIds are checked independently, so setting both requires the
            // store's merchant to equal the one and to be contained in the other.
            int choose = 0;
            if (param.getMerchantId() != null) {
                if (!Objects.equals(param.getMerchantId(), i.getMerchantId())) {
                    choose += 1;
                }
            }
            if (param.getMerchantIds() != null) {
                if (!param.getMerchantIds().contains(i.getMerchantId())) {
                    choose += 1;
                }
            }
            if (param.getChannelCodes() != null) {
                boolean channelChoose = false;
                if (i.getChannelCodes() != null) {
                    List<String> channelCodes = new ArrayList<>(i.getChannelCodes());
                    channelCodes.retainAll(new ArrayList<>(param.getChannelCodes()));
                    if (!channelCodes.isEmpty()) {
                        channelChoose = true;
                    }
                }
                if (!channelChoose) {
                    choose += 1;
                }
            }
            if (param.getStoreCode() != null) {
                if (!Objects.equals(param.getStoreCode(), i.getStoreCode())) {
                    choose += 1;
                }
            }
            if (param.getStoreName() != null) {
                if (!i.getStoreName().contains(param.getStoreName())) {
                    choose += 1;
                }
            }
            if (param.getMerchantCode() != null) {
                if (!Objects.equals(param.getMerchantCode(), i.getMerchantCode())) {
                    choose += 1;
                }
            }
            if (param.getMerchantName() != null) {
                if (!i.getMerchantName().contains(param.getMerchantName())) {
                    choose += 1;
                }
            }
            return choose == 0;
        }).collect(Collectors.toList());
        // A default store entry keeps the list non-empty, as the merchant filter does.
        if (authStoreList.isEmpty()) {
            authStoreList.add(DefaultBeanFactory.getAuthStoreDTO());
        }
        storeInfo.setAuthStoreList(authStoreList);
        return storeInfo;
    }

    /**
     * 获取仓库授权信息
     * 根据条件剔除不匹配的授权
     */
    public static WarehouseInfo getWarehouseInfo(AuthWarehouseDTO param) {
        return getUserCookieOptional()
                .map(i -> getWarehouseInfo(param, i.getUserId()))
                .orElse(null);
    }

    /**
     * 获取仓库授权信息
     * 根据条件剔除不匹配的授权
     */
    public static WarehouseInfo getWarehouseInfo(AuthWarehouseDTO param, Long userId) {
        WarehouseInfo warehouseInfo = getWarehouseInfo(userId);
        List<AuthWarehouseDTO> authWarehouseList = warehouseInfo.getAuthWarehouseList();
        authWarehouseList = authWarehouseList.stream().filter(i -> {
            // Only merchantIds and merchantId are checked, so a param with neither set keeps every
            // warehouse.
            int choose = 0;
            if (param.getMerchantIds() != null) {
                if (!param.getMerchantIds().contains(i.getMerchantId())) {
                    choose += 1;
                }
            }
            if (param.getMerchantId() != null) {
                if (!Objects.equals(param.getMerchantId(), i.getMerchantId())) {
                    choose += 1;
                }
            }
            return choose == 0;
        }).collect(Collectors.toList());
        // A default warehouse entry replaces an empty result, so callers see one element.
        if (authWarehouseList.isEmpty()) {
            authWarehouseList.add(DefaultBeanFactory.getAuthWarehouseDTO());
        }
        warehouseInfo.setAuthWarehouseList(authWarehouseList);
        return warehouseInfo;
    }


    /**
     * 获取客服授权信息
     * 根据条件剔除不匹配的授权
     */
    public static CustomerInfo getCustomerInfo(AuthCustomerDTO param) {
        return getUserCookieOptional()
                .map(i -> getCustomerInfo(param, i.getUserId()))
                .orElse(null);
    }

    /**
     * 获取客服授权信息
     * 根据条件剔除不匹配的授权
     */
    public static CustomerInfo getCustomerInfo(AuthCustomerDTO param, Long userId) {
        CustomerInfo customerInfo = getCustomerInfo(userId);
        List<AuthCustomerDTO> authCustomerList = customerInfo.getAuthCustomerList();
        authCustomerList = authCustomerList.stream().filter(i -> {
            // Keeps customers whose merchantId and customerType equal the param's values wherever
            // those are set, using Objects.equals.
            int choose = 0;
            if (param.getMerchantId() != null) {
                if (!Objects.equals(param.getMerchantId(), i.getMerchantId())) {
                    choose += 1;
                }
            }
            if (param.getCustomerType() != null) {
                if (!Objects.equals(param.getCustomerType(), i.getCustomerType())) {
                    choose += 1;
                }
            }
            return choose == 0;
        }).collect(Collectors.toList());
        // An empty result becomes a single default customer entry from DefaultBeanFactory.
        if (authCustomerList.isEmpty()) {
            authCustomerList.add(DefaultBeanFactory.getAuthCustomerDTO());
        }
        customerInfo.setAuthCustomerList(authCustomerList);
        return customerInfo;
    }

    /**
     * 获取ext信息
     */
    private static CacheMap<String, Object> getExtraInfoMap() {
        // With a cookie, the map is cached under ut plus the extra-info suffix and loaded by
        // getExtInfo. Without one, a fresh empty CacheMap is returned and not cached.
        return getUserCookieOptional().map(i -> getFromCacheByUt(EmployeeContainerCacheKeyEnum.EXTRA_INFO_KEY, i.getUt(), ouserFilterService::getExtInfo)
        ).orElseGet(()->{
            CacheMap<String, Object> extInfo = new CacheMap<>();
            extInfo.setMap(new HashMap<>());
            return extInfo;
        });
    }

    private static <T extends CacheInfo> T getFromCache(String cacheKey, Supplier<T> supplier) {
        // Every lookup except the cookie passes through here with the service timeout.
        // CacheCommUtils is given the supplier to load the value when the key is missing.
        return CacheCommUtils.getAndLoadByCompanyId(cacheKey, ouserFilterService.getTimeOut(), supplier);
    }

    private static <T extends CacheInfo> T getFromCache(EmployeeContainerCacheKeyEnum key, Long userId, Supplier<T> supplier) {
        // There is no separator between id and suffix, so user 12 yields "12" immediately followed
        // by the suffix text.
        String cacheKey = userId + key.getKey();
        return getFromCache(cacheKey, supplier);
    }

    private static <T extends CacheInfo> T getFromCacheByUt(EmployeeContainerCacheKeyEnum key, String ut, Supplier<T> supplier) {
        // ut keys are formed the same way as user-id keys, so the ut string comes straight before
        // the suffix.
        String cacheKey = ut + key.getKey();
        return getFromCache(cacheKey, supplier);
    }

    private static Optional<UserCookie> getUserCookieOptional() {
        // Without a ut in SystemContext there is no cookie, and most current-user getters then
        // return null or do nothing.
        String ut = getUt();
        if (ut != null) {
            return getUserCookieOptional(ut);
        }
        return Optional.empty();
    }

    /**
     * 加长ut的过期时间
     */
    public static void extendUtTimeOut(String ut) {
        if (ut != null) {
            // Only the cookie entry's expiry is refreshed; the other ut-keyed entries keep their
            // own expiry.
            String cacheKey = ut + EmployeeContainerCacheKeyEnum.COOKIE_KEY.getKey();
            CacheCommUtils.refreshCacheByCompanyId(cacheKey);
        }
    }

    public static void extendUtTimeOut(){
        // When no ut is set, getUt returns null and the overload does nothing.
        extendUtTimeOut(getUt());
    }

    private static Optional<UserCookie> getUserCookieOptional(String ut) {
        UserCookie result = null;
        if (ut != null) {
            String cacheKey = ut + EmployeeContainerCacheKeyEnum.COOKIE_KEY.getKey();
            // Loaded with a null timeout instead of the service timeout used for other entries. If
            // the loader returns null, the Optional is empty.
            result = CacheCommUtils.getAndLoadByCompanyId(cacheKey, null, () -> ouserFilterService.getEmployeeCookieByUt(ut));
        }
        return Optional.ofNullable(result);
    }

    public static void setOuserFilterService(OuserFilterService ouserFilterService) {
        // The first non-null assignment wins, and later calls are ignored. A null argument on the
        // first call leaves the field null, so a later call can still set it.
        if(EmployeeContainer.ouserFilterService == null) {
            EmployeeContainer.ouserFilterService = ouserFilterService;
        }
    }
}
