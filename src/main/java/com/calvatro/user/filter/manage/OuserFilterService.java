/*
 * Declares the lookups the user filter draws on: user, employee and organisation records
 * (merchant, store, warehouse, customer, supplier, channel), domains, cookies, access-token
 * authorization, function permissions and member labels, plus a timeout, an enabled flag and an
 * extension map. Lookups are keyed by user id, by the ut string, by an access token or by a domain
 * name. Several lookups are overloaded, and each overload adds extra arguments to the same query.
 */
package com.calvatro.user.filter.manage;

import com.calvatro.user.client.model.dto.AuthInfo;
import com.calvatro.user.client.model.dto.AuthorizationDTO;
import com.calvatro.user.client.model.dto.CacheMap;
import com.calvatro.user.client.model.dto.CacheSet;
import com.calvatro.user.client.model.dto.ChannelInfo;
import com.calvatro.user.client.model.dto.CustomerInfo;
import com.calvatro.user.client.model.dto.DomainInfo;
import com.calvatro.user.client.model.dto.DomainInfoDTO;
import com.calvatro.user.client.model.dto.FunctionInfo;
import com.calvatro.user.client.model.dto.MerchantInfo;
import com.calvatro.user.client.model.dto.StoreInfo;
import com.calvatro.user.client.model.dto.SupplierInfo;
import com.calvatro.user.client.model.dto.TypeAndLevelInfo;
import com.calvatro.user.client.model.dto.UnionInfo;
import com.calvatro.user.client.model.dto.UserCookie;
import com.calvatro.user.client.model.dto.UserInfo;
import com.calvatro.user.client.model.dto.UserLimitInfo;
import com.calvatro.user.client.model.dto.UserMemberLabel;
import com.calvatro.user.client.model.dto.WarehouseInfo;

/**
 * Lookups consulted by the user filter, mostly keyed by user id or the ut cookie value.
 */
public interface OuserFilterService {
	UnionInfo getUnionInfo(Long userId);
	
	int getTimeOut();
	
	UserInfo getUserInfo(Long userId);
	
	UserInfo getEmployeeInfo(Long userId);
	
	/**
	 * Function permissions come from a ut alone or from a ut with a platform id; a third overload
	 * further down takes a user id instead of a ut.
	 */
	FunctionInfo getFunctionInfo(String ut);
	
	FunctionInfo getFunctionInfo(String ut,Integer platformId);

	CacheSet<String> getOpenApiPermissions();

	AuthorizationDTO queryAuthorization(String accessToken);
	
	/**
	 * Every lookup from here through the second getChannel takes a loadUnAvailableEntity flag, and
	 * the implementation decides how it is applied.
	 */
	AuthInfo getEmployeeAuthInfo(Long userId, boolean loadUnAvailableEntity);
	
	MerchantInfo getMerchantInfo(Long userId,boolean loadUnAvailableEntity);
	
	StoreInfo getStoreInfo(Long userId,boolean loadUnAvailableEntity);

	StoreInfo getStoreInfo(Long userId, boolean loadUnAvailableEntity, boolean channelIncld, boolean merchantIncld);

	WarehouseInfo getWarehouseInfo(Long userId,boolean loadUnAvailableEntity);
	
	CustomerInfo getCustomerInfo(Long userId,boolean loadUnAvailableEntity);
	
	SupplierInfo getSupplier(Long userId,boolean loadUnAvailableEntity);
	
	ChannelInfo getChannel(Long userId,boolean loadUnAvailableEntity);

	ChannelInfo getChannel(Long userId,boolean loadUnAvailableEntity, boolean isSpread);
	
	/**
	 * Looking up by domain string returns DomainInfoDTO, while looking up by user id returns the
	 * different DomainInfo type.
	 */
	DomainInfoDTO getDomainInfo(String domain);
	
	DomainInfo getUserDomain(Long userId);
	
	/**
	 * Users and employees have separate cookie lookups for the same ut value.
	 */
	UserCookie getUserCookieByUt(String ut);
	
	UserCookie getEmployeeCookieByUt(String ut);
	
	boolean isEnabled();
	
	/**
	 * 用来查询是否为会员和是否为高级会员
	 */
	TypeAndLevelInfo getTypeAndMemberInfo(Long userId);

	/**
	 * Same lookup as the single-argument overload, with a sysCode added.
	 */
	TypeAndLevelInfo getTypeAndMemberInfo(Long userId, String sysCode);

	
	/**
	 * 用来传递不方便传递的属性信息，方便filter对该值进行判断 
	 */
	CacheMap<String,Object> getExtInfo();

	/**
	 * 内部调用查询功能权限
	 */
	FunctionInfo getFunctionInfo(Long userId, Integer platformId);

	UserLimitInfo getUserLimitInfo(Long userId);

    UserMemberLabel getMemberLabelInfo(Long userId);
}
