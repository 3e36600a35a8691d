/*
 * Tests member logins on the front domain shop.test, and the member data that MemberContainer
 * serves from the database through its caches. Filter tests send requests through DomainFilter and
 * LoginFilter and check the fail code and the userId recorded in SEEN. The cache tests set the
 * company id and ticket in SystemContext by hand and call the container in the test thread. The
 * ouser template edits tickets, users, limits and labels between reads, so each assertion shows
 * whether a value came from the cache or from a reload, and which call dropped it.
 */
package com.calvatro.user;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.user.client.api.MemberContainer;
import com.calvatro.user.client.api.UserContainer;
import com.calvatro.user.client.filter.DomainFilter;
import com.calvatro.user.client.filter.LoginFilter;
import com.calvatro.user.client.model.dto.TypeAndLevelInfo;

import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

import static com.calvatro.user.TestSupport.SEEN;
import static com.calvatro.user.TestSupport.failCode;
import static com.calvatro.user.TestSupport.request;
import static com.calvatro.user.TestSupport.send;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * Member login and member data.
 */
class MemberTest extends HostTest {

    /**
     * Template on the ouser filter write pool.
     */
    private JdbcTemplate ouser;

    @BeforeEach
    void setUp() {
        ouser = jdbc("ouserFilterDataSourceWrite");
    }

    /**
     * Builds a shop.test request on /api/cart, and sets cookies only when some are passed.
     */
    private static MockHttpServletRequest shop(Cookie... cookies) {
        MockHttpServletRequest request = request("shop.test", "/api/cart");
        if (cookies.length > 0) {
            request.setCookies(cookies);
        }
        return request;
    }

    @Test
    void memberLogsInThroughTheFilters() throws Exception {
        Object[] seen = new Object[4];
        // The lambda records what the containers see once both filters have run.
        String code = failCode(send(shop(new Cookie("ut", "ut-member")), () -> {
            seen[0] = MemberContainer.getUserCookie().getSysCode();
            seen[1] = MemberContainer.getUserId();
            seen[2] = UserContainer.getUserInfo().getUsername();
            seen[3] = UserContainer.isLogin();
        }, new DomainFilter(), new LoginFilter()));
        assertThat(code).isNull();
        assertThat(SEEN).containsEntry("userId", "1001");
        // The cookie ticket ut-member belongs to user 1001, alice, with sysCode app1.
        assertThat(seen).containsExactly("app1", 1001L, "alice", true);
    }

    @Test
    void refusesMissingExpiredAndDoubleTickets() throws Exception {
        // A request without any ticket fails with 770012.
        assertThat(failCode(send(shop(), () -> { }, new DomainFilter(), new LoginFilter()))).isEqualTo("770012");
        // ut-old is an expired ticket, here under an upper-case cookie name, and it fails in the
        // same way.
        assertThat(failCode(send(shop(new Cookie("UT", "ut-old")), () -> { }, new DomainFilter(), new LoginFilter()))).isEqualTo("770012");
        assertThat(SEEN).isEmpty();
        // A ticket parameter, trimmed and lower-cased, takes the place of the expired cookie, so
        // this request passes.
        MockHttpServletRequest byParameter = shop(new Cookie("ut", "ut-old"));
        byParameter.addParameter("ut", " UT-Member");
        assertThat(failCode(send(byParameter, () -> { }, new DomainFilter(), new LoginFilter()))).isNull();
        // Two ticket cookies whose names differ only in case count as a double ticket: instead of
        // a fail code, a BusinessException with code 770005 comes out of send.
        assertThatThrownBy(() -> send(shop(new Cookie("ut", "ut-member"), new Cookie("Ut", "ut-old")), () -> { },
                new DomainFilter(), new LoginFilter()))
                .isInstanceOfSatisfying(OdyExceptionFactory.BusinessException.class, e -> assertThat(e.getCode()).isEqualTo("770005"));
    }

