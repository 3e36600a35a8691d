/*
 * Exercises domain resolution through DomainFilter and the DomainContainer lookups, with each test
 * starting from the rows and empty caches that HostTest resets. Requests are built with
 * TestSupport.request and run through the filter with send. Each test is judged by the fail code
 * of the response and by SEEN, the map of named values the assertions read after a request. The
 * cache test edits domain_info through the osc template. It shows that changes stay hidden until
 * refreshCache, and that values other than domain info are kept per company id taken from
 * SystemContext.
 */
package com.calvatro.user;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.user.client.api.DomainContainer;
import com.calvatro.user.client.api.MemberContainer;
import com.calvatro.user.client.filter.DomainFilter;
import com.calvatro.user.client.util.CacheCommUtils;
import com.calvatro.user.client.model.dto.DomainInfoDTO;
import com.calvatro.user.client.model.dto.UserInfo;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import static com.calvatro.user.TestSupport.SEEN;
import static com.calvatro.user.TestSupport.failCode;
import static com.calvatro.user.TestSupport.request;
import static com.calvatro.user.TestSupport.send;
import static org.assertj.core.api.Assertions.assertThat;

/**
 * DomainFilter and DomainContainer, with the shared cache and DomainContainer's local cache.
 */
class DomainTest extends HostTest {

    /**
     * Template on the osc write pool, used to change domain_info rows in the middle of a test.
     */
    private JdbcTemplate osc;

    @BeforeEach
    void setUp() {
        // Built again before each test from the bean named oscDataSourceWrite, through
        // HostTest.jdbc.
        osc = jdbc("oscDataSourceWrite");
    }

    @Test
    void resolvesTheDomainIntoSystemContext() throws Exception {
        // This host name is not the one resolved: the Original-Domain header below wins, as
        // companyId 10 and the cookie domain .shop.test show.
        MockHttpServletRequest request = request("ignored.example", "/api/orders");
        request.addHeader("Original-Domain", "shop.test");
        // The forwarded protocol gives protocol https: in SEEN; the second test sends none and
        // gets http:.
        request.addHeader("x-forwarded-proto", "https");
        // Only the middle part of the token carries data, the URL-safe Base64 of a JSON object
        // with sysCode app9; the other two parts are fixed literals.
        String claims = Base64.getUrlEncoder().encodeToString("{\"sysCode\":\"app9\"}".getBytes(StandardCharsets.UTF_8));
        request.addHeader("appToken", "e30." + claims + ".sig");
        // A sysCode header is sent as well, but sys_code ends up app9, so the token's claim takes
        // precedence over the header.
        request.addHeader("sysCode", "ignored");
        // A padded, upper-case ticket; SEEN shows UserTicket as ut-member, so the value is trimmed
        // and lower-cased.
        request.addHeader("ut", " UT-Member ");
        // Array slots let the lambda that runs inside the request hand values out, since a lambda
        // cannot assign a local variable.
        String[] seen = new String[3];
        MockHttpServletResponse response = send(request, () -> {
            seen[0] = DomainContainer.getCookieDomain();
            seen[1] = DomainContainer.getChannelMode();
            seen[2] = String.valueOf(DomainContainer.getTerminalPlatformId());
        }, new DomainFilter());

        assertThat(failCode(response)).isNull();
        assertThat(SEEN).containsEntry("companyId", "10").containsEntry("protocol", "https:")
                .containsEntry("head_channel_code", "CH1").containsEntry("sys_code", "app9")
                .containsEntry("UserTicket", "ut-member");
        // For shop.test the cookie domain gains a leading dot, the channel mode is B2C and the
        // terminal platform id is 3.
        assertThat(seen).containsExactly(".shop.test", "B2C", "3");
    }

