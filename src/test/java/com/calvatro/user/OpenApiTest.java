/*
 * Exercises open-API calls: requests signed by the call helper pass through DomainFilter,
 * OpenApiFilter and LoginFilter, and the tests check the fail code or what the containers see
 * inside. A call marked with the OPEN-API header goes through on its access token and app key
 * instead of a login ticket. The token's authorisation narrows the merchant, store and warehouse
 * data that EmployeeContainer, TenantContainer and OpenApiContainer return. The last two tests put
 * the token into SystemContext by hand and show that authorisation and URL permissions stay cached
 * until delCache.
 */
package com.calvatro.user;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.OpenApiContainer;
import com.calvatro.user.client.api.TenantContainer;
import com.calvatro.user.client.filter.DomainFilter;
import com.calvatro.user.client.filter.LoginFilter;
import com.calvatro.user.client.filter.OpenApiFilter;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.util.DigestUtils;

import static com.calvatro.user.TestSupport.SEEN;
import static com.calvatro.user.TestSupport.failCode;
import static com.calvatro.user.TestSupport.request;
import static com.calvatro.user.TestSupport.send;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * OpenApiFilter and OpenApiContainer, and open-API requests in the other containers.
 */
class OpenApiTest extends HostTest {

    /**
     * The JSON body of each call; it is signed and is expected back in SEEN under the key body.
     */
    private static final String BODY = "{\"orderId\":7}";

    /**
     * A signed open-API call: sign = MD5(secret + sorted name/value pairs + body + secret).
     */
    private static MockHttpServletRequest call(String uri, String appKey, String token, String secret) {
        MockHttpServletRequest request = request("shop.test", uri);
        // POST with a body, since the body is part of the signed text.
        request.setMethod("POST");
        // Marks the request as an open-API call; without it the request needs a normal login.
        request.addHeader("OPEN-API", "access_token");
        request.setContent(BODY.getBytes(StandardCharsets.UTF_8));
        // The text starts and ends with the secret, with the pairs in name order between them:
        // token tok-all, appKey app1 and secret s1 give
        // s1accessTokentok-allappKeyapp1{"orderId":7}s1.
        StringBuilder text = new StringBuilder(secret);
        // A null token or appKey is left out of both the request and the signed text, so the
        // signature still matches and the refusal comes from the missing value.
        if (token != null) {
            request.addParameter("accessToken", token);
            text.append("accessToken").append(token);
        }
        if (appKey != null) {
            request.addParameter("appKey", appKey);
            text.append("appKey").append(appKey);
        }
        text.append(BODY).append(secret);
        // The sign is the lower-case hex MD5 of that text, and the sign itself is not part of it.
        request.addParameter("sign", DigestUtils.md5DigestAsHex(text.toString().getBytes(StandardCharsets.UTF_8)));
        return request;
    }

    private static String code(MockHttpServletRequest request, Runnable inside) throws Exception {
        // All three filters are applied to each call.
        return failCode(send(request, inside, new DomainFilter(), new OpenApiFilter(), new LoginFilter()));
    }

    @Test
    void signedCallReachesTheEndpointWithItsBody() throws Exception {
        // Array slots hand values out of the lambda that runs inside the request.
        List<Object>[] ids = new List[2];
        boolean[] login = new boolean[2];
        assertThat(code(call("/api/open/orders", "app1", "tok-merchant", "s1"), () -> {
            ids[0] = new java.util.ArrayList<>(EmployeeContainer.getMerchantInfo().getAuthMerchantList());
            ids[1] = new java.util.ArrayList<>(OpenApiContainer.getStoreIds(null));
            login[0] = EmployeeContainer.isLogin();
            login[1] = TenantContainer.isLogin();
        })).isNull();
        // The token and the body are recorded, but no userId, since no member or employee ticket
        // is involved.
        assertThat(SEEN).containsEntry("OPEN_API_ACCESS_TOKEN", "tok-merchant").containsEntry("body", BODY)
                .doesNotContainKey("userId");
        // Token tok-merchant limits the merchants to 101 and the stores to 201 and 203, which are
        // the M101 stores in EmployeeTest.
        assertThat(ids[0]).extracting("merchantId").containsExactly(101L);
        assertThat(ids[1]).containsExactlyInAnyOrder(201L, 203L);
        // Both the employee and the tenant container report a login for the open-API call.
        assertThat(login).containsExactly(true, true);
    }

