/*
 * Builds the user, employee, permission and session data that the request filter layer reads,
 * mostly by querying two mappers scoped by the company id from SystemContext. Function permissions
 * go from switched-off switches to hidden menus, then to role menus, buttons, resource paths and
 * field rules. Data permissions all pass through getAuthOrgIds, which parses a per-user JSON list
 * of entity ids and can drop unavailable entities before store, merchant, channel, warehouse,
 * customer or supplier details are loaded. The only instance state is a lazily cached license
 * config string read by isEnabled.
 */
package com.calvatro.user.filter.manage.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.user.client.api.DomainContainer;
import com.calvatro.user.client.api.MemberContainer;
import com.calvatro.user.client.model.dto.AuthCustomerDTO;
import com.calvatro.user.client.model.dto.AuthInfo;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.AuthSupplierDTO;
import com.calvatro.user.client.model.dto.AuthWarehouseDTO;
import com.calvatro.user.client.model.dto.AuthorizationDTO;
import com.calvatro.user.client.model.dto.CacheMap;
import com.calvatro.user.client.model.dto.CacheSet;
import com.calvatro.user.client.model.dto.ChannelInfo;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;
import com.calvatro.user.client.model.dto.CustomerInfo;
import com.calvatro.user.client.model.dto.DomainInfo;
import com.calvatro.user.client.model.dto.DomainInfoDTO;
import com.calvatro.user.client.model.dto.FieldInfo;
import com.calvatro.user.client.model.dto.FunctionInfo;
import com.calvatro.user.client.model.dto.MemberLabelInfo;
import com.calvatro.user.client.model.dto.MemberLevelDTO;
import com.calvatro.user.client.model.dto.MemberTypeDTO;
import com.calvatro.user.client.model.dto.MerchantInfo;
import com.calvatro.user.client.model.dto.OpenApiPermissionDTO;
import com.calvatro.user.client.model.dto.StoreInfo;
import com.calvatro.user.client.model.dto.SupplierInfo;
import com.calvatro.user.client.model.dto.TypeAndLevelInfo;
import com.calvatro.user.client.model.dto.UnionInfo;
import com.calvatro.user.client.model.dto.UnionLoginDTO;
import com.calvatro.user.client.model.dto.UserCookie;
import com.calvatro.user.client.model.dto.UserInfo;
import com.calvatro.user.client.model.dto.UserLimitInfo;
import com.calvatro.user.client.model.dto.UserMemberLabel;
import com.calvatro.user.client.model.dto.WarehouseInfo;
import com.calvatro.user.client.model.enums.DepartmentTypeEnum;
import com.calvatro.user.client.model.po.Function;
import com.calvatro.user.client.util.DefaultBeanFactory;
import com.calvatro.user.filter.dao.osc.OscMapper;
import com.calvatro.user.filter.dao.ouser.OuserMapper;
import com.calvatro.user.filter.manage.OuserFilterService;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import ody.soa.SoaSdk;
import ody.soa.product.request.StockListStoreWarehouseByPageRequest;
import ody.soa.product.response.StockListStoreWarehouseByPageResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring singleton registered as "ouserFilterService", so the configCache field below is shared by
 * every caller of this instance.
 */
@Service("ouserFilterService")
public class OuserFilterServiceImpl implements OuserFilterService  {

    private static final Logger log = LoggerFactory.getLogger(OuserFilterServiceImpl.class);


    @Autowired
    private OscMapper oscMapper;
    @Autowired
    private OuserMapper ouserMapper;

    /**
     * Holds the raw company-code config after the first isEnabled call, or "-1" when none was
     * stored; it is never reloaded for the life of the bean.
     */
    private String configCache = null;

    private static final int TIME_OUT = 7200;


    @Override
    public UnionInfo getUnionInfo(Long userId) {
        // The flag below is true exactly when at least one union login row exists for the user in
        // the current company.
        List<UnionLoginDTO> list = ouserMapper.listUnionLogin(userId, SystemContext.getCompanyId());
        UnionInfo unionInfo = new UnionInfo();
        unionInfo.setHasUnion(!list.isEmpty());
        unionInfo.setUnionLogins(list);
        return unionInfo;
    }

    @Override
    public int getTimeOut() {
        return TIME_OUT;
    }

    @Override
    public UserMemberLabel getMemberLabelInfo(Long userId) {
        UserMemberLabel memberLabel = new UserMemberLabel();
        // When a channel code repeats, the toMap merge keeps the first row it met, because the
        // merge function returns its first argument (the existing value); the full list is still
        // stored unchanged as userChannels.
        List<MemberLabelInfo> memberLabelInfos = ouserMapper.listMemberLabelInfo(userId);
        if (null != memberLabelInfos && !memberLabelInfos.isEmpty()) {
            Map<String, MemberLabelInfo> memberRefs = memberLabelInfos.stream()
                    .collect(Collectors.toMap(MemberLabelInfo::getChannelCode, e -> e, (n, o) -> n));
            memberLabel.setUserChannels(memberLabelInfos);
            memberLabel.setMemberRefs(memberRefs);
        }

        return memberLabel;
    }

    @Override
    public UserLimitInfo getUserLimitInfo(Long userId) {
        // A missing row is replaced by an empty UserLimitInfo, so callers never get null here.
        UserLimitInfo userLimitInfo = ouserMapper.getUserLimitInfo(userId);
        if (null == userLimitInfo) {
            userLimitInfo = new UserLimitInfo();
        }
        return userLimitInfo;
    }

