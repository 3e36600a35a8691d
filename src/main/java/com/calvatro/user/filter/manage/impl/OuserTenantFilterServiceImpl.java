/*
 * Resolves tenant employees, their cookies, merchant and channel scope, and function permissions,
 * using two injected mappers. Most queries are scoped by the company id taken from SystemContext.
 * Both ut-based function lookups read the cookie first. They take the account and platform from
 * it, then pass those to the account-based overload. That overload runs the whole permission
 * pipeline: switched-off menus, user roles, menus, buttons, resources and fields. Merchant and
 * channel lookups both start from the merchant tied to the account, but they fill in defaults in
 * opposite cases.
 */
package com.calvatro.user.filter.manage.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.user.client.model.dto.ChannelInfo;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;
import com.calvatro.user.client.model.dto.FieldInfo;
import com.calvatro.user.client.model.dto.FunctionInfo;
import com.calvatro.user.client.model.dto.MerchantInfo;
import com.calvatro.user.client.model.dto.UserCookie;
import com.calvatro.user.client.model.dto.UserInfo;
import com.calvatro.user.client.model.po.Function;
import com.calvatro.user.client.util.DefaultBeanFactory;
import com.calvatro.user.filter.dao.osc.OscMapper;
import com.calvatro.user.filter.dao.ouser.OuserMapper;
import com.calvatro.user.filter.manage.OuserTenantFilterService;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("ouserTenantFilterService")
public class OuserTenantFilterServiceImpl implements OuserTenantFilterService{

    private static final Logger log = LoggerFactory.getLogger(OuserTenantFilterServiceImpl.class);
    @Autowired
    private OscMapper oscMapper;
    @Autowired
    private OuserMapper ouserMapper;

    /**
     * Returned unchanged by getTimeOut; it is not looked up per tenant.
     */
    private static final int TIME_OUT = 600;
    @Override
    public int getTimeOut() {
        return TIME_OUT;
    }

    @Override
    public UserInfo getEmployeeInfoByAccountId(Long accountId) {
        // Unlike the other queries here, this one does not pass the company id.
        UserInfo userInfo = ouserMapper.getEmployeeByAccountId(accountId);
        if (userInfo == null) {
            return null;
        }
        // authConfig is used only in the debug log. authOn and operaOn are set to 0 for every user
        // that is returned.
        String authConfig = userInfo.getAuthConfig();
        log.debug("authConfig：{}", authConfig);
        userInfo.setAuthOn(0);
        userInfo.setOperaOn(0);
        log.debug("authOn：{},operaOn：{}", userInfo.getAuthOn(), userInfo.getOperaOn());
        return userInfo;
    }

    @Override
    public UserCookie getEmployeeCookieByUt(String ut) {
        // A missing cookie is returned as null, because setCookieExpiredMinute ignores null.
        UserCookie cookie = ouserMapper.getEmployeeCookieByTenantUt(ut, SystemContext.getCompanyId());
        setCookieExpiredMinute(cookie);
        return cookie;
    }

    private void setCookieExpiredMinute(UserCookie userCookie) {
        if (userCookie == null) {
            return;
        }
        // The lifetime is expiration minus creation, in milliseconds, turned into whole minutes by
        // integer division. For example, 3,600,000 ms gives 60 and 90,000 ms gives 1. Both
        // timestamps must be non-null.
        long time = userCookie.getExpirationTime().getTime() - userCookie.getCreateTime().getTime();
        userCookie.setTimeOut((int) (time / 1000 / 60));
    }

