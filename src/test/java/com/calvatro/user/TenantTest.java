/*
 * Tests TenantContainer through the ticket "ut-tenant" under company 10, both set on the test
 * thread before each test. Most reads come from the loaded rows, and the tests also check when the
 * login state is reread. A JdbcTemplate on the ouser write pool changes rows under the container
 * between calls.
 */
package com.calvatro.user;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.user.client.api.TenantContainer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

/**
 * The tenant account container.
 */
class TenantTest extends HostTest {

    private JdbcTemplate ouser;

    @BeforeEach
    void setUp() {
        // The write pool is the one the shared rows were loaded into.
        ouser = jdbc("ouserFilterDataSourceWrite");
        SystemContext.setCompanyId(10L);
        TenantContainer.setUt("ut-tenant");
    }

    @Test
    void tenantAccountThroughItsTicket() {
        assertThat(TenantContainer.isLogin()).isTrue();
        assertThat(TenantContainer.getAccountId()).isEqualTo(5002L);
        assertThat(TenantContainer.getUserInfo()).extracting("username", "authOn", "operaOn").containsExactly("carol", 0, 0);
        assertThat(TenantContainer.getMerchantInfo().getAuthMerchantList()).extracting("merchantId", "channelCodes")
                .containsExactly(tuple(104L, java.util.Collections.singletonList("CH2")));
        assertThat(TenantContainer.getChannelInfo().getAuthChannelList()).extracting("channelCode").containsExactly("CH2");
        // split keeps empty leading parts, so a list such as ",M1,B1" gives "", "M1" and "B1". The
        // empty entry is therefore expected.
        assertThat(TenantContainer.getFunctionInfo().getFunctionCodes().split(",")).containsExactlyInAnyOrder("", "M1", "B1");

        TenantContainer.extendUtTimeOut();
        ouser.update("DELETE FROM user_ticket WHERE ut = 'ut-tenant'");
        // The ticket row is gone, yet the login still holds, so isLogin does not reread the
        // database on each call.
        assertThat(TenantContainer.isLogin()).isTrue();
        TenantContainer.refreshUt();
        // After refreshUt, the next check sees the deleted row.
        assertThat(TenantContainer.isLogin()).isFalse();
    }

    @Test
    void unauditedMerchantsAreLeftOut() {
        // business_status 0 marks merchant 104 as not audited, which removes the account's only
        // merchant.
        ouser.update("UPDATE merchant SET business_status = 0 WHERE id = 104");
        assertThat(TenantContainer.getMerchantInfo().getAuthMerchantList()).isEmpty();
        // an account without merchant gets the placeholder channel
        assertThat(TenantContainer.getChannelInfo(1L).getAuthChannelList()).extracting("channelCode").containsExactly("-1");
    }
}
