/*
 * Guards open-platform calls marked by the OPEN-API request header. When that header equals
 * ACCESS_TOKEN ignoring case, the request URI must be in EmployeeContainer's open API permission
 * set. checkAuthorization then validates appKey, accessToken, expiry and signature from the
 * wrapped request's parameters and body; any other request passes on unchanged. On success the
 * access token is stored in SystemContext and the wrapper, not the original request, goes down the
 * chain. Each failure is answered through doFailFilter and stops the chain there.
 */
package com.calvatro.user.client.filter;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.OpenApiContainer;
import com.calvatro.user.client.model.dto.AuthorizationDTO;
import com.calvatro.user.client.util.OpenApiRequestWrapper;
import com.calvatro.user.client.util.OpenAuthUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 开放平台过滤器
 */
public class OpenApiFilter extends AbstractFilter {

	private static final String MATCHES_HEADER_NAME = "OPEN-API";
	private static final String MATCHES_HEADER_VALUE = "ACCESS_TOKEN";

	@Override
	protected List<String> privatePattern() {
		// Supplies no patterns of its own.
		return Collections.emptyList();
	}

	@Override
	protected void doFilter(HttpServletRequest req, HttpServletResponse resp, FilterChain filterChain) throws IOException, ServletException {
		String header = req.getHeader(MATCHES_HEADER_NAME);
		// Any OPEN-API header value is echoed back on the response, whether or not it triggers the
		// check.
		if(header != null) {
			resp.addHeader(MATCHES_HEADER_NAME, header);
		}
		// A missing header is null, which equalsIgnoreCase rejects, so such requests go straight
		// to the plain chain.
		if(MATCHES_HEADER_VALUE.equalsIgnoreCase(header)) {
			String requestURI = req.getRequestURI();
			Set<String> openApiPermissions = EmployeeContainer.getOpenApiUrlPermissions();
			// This is an exact string match on getRequestURI. A URI differing by a trailing slash
			// or a context prefix is refused with code 98.
			if(openApiPermissions.contains(requestURI)) {
				doFilterAuthorization(req, resp, filterChain);
			} else {
				doFailFilter("98", "无接口访问权限！", resp);
			}
		} else {
			filterChain.doFilter(req, resp);
		}
	}

	private void doFilterAuthorization(HttpServletRequest req, HttpServletResponse resp, FilterChain filterChain) throws IOException, ServletException {
		Map<String, Object> params = new HashMap<>();
		// The body is read through the wrapper, and the wrapper is what is passed downstream.
		OpenApiRequestWrapper openApiRequestWrapper = new OpenApiRequestWrapper(req);

		String body = openApiRequestWrapper.getBody();
		openApiRequestWrapper.getParameterMap().forEach((k,v) -> {
			// Single-value parameters become plain strings and others stay as String[]. For
			// example, appKey=a&appKey=b maps to an array, which checkAuthorization treats as a
			// missing appKey.
			params.put(k, v != null && v.length == 1 ? v[0] : v);
		});

		AuthorizationDTO authorization = checkAuthorization(resp, params, body);

		// A null result means doFailFilter was already called, so the chain is not continued.
		if(authorization != null) {
			SystemContext.put("OPEN_API_ACCESS_TOKEN", authorization.getAccessToken());
			filterChain.doFilter(openApiRequestWrapper, resp);
		}

	}

	/**
	 * Checks run in order, each with its own code: a missing or repeated appKey or accessToken gives 98, an
	 * unknown token or one bound to another appKey gives 97, an expired token gives 95, and a
	 * failed signature gives 94. A token whose expiry equals the current millisecond still passes.
	 */
	private AuthorizationDTO checkAuthorization(HttpServletResponse resp, Map<String, Object> params, String body) throws IOException {
		String appKey = params.get("appKey") instanceof String ? (String) params.get("appKey") : null;
		String accessToken = params.get("accessToken") instanceof String ? (String) params.get("accessToken") : null;
		if(appKey == null) {
			doFailFilter("98", "appKey 不存在", resp);
			return null;
		}
		if(accessToken == null) {
			doFailFilter("98", "accessToken 不存在", resp);
			return null;
		}

		AuthorizationDTO authorization = OpenApiContainer.queryAuthorization(accessToken);
		if(authorization == null) {
			doFailFilter("97", "accessToken 未授权", resp);
			return null;
		}

		if(!appKey.equals(authorization.getAppKey())) {
			doFailFilter("97", "accessToken 授权对象非当前 appKey", resp);
			return null;
		}

		if(authorization.getTokenExpireTime().getTime() < System.currentTimeMillis()) {
			doFailFilter("95", "accessToken 已过期", resp);
			return null;
		}

		// The signature is checked with the secret from the stored authorization, not with
		// anything the caller sent.
		boolean verifySign = OpenAuthUtils.verifySign(params, body, authorization.getAppSecret());
		if(!verifySign) {
			doFailFilter("94", "验签失败", resp);
			return null;
		}
		return authorization;
	}
}
