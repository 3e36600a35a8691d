/*
 * Static facade over MemberContainer and EmployeeContainer that holds no state of its own. Methods
 * for ut, user info, authority refresh, login state, caches and extra info ask
 * DomainContainer.isBackend() on each call and forward to EmployeeContainer when true, else to
 * MemberContainer. Union and type/level lookups always go to MemberContainer. Domain, merchant,
 * store, warehouse, customer, supplier, function and open-API permission lookups always go to
 * EmployeeContainer whatever the domain. The result of each method is exactly what the chosen
 * container returns.
 */
package com.calvatro.user.client.api;

import com.calvatro.user.client.model.dto.AuthCustomerDTO;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.AuthWarehouseDTO;
import com.calvatro.user.client.model.dto.CustomerInfo;
import com.calvatro.user.client.model.dto.DomainInfo;
import com.calvatro.user.client.model.dto.FunctionInfo;
import com.calvatro.user.client.model.dto.MerchantInfo;
import com.calvatro.user.client.model.dto.StoreInfo;
import com.calvatro.user.client.model.dto.SupplierInfo;
import com.calvatro.user.client.model.dto.TypeAndLevelInfo;
import com.calvatro.user.client.model.dto.UnionInfo;
import com.calvatro.user.client.model.dto.UserCookie;
import com.calvatro.user.client.model.dto.UserInfo;
import com.calvatro.user.client.model.dto.WarehouseInfo;

import java.util.Map;
import java.util.Set;

/**
 * @Description： 方法禁止直接使用
 */
@Deprecated
public class UserContainer {

    /**
     * Private so the class is used only through its static methods.
     */
    private UserContainer(){

    }

    /**
     * Always reads from MemberContainer, even when DomainContainer reports a backend domain.
     */
    @Deprecated
    public static UnionInfo getUnionInfo() {
        return MemberContainer.getUnionInfo();
    }

    @Deprecated
    public static UnionInfo getUnionInfo(Long userId) {
        return MemberContainer.getUnionInfo(userId);
    }

    /**
     * Like the union lookups, every overload here goes to MemberContainer with no domain check.
     */
    @Deprecated
    public static TypeAndLevelInfo getTypeAndMemberInfo() {
        return MemberContainer.getTypeAndMemberInfo();
    }

    @Deprecated
    public static TypeAndLevelInfo getTypeAndMemberInfo(Long userId) {
        return MemberContainer.getTypeAndMemberInfo(userId);
    }

    @Deprecated
    public static TypeAndLevelInfo getTypeAndMemberInfo(Long userId, String sysCode) {
        return MemberContainer.getTypeAndMemberInfo(userId, sysCode);
    }

    /**
     * T is inferred from the caller's assignment, so the caller decides the type. The domain check
     * runs on every call, so a value stored while backend is read back only while backend is still
     * reported.
     */
    @Deprecated
    public static <T> T getExtraInfo(String key) {
        if (DomainContainer.isBackend()) {
            return EmployeeContainer.getExtraInfo(key);
        }
        return MemberContainer.getExtraInfo(key);
    }

    /**
     * Uses the same domain branch as getExtraInfo, so a put and a later get reach the same
     * container only if isBackend() gives the same answer both times.
     */
    @Deprecated
    public static void putExtraInfo(String key, Object value) {
        if (DomainContainer.isBackend()) {
            EmployeeContainer.putExtraInfo(key, value);
        } else {
            MemberContainer.putExtraInfo(key, value);
        }
    }

    /**
     * The ut is stored in whichever container matches the current domain; getUt reads it back
     * through the same branch.
     */
    @Deprecated
    public static void setUt(String ut) {
        if (DomainContainer.isBackend()) {
            EmployeeContainer.setUt(ut);
        } else {
            MemberContainer.setUt(ut);
        }
    }

    @Deprecated
    public static String getUt() {
        if (DomainContainer.isBackend()) {
            return EmployeeContainer.getUt();
        }
        return MemberContainer.getUt();
    }

    @Deprecated
    public static UserInfo getUserInfo() {
        if (DomainContainer.isBackend()) {
            return EmployeeContainer.getUserInfo();
        }
        return MemberContainer.getUserInfo();
    }

    /**
     * Same routing as the no-argument form, with the user chosen by the given id.
     */
    @Deprecated
    public static UserInfo getUserInfo(Long userId) {
        if (DomainContainer.isBackend()) {
            return EmployeeContainer.getUserInfo(userId);
        }
        return MemberContainer.getUserInfo(userId);
    }

    /**
     * Refreshes authority in the employee container for a backend domain, else in the member
     * container.
     */
    @Deprecated
    public static void refreshAuthority() {
        if (DomainContainer.isBackend()) {
            EmployeeContainer.refreshAuthority();
        } else {
            MemberContainer.refreshAuthority();
        }
    }

    @Deprecated
    public static void refreshAuthority(Long userId) {
        if (DomainContainer.isBackend()) {
            EmployeeContainer.refreshAuthority(userId);
        } else {
            MemberContainer.refreshAuthority(userId);
        }
    }

    @Deprecated
    public static UserCookie getUserCookie() {
        if (DomainContainer.isBackend()) {
            return EmployeeContainer.getUserCookie();
        }
        return MemberContainer.getUserCookie();
    }