    @Test
    void systemCodeAndChannelTickets() throws Exception {
        // a stored ticket that begins with the request's sysCode is a third-party ticket; an unstored one is refused
        MockHttpServletRequest unstored = shop(new Cookie("ut", "isv-u43"));
        // The ticket begins with the sysCode isv, but no row is stored for it, so it fails with
        // 770012.
        unstored.addHeader("sysCode", "isv");
        assertThat(failCode(send(unstored, () -> { }, new DomainFilter(), new LoginFilter()))).isEqualTo("770012");
        // The stored row for isv-u42 has no user id.
        ouser.update("INSERT INTO user_ticket (ut, ticket_type, company_id, create_time, expiration_time)"
                + " VALUES ('isv-u42', 1, 10, NOW(), NOW() + INTERVAL 1 HOUR)");
        MockHttpServletRequest request = shop(new Cookie("ut", "isv-u42"));
        request.addHeader("sysCode", "isv");
        Object[] seen = new Object[3];
        assertThat(failCode(send(request, () -> {
            seen[0] = MemberContainer.getThirdUserId();
            seen[1] = MemberContainer.getUserInfo().getUserId();
            seen[2] = MemberContainer.getUserCookie().getLoginType();
        }, new DomainFilter(), new LoginFilter()))).isNull();
        // No userId is recorded for a third-party ticket.
        assertThat(SEEN).doesNotContainKey("userId");
        // The third-party id is the rest of the ticket after the sysCode: "isv-u42" minus "isv"
        // gives "-u42"; there is no member user id, and the login type reads 21.
        assertThat(seen).containsExactly("-u42", null, 21);

        // a 210018 ticket naming another user than its own still answers its own user
        ouser.update("INSERT INTO user_ticket (ut, ticket_type, company_id, user_id, create_time, expiration_time)"
                + " VALUES ('2100189999', 1, 10, 1001, NOW(), NOW() + INTERVAL 1 HOUR)");
        assertThat(failCode(send(shop(new Cookie("ut", "2100189999")), () -> { }, new DomainFilter(), new LoginFilter()))).isNull();
        // userId is 1001 from the stored row, not 9999 from the tail of the ticket after 210018.
        assertThat(SEEN).containsEntry("userId", "1001");
    }

    @Test
    void ticketCachesAreRefreshedExtendedAndLoggedOut() throws Exception {
        // Nothing is cached without a company id (see DomainTest), so it is set first.
        SystemContext.setCompanyId(10L);
        MemberContainer.setUt("ut-member");
        MemberContainer.putExtraInfo("cart", 3);
        assertThat((Integer) MemberContainer.getExtraInfo("cart")).isEqualTo(3);
        String loaded = MemberContainer.getUserCookie().getIdentification();
        // The pause makes the extension happen at a later instant than the first load, so the two
        // identifications can differ.
        Thread.sleep(5);
        MemberContainer.extendUtTimeOut();
        assertThat(MemberContainer.getUserCookie().getIdentification()).isNotEqualTo(loaded);

        // The ticket row is deleted, yet isLogin still answers true from the cached ticket.
        ouser.update("DELETE FROM user_ticket WHERE ut = 'ut-member'");
        assertThat(MemberContainer.isLogin()).isTrue();
        // logout drops the cached ticket, so the same check now answers false.
        MemberContainer.logout("ut-member");
        assertThat(MemberContainer.isLogin()).isFalse();

        ouser.update("INSERT INTO user_ticket (ut, ticket_type, company_id, user_id, create_time, expiration_time)"
                + " VALUES ('ut-member', 1, 10, 1001, NOW(), NOW() + INTERVAL 1 HOUR)");
        // The ticket's extra info survived logout.
        assertThat((Integer) MemberContainer.getExtraInfo("cart")).isEqualTo(3);
        // refreshUt is what clears the ticket's extra info.
        UserContainer.refreshUt("ut-member");
        assertThat((Integer) MemberContainer.getExtraInfo("cart")).isNull();
    }