    @Override
    public UserInfo getUserInfo(Long userId) {
        // a ut made of the channel prefix and the looked-up user's own id carries that id directly
        String ut = MemberContainer.getUt();
        String channel = "210018";
        // Every check must hold: the ut starts with the prefix and the remainder equals the
        // decimal userId; e.g. for userId 42 the ut is the prefix followed by "42", which yields a
        // UserInfo holding only id 42 and skips the database.
        if (StringUtils.isNotBlank(ut)
                && ut.contains(channel)
                && ut.length() > channel.length()
                && Objects.equals(channel, ut.substring(0,channel.length()))
                && Objects.equals(String.valueOf(userId), ut.substring(channel.length()))){
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(Long.valueOf(ut.substring(channel.length(), ut.length())));
            return userInfo;
        }
        return ouserMapper.getById(userId);
    }

    @Override
    public UserInfo getEmployeeInfo(Long userId) {
        UserInfo byId = ouserMapper.getEmployeeById(userId);
        if (byId == null) {
            return null;
        }
        // authConfig holds two comma-separated flags, the first for operaOn and the second for
        // authOn; e.g. "1,0" gives operaOn=1, authOn=0, and any value other than "1" counts as 0.
        String authConfig = byId.getAuthConfig();
        log.debug("authConfig：{}", authConfig);
        if (authConfig == null) {
            byId.setAuthOn(0);
            byId.setOperaOn(0);
        } else {
            String[] split = authConfig.split(",");
            byId.setAuthOn(Objects.equals(split[1], "1") ? 1 : 0);
            byId.setOperaOn(Objects.equals(split[0], "1") ? 1 : 0);
        }
        log.debug("authOn：{},operaOn：{}", byId.getAuthOn(), byId.getOperaOn());
        return byId;
    }

    @Override
    public FunctionInfo getFunctionInfo(String ut) {
        UserCookie cookie = ouserMapper.getEmployeeCookieByUt(ut, SystemContext.getCompanyId());
        if (cookie == null) {
            return null;
        }
        Long userId = cookie.getUserId();
        Integer platformId = cookie.getPlatformId();
        return getFunctionInfo(userId, platformId);
    }

    @Override
    public FunctionInfo getFunctionInfo(String ut, Integer platformId) {
        UserCookie cookie = ouserMapper.getEmployeeCookieByUt(ut, SystemContext.getCompanyId());
        if (cookie == null) {
            return null;
        }
        Long userId = cookie.getUserId();
        if (null == platformId) {
            platformId = cookie.getPlatformId();
        }
        return getFunctionInfo(userId, platformId);
    }

    @Override
    public FunctionInfo getFunctionInfo(Long userId, Integer platformId) {
        Long companyId = SystemContext.getCompanyId();
        // 查询关闭的开关list
        List<String> offSwitchers = oscMapper.listOffSwitcherKeys(companyId);
        log.debug("查询关闭的开关，数量为：{}", offSwitchers.size());
        // 根据关闭的开关查询关闭的菜单
        List<String> offMenus = ouserMapper.queryOffMenuList(offSwitchers, companyId);
        log.debug("根据关闭的开关查询关闭的菜单，数量为：{}", offMenus.size());
        UserInfo userInfo = getEmployeeInfo(userId);
        if (userInfo == null) {
            log.debug("用户不存在！,直接返回");
            return null;
        }

        log.debug("用户开启了独立功能权限，读取用自己的功能权限");
        List<Long> roleIds = ouserMapper.listRoleIdsByUser(userId, companyId);
        log.debug("查询到角色id数量{}", roleIds.size());
        // A user without roles gets null rather than an empty FunctionInfo, so callers must treat
        // null as no permissions.
        if (roleIds.isEmpty()) {
            return null;
        }
        List<Function> list = ouserMapper.getFunctionByRoleIds(roleIds, platformId, companyId);
        log.debug("查询到有权限的菜单{}个", list.size());

        // 过滤掉关闭的菜单
        list = list.stream().filter(i -> !offMenus.contains(i.getCode())).collect(Collectors.toList());
        //按钮权限
        Set<String> pathSet = new HashSet<>();
        // menuSet and codeSet start as the same menu codes, but codeSet is later extended with
        // button codes while menuSet stays menus only, because field rules are looked up under
        // menus alone.
        Set<String> menuSet = list.stream().map(Function::getCode).collect(Collectors.toSet());

        Set<String> codeSet = list.stream().map(Function::getCode).collect(Collectors.toSet());
        Set<FieldInfo> fieldsSet = new HashSet<>();
        if (!codeSet.isEmpty()) {
            List<Function> buttons = ouserMapper.getUserButtonByParentCode(new ArrayList<>(codeSet), roleIds, platformId, companyId);
            log.debug("查询到菜单下的按钮{}个", buttons.size());

            // 过滤掉关闭的菜单
            buttons.forEach(i -> {
                if (!offMenus.contains(i.getCode())) {
                    codeSet.add(i.getCode());
                }
            });

            //资源权限
            List<Function> resources = ouserMapper.getAllFunctionByParentCode(new ArrayList<>(codeSet), platformId, companyId);
            log.debug("查询到菜单和按钮下的资源{}个", resources.size());

            // 过滤掉关闭的菜单
            resources.forEach(i -> {
                if (!offMenus.contains(i.getCode())) {
                    pathSet.add(i.getPath());
                }
            });

            //字段权限
            List<Function> fields = ouserMapper.getFieldFunctionByParentCode(new ArrayList<>(menuSet), roleIds, platformId, companyId);
            log.debug("查询到菜单下的字段权限{}个", fields.size());
            // 过滤掉关闭的菜单
            fields.forEach(i -> {
                if (!offMenus.contains(i.getCode())) {
                    FieldInfo field = new FieldInfo();
                    field.setCode(i.getCode());
                    field.setFieldName(i.getPath());
                    fieldsSet.add(field);
                }
            });
        }


        FunctionInfo functionInfo = new FunctionInfo();
        functionInfo.setPlatformId(platformId);
        if (!codeSet.isEmpty()) {
            // Codes are wrapped with commas on both ends; e.g. the codes {a, b} give ",a,b," in
            // whatever order the HashSet iterates, while no codes give "".
            functionInfo.setFunctionCodes("," + String.join(",", codeSet) + ",");
        } else {
            functionInfo.setFunctionCodes("");
        }
        functionInfo.setFields(fieldsSet);
        functionInfo.setFunctionPaths(pathSet);
        return functionInfo;
    }

