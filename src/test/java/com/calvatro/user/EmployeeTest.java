/*
 * Checks how an employee ticket on the backend domain admin.test becomes a login, and how
 * EmployeeContainer serves that employee's data permissions, warehouses and function permissions.
 * Filter-based tests send requests through DomainFilter and LoginFilter. The other tests call
 * asEmployee to set the same context directly and then read the containers in the test thread. The
 * ouser template edits ticket, grant and role rows, to show which answers stay cached until a
 * refresh call. OuserFilterService is also queried directly for function and domain info.
 */
package com.calvatro.user;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.user.client.api.DomainContainer;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.UserContainer;
import com.calvatro.user.client.filter.DomainFilter;
import com.calvatro.user.client.filter.LoginFilter;
import com.calvatro.user.client.model.dto.AuthCustomerDTO;
import com.calvatro.user.client.model.dto.AuthInfo;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.AuthWarehouseDTO;
import com.calvatro.user.client.model.dto.FunctionInfo;
import com.calvatro.user.client.model.dto.UserInfo;
import com.calvatro.user.filter.manage.OuserFilterService;

import java.util.Collections;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

import static com.calvatro.user.TestSupport.SEEN;
import static com.calvatro.user.TestSupport.failCode;
import static com.calvatro.user.TestSupport.request;
import static com.calvatro.user.TestSupport.send;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

/**
 * Employee login, data permissions, warehouses and function permissions.
 */
class EmployeeTest extends HostTest {

    /**
     * Injected from the test host's Spring context and called directly in the function-permission
     * test.
     */
    @Autowired
    private OuserFilterService ouserFilterService;

    /**
     * Template on the ouser filter write pool, for editing tickets, grants and roles during a
     * test.
     */
    private JdbcTemplate ouser;

    @BeforeEach
    void setUp() {
        ouser = jdbc("ouserFilterDataSourceWrite");
    }

    /**
     * The context a host's code has inside a request of employee 2001 on the backend domain.
     */
    private static void asEmployee() {
        DomainContainer.putDomainInfoKey("admin.test");
        SystemContext.setCompanyId(10L);
        // The ticket ut-emp belongs to user 2001, as the userId in the login test shows.
        EmployeeContainer.setUt("ut-emp");
    }

    @Test
    void employeeLogsInOnTheBackendDomain() throws Exception {
        MockHttpServletRequest request = request("admin.test", "/api/orders");
        // The employee ticket comes in a header here; the member case below uses a cookie instead.
        request.addHeader("ut", "ut-emp");
        UserInfo[] user = new UserInfo[1];
        // UserContainer.getUserInfo inside the request returns the employee bob, so the shared
        // getter follows whichever kind of user logged in.
        assertThat(failCode(send(request, () -> user[0] = UserContainer.getUserInfo(), new DomainFilter(), new LoginFilter()))).isNull();
        assertThat(SEEN).containsEntry("userId", "2001");
        assertThat(user[0].getUsername()).isEqualTo("bob");
        // operaOn 1 and authOn 0 are the flags loaded for bob.
        assertThat(user[0].getOperaOn()).isEqualTo(1);
        assertThat(user[0].getAuthOn()).isZero();

        // a member ticket is no employee ticket
        MockHttpServletRequest member = request("admin.test", "/api/orders");
        member.setCookies(new Cookie("ut", "ut-member"));
        // ut-member is a valid member ticket on shop.test, yet on the backend domain it fails with
        // 770012, the code that a missing ticket gets in MemberTest.
        assertThat(failCode(send(member, () -> { }, new DomainFilter(), new LoginFilter()))).isEqualTo("770012");
    }