    @Override
    public MerchantInfo getMerchantInfo(Long accountId) {
        Long companyId = SystemContext.getCompanyId();
        List<AuthMerchantDTO> authMerchant = new ArrayList<>();
        AuthMerchantDTO merchant = ouserMapper.getMerchantByAccountId(accountId, companyId);
        // If the account has no merchant or no merchant id, the result holds an empty list. Only
        // an empty listMerchant result gets the default entry.
        if (null != merchant && null != merchant.getMerchantId()) {
            authMerchant = ouserMapper.listMerchant(Lists.newArrayList(merchant.getMerchantId()), SystemContext.getCompanyId());
            if (authMerchant.isEmpty()) {
                authMerchant.add(DefaultBeanFactory.getAuthMerchantDTO());

            } else { //设置渠道
                // Channels are grouped by org id, so a merchant receives the channels whose org id
                // equals its merchant id. Merchants with no matching group keep their existing
                // channel fields.
                Map<Long, List<ChannelInfoOutDTO>> channelList = queryOrgChannel(Lists.newArrayList(merchant.getMerchantId()));
                authMerchant.forEach(i -> {
                    List<ChannelInfoOutDTO> channelInfoList = channelList.get(i.getMerchantId());
                    if (channelInfoList != null) {
                        i.setChannelInfoList(channelInfoList);
                        i.setChannelCodes(channelInfoList.stream().map(ChannelInfoOutDTO::getChannelCode).collect(Collectors.toList()));
                    }
                });
            }
        }
        MerchantInfo merchantInfo = new MerchantInfo();
        merchantInfo.setAuthMerchantList(authMerchant);
        return merchantInfo;
    }

    private List<ChannelInfoOutDTO> queryOrgChannelList(List<Long> orgIds) {
        return ouserMapper.queryOrgChannelList(orgIds, SystemContext.getCompanyId());
    }

    private Map<Long, List<ChannelInfoOutDTO>> queryOrgChannel(List<Long> orgIds) {
        List<ChannelInfoOutDTO> channelInfoOutList = queryOrgChannelList(orgIds);
        // Entries with a null org id are dropped first because Collectors.groupingBy throws on a
        // null key.
        return channelInfoOutList.stream().filter(dto -> null != dto.getOrgId()).collect(Collectors.groupingBy(ChannelInfoOutDTO::getOrgId));
    }

    @Override
    public ChannelInfo getChannel(Long accountId) {
        Long companyId = SystemContext.getCompanyId();
        AuthMerchantDTO merchant = ouserMapper.getMerchantByAccountId(accountId, companyId);
        // This is the reverse of getMerchantInfo: no merchant yields one default channel. With a
        // merchant, the query result is used as is, even when it is empty.
        List<ChannelInfoOutDTO> channels = new ArrayList<>();
        if (null != merchant && null != merchant.getMerchantId()) {
            channels = queryOrgChannelList(Lists.newArrayList(merchant.getMerchantId()) );
        } else {
            channels.add(DefaultBeanFactory.getAuthChannelDTO());
        }
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.setAuthChannelList(channels);
        return channelInfo;
    }

    @Override
    public FunctionInfo getFunctionInfo(String ut) {
        UserCookie cookie = ouserMapper.getEmployeeCookieByTenantUt(ut, SystemContext.getCompanyId());
        if (cookie == null) {
            return null;
        }
        Long accountId = cookie.getAccountId();
        Integer platformId = cookie.getPlatformId();
        return getFunctionInfo(accountId, platformId);
    }

    @Override
    public FunctionInfo getFunctionInfo(String ut, Integer platformId) {
        UserCookie cookie = ouserMapper.getEmployeeCookieByTenantUt(ut, SystemContext.getCompanyId());
        if (cookie == null) {
            return null;
        }
        Long accountId = cookie.getAccountId();
        // An explicit platformId takes priority; null falls back to the platform stored in the
        // cookie.
        if (null == platformId) {
            platformId = cookie.getPlatformId();
        }
        return getFunctionInfo(accountId, platformId);
    }