    @Override
    public CacheSet<String> getOpenApiPermissions() {
        // Only the URLs of the company's open-API permissions are kept, and duplicates collapse
        // into the set.
        List<OpenApiPermissionDTO> openApiPermissions = oscMapper.listOpenApiPermission(SystemContext.getCompanyId());
        Set<String> set = openApiPermissions.stream().map(OpenApiPermissionDTO::getUrl).collect(Collectors.toSet());
        CacheSet<String> cacheSet = new CacheSet<>();
        cacheSet.setSet(set);
        return cacheSet;
    }

    @Override
    public AuthorizationDTO queryAuthorization(String accessToken) {
        // Null or empty tokens return null without a database query.
        if(accessToken == null || "".equals(accessToken)){
            return null;
        }
        return oscMapper.queryAuthorization(accessToken, SystemContext.getCompanyId());
    }

    @Override
    public AuthInfo getEmployeeAuthInfo(Long userId, boolean loadUnAvailableEntity) {
        StoreInfo storeInfo = getStoreInfo(userId, loadUnAvailableEntity,false,false);
        ChannelInfo channel = getChannel(userId, loadUnAvailableEntity,false);
        MerchantInfo merchantInfo = getMerchantInfo(userId, loadUnAvailableEntity,false);
        AuthInfo authInfo = new AuthInfo();
        authInfo.setAuthStoreList(storeInfo.getAuthStoreList());
        authInfo.setAuthChannelList(channel.getAuthChannelList());
        authInfo.setAuthMerchantList(merchantInfo.getAuthMerchantList());
        return authInfo;
    }

    /**
     * isSpread is inverted into merchantFlag, so false keeps only ids from map entries keyed "-1"
     * in the user's auth JSON; this variant has no -2 handling.
     */
    public MerchantInfo getMerchantInfo(Long userId, boolean loadUnAvailableEntity, boolean isSpread) {
        List<AuthMerchantDTO> authMerchant = new ArrayList<>();
        List<Long> merchantIds = getAuthOrgIds(userId, DepartmentTypeEnum.MERCHANT, loadUnAvailableEntity, !isSpread);
        if (!merchantIds.isEmpty()) {
            authMerchant = ouserMapper.listMerchant(merchantIds, SystemContext.getCompanyId());
        }

        // An empty result is replaced by the default merchant DTO; channel details are attached
        // only to real merchants found in the org-channel map.
        if (authMerchant.isEmpty()) {
            authMerchant.add(DefaultBeanFactory.getAuthMerchantDTO());
        } else {
            Map<Long, List<ChannelInfoOutDTO>> channelList = queryOrgChannelList(merchantIds);
            authMerchant.forEach(i -> {
                List<ChannelInfoOutDTO> channelInfoList = channelList.get(i.getMerchantId());
                if (channelInfoList != null) {
                    i.setChannelInfoList(channelInfoList);
                    i.setChannelCodes(channelInfoList.stream().map(ChannelInfoOutDTO::getChannelCode).collect(Collectors.toList()));
                }
            });
        }
        MerchantInfo merchantInfo = new MerchantInfo();
        merchantInfo.setAuthMerchantList(authMerchant);
        return merchantInfo;
    }

    @Override
    public MerchantInfo getMerchantInfo(Long userId, boolean loadUnAvailableEntity) {
        List<AuthMerchantDTO> authMerchant = new ArrayList<>();
        List<Long> merchantIds = getAuthOrgIds(userId, DepartmentTypeEnum.MERCHANT, loadUnAvailableEntity);
        if (!merchantIds.isEmpty()) {
            // A -2 id in the user's merchant list replaces the whole id list with null for both
            // listMerchant and queryOrgChannelList below.
            if(merchantIds.contains(-2L)){
                merchantIds = null;
            }
            authMerchant = ouserMapper.listMerchant(merchantIds, SystemContext.getCompanyId());
        }

        if (authMerchant.isEmpty()) {
            authMerchant.add(DefaultBeanFactory.getAuthMerchantDTO());
        } else {
            Map<Long, List<ChannelInfoOutDTO>> channelList = queryOrgChannelList(merchantIds);
            authMerchant.forEach(i -> {
                List<ChannelInfoOutDTO> channelInfoList = channelList.get(i.getMerchantId());
                if (channelInfoList != null) {
                    i.setChannelInfoList(channelInfoList);
                    i.setChannelCodes(channelInfoList.stream().map(ChannelInfoOutDTO::getChannelCode).collect(Collectors.toList()));
                }
            });
        }
        MerchantInfo merchantInfo = new MerchantInfo();
        merchantInfo.setAuthMerchantList(authMerchant);
        return merchantInfo;
    }

