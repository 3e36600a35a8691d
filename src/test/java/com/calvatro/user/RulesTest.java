/*
 * Tests three servlet filters by calling them directly or through TestSupport.send, and reads back
 * what reached SystemContext or the SEEN map. The filters under test are LocaleFilter,
 * DomainFilter and LoginFilter. send clears the static SEEN map and runs the filters on the
 * calling thread. A null failCode means no filter wrote a failure body. Together the tests cover
 * the order in which LocaleFilter picks a locale, the URLs that skip the domain and login checks,
 * refusal of unsupported methods, and cleanup of the context after a request.
 */
package com.calvatro.user;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.user.client.filter.DomainFilter;
import com.calvatro.user.client.filter.LocaleFilter;
import com.calvatro.user.client.filter.LoginFilter;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import static com.calvatro.user.TestSupport.SEEN;
import static com.calvatro.user.TestSupport.failCode;
import static com.calvatro.user.TestSupport.request;
import static com.calvatro.user.TestSupport.send;
import static org.assertj.core.api.Assertions.assertThat;

/**
 * LocaleFilter, and the rules every filter applies.
 */
class RulesTest extends HostTest {

    @Test
    void localeFilterPutsThePoolAndTheRequestsLocale() throws Exception {
        LocaleFilter filter = new LocaleFilter();
        MockFilterConfig config = new MockFilterConfig();
        config.addInitParameter("defaultPoolName", "pool1");
        config.addInitParameter("defaultLocale", "en_US");
        filter.init(config);
        String[] seen = new String[2];
        // The chain records the context while the filter is still inside doFilter, which is the
        // one point where the test can be sure the filter has filled it.
        FilterChain chain = (req, res) -> {
            seen[0] = SystemContext.getLocale();
            seen[1] = SystemContext.get("poolName");
        };
        MockHttpServletRequest request = request("shop.test", "/api/cart");
        request.addHeader("Accept-Language", "fr-FR, en-US;q=0.8");
        filter.doFilter(request, new MockHttpServletResponse(), chain);
        // The header puts fr-FR first, yet the context holds en_US.
        assertThat(seen).containsExactly("en_US", "pool1");

        // the lang parameter, then the locale cookie, then Accept-Language, then the default
        request.setCookies(new Cookie("locale", "zh_CN"));
        // A cookie beats Accept-Language here, because the header is still on this request.
        assertThat(filter.getLocaleFromRequest(request)).isEqualTo("zh_CN");
        request.addParameter("lang", "ja_JP");
        // The lang parameter is added while the cookie is still set, so the parameter wins over
        // the cookie.
        assertThat(filter.getLocaleFromRequest(request)).isEqualTo("ja_JP");
        MockHttpServletRequest french = request("shop.test", "/api/cart");
        french.addHeader("Accept-Language", "fr-FR");
        // With only fr-FR in the header and no cookie or parameter, the result is the configured
        // default en_US, so a French header alone is not taken.
        assertThat(filter.getLocaleFromRequest(french)).isEqualTo("en_US");
    }

    @Test
    void excludedUrlsPassWithoutTheFiltersWork() throws Exception {
        // abstractExcludeURL, domainFilterExcludeURL and the built-in list let even unknown domains through
        for (String url : new String[] {"/health", "/static/logo.png", "/actuator/prometheus"}) {
            // The unknown domain would fail the DomainFilter, so an empty body here shows the URL
            // was exempt from the domain check.
            assertThat(failCode(send(request("nowhere.example", url), () -> { }, new DomainFilter()))).as(url).isNull();
        }
        // The same unknown domain on a non-exempt URL fails with code "100", so exemption is what
        // let the URLs above through.
        assertThat(failCode(send(request("nowhere.example", "/api/orders"), () -> { }, new DomainFilter()))).isEqualTo("100");

        // the excludeURL init parameter
        DomainFilter domainFilter = new DomainFilter();
        MockFilterConfig config = new MockFilterConfig();
        // The list is comma-separated with spaces and holds patterns, so "/callback/.*" covers
        // /callback/pay.
        config.addInitParameter("excludeURL", "/callback/.*, /notify");
        domainFilter.init(config);
        boolean[] passed = new boolean[1];
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The filter is called directly instead of through send, because send would re-init it
        // with an empty config and drop excludeURL.
        domainFilter.doFilter((ServletRequest) request("nowhere.example", "/callback/pay"), response, (req, res) -> passed[0] = true);
        assertThat(passed[0]).isTrue();

        // loginFilterExcludeURL and static files need no login, but the ticket is still loaded
        MockHttpServletRequest open = request("shop.test", "/api/public/info");
        open.addHeader("ut", "ut-member");
        assertThat(failCode(send(open, () -> { }, new LoginFilter()))).isNull();
        // The ticket from the "ut" header still reaches the context on a URL that needs no login.
        assertThat(SEEN).containsEntry("UserTicket", "ut-member");
        assertThat(failCode(send(request("shop.test", "/app.js"), () -> { }, new DomainFilter(), new LoginFilter()))).isNull();
        // Without a ticket, a URL outside the exemptions fails the LoginFilter with 770012.
        assertThat(failCode(send(request("shop.test", "/api/cart"), () -> { }, new DomainFilter(), new LoginFilter()))).isEqualTo("770012");
    }

    @Test
    void otherMethodsAreRefusedAndTheContextIsCleaned() throws Exception {
        MockHttpServletRequest put = request("shop.test", "/api/cart");
        put.setMethod("PUT");
        MockHttpServletResponse response = send(put, () -> { }, new DomainFilter());
        // SEEN stays empty after the 403 because send cleared it and the endpoint never ran.
        assertThat(response.getStatus()).isEqualTo(403);
        assertThat(SEEN).isEmpty();

        MockHttpServletRequest head = request("shop.test", "/api/cart");
        head.setMethod("HEAD");
        send(head, () -> { }, new DomainFilter());
        // HEAD reaches the endpoint, and the company id comes from the domain shop.test.
        assertThat(SEEN).containsEntry("companyId", "10");
        // send returns on the same thread that ran the filters, so null here shows the context was
        // emptied after the request.
        assertThat(SystemContext.getCompanyId()).isNull();
        assertThat(SystemContext.get("UserTicket")).isNull();
    }
}
