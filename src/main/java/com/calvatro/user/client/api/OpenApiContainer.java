/*
 * Resolves what an open-API caller may reach from the access token stored in SystemContext: its
 * authorization, merchant, store and warehouse scopes, and the set of permitted URLs. Each result
 * is cached per company under a type prefix plus the token, and on a miss it is loaded through
 * OuserFilterService or EmployeeContainer. The employee's full scope is narrowed to the token's
 * merchant or store according to its auth type. setOuserFilterService must run before any lookup,
 * because every load reads the timeout and loaders from that service. delCache drops the current
 * token's entries and the shared permission set.
 */
package com.calvatro.user.client.api;

import com.google.common.collect.ImmutableList;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.AuthWarehouseDTO;
import com.calvatro.user.client.model.dto.AuthorizationDTO;
import com.calvatro.user.client.model.dto.CacheInfo;
import com.calvatro.user.client.model.dto.CacheSet;
import com.calvatro.user.client.model.dto.MerchantInfo;
import com.calvatro.user.client.model.dto.StoreInfo;
import com.calvatro.user.client.model.dto.WarehouseInfo;
import com.calvatro.user.client.util.CacheCommUtils;
import com.calvatro.user.filter.manage.OuserFilterService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * OpenApi相关信息
 */
public class OpenApiContainer {
    /**
     * Each prefix is joined to the access token so each token gets its own entries; delCache
     * rebuilds the same four keys, so any new prefix needs a matching removal there.
     */
    private static final String TOKEN_CACHE_KEY = "token_";
    private static final String STORE_CACHE_KEY = "store_";
    private static final String WAREHOUSE_CACHE_KEY = "warehouse_";
    private static final String MERCHANT_CACHE_KEY = "merchant_";

    /**
     * OPEN_API_ACCESS_TOKEN
     */
    public static final String OPEN_API_ACCESS_TOKEN = "OPEN_API_ACCESS_TOKEN";

    /**
     * OPEN_API_PERMISSION
     */
    static final String OPEN_API_PERMISSION_CACHE_KEY = "OPEN_API_PERMISSION";

    /**
     * Null until setOuserFilterService runs; every cached lookup dereferences it for the timeout
     * and the loader.
     */
    private static OuserFilterService ouserFilterService;

    /**
     * Only static members are used, so no instance is ever made.
     */
    private OpenApiContainer() {
    }

    /**
     * 是否OpenApi接口请求
     */
    public static boolean isOpenApiRequest() {
        // Only the presence of a token in the context is checked, not whether it is valid.
        return SystemContext.get(OPEN_API_ACCESS_TOKEN) != null;
    }

    /**
     * 获取OpenApi权限信息
     *
     * @return OpenApi权限信息
     */
    public static AuthorizationDTO getAuthorization() {
        return queryAuthorization(SystemContext.get(OPEN_API_ACCESS_TOKEN));
    }

    /**
     * 根据accessToken查询OpenApi权限信息
     *
     * @param accessToken
     * @return OpenApi权限信息
     */
    public static AuthorizationDTO queryAuthorization(String accessToken) {
        // String concatenation turns a null token into the key "token_null".
        String cacheKey = TOKEN_CACHE_KEY + accessToken;
        // The filter-service query is passed as the loader for this company-scoped key, together
        // with the service's timeout.
        return CacheCommUtils.getAndLoadByCompanyId(cacheKey, ouserFilterService.getTimeOut(), () -> ouserFilterService.queryAuthorization(accessToken));
    }

    /**
     * 获取商家Ids列表
     *
     * @param authorization OpenApi权限信息
     * @return 商家Ids列表
     */
    public static List<Long> getMerchantIds(AuthorizationDTO authorization) {
        // A null argument falls back to the authorization of the token in the current context.
        if (authorization == null) {
            authorization = getAuthorization();
        }
        List<Long> merchantIds = null;
        // The result is null when the auth type matches no branch or its id is missing, unlike the
        // empty list the private helper returns when there is no merchant info.
        Integer authType = authorization.getAuthType();
        // An all-type token takes every merchant of its user, for example merchants 1, 2 and 3
        // give [1, 2, 3].
        if (AuthorizationDTO.AUTH_TYPE_ALL.equals(authType) && authorization.getUserId() != null) {
            merchantIds = getMerchantIds(EmployeeContainer.getMerchantInfo(authorization.getUserId()));
        } else if (AuthorizationDTO.AUTH_TYPE_MERCHANT.equals(authType) && authorization.getMerchantId() != null) {
            merchantIds = ImmutableList.of(authorization.getMerchantId());
        } else if (AuthorizationDTO.AUTH_TYPE_STORE.equals(authType) && authorization.getMerchantId() != null) {
            merchantIds = ImmutableList.of(authorization.getMerchantId());
        }
        return merchantIds;
    }