    @Override
    public StoreInfo getStoreInfo(Long userId, boolean loadUnAvailableEntity) {
        // The two-flag form includes stores reached through the user's channels and through
        // "-1"-keyed merchants.
        return  getStoreInfo(userId, loadUnAvailableEntity,true, true);
    }

    @Override
    public StoreInfo getStoreInfo(Long userId, boolean loadUnAvailableEntity, boolean channelIncld, boolean merchantIncld) {
        // Stores are merged from three sources: direct store ids, stores of authorized channels,
        // and stores of "-1" merchants; ids are then deduplicated and each id keeps the first DTO
        // collected for it.
        List<Long> storeIds = getAuthOrgIds(userId, DepartmentTypeEnum.STORE, loadUnAvailableEntity);
        List<AuthStoreDTO> authStore = new ArrayList<>();
        if (!storeIds.isEmpty()) {
            authStore = ouserMapper.listStore(storeIds, null, SystemContext.getCompanyId());
        }

        List<AuthStoreDTO> storeOfChannels = null;
        if(channelIncld) {
            storeOfChannels = getStoresOfChannel(userId);
        }
        if(null != storeOfChannels && !storeOfChannels.isEmpty()){
            authStore.addAll(storeOfChannels);
            List<Long> authStoreId = storeOfChannels.stream().map(AuthStoreDTO::getStoreId).collect(Collectors.toList());
            storeIds.addAll(authStoreId);
        }

        List<AuthStoreDTO> storesOfMerchant = null;
        if(merchantIncld) {
            storesOfMerchant = getStoresOfMerchant(userId);
        }
        if(null != storesOfMerchant && !storesOfMerchant.isEmpty()){
            authStore.addAll(storesOfMerchant);
            List<Long> authStoreId = storesOfMerchant.stream().map(AuthStoreDTO::getStoreId).collect(Collectors.toList());
            storeIds.addAll(authStoreId);
        }

        // Passing the ids through a HashSet drops repeats, so a store granted both directly and
        // via a channel appears once; the final order follows the set's iteration, not the order
        // of the sources.
        Set<Long> duplicate = new HashSet<>();
        duplicate.addAll(storeIds);
        storeIds = duplicate.stream().collect(Collectors.toList());

        if (authStore.isEmpty()) {
            authStore.add(DefaultBeanFactory.getAuthStoreDTO());
        } else {
            Map<Long, List<ChannelInfoOutDTO>> channelList = queryOrgChannelList(storeIds);
            Map<Long, List<AuthStoreDTO>> dupStoreBeans = authStore.stream().filter(dto -> null != dto.getStoreId())
                    .collect(Collectors.groupingBy(AuthStoreDTO::getStoreId));
            // Rebuilds authStore from the unique ids, so a DTO without a store id, or an id with
            // no DTO, drops out of the result.
            authStore = storeIds.stream().map(id -> {
                List<AuthStoreDTO> list = dupStoreBeans.get(id);
                if (null != list && !list.isEmpty()) {
                    AuthStoreDTO authStoreDTO = list.get(0);
                    List<ChannelInfoOutDTO> channelInfoList = channelList.get(id);
                    if (channelInfoList != null) {
                        authStoreDTO.setChannelInfoList(channelInfoList);
                        authStoreDTO.setChannelCodes(channelInfoList.stream().map(ChannelInfoOutDTO::getChannelCode).collect(Collectors.toList()));
                    }
                    return authStoreDTO;
                }
                return null;
            }).filter(dto -> null != dto).collect(Collectors.toList());
        }


        StoreInfo storeInfo = new StoreInfo();
        storeInfo.setAuthStoreList(authStore);
        return storeInfo;
    }

    private List<AuthStoreDTO> getStoresOfChannel(Long userId) {
        // Channel ids are read with merchantFlag false and without availability filtering
        // (channels have no filter case), turned into channel codes, then into the stores of those
        // channels.
        List<Long> channelId = getAuthOrgIds(userId, DepartmentTypeEnum.CHANNEL, false);
        List<ChannelInfoOutDTO> channelsOfAuth = new ArrayList<>();
        if (!channelId.isEmpty()) {
            channelsOfAuth = ouserMapper.listChannel(channelId, SystemContext.getCompanyId());
        }
        List<String> authChannels = null;
        if(null != channelsOfAuth && !channelsOfAuth.isEmpty()){
            authChannels = channelsOfAuth.stream().map(ChannelInfoOutDTO::getChannelCode).collect(Collectors.toList());
        }
        List<AuthStoreDTO> storeOfChannels = new ArrayList<>();
        if(null != authChannels && !authChannels.isEmpty()){
            storeOfChannels = ouserMapper.listStoreOfChannel(authChannels, SystemContext.getCompanyId());
        }
        return storeOfChannels;
    }