    @Test
    void employeeTicketCaches() throws Exception {
        asEmployee();
        // Extra info stored through EmployeeContainer is read back through UserContainer, so both
        // use the same ticket-keyed entry.
        EmployeeContainer.putExtraInfo("tab", "orders");
        assertThat((String) UserContainer.getExtraInfo("tab")).isEqualTo("orders");
        // identification differs once the ticket's timeout is extended, so it marks that the
        // cookie entry was rewritten.
        String loaded = EmployeeContainer.getUserCookie().getIdentification();
        // The pause makes the extension happen at a later instant than the first load, so the two
        // identifications can differ.
        Thread.sleep(5);
        EmployeeContainer.extendUtTimeOut();
        assertThat(EmployeeContainer.getUserCookie().getIdentification()).isNotEqualTo(loaded);

        // refreshUt(ut) clears the ticket it is given, also when the request has none
        SystemContext.clean();
        DomainContainer.putDomainInfoKey("admin.test");
        SystemContext.setCompanyId(10L);
        // Called before setUt, this shows that the argument alone is enough to clear the ticket's
        // cached extra info.
        UserContainer.refreshUt("ut-emp");
        EmployeeContainer.setUt("ut-emp");
        assertThat((String) EmployeeContainer.getExtraInfo("tab")).isNull();
        // With the ticket row gone, refreshUt has nothing to reload, so the employee is no longer
        // logged in.
        ouser.update("DELETE FROM user_ticket WHERE ut = 'ut-emp'");
        EmployeeContainer.refreshUt();
        assertThat(EmployeeContainer.isLogin()).isFalse();
    }

    @Test
    void dataPermissionsOfTheEmployee() {
        asEmployee();
        // Merchant 101 carries channel CH1, while 103 has no channel list, so its channelCodes is
        // null rather than empty.
        assertThat(EmployeeContainer.getMerchantInfo().getAuthMerchantList()).extracting("merchantId", "channelCodes")
                .containsExactlyInAnyOrder(tuple(101L, Collections.singletonList("CH1")), tuple(103L, null));
        // Looked up by user id, the full list also holds 102, which the granted list above leaves
        // out.
        assertThat(EmployeeContainer.getAllMerchantInfo(2001L).getAuthMerchantList()).extracting("merchantId")
                .containsExactlyInAnyOrder(101L, 102L, 103L);
        // own stores, stores of the granted channels, stores of the merchants granted as themselves
        assertThat(EmployeeContainer.getStoreInfo().getAuthStoreList()).extracting("storeId", "merchantCode")
                .containsExactlyInAnyOrder(tuple(201L, "M101"), tuple(202L, "M102"), tuple(203L, "M101"));
        // With no arguments only the employee's own store 201 remains; the (true, false) form
        // below adds 202 but still leaves out 203.
        assertThat(EmployeeContainer.getStoreInfoExclusion().getAuthStoreList()).extracting("storeId").containsExactly(201L);
        assertThat(EmployeeContainer.getStoreInfoExclusion(true, false).getAuthStoreList()).extracting("storeId")
                .containsExactlyInAnyOrder(201L, 202L);
        assertThat(EmployeeContainer.getCustomerInfo().getAuthCustomerList()).extracting("customerCode").containsExactly("C601");
        assertThat(EmployeeContainer.getSupplierInfo().getAuthSupplierList()).extracting("supplierCode").containsExactly("P701");
        assertThat(EmployeeContainer.getChannelInfo().getAuthChannelList()).extracting("channelCode").containsExactly("CH1");
        // The bundled auth info pairs the merchant grants with the own store only, not with the
        // wider store list.
        AuthInfo auth = EmployeeContainer.getEmployeeAuthInfo();
        assertThat(auth.getAuthMerchantList()).extracting("merchantId").containsExactlyInAnyOrder(101L, 103L);
        assertThat(auth.getAuthStoreList()).extracting("storeId").containsExactly(201L);
        // After these reads the user-id cache holds exactly these six keys; the channel list read
        // above adds none.
        assertThat(EmployeeContainer.getAllCacheByUserId()).containsOnlyKeys("_employee", "_merchant", "_store",
                "_warehouse", "_customer", "_supplier");
    }

    @Test
    void filteredGettersKeepMatchesOrOnePlaceholder() {
        asEmployee();
        AuthMerchantDTO merchant = new AuthMerchantDTO();
        // With only channel CH1 set on the filter, merchant 101 is kept and 103 drops out.
        merchant.setChannelCodes(Collections.singletonList("CH1"));
        assertThat(EmployeeContainer.getMerchantInfo(merchant).getAuthMerchantList()).extracting("merchantId").containsExactly(101L);
        // When nothing matches, the list holds a single placeholder with id -1 instead of being
        // empty.
        merchant.setMerchantCode("nope");
        assertThat(EmployeeContainer.getMerchantInfo(merchant).getAuthMerchantList()).extracting("merchantId").containsExactly(-1L);
        AuthStoreDTO store = new AuthStoreDTO();
        // Filtering on merchant name south keeps store 202 alone.
        store.setMerchantName("south");
        assertThat(EmployeeContainer.getStoreInfo(store).getAuthStoreList()).extracting("storeId").containsExactly(202L);
        AuthCustomerDTO customer = new AuthCustomerDTO();
        // No customer has type 9, so the -1 placeholder comes back.
        customer.setCustomerType(9);
        assertThat(EmployeeContainer.getCustomerInfo(customer).getAuthCustomerList()).extracting("customerId").containsExactly(-1L);
        AuthWarehouseDTO warehouse = new AuthWarehouseDTO();
        // Filtering warehouses on merchant id 102 keeps warehouse 302.
        warehouse.setMerchantId(102L);
        assertThat(EmployeeContainer.getWarehouseInfo(warehouse).getAuthWarehouseList()).extracting("warehouseId").containsExactly(302L);
    }