    @Test
    void memberDataComesFromTheDatabaseThroughTheCache() {
        SystemContext.setCompanyId(10L);
        MemberContainer.setUt("ut-member");
        // User 1001 has one union login, with openId open-1.
        assertThat(MemberContainer.getUnionInfo().getUnionLogins()).extracting("openId").containsExactly("open-1");
        // the ticket's sysCode chooses the new member level
        TypeAndLevelInfo typeAndLevel = MemberContainer.getTypeAndMemberInfo();
        // The gold type and level L2 are read through the ticket ut-member, whose sysCode is app1.
        assertThat(typeAndLevel.getMemberTypeDTO().getMemberTypeName()).isEqualTo("gold");
        assertThat(typeAndLevel.getMemberLevelDTO().getMemberLevelName()).isEqualTo("L2");
        // Drops the cached authority data, so the lookup by user id below loads afresh.
        MemberContainer.refreshAuthority();
        // Looked up by user id, without a ticket's sysCode, the level is L1.
        assertThat(MemberContainer.getTypeAndMemberInfo(1001L).getMemberLevelDTO().getMemberLevelName()).isEqualTo("L1");
        // a ticket with no sysCode reads the old member's row
        ouser.update("INSERT INTO user_ticket (ut, ticket_type, company_id, user_id, create_time, expiration_time)"
                + " VALUES ('ut-plain', 1, 10, 1001, NOW(), NOW() + INTERVAL 1 HOUR)");
        // Refreshed again before the lookup by ticket below.
        MemberContainer.refreshAuthority();
        assertThat(MemberContainer.getTypeAndMemberInfo("ut-plain").getMemberLevelDTO().getMemberLevelName()).isEqualTo("L1");
        // User 1001 has limitCoupon 1 and the label vip on channel CH1.
        assertThat(MemberContainer.getUserLimitInfo(1001L).getLimitCoupon()).isEqualTo(1);
        assertThat(MemberContainer.getMemberLabelInfo(1001L).getMemberRefs().get("CH1").getLabelName()).isEqualTo("vip");

        Map<String, Object> byUserId = MemberContainer.getAllCacheByUserId();
        // The limit and label reads above add no key here; only the user, union and type-and-level
        // entries are listed.
        assertThat(byUserId).containsOnlyKeys("_user", "_union", "_type_and_level");
        // Cookie and extra info are the per-ticket entries.
        assertThat(MemberContainer.getAllCacheByUt()).containsOnlyKeys("_cookie", "_extra");
        // User 2001 is the employee bob, and no member type or level is found for him, so null
        // comes back.
        assertThat(MemberContainer.getTypeAndMemberInfo(2001L)).isNull();
    }

    @Test
    void memberCachesAreClearedPerKeyAndAsynchronously() throws Exception {
        // Only the company id is set, since the lookups here go by user id.
        SystemContext.setCompanyId(10L);
        // Loads the user, limit and label entries into the caches before their rows change.
        assertThat(MemberContainer.getUserInfo(1001L).getUsername()).isEqualTo("alice");
        assertThat(MemberContainer.getUserLimitInfo(1001L).getLimitCoupon()).isEqualTo(1);
        assertThat(MemberContainer.getMemberLabelInfo(1001L).getUserChannels()).hasSize(1);
        ouser.update("UPDATE `user` SET username = 'alicia' WHERE id = 1001");
        ouser.update("UPDATE user_limit SET limit_coupon = 0");
        ouser.update("UPDATE member_label SET label_name = 'plain'");

        // Cleaning with type 2 reloads only the labels: the new label shows, while the limit and
        // the username keep their old values.
        MemberContainer.cleanMemberCache(1001L, 2);
        assertThat(MemberContainer.getMemberLabelInfo(1001L).getUserChannels().get(0).getLabelName()).isEqualTo("plain");
        assertThat(MemberContainer.getUserLimitInfo(1001L).getLimitCoupon()).isEqualTo(1);
        assertThat(MemberContainer.getUserInfo(1001L).getUsername()).isEqualTo("alice");

        // The refresh completes later, so the loop polls up to 50 times at 100 ms, about five
        // seconds, until the new limit shows.
        MemberContainer.refreshMemberCache(1001L);
        for (int i = 0; i < 50 && MemberContainer.getUserLimitInfo(1001L).getLimitCoupon() == 1; i++) {
            Thread.sleep(100);
        }
        assertThat(MemberContainer.getUserLimitInfo(1001L).getLimitCoupon()).isZero();
        // refreshAuthority for this user reloads the user entry and brings in the new name,
        // alicia.
        MemberContainer.refreshAuthority(1001L);
        assertThat(MemberContainer.getUserInfo(1001L).getUsername()).isEqualTo("alicia");
    }
}