    private List<AuthStoreDTO> getStoresOfMerchant(Long userId) {
        // Uses merchantFlag=true and loadUnAvailableEntity=false, so only "-1"-keyed merchants
        // that pass listAvailableMerchant contribute their stores.
        List<Long> merchantIds = getAuthOrgIds(userId, DepartmentTypeEnum.MERCHANT, false, true);
        List<AuthStoreDTO> storeOfMerchant = new ArrayList<>();
        if(null != merchantIds && !merchantIds.isEmpty()){
            storeOfMerchant = ouserMapper.listStoreOfMerchant(merchantIds, SystemContext.getCompanyId());
        }
        return storeOfMerchant;
    }

    @Override
    public WarehouseInfo getWarehouseInfo(Long userId, boolean loadUnAvailableEntity) {
        // Warehouse details come from the remote stock service, not the user database; an empty
        // result becomes the default warehouse DTO.
        List<Long> warehouseIds = getAuthOrgIds(userId, DepartmentTypeEnum.WAREHOUSE, loadUnAvailableEntity);
        List<AuthWarehouseDTO> authWarehouse = new ArrayList<>();
        if (!warehouseIds.isEmpty()) {
            StockListStoreWarehouseByPageRequest imStoreWarehouse = new StockListStoreWarehouseByPageRequest();
            imStoreWarehouse.setIds(warehouseIds);
            authWarehouse = getImStoreWarehouseList(imStoreWarehouse);
        }

        if (authWarehouse.isEmpty()) {
            authWarehouse.add(DefaultBeanFactory.getAuthWarehouseDTO());
        }
        WarehouseInfo warehouseInfo = new WarehouseInfo();
        warehouseInfo.setAuthWarehouseList(authWarehouse);
        return warehouseInfo;
    }

    @Override
    public CustomerInfo getCustomerInfo(Long userId, boolean loadUnAvailableEntity) {
        // Customer ids are filtered for availability when asked; an empty result becomes the
        // default customer DTO.
        List<Long> customerIds = getAuthOrgIds(userId, DepartmentTypeEnum.CUSTOMER, loadUnAvailableEntity);
        List<AuthCustomerDTO> customers = new ArrayList<>();
        if (!customerIds.isEmpty()) {
            customers = ouserMapper.listCustomer(customerIds, null, SystemContext.getCompanyId());
        }

        if (customers.isEmpty()) {
            customers.add(DefaultBeanFactory.getAuthCustomerDTO());
        }
        CustomerInfo customerInfo = new CustomerInfo();
        customerInfo.setAuthCustomerList(customers);
        return customerInfo;
    }

    @Override
    public SupplierInfo getSupplier(Long userId, boolean loadUnAvailableEntity) {
        // Supplier availability is checked through the customer availability query in
        // getAuthOrgIds; an empty result becomes the default supplier DTO.
        List<Long> supplierId = getAuthOrgIds(userId, DepartmentTypeEnum.SUPPLIER, loadUnAvailableEntity);
        List<AuthSupplierDTO> suppliers = new ArrayList<>();
        if (!supplierId.isEmpty()) {
            suppliers = ouserMapper.listSupplier(supplierId, null, SystemContext.getCompanyId());
        }

        if (suppliers.isEmpty()) {
            suppliers.add(DefaultBeanFactory.getAuthSupplierDTO());
        }

        SupplierInfo supplierInfo = new SupplierInfo();
        supplierInfo.setAuthSupplierList(suppliers);
        return supplierInfo;
    }

    @Override
    public ChannelInfo getChannel(Long userId, boolean loadUnAvailableEntity) {
        // Spreading is on by default, so channels bound to the user's stores are included.
        return getChannel(userId, loadUnAvailableEntity, true);
    }

    @Override
    public ChannelInfo getChannel(Long userId, boolean loadUnAvailableEntity, boolean isSpread) {
        // Channels can come from the user's stores (when spreading) and from direct channel ids; a
        // -2 id replaces the direct id list with null for listChannel.
        List<Long> channelId = getAuthOrgIds(userId, DepartmentTypeEnum.CHANNEL, loadUnAvailableEntity);
        List<ChannelInfoOutDTO> channels = new ArrayList<>();
        if (isSpread) {
            List<Long> storeIds = getAuthOrgIds(userId, DepartmentTypeEnum.STORE, loadUnAvailableEntity);
            List<ChannelInfoOutDTO> orgchannels = queryOrgChannelInfos(storeIds);
            channels.addAll(orgchannels);
        }

        if (!channelId.isEmpty()) {
            if(channelId.contains(-2L)){
                channelId = null;
            }
            List<ChannelInfoOutDTO> listChannel = ouserMapper.listChannel(channelId, SystemContext.getCompanyId());
            if(null != listChannel && !listChannel.isEmpty()){
                channels.addAll(listChannel);
            }
        }

        if (channels.isEmpty()) {
            channels.add(DefaultBeanFactory.getAuthChannelDTO());
        }

        // First deduplicates by channel id keeping the first DTO per id, then by channel code
        // keeping the first per code; e.g. two rows with ids 1 and 2 that share code "c" leave
        // only one of them.
        Map<Long, List<ChannelInfoOutDTO>> dupList = channels.stream().filter(e -> null != e)
                .collect(Collectors.groupingBy(ChannelInfoOutDTO::getId));
        channels = dupList.keySet().stream().map(id -> {
            List<ChannelInfoOutDTO> channelArr = dupList.get(id);
            if (channelArr != null && !channelArr.isEmpty()) {
                return channelArr.get(0);
            }
            return null;
        }).filter(e -> null != e).collect(Collectors.toList());

        ChannelInfo channelInfo = new ChannelInfo();
        Map<String, ChannelInfoOutDTO> dupMap = channels.stream().filter(c -> null != c)
                .collect(Collectors.toMap(ChannelInfoOutDTO::getChannelCode, java.util.function.Function.identity(), (n, o) -> n));
        channels = new ArrayList<>();
        channels.addAll(dupMap.values());
        channelInfo.setAuthChannelList(channels);
        return channelInfo;
    }


