/*
 * Stand-in for the platform's memcached proxy, which is not published. Values are kept in
 * memcached through spymemcached under the key companyId + "_" + key; time-outs are in minutes.
 */
package com.calvatro.cache;

import java.util.concurrent.TimeUnit;

import net.spy.memcached.MemcachedClient;

public class BaseProxy {

    /**
     * memcached reads an expiry above 30 days as a unix time rather than a number of seconds; such a
     * time is capped at the largest value its 32-bit field takes.
     */
    private static final int MAX_RELATIVE_SECONDS = 30 * 24 * 3600;

    private final MemcachedClient client;

    BaseProxy(MemcachedClient client) {
        this.client = client;
    }

    public Object getByCompanyId(String companyId, String key) {
        return client.get(key(companyId, key));
    }

    public boolean putByCompanyId(String companyId, String key, Object value, Integer timeOut) {
        long seconds = timeOut == null ? 0 : timeOut * 60L;
        if (seconds > MAX_RELATIVE_SECONDS) {
            seconds = Math.min(System.currentTimeMillis() / 1000 + seconds, Integer.MAX_VALUE);
        }
        return await(client.set(key(companyId, key), (int) seconds, value));
    }

    public boolean removeByCompanyId(String companyId, String key) {
        return await(client.delete(key(companyId, key)));
    }

    private static String key(String companyId, String key) {
        return companyId + "_" + key;
    }

    private static boolean await(java.util.concurrent.Future<Boolean> future) {
        try {
            return Boolean.TRUE.equals(future.get(5, TimeUnit.SECONDS));
        } catch (Exception e) {
            return false;
        }
    }
}
