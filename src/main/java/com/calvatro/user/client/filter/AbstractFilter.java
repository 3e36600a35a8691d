/*
 * Base servlet filter that decides for each request whether subclass filtering applies. At init it
 * gathers exclusion entries from the "excludeURL" init parameter, the subclass's privatePattern(),
 * the "abstractExcludeURL" property and a fixed list, and compiles each entry into a regex. For
 * each request it first checks DomainContainer.isFilterEnabled(), then builds the path from
 * servlet path and path info. Excluded paths go to doNoFilter, which by default just continues the
 * chain. Other paths must use POST, GET or HEAD, otherwise a 403 is sent, before the subclass
 * doFilter runs. SystemContext is cleaned after every request.
 */
package com.calvatro.user.client.filter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;
import com.calvatro.user.client.api.DomainContainer;

import eu.bitwalker.useragentutils.DeviceType;
import eu.bitwalker.useragentutils.OperatingSystem;
import eu.bitwalker.useragentutils.UserAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public abstract class AbstractFilter implements Filter {

    /**
     * Raw entries, used both as regex sources and as literal prefixes in isMustFilter.
     */
    private final List<String> noFilterUrlList = new ArrayList<>();
    /**
     * Holds only the entries that compiled, so an entry that is not a valid regex still works
     * through the prefix check.
     */
    private final List<Pattern> patternList = new ArrayList<>();

    protected final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Compared with case-sensitive contains, so a lowercase "post" is rejected.
     */
    private final List<String> legalMethodList = Arrays.asList("POST", "GET", "HEAD");

    /**
     * Splits on commas and trims each item, dropping empties: " /a, ,/b " gives ["/a", "/b"]. A
     * null or blank input gives an empty list.
     */
    protected List<String> getPatternFromStr(String str){
        List<String> list = new ArrayList<>();
        if(str == null || str.trim().isEmpty()){
            return list;
        }
        List<String> items = Arrays.asList(str.trim().split(","));
        items.forEach(i->{
            String item = i.trim();
            if (!item.isEmpty()) {
                list.add(item);
            }
        });
        return list;
    }

    /**
     * privateInit runs last, so a subclass's own setup happens after all patterns are compiled.
     */
    public void init(FilterConfig filterConfig) throws ServletException {
        String excludeUrl = filterConfig.getInitParameter("excludeURL");
        noFilterUrlList.addAll(getPatternFromStr(excludeUrl));
        noFilterUrlList.addAll(privatePattern());
        //设置不需要走filter
        noFilterUrlList.addAll(getPatternFromStr(OccPropertiesLoaderUtils.getStringValue("abstractExcludeURL")));
        //健康检查
        noFilterUrlList.add("/chk\\.html");
        noFilterUrlList.add("/cloud/.*");
        noFilterUrlList.add("/v2/.*");
        noFilterUrlList.add("/webjars/.*");
        noFilterUrlList.add("/swagger/.*");
        noFilterUrlList.add("/swagger-resource");
        noFilterUrlList.add("/swagger-ui.*");
        //测试服务是否正常
        noFilterUrlList.add("/testException.*");
        //监控
        noFilterUrlList.add("/actuator/prometheus");
        log.debug("noFilterUrlListSize:{}",noFilterUrlList.size());
        if(log.isDebugEnabled())log.debug("noFilterUrlList:{}",JSON.toJSONString(noFilterUrlList));
        // A failed compile is logged and skipped, and the remaining entries are still compiled.
        noFilterUrlList.forEach(i->{
            try {
               patternList.add(Pattern.compile(i));
            }catch (Exception e){
                OdyExceptionFactory.log(e);
                log.error("url :{},不是正则表达式，建议修改",i);
            }
        });
        privateInit(filterConfig);
    }

    protected abstract List<String> privatePattern();

    protected void privateInit(FilterConfig filterConfig) throws ServletException {

    }

    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) servletRequest;
        HttpServletResponse resp = (HttpServletResponse) servletResponse;
        try {
            // When disabled, the chain is not called and nothing is written to the response; the
            // finally block still cleans SystemContext.
            if (!DomainContainer.isFilterEnabled()) {
                LoggerFactory.getLogger(ApplicationContext.class).error("b() is error");
                return;
            }
            String requestUrl = getRequestUrl(req);
            if (isMustFilter(requestUrl)) {
                String method = req.getMethod();
                // The method check applies only to paths that are not excluded; excluded paths
                // accept any method.
                if (!legalMethodList.contains(method)) {
                    log.warn("method no legal:{}", method);
                    resp.sendError(HttpServletResponse.SC_FORBIDDEN);
                    return;
                }
                doFilter(req, resp, filterChain);
            } else {
                doNoFilter(req, resp, filterChain);
            }
        } finally {
            // The chain runs inside this try, so the cleanup happens after downstream processing,
            // including when it throws.
            SystemContext.clean();
        }
    }

    protected void doNoFilter(HttpServletRequest servletRequest, HttpServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        filterChain.doFilter(servletRequest, servletResponse);
    }

    /**
     * Returns false on a full regex match, then on a literal prefix match up to the first "*". For
     * the entry "/swagger-resource" (no "*"), "/swagger-resources/x" starts with it and is
     * excluded, though the regex does not match. An entry of just "*" fails to compile and leaves
     * an empty prefix, which excludes every path.
     */
    private boolean isMustFilter(String requestUrl) {
        for(Pattern pattern : patternList) {
            if (pattern.matcher(requestUrl).matches()) {
                return false;
            }
        }
        // 按*之前的前缀或完整地址匹配一下
        for (String s : noFilterUrlList) {

            int index = s.indexOf("*");
            String pre;
            if (index == -1) {
                pre = s;
            } else {
                pre = s.substring(0, index);
            }
            if (requestUrl.startsWith(pre)) {
                return false;
            }
            if(Objects.equals(s, requestUrl)){
                return false;
            }
        }
        return true;
    }

    /**
     * True only when the parsed operating system reports DeviceType.MOBILE; any other device type
     * gives false.
     */
    protected boolean isMobile(String userAgent) {
        UserAgent ua = UserAgent.parseUserAgentString(userAgent);
        OperatingSystem os = ua.getOperatingSystem();
        if (DeviceType.MOBILE.equals(os.getDeviceType())) {
            return true;
        }

        return false;
    }

    protected abstract void doFilter(HttpServletRequest req, HttpServletResponse resp, FilterChain filterChain) throws IOException, ServletException;

    /**
     * The result leaves out the context path and the query string, and a null part counts as
     * empty: servlet path "/api" with path info "/x" gives "/api/x".
     */
    protected String getRequestUrl(HttpServletRequest req) {
        String servletPath = req.getServletPath();
        String pathInfo = req.getPathInfo();
        String requestUrl = (servletPath == null ? "" : servletPath) + (pathInfo == null ? "" : pathInfo);
        return requestUrl;
    }

    /**
     * Writes {"code":…,"message":…} as the body under a text/html UTF-8 content type. The writer
     * is then closed, so nothing more can be written to this response.
     */
    protected void doFailFilter(String code, String message, HttpServletResponse response) throws IOException {

        response.setCharacterEncoding("UTF-8");
        response.setContentType("text/html;charset=utf-8");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", code);
        jsonObject.put("message", message);

        String s = jsonObject.toString();

        log.error(s);
        response.getWriter().write(s);
        response.getWriter().close();

    }
}