    @Override
    public DomainInfoDTO getDomainInfo(String domainUrl) {
        // Null or empty URLs return null, while a URL with no match returns an empty DTO, so
        // callers can tell the two cases apart.
        if (domainUrl == null || "".equals(domainUrl)) {
            return null;
        }
        List<DomainInfoDTO> domainInfoList = oscMapper.listDomainInfo();
        //过滤合适的域名
        DomainInfoDTO domainInfoDTO = null;
        // Entries are tried in list order; each is first compared exactly and then used as a regex
        // with find(), so an earlier regex match wins over a later exact match; e.g. the pattern
        // "shop" matches "m.shop.com".
        for (DomainInfoDTO dto : domainInfoList) {
            if (Objects.equals(dto.getAccessDomain(), domainUrl)) {
                domainInfoDTO = dto;
                break;
            }

            try {
                Pattern pattern = Pattern.compile(dto.getAccessDomain());
                if (pattern.matcher(domainUrl).find()) {
                    domainInfoDTO = dto;
                    break;
                }
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                continue;
            }
        }

        if (domainInfoDTO == null) {
            return new DomainInfoDTO();
        }

        // Channel mode is looked up by the matched entry's own company id, not by the current
        // SystemContext company.
        domainInfoDTO.setChannelMode(ouserMapper.getChannelModeByChannelCode(domainInfoDTO.getChannelCode(), domainInfoDTO.getCompanyId()));
        return domainInfoDTO;
    }

    @Override
    public DomainInfo getUserDomain(Long userId) {
        // The smallest platform id the user has is chosen; a user with no platforms gets
        // Integer.MAX_VALUE.
        int platformId = Integer.MAX_VALUE;
        List<Integer> platformIds = ouserMapper.getUserPlatformIds(userId, SystemContext.getCompanyId());
        for (Integer id : platformIds) {
            if (id < platformId) {
                platformId = id;
            }
        }
        DomainInfo domainInfo = new DomainInfo();
        domainInfo.setPlatformId(platformId);
        return domainInfo;
    }

    @Override
    public UserCookie getUserCookieByUt(String ut) {
        // Cookie lookup happens first; the prefix rewrite below applies only when a stored cookie
        // exists for this ut.
        UserCookie cookie = ouserMapper.getUserCookieByUt(ut, SystemContext.getCompanyId());

        // a stored ut starting with the sysCode is read as a third-party ticket: the rest is the third user id
        String sysCode = DomainContainer.getSysCode();
        if (StringUtils.isNotBlank(ut)
                && StringUtils.isNotBlank(sysCode)
                && ut.contains(sysCode)
                && ut.length() > sysCode.length()
                && Objects.equals(sysCode, ut.substring(0,sysCode.length()))
                && cookie != null){
            // The stored cookie is replaced by a new one with login type 21, created now and
            // expiring in 30 days, so the timeout below works out to 30*24*60 = 43200 minutes.
            cookie = new UserCookie();
            cookie.setUt(ut);

            String thirdUserId = ut.substring(sysCode.length(), ut.length());
            cookie.setThirdUserId(thirdUserId);
            cookie.setLoginType(21);
            LocalDateTime now = LocalDateTime.now();
            now = now.plus(30, ChronoUnit.DAYS);
            Date expirationTime = Date.from(now.atZone(ZoneId.systemDefault()).toInstant());
            cookie.setExpirationTime(expirationTime);
            cookie.setCreateTime(new Date());
        }
        // Computed after any rewrite so the timeout matches the cookie that is returned.
        setCookieExpiredMinute(cookie);
        return cookie;
    }

    @Override
    public UserCookie getEmployeeCookieByUt(String ut) {
        // Unlike getUserCookieByUt, employee cookies are returned as stored, with only the timeout
        // filled in.
        UserCookie cookie = ouserMapper.getEmployeeCookieByUt(ut,SystemContext.getCompanyId());
        setCookieExpiredMinute(cookie);

        return cookie;
    }

    /**
     * 设置过期分钟
     * @param userCookie
     */
    private void setCookieExpiredMinute(UserCookie userCookie){
        if (userCookie == null) {
            return;
        }
        // The lifetime in milliseconds is truncated to whole minutes; e.g. 7,230,000 ms becomes
        // 120 minutes. Both dates must be set on a non-null cookie.
        long time = userCookie.getExpirationTime().getTime() - userCookie.getCreateTime().getTime();
        userCookie.setTimeOut((int) (time / 1000 / 60));
    }