    @Test
    void allGrantsUnknownUsersAndRefresh() {
        asEmployee();
        // Loads the single granted channel into the cache before the grants change.
        assertThat(EmployeeContainer.getChannelInfo().getAuthChannelList()).hasSize(1);
        // Setting entity_ids to [-2] for entity types 1 and 6 turns the merchants into 101, 103
        // and 104 and the channels into CH1 and CH2 once the authority is refreshed.
        ouser.update("UPDATE user_data_auth SET entity_ids = '[-2]' WHERE entity_type IN (1, 6)");
        // Without this refresh, the grants cached by the first read would still answer.
        EmployeeContainer.refreshAuthority();
        assertThat(EmployeeContainer.getMerchantInfo().getAuthMerchantList()).extracting("merchantId")
                .containsExactlyInAnyOrder(101L, 103L, 104L);
        assertThat(EmployeeContainer.getChannelInfo().getAuthChannelList()).extracting("channelCode")
                .containsExactlyInAnyOrder("CH1", "CH2");
        // a user without grants gets one placeholder entry in each list
        assertThat(EmployeeContainer.getStoreInfo(1001L).getAuthStoreList()).extracting("storeId").containsExactly(-1L);
        assertThat(EmployeeContainer.getWarehouseInfo(1001L).getAuthWarehouseList()).extracting("warehouseId").containsExactly(-1L);
    }

    @Test
    void warehousesComeFromTheWarehouseServiceWithTheirMerchants() {
        asEmployee();
        // Each warehouse comes back with the code and name of its merchant, M101 east shop for 301
        // and M102 south shop for 302.
        assertThat(EmployeeContainer.getWarehouseInfo().getAuthWarehouseList())
                .extracting("warehouseId", "warehouseCode", "merchantCode", "merchantName")
                .containsExactlyInAnyOrder(tuple(301L, "WH301", "M101", "east shop"), tuple(302L, "WH302", "M102", "south shop"));
    }

    @Test
    void functionPermissionsOfTheRolesLessSwitchedOffMenus() {
        asEmployee();
        FunctionInfo function = EmployeeContainer.getFunctionInfo();
        // functionCodes is a comma-joined string with a leading comma, like the ",M3," value
        // below, so ",M1,B1," splits into "", "M1" and "B1"; String.split drops the trailing empty
        // string.
        assertThat(function.getFunctionCodes().split(",")).containsExactlyInAnyOrder("", "M1", "B1");
        assertThat(function.getFunctionPaths()).containsExactlyInAnyOrder("/api/m1", "/api/b1");
        // One field permission comes back: price under code M1.
        assertThat(function.getFields()).extracting("code", "fieldName").containsExactly(tuple("M1", "price"));
        assertThat(EmployeeContainer.getDomainInfo().getPlatformId()).isEqualTo(1);
        // Function, cookie and extra entries are kept per ticket, apart from the user-id cache
        // keys checked in the data-permission test.
        assertThat(EmployeeContainer.getAllCacheByUt()).containsOnlyKeys("_function", "_employee_cookie", "_employee_extra");

        // Asked for platform 3, the service answers only M3, wrapped in commas.
        assertThat(ouserFilterService.getFunctionInfo("ut-emp", 3).getFunctionCodes()).isEqualTo(",M3,");
        assertThat(ouserFilterService.getUserDomain(2001L).getPlatformId()).isEqualTo(1);
        ouser.update("DELETE FROM user_role");
        // With no roles left, the service returns null rather than an empty FunctionInfo.
        assertThat(ouserFilterService.getFunctionInfo("ut-emp", null)).isNull();
    }
}
