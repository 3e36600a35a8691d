/*
 * Chooses a locale for each request and stores it in SystemContext, together with the configured
 * pool name when there is one. The order is the "lang" parameter, then the "locale" cookie, then
 * the Accept-Language locales that are in the supported set, then the default. Any error in this
 * is logged, and the request is always passed down the chain.
 */
package com.calvatro.user.client.filter;

import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocaleFilter implements Filter {

    private static final String ACCEPT_LANGUAGE = "Accept-Language";

    private final Logger logger = LoggerFactory.getLogger(LocaleFilter.class);

    private String defaultLocale;

    /**
     * Insertion-ordered, so zh_CN is first and becomes the default when none is configured.
     */
    private final Set<String> locales = new LinkedHashSet<>();

    private String poolName;

    public LocaleFilter() {
        locales.add("zh_CN");
        locales.add("en_US");
    }

    @Override
    public void init(FilterConfig filterConfig) {
        poolName = filterConfig.getInitParameter("defaultPoolName");
        String locale = filterConfig.getInitParameter("defaultLocale");
        if(StringUtils.isNotBlank(locale)) {
            defaultLocale = locale;
            logger.info("init default locale from filter config:{}", defaultLocale);
        }
        // Runs after the config check, so a blank or missing init parameter falls back to the
        // first supported locale.
        if(StringUtils.isBlank(defaultLocale)) {
            defaultLocale = locales.iterator().next();
            logger.info("init default locale from MtcLocaleUtils.LOCALES:{}", defaultLocale);
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        try {
            if(poolName != null) {
                SystemContext.put("poolName", poolName);
            }
            String locale = getLocaleFromRequest((HttpServletRequest) request);
            if(locale != null) {
                SystemContext.setLocale(locale);
            }
        }catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("locale filter error {}",e.getMessage());
        }finally {
            // Runs in finally, so a failure while resolving the locale never stops the request.
            chain.doFilter(request, response);
        }
    }

    /**
     * Only the header values are checked against the supported set. A parameter or cookie value is
     * returned as is, and an empty "lang" is non-null, so it is used and the later sources are
     * skipped.
     */
    public String getLocaleFromRequest(HttpServletRequest httpServletRequest) {
        String locale = httpServletRequest.getParameter("lang");
        if (locale == null) {
            locale = getCookie("locale", httpServletRequest);
            logger.info("get locale from cookie locale:{}", locale);
        }
        if (locale == null) {
            locale = getLangFromUserAgent(httpServletRequest);
            logger.info("get locale from request header locale:{}", locale);
        }
        if (locale == null && StringUtils.isNotBlank(defaultLocale)) {
            locale = defaultLocale;
            logger.info("get locale from default locale:{}", locale);
        }
        return locale;
    }


    /**
     * The first cookie whose name matches wins; null when there are no cookies or no match.
     */
    private static String getCookie(String key, HttpServletRequest request) {
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (Cookie c : cookies) {
                if (c.getName().equals(key))
                    return c.getValue();
            }
        }
        return null;
    }

    private String getLangFromUserAgent(HttpServletRequest request) {
        if (StringUtils.isNotBlank(request.getHeader(ACCEPT_LANGUAGE))) {
            Enumeration<Locale> localeEnums = request.getLocales();
            while (localeEnums.hasMoreElements()) {
                Locale locale = localeEnums.nextElement();
                // Locale.toString() uses underscores, so a header "en-US" gives "en_US" and
                // matches, while a bare "en" gives "en" and does not.
                if(CollectionUtils.isNotEmpty(locales) && locales.contains(locale.toString())) {
                    return locale.toString();
                }
            }
            if(logger.isWarnEnabled()) {
                logger.warn("accept languages {} don't match any locales {}", request.getHeader(ACCEPT_LANGUAGE), JSON.toJSONString(locales));
            }
        }
        return null;
    }
}
