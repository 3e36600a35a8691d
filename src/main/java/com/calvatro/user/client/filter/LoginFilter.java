/*
 * Checks that each request carries a logged-in user ticket (ut) before letting it continue down
 * the filter chain. Open API requests skip the check. Other requests read the ticket through getUt
 * and hand it to EmployeeContainer for backend domains or to UserContainer otherwise. On success
 * the user id is recorded in SystemContext; otherwise doFailFilter answers with code 770012.
 * doNoFilter still registers the ticket with UserContainer before delegating, so later code can
 * see it.
 */
package com.calvatro.user.client.filter;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;
import com.calvatro.user.client.api.DomainContainer;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.OpenApiContainer;
import com.calvatro.user.client.api.UserContainer;
import com.calvatro.user.client.model.constants.OuserFilterConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 登录校验filter
 */
public class LoginFilter extends AbstractFilter implements Filter {


    @Override
    protected List<String> privatePattern() {
        // Script, page and stylesheet files and the /public/server/ path are always listed.
        // Further patterns come from the loginFilterExcludeURL property, parsed by
        // getPatternFromStr.
        List<String> patternList = new ArrayList<>();
        patternList.add(".*\\.js");
        patternList.add(".*\\.html");
        patternList.add(".*\\.css");
        patternList.add("/public/server/.*");
        patternList.addAll(getPatternFromStr(OccPropertiesLoaderUtils.getStringValue("loginFilterExcludeURL")));
        return patternList;
    }

    @Override
    public void doFilter(HttpServletRequest req, HttpServletResponse resp, FilterChain chain) throws IOException, ServletException {
        // Open API calls pass straight through with no ticket lookup and no SystemContext changes.
        if(OpenApiContainer.isOpenApiRequest()) {
            chain.doFilter(req, resp);
            return;
        }
		// Puts the current thread's id into SystemContext under ENABLED_LOCAL_CACHE before the
		// login lookups below run.
		SystemContext.put(OuserFilterConstants.ENABLED_LOCAL_CACHE, String.valueOf(Thread.currentThread().getId()));
		if(DomainContainer.isBackend()){
		    // The ticket is handed to EmployeeContainer before isLogin is asked. The user id is
		    // read from getUserInfo only when isLogin is true.
		    String ut = getUt(req);
            EmployeeContainer.setUt(ut);
            if(EmployeeContainer.isLogin()) {
                SystemContext.setUserId(EmployeeContainer.getUserInfo().getUserId());
                chain.doFilter(req, resp);
            } else {
                if(log.isDebugEnabled()) {
                    log.debug("Login failed: {}", req.getRequestURL());
                }
                doFailFilter("770012", "没有登陆或者登陆超时！", resp);
            }
        } else {
		    // Non-backend domains go through the same steps against UserContainer.
		    String ut = getUt(req);
            UserContainer.setUt(ut);
            if(UserContainer.isLogin()) {
                SystemContext.setUserId(UserContainer.getUserInfo().getUserId());
                chain.doFilter(req, resp);
            } else {
                if(log.isDebugEnabled()) {
                    log.debug("Login failed: {}", req.getRequestURL());
                }
                doFailFilter("770012", "没有登陆或者登陆超时！", resp);
            }
        }
	}

    @Override
    protected void doNoFilter(HttpServletRequest servletRequest, HttpServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        // Even without the login check, the ticket goes to UserContainer, not EmployeeContainer,
        // before the parent handling runs.
        String ut = getUt(servletRequest);
        UserContainer.setUt(ut);
        super.doNoFilter(servletRequest, servletResponse, filterChain);
    }

    @SuppressWarnings("all")
    private String getUt(HttpServletRequest req) {
        // Lookup order is the ut header, then the ut parameter if the header is blank, then the
        // cookies.
        String ut = req.getHeader("ut");

        if(StringUtil.isBlank(ut)) {
            ut = req.getParameter("ut");
        }

        // A header or parameter value is trimmed, lower-cased and stripped of spaces, tabs, CR and
        // LF. For example, " AB c\n" becomes "abc".
        if(ut != null) {
            ut = ut.trim();
            ut = ut.toLowerCase();
            ut = ut.replaceAll(" ", "");
            ut = ut.replaceAll("\t", "");
            ut = ut.replaceAll("\r", "");
            ut = ut.replaceAll("\n", "");
            return ut;
        }

        // Reached only when neither the header nor the parameter gave a value. With no cookies the
        // result is null.
        Cookie[] cookies = req.getCookies();
        if(cookies == null || cookies.length == 0) {
            return null;
        }

        boolean utHasFind = false;
        for (Cookie cookie : cookies) {
            if (OuserFilterConstants.UT_COOKIE_KEY.equalsIgnoreCase(cookie.getName())) {
                // Cookie names match ut ignoring case. Two such cookies, say ut and UT, raise
                // business exception 770005 instead of one being picked.
                if(utHasFind) {
                    throw OdyExceptionFactory.businessException("770005");
                }
                ut = cookie.getValue();
                utHasFind = true;
            }
        }

        return ut;

    }

}
