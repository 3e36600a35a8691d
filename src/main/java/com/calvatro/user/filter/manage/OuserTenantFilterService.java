package com.calvatro.user.filter.manage;

import com.calvatro.user.client.model.dto.ChannelInfo;
import com.calvatro.user.client.model.dto.FunctionInfo;
import com.calvatro.user.client.model.dto.MerchantInfo;
import com.calvatro.user.client.model.dto.UserCookie;
import com.calvatro.user.client.model.dto.UserInfo;

/**
 * <p>
 * 租户权限filterService类
 * </p>
 *
 */
public interface OuserTenantFilterService {

    /**
     * 获取超时时间
     */
    int getTimeOut();

    /**
     * 获取用户信息
     */
    UserInfo getEmployeeInfoByAccountId(Long accountId);

    /**
     * 获取用户cookie信息
     */
    UserCookie getEmployeeCookieByUt(String ut);

    /**
     * 获取商家信息
     */
    MerchantInfo getMerchantInfo(Long accountId);

    /**
     * 获取渠道信息
     */
    ChannelInfo getChannel(Long accountId);

    /**
     * 获取功能目录信息
     * @param ut cookie标识
     */
    FunctionInfo getFunctionInfo(String ut);

    /**
     * 获取功能目录信息
     * @param ut cookie标识
     */
    FunctionInfo getFunctionInfo(String ut, Integer platformId);
    
	/**
	 * 由accountId，platformId获取用户功能权限
	 */
	FunctionInfo getFunctionInfo(Long accountId, Integer platformId);

}