    @Test
    void refusesUnpermittedUnsignedUnknownAndExpiredCalls() throws Exception {
        // Code 98 covers a URL the token is not permitted, a missing appKey and a missing token.
        assertThat(code(call("/api/open/users", "app1", "tok-all", "s1"), () -> { })).isEqualTo("98");
        assertThat(code(call("/api/open/orders", null, "tok-all", "s1"), () -> { })).isEqualTo("98");
        assertThat(code(call("/api/open/orders", "app1", null, "s1"), () -> { })).isEqualTo("98");
        // 97 for a token without authorisation, and for an appKey that does not belong to the
        // token.
        assertThat(code(call("/api/open/orders", "app1", "tok-none", "s1"), () -> { })).isEqualTo("97");
        assertThat(code(call("/api/open/orders", "app2", "tok-all", "s1"), () -> { })).isEqualTo("97");
        // 95 for an expired token, and 94 for a sign made with the wrong secret.
        assertThat(code(call("/api/open/orders", "app1", "tok-expired", "s1"), () -> { })).isEqualTo("95");
        assertThat(code(call("/api/open/orders", "app1", "tok-all", "wrong"), () -> { })).isEqualTo("94");
        // None of these refusals recorded anything.
        assertThat(SEEN).isEmpty();
        // without the header the call is no open-API call, and needs a login
        MockHttpServletRequest plain = call("/api/open/orders", "app1", "tok-all", "s1");
        // The signature stays valid; the 770012 refusal comes from the missing ticket.
        plain.removeHeader("OPEN-API");
        assertThat(code(plain, () -> { })).isEqualTo("770012");
    }

    @Test
    void authTypesNarrowTheEmployeesData() {
        SystemContext.setCompanyId(10L);
        // Set under the same key that SEEN shows OpenApiFilter recording.
        SystemContext.put(OpenApiContainer.OPEN_API_ACCESS_TOKEN, "tok-all");
        // tok-all yields the employee's merchant grants 101 and 103, three stores, warehouse 301
        // and a single permitted URL.
        assertThat(OpenApiContainer.getMerchantIds(null)).containsExactlyInAnyOrder(101L, 103L);
        assertThat(OpenApiContainer.getStoreInfo().getAuthStoreList()).hasSize(3);
        assertThat(OpenApiContainer.getWarehouseIds()).containsExactly(301L);
        assertThat(OpenApiContainer.getOpenApiUrlPermissions()).containsExactly("/api/open/orders");

        // tok-store narrows the stores to 201 and the merchants seen through TenantContainer to
        // 101.
        SystemContext.put(OpenApiContainer.OPEN_API_ACCESS_TOKEN, "tok-store");
        assertThat(OpenApiContainer.getStoreIds(null)).containsExactly(201L);
        assertThat(TenantContainer.getMerchantInfo().getAuthMerchantList()).extracting("merchantId").containsExactly(101L);
        assertThat(EmployeeContainer.getStoreInfo().getAuthStoreList()).extracting("storeId").containsExactly(201L);
        // Under an open-API token, no employee user id is set.
        assertThat(EmployeeContainer.getUserInfo().getUserId()).isNull();

        SystemContext.put(OpenApiContainer.OPEN_API_ACCESS_TOKEN, "tok-other");
        // tok-other yields no merchant ids; getMerchantInfo then throws 770011, and getStoreInfo
        // throws as well.
        assertThat(OpenApiContainer.getMerchantIds(null)).isNull();
        assertThatThrownBy(OpenApiContainer::getMerchantInfo)
                .isInstanceOfSatisfying(OdyExceptionFactory.BusinessException.class, e -> assertThat(e.getCode()).isEqualTo("770011"));
        assertThatThrownBy(OpenApiContainer::getStoreInfo).isInstanceOf(OdyExceptionFactory.BusinessException.class);
    }

    @Test
    void delCacheForgetsTheTokenAndPermissions() {
        SystemContext.setCompanyId(10L);
        SystemContext.put(OpenApiContainer.OPEN_API_ACCESS_TOKEN, "tok-merchant");
        // The first reads cache the token's authorisation, merchant 101, and its single URL
        // permission.
        assertThat(OpenApiContainer.getAuthorization().getMerchantId()).isEqualTo(101L);
        assertThat(OpenApiContainer.getOpenApiUrlPermissions()).hasSize(1);
        JdbcTemplate osc = jdbc("oscDataSourceWrite");
        osc.update("UPDATE open_api_authorization SET merchant_id = 102");
        osc.update("DELETE FROM open_api_permission");
        // The database now says merchant 102 with no permissions, but the cached authorisation
        // still answers 101.
        assertThat(OpenApiContainer.getAuthorization().getMerchantId()).isEqualTo(101L);
        // delCache drops both cached entries, so the next reads show merchant 102 and an empty
        // permission list.
        OpenApiContainer.delCache();
        assertThat(OpenApiContainer.getAuthorization().getMerchantId()).isEqualTo(102L);
        assertThat(OpenApiContainer.getOpenApiUrlPermissions()).isEmpty();
    }
}
