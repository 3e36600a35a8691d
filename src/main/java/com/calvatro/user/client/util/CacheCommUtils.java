/*
 * Wraps a shared cache proxy with per-company helpers for putting, loading, refreshing and
 * removing entries. Public methods either take the company id from SystemContext as a decimal
 * string or pass a fixed empty id, then delegate to private helpers that use the static proxy.
 * Loading is read-through: on a miss the supplier is called, and its result is stamped with key,
 * timestamp, timeout and company before being written back. setCache must run before any other
 * call, since every path reads the field it sets.
 */
package com.calvatro.user.client.util;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.cache.BaseProxy;
import com.calvatro.user.client.model.dto.CacheInfo;

import java.util.Optional;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheCommUtils {
    /**
     * Proxy used by every method; it is set only through setCache and held statically, so one
     * instance serves all callers.
     */
    private static BaseProxy cache;

    private CacheCommUtils() {
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(CacheCommUtils.class);

    /**
     * 放入指定有效时间的缓存(使用当前companyId)
     *
     * @param cacheKey    缓存key
     * @param obj         缓存value
     * @param timeOut     有效时间
     */
    public static boolean putByCompanyId(String cacheKey, Object obj, Integer timeOut) {
        // Returns false without touching the cache when there is no current company; otherwise
        // returns the proxy's own put result. obj must be non-null because its class name is
        // logged first.
        Optional<String> companyId = getCompanyId();
        if (companyId.isPresent()) {
            LOGGER.debug("放入缓存，key：{}，对象类型：{}，超时时间：{}分钟", cacheKey, obj.getClass().getName(), timeOut);
            boolean result = cache.putByCompanyId(companyId.get(), cacheKey, obj, timeOut);
            if (result) {
                LOGGER.debug("放入缓存成功");
            } else {
                LOGGER.error("放入缓存失败，原因未知");
            }
            return result;
        }
        LOGGER.error("放入缓存失败，companyId为空");
        return false;
    }

    /**
     * 获取缓存内容。
     * 1:如缓存内容不存在或内容为空时，调用supplier，将返回值放入到缓存。
     * 2:同时对返回的缓存对象进行 CacheKey,TimeOut,Identification的填充
     *
     * @param cacheKey 缓存key
     * @param timeOut  缓存失效时间
     * @param supplier cache值加载器
     * @param <T>      CacheInfo类型缓存值
     */
    public static <T extends CacheInfo> T getAndLoadByCompanyId(String cacheKey, Integer timeOut, Supplier<T> supplier) {
        // When there is no current company this returns null and never calls the supplier.
        Optional<String> companyIdOptional = getCompanyId();
        if (companyIdOptional.isPresent()) {
            String companyId = companyIdOptional.get();
            return getFromCache(companyId, cacheKey, timeOut, supplier);
        }
        LOGGER.error("获取缓存内容失败，companyId为空");
        return null;
    }

    /**
     * 数据缓存刷新。刷新前，缓存必须存在，若缓存不存在，则直接返回
     * 刷新的过程是先取出缓存，如缓存存在，则用系统时间戳刷新缓存Identification数据，再放入缓存，用于刷新缓存有效时间
     */
    public static void refreshCacheByCompanyId(String cacheKey) {
        Optional<String> optional = getCompanyId();
        if (optional.isPresent()) {
            refreshCache(optional.get(), cacheKey);
        } else {
            LOGGER.error("刷新缓存失败，companyId为空");
        }
    }

    /**
     * 获取缓存内容。
     * 1:调用无companyId的方式获取缓存
     * 2:如缓存内容不存在或内容为空时，调用supplier，将返回值放入到缓存。
     * 3:同时对返回的缓存对象进行 CacheKey,TimeOut,Identification的填充
     */
    public static <T extends CacheInfo> T getAndLoadByDefaultCompanyId(String cacheKey, Integer timeOut, Supplier<T> supplier) {
        // Skips SystemContext entirely, so it works on threads that have no current company.
        return getFromCache("", cacheKey, timeOut, supplier);
    }

    /**
     * 删除指定缓存，companyId自动匹配到当前线程companyId
     */
    public static void removeCacheByCompanyId(String cacheKey) {
        Optional<String> optional = getCompanyId();
        if (optional.isPresent()) {
            removeCache(optional.get(), cacheKey);
        } else {
            LOGGER.error("清除缓存失败，companyId为空");
        }
    }

    /**
     * 删除companyId为"" 的缓存数据
     */
    public static void removeCacheByDefaultCompanyId(String cacheKey) {
        removeCache("", cacheKey);
    }

    public static void setCache(BaseProxy cache) {
        CacheCommUtils.cache = cache;
    }

    ///// private

    private static <T extends CacheInfo> T getFromCache(String companyId, String cacheKey, Integer timeOut, Supplier<T> supplier) {
        T t;
        try {
            // Any read failure is logged and treated as a miss, so a failing cache falls back to
            // the supplier instead of throwing.
            t = (T) cache.getByCompanyId(companyId, cacheKey);
        } catch (Exception e) {
            LOGGER.error(String.format("key：%s 读取缓存异常，视为无缓存", cacheKey), e);
            t = null;
        }
        // An entry counts as present only if it is non-null and has a non-blank cacheKey; an
        // object stored without one is reloaded.
        if (t == null || StringUtils.isBlank(t.getCacheKey())) {
            // 缓存不存在，准备重新loading
            LOGGER.debug("key：{}，缓存不存在，开始loading", cacheKey);
            t = supplier.get();
            if (t != null) {
                // loading成功，开始缓存结果
                LOGGER.debug("key：{}，loading成功，开始缓存结果", cacheKey);
                t.setCacheKey(cacheKey);
                // Identification holds the load time in epoch milliseconds; refreshCache later
                // overwrites it with a newer timestamp.
                t.setIdentification(String.valueOf(System.currentTimeMillis()));
                // An explicit timeOut overrides the object's own; with null, the object's value is
                // used, so a supplier that sets 30 with a caller passing null caches for 30. The
                // stored object keeps the timeout that refreshCache reuses.
                if (timeOut != null) {
                    t.setTimeOut(timeOut);
                } else {
                    timeOut = t.getTimeOut();
                }
                t.setCacheCompanyId(companyId);
                cache.putByCompanyId(companyId, cacheKey, t, timeOut);
            } else {
                LOGGER.debug("key：{}，loading失败，返回结果为空", cacheKey);
            }
        } else {
            LOGGER.debug("key：{}，缓存内容不为空，直接返回", cacheKey);
        }
        return t;
    }

    private static <T extends CacheInfo> void refreshCache(String companyId, String cacheKey) {
        LOGGER.debug("开始刷新缓存，cacheKey：{},companyId：{}", cacheKey, companyId);
        // Exceptions from this read reach the caller. A null entry is skipped with only a debug
        // log.
        T cacheObj = (T) cache.getByCompanyId(companyId, cacheKey);
        if (cacheObj != null) {
            cacheObj.setIdentification(String.valueOf(System.currentTimeMillis()));
            // Putting the entry again with its stored timeOut starts its lifetime over, changing
            // only the timestamp.
            cache.putByCompanyId(companyId, cacheKey, cacheObj, cacheObj.getTimeOut());
        } else {
            LOGGER.debug("key：{}，缓存不存在，无法刷新", cacheKey);
        }
    }

    private static void removeCache(String companyId, String cacheKey) {
        LOGGER.debug("开始清除缓存，cacheKey：{},companyId：{}", cacheKey, companyId);
        boolean result = cache.removeByCompanyId(companyId, cacheKey);
        if (result) {
            LOGGER.debug("清除缓存成功");
        } else {
            LOGGER.error("清除缓存失败，原因未知");
        }
    }

    private static Optional<String> getCompanyId() {
        // When SystemContext has no companyId, the result is empty.
        Long companyId =SystemContext.getCompanyId();
        if(companyId == null){
            LOGGER.error("没有查询到companyId！！！");
        }
        // An id of 42 becomes "42". A null id gives an empty Optional, which each public caller
        // turns into a logged no-op, false or null.
        return Optional.ofNullable(companyId).map(Object::toString);
    }
}