    @Test
    void fallsBackToServerNameRegexRowsAndSysCodeHeader() throws Exception {
        // h5-abc.test has no row of its own and matches the regex row with id 3 (see the cache
        // test), which gives company 11.
        MockHttpServletRequest request = request("h5-abc.test", "/api/orders");
        // With no appToken, the sysCode header supplies sys_code, and the channelCode header
        // replaces the head channel.
        request.addHeader("sysCode", "app2");
        request.addHeader("channelCode", "CHX");
        assertThat(failCode(send(request, () -> { }, new DomainFilter()))).isNull();
        assertThat(SEEN).containsEntry("companyId", "11").containsEntry("sys_code", "app2")
                .containsEntry("head_channel_code", "CHX").containsEntry("protocol", "http:");
    }

    @Test
    void refusesUnknownDomainsAndBackendUrlsOnFrontDomains() throws Exception {
        // An unknown host fails with code 100, and SEEN stays empty, so nothing is recorded once
        // resolution fails.
        assertThat(failCode(send(request("nowhere.example", "/api/orders"), () -> { }, new DomainFilter()))).isEqualTo("100");
        assertThat(SEEN).isEmpty();
        // The /interface-ui path is refused with 98 on the front domain shop.test, but it passes
        // on the backend domain admin.test.
        assertThat(failCode(send(request("shop.test", "/interface-ui/menu"), () -> { }, new DomainFilter()))).isEqualTo("98");
        assertThat(failCode(send(request("admin.test", "/interface-ui/menu"), () -> { }, new DomainFilter()))).isNull();
        assertThat(SEEN).containsEntry("companyId", "10");
    }

    @Test
    void domainsAreCachedUntilRefreshed() {
        // Loads admin.test into both caches while its row still marks it as a backend domain.
        assertThat(DomainContainer.isBackend("admin.test")).isTrue();
        // Only the database changes here; the answers below stay the same until the refresh.
        osc.update("UPDATE domain_info SET business_platform_id = 2 WHERE access_domain = 'admin.test'");
        // the local cache, and behind it the shared cache under the "" company, still answer
        DomainContainer.getDomainInfoCache().invalidateAll();
        assertThat(DomainContainer.isBackend("admin.test")).isTrue();
        // A loader that returns null proves the shared entry already exists; it is stored under an
        // empty company id with a timeout of 7200.
        DomainInfoDTO shared = CacheCommUtils.getAndLoadByDefaultCompanyId("admin.test", 1, () -> null);
        assertThat(shared.getCacheCompanyId()).isEmpty();
        assertThat(shared.getTimeOut()).isEqualTo(7200);

        // The refresh drops the entry from both layers, so the next read loads the updated row and
        // isBackend turns false.
        DomainContainer.refreshCache("admin.test");
        assertThat(DomainContainer.isBackend("admin.test")).isFalse();

        // a regex row's shared entry stands under the requested domain, not the row's pattern
        assertThat(DomainContainer.getCookieDomain("h5-abc.test")).isEqualTo(".test");
        // Row 3 is the regex row that h5-abc.test matched, so refreshing by the requested host
        // name is enough to reload it.
        osc.update("UPDATE domain_info SET cookie_domain = '.new.test' WHERE id = 3");
        DomainContainer.refreshCache("h5-abc.test");
        assertThat(DomainContainer.getCookieDomain("h5-abc.test")).isEqualTo(".new.test");

        // other values are kept per company id
        SystemContext.setCompanyId(10L);
        // The user entry is stored under the current company id, 10.
        assertThat(MemberContainer.getUserInfo(1001L).getCacheCompanyId()).isEqualTo("10");
        SystemContext.setCompanyId(11L);
        // The same key under company 11 finds nothing, and the null loader adds nothing.
        assertThat(CacheCommUtils.<UserInfo>getAndLoadByCompanyId("1001_user", 1, () -> null)).isNull();
        // with no company id nothing is read or loaded
        SystemContext.setCompanyId(null);
        // Even a loader that would build a UserInfo yields null while no company id is set.
        assertThat(CacheCommUtils.<UserInfo>getAndLoadByCompanyId("1001_user", 1, UserInfo::new)).isNull();
    }
}