    /**
     * Passes the given ut on to the refresh; the no-argument overload below leaves the choice of
     * ut to the container.
     */
    @Deprecated
    public static void refreshUt(String ut) {
        if (DomainContainer.isBackend()) {
            EmployeeContainer.refreshUt(ut);
        } else {
            MemberContainer.refreshUt(ut);
        }
    }

    @Deprecated
    public static void refreshUt() {
        if (DomainContainer.isBackend()) {
            EmployeeContainer.refreshUt();
        } else {
            MemberContainer.refreshUt();
        }
    }

    /**
     * The login state comes only from the container chosen by the domain, so a login held in the
     * other container is not seen.
     */
    @Deprecated
    public static boolean isLogin(){
        if (DomainContainer.isBackend()) {
            return EmployeeContainer.isLogin();
        }
        return MemberContainer.isLogin();
    }

    /**
     * On the backend path sysCode is dropped and only userId is passed on; it reaches
     * MemberContainer alone.
     */
    @Deprecated
    public static Map<String, Object> getAllCacheByUserId(Long userId, String sysCode){
        if (DomainContainer.isBackend()) {
            return EmployeeContainer.getAllCacheByUserId(userId);
        }
        return MemberContainer.getAllCacheByUserId(userId, sysCode);
    }

    @Deprecated
    public static Map<String, Object> getAllCacheByUserId(){
        if (DomainContainer.isBackend()) {
            return EmployeeContainer.getAllCacheByUserId();
        }
        return MemberContainer.getAllCacheByUserId();
    }

    /**
     * Unlike the overloads above, this cache is looked up through the current ut rather than a
     * user id.
     */
    @Deprecated
    public static Map<String, Object> getAllCacheByUt(){
        if (DomainContainer.isBackend()) {
            return EmployeeContainer.getAllCacheByUt();
        }
        return MemberContainer.getAllCacheByUt();
    }

    /**
     * From here to the end every method calls EmployeeContainer with no domain check, including
     * when isBackend() is false.
     */
    @Deprecated
    public static DomainInfo getDomainInfo(){
        return EmployeeContainer.getDomainInfo();
    }

    /**
     * The DTO parameter is handed through as is; the overload below adds a userId for a user other
     * than the current one.
     */
    @Deprecated
    public static MerchantInfo getMerchantInfo(AuthMerchantDTO param){
        return EmployeeContainer.getMerchantInfo(param);
    }

    @Deprecated
    public static MerchantInfo getMerchantInfo(AuthMerchantDTO param, Long userId){
        return EmployeeContainer.getMerchantInfo(param, userId);
    }

    @Deprecated
    public static StoreInfo getStoreInfo(AuthStoreDTO param){
        return EmployeeContainer.getStoreInfo(param);
    }

    @Deprecated
    public static StoreInfo getStoreInfo(AuthStoreDTO param, Long userId){
        return EmployeeContainer.getStoreInfo(param, userId);
    }

    @Deprecated
    public static WarehouseInfo getWarehouseInfo(AuthWarehouseDTO param){
        return EmployeeContainer.getWarehouseInfo(param);
    }

    @Deprecated
    public static WarehouseInfo getWarehouseInfo(AuthWarehouseDTO param, Long userId){
        return EmployeeContainer.getWarehouseInfo(param, userId);
    }

    @Deprecated
    public static CustomerInfo getCustomerInfo(AuthCustomerDTO param){
        return EmployeeContainer.getCustomerInfo(param);
    }

    @Deprecated
    public static CustomerInfo getCustomerInfo(AuthCustomerDTO param, Long userId){
        return EmployeeContainer.getCustomerInfo(param, userId);
    }

    /**
     * Takes no parameters and uses only the current context.
     */
    @Deprecated
    public static FunctionInfo getFunctionInfo(){
        return EmployeeContainer.getFunctionInfo();
    }

    @Deprecated
    public static MerchantInfo getMerchantInfo(){
        return EmployeeContainer.getMerchantInfo();
    }

    @Deprecated
    public static MerchantInfo getMerchantInfo(Long userId){
        return EmployeeContainer.getMerchantInfo(userId);
    }

    @Deprecated
    public static StoreInfo getStoreInfo(){
        return EmployeeContainer.getStoreInfo();
    }

    @Deprecated
    public static StoreInfo getStoreInfo(Long userId){
        return EmployeeContainer.getStoreInfo(userId);
    }

    @Deprecated
    public static WarehouseInfo getWarehouseInfo(){
        return EmployeeContainer.getWarehouseInfo();
    }

    @Deprecated
    public static WarehouseInfo getWarehouseInfo(Long userId){
        return EmployeeContainer.getWarehouseInfo(userId);
    }

    @Deprecated
    public static CustomerInfo getCustomerInfo() {
        return EmployeeContainer.getCustomerInfo();
    }

    @Deprecated
    public static CustomerInfo getCustomerInfo(Long userId){
        return EmployeeContainer.getCustomerInfo(userId);
    }

    @Deprecated
    public static SupplierInfo getSupplierInfo(){
        return EmployeeContainer.getSupplierInfo();
    }

    @Deprecated
    public static SupplierInfo getSupplierInfo(Long userId){
        return EmployeeContainer.getSupplierInfo(userId);
    }

    /**
     * Returns the set exactly as EmployeeContainer gives it.
     */
    @Deprecated
    public static Set<String> getOpenApiUrlPermissions(){
        return EmployeeContainer.getOpenApiUrlPermissions();
    }

}
