/*
 * Stand-in for the platform's per-thread request context (SystemContext), which is not published.
 * Holds string values, the company id, user id and locale of the current thread.
 */
package com.calvatro.architecture.caddy;

import java.util.HashMap;
import java.util.Map;

public class SystemContext {

    private static final String COMPANY_ID = "companyId";
    private static final String USER_ID = "userId";
    private static final String LOCALE = "locale";

    private static final ThreadLocal<Map<String, String>> CONTEXT = ThreadLocal.withInitial(HashMap::new);

    private SystemContext() {
    }

    public static String get(String key) {
        return CONTEXT.get().get(key);
    }

    public static void put(String key, String value) {
        CONTEXT.get().put(key, value);
    }

    public static void clean() {
        CONTEXT.remove();
    }

    public static Long getCompanyId() {
        String companyId = get(COMPANY_ID);
        return companyId == null ? null : Long.valueOf(companyId);
    }

    public static void setCompanyId(Long companyId) {
        put(COMPANY_ID, companyId == null ? null : companyId.toString());
    }

    public static Long getUserId() {
        String userId = get(USER_ID);
        return userId == null ? null : Long.valueOf(userId);
    }

    public static void setUserId(Long userId) {
        put(USER_ID, userId == null ? null : userId.toString());
    }

    public static String getLocale() {
        return get(LOCALE);
    }

    public static void setLocale(String locale) {
        put(LOCALE, locale);
    }
}