    /**
     * 获取门店Ids列表
     *
     * @param authorization OpenApi权限信息
     * @return 门店Ids列表
     */
    public static List<Long> getStoreIds(AuthorizationDTO authorization) {
        if (authorization == null) {
            authorization = getAuthorization();
        }
        List<Long> storeIds = null;
        Integer authType = authorization.getAuthType();
        // Same branching as getMerchantIds: all-type takes every store of the user, merchant-type
        // keeps the user's stores under that merchant, and store-type returns just its store;
        // otherwise the result is null.
        if (AuthorizationDTO.AUTH_TYPE_ALL.equals(authType) && authorization.getUserId() != null) {
            storeIds = getStoreIds(EmployeeContainer.getStoreInfo(authorization.getUserId()), null);
        } else if (AuthorizationDTO.AUTH_TYPE_MERCHANT.equals(authType) && authorization.getMerchantId() != null) {
            storeIds = getStoreIds(EmployeeContainer.getStoreInfo(authorization.getUserId()), authorization.getMerchantId());
        } else if (AuthorizationDTO.AUTH_TYPE_STORE.equals(authType) && authorization.getStoreId() != null) {
            storeIds = ImmutableList.of(authorization.getStoreId());
        }
        return storeIds;
    }

    /**
     * 获取仓库Ids列表
     *
     * @return 仓库Ids列表
     */
    public static List<Long> getWarehouseIds() {
        // A missing info object or list gives an empty mutable list, never null.
        WarehouseInfo warehouseInfo = getWarehouseInfo();
        if (warehouseInfo == null) {
            return new ArrayList<>();
        }
        List<AuthWarehouseDTO> authWarehouseList = warehouseInfo.getAuthWarehouseList();
        if (authWarehouseList == null) {
            return new ArrayList<>();
        }
        return authWarehouseList.stream().map(AuthWarehouseDTO::getWarehouseId).collect(Collectors.toList());
    }

    /**
     * 获取商家
     *
     * @return 商家信息
     */
    public static MerchantInfo getMerchantInfo() {
        String accessToken = SystemContext.get(OPEN_API_ACCESS_TOKEN);
        String cacheKey = MERCHANT_CACHE_KEY + accessToken;
        // The method reference resolves to the private overload taking the token, because
        // getFromCache expects a Function<String, T>.
        return getFromCache(cacheKey, accessToken, OpenApiContainer::getMerchantInfo);
    }

    /**
     * 获取Open api权限信息
     */
    public static Set<String> getOpenApiUrlPermissions() {
        // The permission set sits under one fixed key per company, so all tokens of a company
        // share it.
        CacheSet<String> cacheSet = CacheCommUtils.getAndLoadByCompanyId(OPEN_API_PERMISSION_CACHE_KEY, ouserFilterService.getTimeOut(), () -> ouserFilterService.getOpenApiPermissions());
        // A null cache result becomes an empty set so callers can test membership directly.
        if (cacheSet == null) {
            return Collections.emptySet();
        }
        return cacheSet.getSet();
    }

    /**
     * 获取门店
     *
     * @return 门店信息
     */
    public static StoreInfo getStoreInfo() {
        String accessToken = SystemContext.get(OPEN_API_ACCESS_TOKEN);
        String cacheKey = STORE_CACHE_KEY + accessToken;
        return getFromCache(cacheKey, accessToken, OpenApiContainer::getStoreInfo);
    }

    /**
     * 获取仓库
     *
     * @return 仓库信息
     */
    public static WarehouseInfo getWarehouseInfo() {
        String accessToken = SystemContext.get(OPEN_API_ACCESS_TOKEN);
        String cacheKey = WAREHOUSE_CACHE_KEY + accessToken;
        return getFromCache(cacheKey, accessToken, OpenApiContainer::getWarehouseInfo);
    }

    /**
     * Builds the merchant scope that getMerchantInfo caches for a token.
     */
    private static MerchantInfo getMerchantInfo(String accessToken) {
        AuthorizationDTO authorization = queryAuthorization(accessToken);
        Integer authType = authorization.getAuthType();
        if (AuthorizationDTO.AUTH_TYPE_ALL.equals(authType) && authorization.getUserId() != null) {
            return EmployeeContainer.getMerchantInfo(authorization.getUserId());
        } else if ((AuthorizationDTO.AUTH_TYPE_MERCHANT.equals(authType) || AuthorizationDTO.AUTH_TYPE_STORE.equals(authType)) && authorization.getMerchantId() != null) {
            MerchantInfo merchantInfo = EmployeeContainer.getMerchantInfo(authorization.getUserId());
            List<AuthMerchantDTO> authMerchantList = merchantInfo.getAuthMerchantList().stream()
                    .filter(o -> Objects.equals(o.getMerchantId(), authorization.getMerchantId()))
                    .collect(Collectors.toList());
            // A new MerchantInfo carries only the filtered list, so no other field of the
            // employee's object is passed on.
            merchantInfo = new MerchantInfo();
            merchantInfo.setAuthMerchantList(authMerchantList);
            return merchantInfo;
        } else {
            // 授权类型不支持，抛出异常
            throw OdyExceptionFactory.businessException("770011", new Object[]{authType, accessToken});
        }
    }

