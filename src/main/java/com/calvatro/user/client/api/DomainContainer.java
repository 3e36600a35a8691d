/*
 * Holds per-request values (domain key, protocol, head channel code, sys code) in SystemContext
 * and resolves the current domain key to a DomainInfoDTO. Resolution goes through a local Guava
 * cache, then the shared cache in CacheCommUtils, and finally ouserFilterService, with failures
 * reported as no domain info. The public getters map single DTO fields and fall back to fixed
 * defaults when nothing resolves. setOuserFilterService must run before any lookup.
 */
package com.calvatro.user.client.api;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.user.client.model.dto.DomainInfoDTO;
import com.calvatro.user.client.util.CacheCommUtils;
import com.calvatro.user.filter.manage.OuserFilterService;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DomainContainer {
    private DomainContainer() {
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(DomainContainer.class);

    private static final String DOMAIN_INFO_KEY = "domain_info_key";
    private static final String PROTOCOL = "protocol";
    private static final String HEAD_CHANNEL_CODE = "head_channel_code";
    private static final String SYS_CODE = "sys_code";


    /**
     * Entries expire 15 minutes after being written and the cache holds at most 200 keys;
     * getDomainInfoCache exposes this same instance.
     */
    private static final Cache<String, DomainInfoDTO> CACHE = CacheBuilder.newBuilder()
            .expireAfterWrite(15, TimeUnit.MINUTES).maximumSize(200).build();

    /**
     * Set once by setOuserFilterService; if it is still null, a lookup fails inside the loader and
     * returns empty.
     */
    private static OuserFilterService ouserFilterService;
    /**
     * Filled from the service on the first isFilterEnabled call and never reset, so later changes
     * to the service setting are not seen.
     */
    private static Boolean filterEnabled = null;

    public static boolean isFilterEnabled() {
        if (Objects.isNull(filterEnabled)) {
            filterEnabled = ouserFilterService.isEnabled();
        }
        return filterEnabled;
    }

    /**
     * A non-blank head channel code overrides the domain's channel code in getChannelCode.
     */
    public static void putHeadChannelCode(String channelCode) {
        SystemContext.put(HEAD_CHANNEL_CODE, channelCode);
    }

    public static String getHeadChannelCode() {
        return SystemContext.get(HEAD_CHANNEL_CODE);
    }

    public static void putSysCode(String sysCode) {
        SystemContext.put(SYS_CODE, sysCode);
    }

    public static String getSysCode() {
        return SystemContext.get(SYS_CODE);
    }

    /**
     * 获取前端终端类型
     *
     * @return terminalPlatformType
     */
    public static Long getTerminalPlatformId() {
        return getTerminalPlatformId(getDomainInfoKey());
    }

    public static Long getTerminalPlatformId(String key) {
        // Yields 2 when the key is empty, the lookup fails, or the DTO's terminal platform id is
        // null.
        return getDomainInfo(key).map(DomainInfoDTO::getTerminalPlatformId).orElse(2L);
    }

    public static void putProtocol(String protocol) {
        SystemContext.put(PROTOCOL, protocol);
    }

    public static void putDomainInfoKey(String domainKey) {
        setDomainInfoKey(domainKey);
    }

    public static String getProtocol() {
        return SystemContext.get(PROTOCOL);
    }

    public static String getDomainInfoKey() {
        return SystemContext.get(DOMAIN_INFO_KEY);
    }

    public static void setDomainInfoKey(String key) {
        SystemContext.put(DOMAIN_INFO_KEY, key);
    }

    public static void refreshCache() {
        refreshCache(getDomainInfoKey());
    }

    public static void refreshCache(String domainKey) {
        // Nothing is cleared unless the domain info can be resolved. When it is, the shared entry
        // stored under this domain key is removed and the whole local cache is emptied, not only
        // this key.
        getDomainInfo(domainKey).ifPresent(d -> {
            // The shared entry is removed for this key only, but every local entry is invalidated.
            CacheCommUtils.removeCacheByDefaultCompanyId(domainKey);
            CACHE.invalidateAll();
        });
    }

    public static boolean hasDomain() {
        // True only when the domain resolves and its company id is non-null.
        return getCompanyId() != null;
    }

    public static DomainInfoDTO domainInfo() {
        return domainInfo(getDomainInfoKey());
    }

    public static DomainInfoDTO domainInfo(String key) {
        return getDomainInfo(key).orElse(null);
    }

    public static Long getCompanyId() {
        return getCompanyId(getDomainInfoKey());
    }

    public static Long getCompanyId(String key) {
        return getDomainInfo(key).map(DomainInfoDTO::getCompanyId).orElse(null);
    }

    public static String getChannelCode() {
    	String channelCode = DomainContainer.getHeadChannelCode();
    	// A null, empty or whitespace-only head code falls through to the domain lookup.
    	if(StringUtils.isNotBlank(channelCode)) {
    		return channelCode;
    	}
        return getChannelCode(getDomainInfoKey());
    }

    public static String getChannelCode(String key) {
        return getDomainInfo(key).map(DomainInfoDTO::getChannelCode).orElse(null);
    }

    public static String getCookieDomain() {
        return getCookieDomain(getDomainInfoKey());
    }

    public static String getCookieDomain(String key) {
        return getDomainInfo(key).map(DomainInfoDTO::getCookieDomain).orElse(null);
    }

    public static String getAccessDomain() {
        return getAccessDomain(getDomainInfoKey());
    }

    public static String getAccessDomain(String key) {
        return getDomainInfo(key).map(DomainInfoDTO::getAccessDomain).orElse(null);
    }

    public static Long getCookieLife() {
        // Returns null whatever the domain.
        return null;
    }

    public static String getChannelMode() {
        return getChannelMode(getDomainInfoKey());
    }

    public static String getChannelMode(String key) {
        return getDomainInfo(key).map(DomainInfoDTO::getChannelMode).orElse(null);
    }


    public static boolean isBackend() {
        return isBackend(getDomainInfoKey());
    }

    public static boolean isBackend(String key) {
        // Compares with Integer 1: a business platform id of 1 gives true, while an unresolved
        // domain maps to 0 and gives false.
        return Objects.equals(getPlatformId(key), 1);
    }

    public static Integer getPlatformId() {
        return getPlatformId(getDomainInfoKey());
    }

    public static Integer getPlatformId(String key) {
        // Optional.map yields empty for a null field, so a null business platform id also becomes
        // 0.
        return getDomainInfo(key).map(DomainInfoDTO::getBusinessPlatformId).orElse(0);
    }


    // 先查本地缓存，未命中时经共享缓存加载，最终由 ouserFilterService 查询；任何异常都视为无域名信息
    private static Optional<DomainInfoDTO> getDomainInfo(String key) {
        // A whitespace-only key is not caught here and goes on to the cache lookup.
        if (key == null || Objects.equals(key, "")) {
            return Optional.empty();
        }  else {
            try {
                // Guava rejects a null from the loader with an unchecked exception, so a domain
                // the service cannot find is not cached and is asked for again on the next call.
                return Optional.ofNullable(
                        CACHE.get(key, () -> CacheCommUtils.getAndLoadByDefaultCompanyId(key, ouserFilterService.getTimeOut(), () -> ouserFilterService.getDomainInfo(key))));
            } catch (ExecutionException e) {
                LOGGER.error("域名信息查询失败，key：{}", key, e);
                return Optional.empty();
            } catch (Throwable e) {
                LOGGER.error("域名信息查询失败，key：{}", key, e);
                return Optional.empty();
            }
        }
    }

    public static void setOuserFilterService(OuserFilterService ouserFilterService) {
        // The first non-null service wins and later calls are ignored; a call with null leaves the
        // field open for the next call.
        if (DomainContainer.ouserFilterService == null) {
            DomainContainer.ouserFilterService = ouserFilterService;
        }
    }

    public static Cache<String, DomainInfoDTO> getDomainInfoCache() {
        // Returns the live cache, not a copy, so callers can invalidate or read entries directly.
        return CACHE;
    }
}