	@Override
	public FunctionInfo getFunctionInfo(Long accountId, Integer platformId) {
		Long companyId = SystemContext.getCompanyId();
		// Menu codes tied to closed switches are collected before anything else. Every later
		// stage, including menus, buttons, resources and fields, drops codes found in offMenus.
		List<String> offSwitchers = oscMapper.listOffSwitcherKeys(companyId);
		log.debug("查询关闭的开关，数量为：{}", offSwitchers.size());
		List<String> offMenus = ouserMapper.queryOffMenuList(offSwitchers, companyId);
		log.debug("根据关闭的开关查询关闭的菜单，数量为：{}", offMenus.size());
		UserInfo userInfo = ouserMapper.getEmployeeByAccountId(accountId);
		// A missing user returns null, even after the switch queries have already run.
		if (userInfo == null) {
			return null;
		} else {
			// 查询到用户，从用户获取用户的功能范围
			log.debug("用户开启了独立功能权限，读取用自己的功能权限");
			List<Long> roleIds = ouserMapper.listRoleIdsByUser(userInfo.getUserId(), companyId);
			log.debug("查询到角色id数量{}", roleIds.size());
			// An account with no roles gets null rather than a FunctionInfo with empty sets.
			if (roleIds.isEmpty()) {
				//不查询功能权限
				return null;
			}
			List<Function> list = ouserMapper.getFunctionByRoleIds(roleIds, platformId, companyId);
			log.debug("查询到有权限的菜单{}个", list.size());
			list = list.stream().filter(i -> !offMenus.contains(i.getCode())).collect(Collectors.toList());
			Set<String> pathSet = new HashSet<>();
			// menuSet and codeSet start with the same menu codes. Only codeSet grows with buttons,
			// so the field query below sees menu codes alone.
			Set<String> menuSet = list.stream().map(Function::getCode).collect(Collectors.toSet());
			Set<String> codeSet = list.stream().map(Function::getCode).collect(Collectors.toSet());
			Set<FieldInfo> fieldsSet = new HashSet<>();
			if (!codeSet.isEmpty()) {
				// 拿到菜单id后，查询资源权限
				// 查询按钮级权限
				List<Function> buttons = ouserMapper.getUserButtonByParentCode(new ArrayList<>(codeSet), roleIds, platformId, companyId);
				log.debug("查询到菜单下的按钮{}个", buttons.size());
				buttons.forEach(i -> {
					if (!offMenus.contains(i.getCode())) {
						codeSet.add(i.getCode());
					}
				});

				// 查询资源权限
				List<Function> resources = ouserMapper.getAllFunctionByParentCode(new ArrayList<>(codeSet), platformId, companyId);
				log.debug("查询到菜单和按钮下的资源{}个", resources.size());
				resources.forEach(i -> {
					if (!offMenus.contains(i.getCode())) {
						pathSet.add(i.getPath());
					}
				});

				// 查询字段权限 从角色表拿到role_id,code menu和字段授权
				List<Function> fields = ouserMapper.getFieldFunctionByParentCode(new ArrayList<>(menuSet), roleIds, platformId, companyId);
				log.debug("查询到菜单下的字段权限{}个", fields.size());
				fields.forEach(i -> {
					if (!offMenus.contains(i.getCode())) {
						FieldInfo field = new FieldInfo();
						field.setCode(i.getCode());
						// The function path is stored as the field name.
						field.setFieldName(i.getPath());
						fieldsSet.add(field);
					}
				});
			}

			FunctionInfo functionInfo = new FunctionInfo();
			functionInfo.setPlatformId(platformId);
			if (!codeSet.isEmpty()) {
				// Codes are wrapped in commas, so {A, B} becomes ",A,B,". A search for ",A," then
				// matches a whole code only. The order follows the HashSet and is not fixed.
				functionInfo.setFunctionCodes("," + String.join(",", codeSet) + ",");
			} else {
				// With no codes, the fields and paths are also empty sets, because their queries
				// run only when codeSet is non-empty.
				functionInfo.setFunctionCodes("");
			}
			functionInfo.setFields(fieldsSet);
			functionInfo.setFunctionPaths(pathSet);
			return functionInfo;
		}
	}
}