    /**
     * Builds the store scope that getStoreInfo caches, with the same branches as getStoreIds.
     */
    private static StoreInfo getStoreInfo(String accessToken) {
        AuthorizationDTO authorization = queryAuthorization(accessToken);
        Integer authType = authorization.getAuthType();
        if (AuthorizationDTO.AUTH_TYPE_ALL.equals(authType) && authorization.getUserId() != null) {
            return EmployeeContainer.getStoreInfo(authorization.getUserId());
        } else if (AuthorizationDTO.AUTH_TYPE_MERCHANT.equals(authType) && authorization.getMerchantId() != null) {
            StoreInfo storeInfo = EmployeeContainer.getStoreInfo(authorization.getUserId());
            List<AuthStoreDTO> authStoreList = storeInfo.getAuthStoreList();
            // 过滤出商家ID相同的门店
            authStoreList = authStoreList.stream()
                    .filter(o -> Objects.equals(o.getMerchantId(), authorization.getMerchantId()))
                    .collect(Collectors.toList());
            storeInfo = new StoreInfo();
            storeInfo.setAuthStoreList(authStoreList);
            return storeInfo;
        } else if (AuthorizationDTO.AUTH_TYPE_STORE.equals(authType) && authorization.getStoreId() != null) {
            // A store-type token keeps only the employee store whose id equals the token's store
            // id.
            StoreInfo storeInfo = EmployeeContainer.getStoreInfo(authorization.getUserId());
            List<AuthStoreDTO> authStoreList = storeInfo.getAuthStoreList().stream()
                    .filter(o -> Objects.equals(o.getStoreId(), authorization.getStoreId()))
                    .collect(Collectors.toList());
            storeInfo = new StoreInfo();
            storeInfo.setAuthStoreList(authStoreList);
            return storeInfo;
        } else {
            // 授权类型不支持，抛出异常
            throw OdyExceptionFactory.businessException("770011", new Object[]{authType, accessToken});
        }
    }

    /**
     * Limits the employee's warehouses to the merchant ids derived from the same authorization.
     */
    private static WarehouseInfo getWarehouseInfo(String accessToken) {
        AuthorizationDTO authorization = queryAuthorization(accessToken);
        AuthWarehouseDTO authWarehouseDTO = new AuthWarehouseDTO();
        // getMerchantIds may give null here when the auth type matches none of its branches.
        authWarehouseDTO.setMerchantIds(getMerchantIds(authorization));
        return EmployeeContainer.getWarehouseInfo(authWarehouseDTO, authorization.getUserId());
    }

    public static void delCache() {
        String accessToken = SystemContext.get(OPEN_API_ACCESS_TOKEN);
        // The permission key is not per token, so removing it also clears the set for every other
        // token of the company.
        CacheCommUtils.removeCacheByCompanyId(OpenApiContainer.OPEN_API_PERMISSION_CACHE_KEY);

        // These four keys cover the token-scoped entries for the current context token only.
        CacheCommUtils.removeCacheByCompanyId(TOKEN_CACHE_KEY + accessToken);
        CacheCommUtils.removeCacheByCompanyId(STORE_CACHE_KEY + accessToken);
        CacheCommUtils.removeCacheByCompanyId(MERCHANT_CACHE_KEY + accessToken);
        CacheCommUtils.removeCacheByCompanyId(WAREHOUSE_CACHE_KEY + accessToken);
    }

    public static void setOuserFilterService(OuserFilterService ouserFilterService) {
        // The first non-null service wins; later calls are ignored and a null argument leaves it
        // unset.
        if (OpenApiContainer.ouserFilterService == null) {
            OpenApiContainer.ouserFilterService = ouserFilterService;
        }
    }

    private static List<Long> getStoreIds(StoreInfo storeInfo, Long merchantId) {
        if (storeInfo == null || storeInfo.getAuthStoreList() == null) {
            return Collections.emptyList();
        }
        // A null merchantId means no filtering, which the all-type branch relies on.
        if (merchantId == null) {
            return storeInfo.getAuthStoreList().stream().map(AuthStoreDTO::getStoreId).collect(Collectors.toList());
        }
        // merchantId.equals treats stores with a null merchant id as non-matching.
        return storeInfo.getAuthStoreList().stream().filter(o -> merchantId.equals(o.getMerchantId())).map(AuthStoreDTO::getStoreId).collect(Collectors.toList());
    }

    private static List<Long> getMerchantIds(MerchantInfo merchantInfo) {
        if (merchantInfo == null || merchantInfo.getAuthMerchantList() == null) {
            return Collections.emptyList();
        }
        return merchantInfo.getAuthMerchantList().stream().map(AuthMerchantDTO::getMerchantId).collect(Collectors.toList());
    }

    /**
     * The CacheInfo bound lets the merchant, store and warehouse loaders share one helper; the
     * token is bound into the loader so it runs only through the cache call.
     */
    private static <T extends CacheInfo> T getFromCache(String cacheKey, String accessToken, Function<String, T> function) {
        return CacheCommUtils.getAndLoadByCompanyId(cacheKey, ouserFilterService.getTimeOut(), () -> function.apply(accessToken));
    }
}
