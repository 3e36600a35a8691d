/*
 * Resolves per-request context before letting the request through. doFilter reads the user token
 * via getUt into SystemContext, then the domain, protocol, channel code and sysCode into
 * DomainContainer. Only after putDomainInfoKey does it ask DomainContainer for the domain, backend
 * flag, channel code and company id. A known domain gets a company id and continues down the
 * chain, unless a non-backend request matches a pattern from privateInit (code 98); an unknown
 * domain fails with code 100.
 */
package com.calvatro.user.client.filter;

import com.garneno.jk.gateway.auth.utils.JwtTokenUtils;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;
import com.calvatro.user.client.api.DomainContainer;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.model.constants.OuserFilterConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DomainFilter extends AbstractFilter implements Filter {

    /**
     * Filled by privateInit; matches() needs the whole request URL to fit, so only paths starting
     * with /interface-ui/ are caught.
     */
    private List<Pattern> backendRestrictedPatterns = new ArrayList();

    /**
     * Logs under the EmployeeContainer category, not under this class.
     */
    protected static Logger logger = LoggerFactory.getLogger(EmployeeContainer.class);

    @Override
    protected List<String> privatePattern() {
        List<String> patternList = new ArrayList();
        // Re-reads the domainFilterExcludeURL property on every call; splitting it into patterns
        // is left to getPatternFromStr.
        patternList.addAll(getPatternFromStr(OccPropertiesLoaderUtils.getStringValue("domainFilterExcludeURL")));
        return patternList;
    }

    @Override
    protected void privateInit(FilterConfig filterConfig) throws ServletException {
        // Each call appends, so a second init would only add a duplicate pattern.
        backendRestrictedPatterns.add(Pattern.compile("/interface-ui/.*"));
    }

    @Override
    public void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {
        String ut = getUt(request);
        // A token already in SystemContext is only logged; a non-null ut overwrites it, while a
        // null ut leaves the old one in place.
        if (SystemContext.get(OuserFilterConstants.UT_KEY) != null) {
            logger.error("ut has exist");
        }
        if (ut != null) SystemContext.put(OuserFilterConstants.UT_KEY, ut);
        String domainUrl = request.getHeader("Original-Domain");
        if (domainUrl == null || "".equals(domainUrl)) {
            //如果Original-Domain为空  则获取服务名称作为domain
            domainUrl = request.getServerName();
        }
        //如果header里没有orderChannel，按User-Agent判断：移动端为10，否则为1
        String orderChannel = request.getHeader("orderChannel");
        if (orderChannel == null || "".equals(orderChannel)) {
            String userAgent = request.getHeader("User-Agent");
            boolean isMobile= isMobile(userAgent);
            if(isMobile){
                orderChannel = "10";
            }else{
                orderChannel ="1";
            }
        }
        String protocol = request.getHeader("x-forwarded-proto");
        if (StringUtils.isBlank(protocol)) {
            protocol = request.getRequestURL().toString().substring(0, request.getRequestURL().toString().indexOf("://") + 1);
        } else {
            protocol += ":";
        }
        DomainContainer.putDomainInfoKey(domainUrl);
        DomainContainer.putProtocol(protocol);
        String headChannelCode = request.getHeader("channelCode");
        if (StringUtils.isBlank(headChannelCode)) {
            // A blank header falls back to the channel code DomainContainer holds after
            // putDomainInfoKey, else an empty string, so null is never stored.
            headChannelCode = StringUtils.isNotBlank(DomainContainer.getChannelCode()) ? DomainContainer.getChannelCode() : "";
        }
        DomainContainer.putHeadChannelCode(headChannelCode);
        String sysCode;
        //优先取appToken信息,再取header里的信息
        Map<String, Object> middlePlatformUser = JwtTokenUtils.getMiddlePlatformExtParams(request);
        // When the token map is non-empty but lacks sysCode, the header is not consulted and
        // putSysCode is skipped.
        if (MapUtils.isNotEmpty(middlePlatformUser)){
            //取sysCode
             sysCode = (String) middlePlatformUser.get("sysCode");
        }else {
            sysCode = request.getHeader("sysCode");
        }
        if (sysCode != null) {
            DomainContainer.putSysCode(sysCode);
        }
        if (DomainContainer.hasDomain()) {
            // 当全局session中is 不为B端标志时
            if (!DomainContainer.isBackend()) {
                // 检查是否是要禁用的请求路径
                String requestUrl = this.getRequestUrl(request);
                for (Pattern pattern : backendRestrictedPatterns) {
                    // The first match rejects with code 98 and returns without calling the chain.
                    if (pattern.matcher(requestUrl).matches()) {
                        doFailFilter("98", "没有权限执行此操作！", response);
                        return;
                    }
                }
            }
            // 设置当前companyId
            Long companyId = DomainContainer.getCompanyId();
            // A null company id falls back to the fixed value 2915.
            SystemContext.setCompanyId(Optional.ofNullable(companyId).orElse(2915L));
            chain.doFilter(request, response);
        } else {
            if (log.isDebugEnabled()) {
                log.debug("Domain failed: {}", request.getRequestURL());
            }
            // The chain is not called, so the request ends here.
            doFailFilter("100", "根据域名" + domainUrl + "没有查询的domain信息！", response);
        }
    }

    public void destroy() {
        // Runs when the container takes the filter out of service, not after each request.
        SystemContext.clean();
    }

    private String getUt(HttpServletRequest req) {
        // Precedence is header, then parameter, then cookie; a blank header counts as absent.
        String ut = req.getHeader("ut");
        if (StringUtil.isBlank(ut)) {
            ut = req.getParameter("ut");
        }
        if (ut != null) {
            // Header or parameter values are normalized, e.g. " AB c\n" becomes "abc"; cookie
            // values are returned as stored.
            ut = ut.trim();
            ut = ut.toLowerCase();
            ut = ut.replaceAll(" ", "");
            ut = ut.replaceAll("\t", "");
            ut = ut.replaceAll("\r", "");
            ut = ut.replaceAll("\n", "");
            return ut;
        }
        Cookie[] cookies = req.getCookies();
        if (cookies == null || cookies.length == 0) {
            return null;
        }
        boolean utHasFind = false;
        for (Cookie cookie : cookies) {
            if (OuserFilterConstants.UT_COOKIE_KEY.equalsIgnoreCase(cookie.getName())) {
                if (utHasFind) {
                    // A second cookie matching the ut name case-insensitively fails the request
                    // with business error 770005 rather than picking one.
                    throw OdyExceptionFactory.businessException("770005");
                }
                ut = cookie.getValue();
                utHasFind = true;
            }
        }
        // Null when no cookie matches.
        return ut;
    }


}