    @Override
    public boolean isEnabled() {
        // The result starts as true, and only a failed signature check or a passed expiry turns it
        // false.
        boolean valid = true;
        try {
            // First call loads the company code config; a missing value is cached as "-1", which
            // always means enabled.
            if (configCache == null) {
                configCache = oscMapper.getCompanyCode();
                if (configCache == null) {
                    configCache = "-1";
                }
            }
            if (Objects.equals(configCache, "-1")) {
                return true;
            }
            JSONObject json = JSON.parseObject(configCache);
            // The config is JSON whose "ac" holds a Base64 signature and "ab" a seconds timestamp;
            // if either is empty the check passes.
            String signature = json.getString("ac");
            String timestamp = json.getString("ab");
            if (StringUtils.isEmpty(signature) || StringUtils.isEmpty(timestamp)) {
                return valid;
            }
            // The signature covers the timestamp string exactly as stored, so the timestamp must
            // match the signed text byte for byte.
            valid = verifySignature(timestamp, signature);
            if (!valid) {
                return valid;
            }
            //判断是否到期
            long expireTime = Long.parseLong(timestamp) * 1000;
            if (System.currentTimeMillis() >= expireTime) {
                valid = false;
                return valid;
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            log.error("如来佛祖保佑，异常快快消失");
            return valid;
        }
        return valid;
    }

    @Override
    public TypeAndLevelInfo getTypeAndMemberInfo(Long userId) {
        MemberTypeDTO memberType = ouserMapper.getMemberType(userId, SystemContext.getCompanyId());
        MemberLevelDTO memberLevel = ouserMapper.getMemberLevel(userId, SystemContext.getCompanyId());
        TypeAndLevelInfo typeAndLevelInfo = new TypeAndLevelInfo();
        typeAndLevelInfo.setMemberTypeDTO(memberType);
        typeAndLevelInfo.setMemberLevelDTO(memberLevel);
        // Both type and level must exist; if either is missing the whole result is null.
        if (memberLevel != null && memberType != null) {
            return typeAndLevelInfo;
        }
        return null;
    }

    @Override
    public TypeAndLevelInfo getTypeAndMemberInfo(Long userId, String sysCode) {
        // Same as the form without a system code, but the type and level queries are scoped by
        // sysCode.
        MemberTypeDTO memberType = ouserMapper.getNewMemberType(userId, sysCode, SystemContext.getCompanyId());
        MemberLevelDTO memberLevel = ouserMapper.getNewMemberLevel(userId, sysCode, SystemContext.getCompanyId());
        TypeAndLevelInfo typeAndLevelInfo = new TypeAndLevelInfo();
        typeAndLevelInfo.setMemberTypeDTO(memberType);
        typeAndLevelInfo.setMemberLevelDTO(memberLevel);
        if (memberLevel != null && memberType != null) {
            return typeAndLevelInfo;
        }
        return null;
    }

    @Override
    public CacheMap<String, Object> getExtInfo() {

        // The map is always empty; it is set so callers get a non-null map.
        CacheMap<String, Object> extInfo = new CacheMap<>();
        extInfo.setMap(new HashMap<>());

        return extInfo;
    }


    private List<AuthWarehouseDTO> getImStoreWarehouseList(StockListStoreWarehouseByPageRequest imStoreWarehouseVO) {
        // Pages of 500 are fetched while each page comes back full; e.g. 1200 warehouses take
        // pages 1, 2 and 3 (500, 500, 200), and exactly 1000 take a third, empty page. A null
        // response or null list ends the loop.
        int currentPage = 1;
        int itemsPerPage = 500;
        List<StockListStoreWarehouseByPageResponse> imStoreWarehouseList = new ArrayList<>();
        boolean ifContinue;
        do {
            ifContinue = false;
            imStoreWarehouseVO.setCurrentPage(currentPage);
            imStoreWarehouseVO.setItemsPerPage(itemsPerPage);
            PageResponse<StockListStoreWarehouseByPageResponse> pageResult = SoaSdk.invoke(imStoreWarehouseVO);
            if (pageResult != null) {
                List<StockListStoreWarehouseByPageResponse> listObj = pageResult.getListObj();
                if (listObj != null) {
                    imStoreWarehouseList.addAll(listObj);
                    if (listObj.size() >= itemsPerPage) {
                        ifContinue = true;
                    }
                }
            }
            currentPage++;
        } while (ifContinue);
        // Merchants of all fetched warehouses are loaded in one query; a repeated merchant id
        // keeps the later DTO, and warehouses whose merchant is not found keep null code and name.
        List<AuthMerchantDTO> authMerchants = ouserMapper.listMerchant(imStoreWarehouseList.stream()
                .map(StockListStoreWarehouseByPageResponse::getMerchantId).collect(Collectors.toList()), SystemContext.getCompanyId());
        Map<Long, AuthMerchantDTO> merchantMap = authMerchants.stream().collect(Collectors
                .toMap(AuthMerchantDTO::getMerchantId, java.util.function.Function.identity(), (o, n) -> n));
        return imStoreWarehouseList.stream().map(i -> {
            AuthWarehouseDTO one = new AuthWarehouseDTO();
            one.setWarehouseCode(i.getWarehouseCode());
            one.setWarehouseId(i.getId());
            one.setWarehouseName(i.getWarehouseName());
            one.setMerchantId(i.getMerchantId());
            AuthMerchantDTO authMerchant = merchantMap.get(i.getMerchantId());
            if (authMerchant != null) {
                one.setMerchantCode(authMerchant.getMerchantCode());
                one.setMerchantName(authMerchant.getMerchantName());
            }
            return one;
        }).collect(Collectors.toList());
    }


    private List<Long> getAuthOrgIds(Long userId, DepartmentTypeEnum orgType, boolean loadUnAvailableEntity, Boolean merchantFlag) {
        // Returns the entity ids of one org type that the user may see, read from the user's own
        // auth JSON, optionally filtered to available entities.
        log.debug("开始查询数据权限，userId：{},entityType：{}", userId, orgType.getValue());
        UserInfo userInfo = getEmployeeInfo(userId);
        List<Long> entityIds = new ArrayList<>();
        if (userInfo == null) {
            log.debug("用户不存在！,直接返回");
            // A missing employee gives Collections.emptyList(), which cannot be modified, unlike
            // the ArrayList returned on other paths.
            return Collections.emptyList();
        }

        //判断自己的权限
        log.debug("用户开启了独立数据权限，读取用自己的数据权限");
        String authStr = ouserMapper.getEntityIdByOrgTypeSelfAuth(userId, orgType.getValue(), SystemContext.getCompanyId());
        if (authStr != null) {
            // Two JSON shapes are accepted: a list of key-to-id objects, or a plain id array; e.g.
            // [{"-1":5},{"3":7}] gives {5,7}, or only {5} when merchantFlag is set, while "[4,9]"
            // gives [4,9].
            if(authStr.contains("{")){
                Set<Long> temp = new HashSet<>();
                List<Map<String, Long>> maps = JSON.parseArray(authStr).toJavaObject(new TypeReference<List<Map<String, Long>>>() {});
                Stream<Map<String, Long>> stream = maps.stream();
                if( merchantFlag){
                    // Keeps only maps whose first key is the string "-1"; Boolean merchantFlag is
                    // unboxed here.
                    stream = stream.filter(e -> null != e.keySet() && !e.keySet().isEmpty() &&"-1".equals(e.keySet().toArray()[0]));
                }
                stream.forEach(m -> temp.addAll(m.values()));
                entityIds = new ArrayList<>(temp);
            } else {
                entityIds = JSON.parseArray(authStr).toJavaList(Long.class);
            }
        }
        log.debug("查询数据权限结果数量{}", entityIds.size());
        // Only merchants, customers and suppliers are checked for availability; store, warehouse
        // and other types pass through unchanged.
        if(!loadUnAvailableEntity && !entityIds.isEmpty()){
            log.debug("不加载禁用数据，开始过滤");
            switch (orgType) {
                case MERCHANT:
                    entityIds = ouserMapper.listAvailableMerchant(entityIds);
                    break;
                case STORE:
                    log.warn("店铺组织暂时不考虑是否禁用");
                    break;
                case WAREHOUSE:
                    log.warn("仓库组织暂时不考虑是否禁用");
                    break;
                case CUSTOMER:
                case SUPPLIER:
                    entityIds = ouserMapper.listAvailableCustomer(entityIds);
                    break;
                default:
                    log.warn("管理组织不是实体组织～不参与数据权限");
                    break;
            }
            log.debug("过滤禁用数据后权限结果数量：{}", entityIds.size());
        }
        return entityIds;
    }


    private List<Long> getAuthOrgIds(Long userId, DepartmentTypeEnum orgType, boolean loadUnAvailableEntity) {
        // The short form sets merchantFlag to false, so all map entries in the auth JSON are kept.
        return getAuthOrgIds(userId, orgType, loadUnAvailableEntity, false);
    }

    private Map<Long, List<ChannelInfoOutDTO>> queryOrgChannelList(List<Long> orgIds){
        // Rows without an org id are dropped before grouping, so the map holds only orgs that have
        // channels; an org missing from it means no channels.
        List<ChannelInfoOutDTO> channelInfoOutList = ouserMapper.queryOrgChannelList(orgIds, SystemContext.getCompanyId());
        return channelInfoOutList.stream().filter(dto -> null != dto.getOrgId()).collect(Collectors.groupingBy(ChannelInfoOutDTO::getOrgId));
    }

    private List<ChannelInfoOutDTO> queryOrgChannelInfos(List<Long> orgIds){
        // A null or empty id list returns an empty list without querying.
        if (null != orgIds && !orgIds.isEmpty()) {
            return ouserMapper.queryOrgChannelInfos(orgIds, SystemContext.getCompanyId());
        } else {
            return new ArrayList<>();
        }
    }

    private boolean verifySignature(String data, String signature) throws InvalidKeySpecException, NoSuchAlgorithmException, SignatureException, InvalidKeyException {
        // The embedded public key, Base64 X.509 encoded, checks the license signature read by
        // isEnabled.
        String publicKeyStr = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvzhdOfOvGACMRYwOegaGUrnEYHQdE+JQVcH8+nqeRzUZwXvIX6FGO3t83ShATOGEE/R6fkQNIPoCReEnB+7m2Tf2YFKbGRDaM80uhsfJneZvqlO6gLByOB+Lx2ReS8epfiVikjUqNZwKydIEeU25yWbxbWsrp7ms9LBQcGGx7owIDAQAB";
        return verify(data, signature, toPublicKey(publicKeyStr));
    }

    private boolean verify(String data, String signature, RSAPublicKey publicKey) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        // SHA1withRSA over the UTF-8 bytes of the data, with the signature given in standard
        // Base64.
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(publicKey);
        verifier.update(data.getBytes(StandardCharsets.UTF_8));
        return verifier.verify(Base64.getDecoder().decode(signature));
    }

    private RSAPublicKey toPublicKey(String keyStr) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The key text is decoded from standard Base64 and parsed as an X.509 SubjectPublicKeyInfo
        // for RSA.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.getDecoder().decode(keyStr));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return (RSAPublicKey) keyFactory.generatePublic(keySpec);
    }
}
