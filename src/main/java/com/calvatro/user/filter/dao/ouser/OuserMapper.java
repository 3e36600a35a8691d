/*
 * Declares MyBatis queries that return user, cookie, function, department, authorization-entity
 * and membership data. MyBatis supplies the implementation and binds each method to a SQL
 * statement, and each Param name is the placeholder that statement reads. Most methods pass a
 * companyId along with their keys, while a few, such as getById, getDefaultMerchant and
 * listAvailableMerchant, take only an id or id list. Single-object methods return null when no row
 * matches and fail with TooManyResultsException when more than one does; list methods return an
 * empty list when nothing matches. Several single-row lookups carry the project's Write
 * annotation.
 */
package com.calvatro.user.filter.dao.ouser;

import com.calvatro.user.client.model.dto.AuthCustomerDTO;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.AuthSupplierDTO;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;
import com.calvatro.user.client.model.dto.MemberLabelInfo;
import com.calvatro.user.client.model.dto.MemberLevelDTO;
import com.calvatro.user.client.model.dto.MemberTypeDTO;
import com.calvatro.user.client.model.dto.UnionLoginDTO;
import com.calvatro.user.client.model.dto.UserCookie;
import com.calvatro.user.client.model.dto.UserInfo;
import com.calvatro.user.client.model.dto.UserLimitInfo;
import com.calvatro.user.client.model.po.DepartmentPO;
import com.calvatro.user.client.model.po.Function;
import com.calvatro.user.filter.datasource.Write;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * ouser用户登录接口
 */
public interface OuserMapper {

    /**
     * 根据渠道code查询渠道类型
     */
    String getChannelModeByChannelCode(@Param("channelCode") String channelCode, @Param("companyId") Long companyId);

    /**
     * 根据ut查找UserId
     */
    @Write
    Long getUserIdByUt(@Param("ut") String ut, @Param("companyId") Long companyId);

    /**
     * 根据ut查找UserCookie
     *
     * @param ut 用户 ut
     */
    @Write
    UserCookie getUserCookieByUt(@Param("ut") String ut, @Param("companyId") Long companyId);

    /**
     * 通过Id查询user
     */
    @Write
    UserInfo getById(Long id);

    /**
     * 根据角色获取功能菜单信息
     */
    List<Function> getFunctionByRoleIds(@Param("roleIds") List<Long> roleIds, @Param("platformId") Integer platformId, @Param("companyId") Long companyId);

    /**
     * 根据父菜单code查询菜单
     *
     * @param parentCodes
     * @param companyId
     */
    List<Function> getAllFunctionByParentCode(@Param("parentCodes") List<String> parentCodes, @Param("platformId") Integer platformId, @Param("companyId") Long companyId);

    /**
     * 根据父菜单code,角色查询有权限的菜单
     *
     * @param parentCodes
     * @param roleIds
     * @param platformId
     * @param companyId
     */
    List<Function> getFieldFunctionByParentCode(@Param("parentCodes") List<String> parentCodes, @Param("roleIds") List<Long> roleIds, @Param("platformId") Integer platformId, @Param("companyId") Long companyId);

    /**
     * 根据用户id查询用户机构fullcodepath
     *
     * @param userId
     * @param companyId
     */
    List<DepartmentPO> getDepartmentFullCodePathByUserId(@Param("userId") Long userId, @Param("companyId") Long companyId);

    /**
     * C端用户自身信息授权特殊处理
     * 自身信息授权：权限影响的就是只能看到自身的信息
     *
     * @param userId     userId
     * @param entityType 实体类型: 0云超管 1超管 2商户 3渠道 4机构 5门店 6客户 7供应商 9职员 11仓库 12广告投放方 99其他
     * @param companyId  companyId
     * @return 选取机构关联的实体id
     */
    String getEntityIdByOrgTypeSelfAuth(@Param("userId") Long userId, @Param("entityType") Integer entityType, @Param("companyId") Long companyId);

    /**
     * 机构自身授权：根据机构fullCodePath查询对应实体
     */
    List<DepartmentPO> getEntityIdByOrgTypeAuth(@Param("fullCodePaths") List<String> fullCodePaths, @Param("orgType") int orgType, @Param("companyId") Long companyId);


    /**
     * 查找临近节点
     */
    DepartmentPO getNearlyParenCode(@Param("codes") String[] codes, @Param("orgType") Integer orgType, @Param("companyId") Long companyId);

    /**
     * 机构自身授权：根据id查询对应数据
     */
    DepartmentPO getDepartmentById(@Param("departmentId") Long departmentId, @Param("companyId") Long companyId);

    /**
     * 获取默认授权商户
     */
    AuthMerchantDTO getDefaultMerchant(Long userId);

    /**
     * 通过商户id查找商户信息
     */
    AuthMerchantDTO getMerchantById(@Param("merchantId") Long merchantId, @Param("companyId") Long companyId);

    /**
     * Scoped by companyId and returning the same type as getMerchantById, but keyed by accountId;
     * its statement must yield at most one row, because a second row makes MyBatis throw
     * TooManyResultsException, and no row gives null.
     */
    AuthMerchantDTO getMerchantByAccountId(@Param("accountId") Long accountId, @Param("companyId") Long companyId);

    /**
     * Batch counterpart of getMerchantById: the merchantIds list is bound under that name, and the
     * result is an empty list rather than null when nothing matches, with rows in whatever order
     * the statement produces.
     */
    List<AuthMerchantDTO> listMerchant(@Param("merchantIds") List<Long> merchantIds, @Param("companyId") Long companyId);

    /**
     * 查找商户可获取的门店
     */
    List<AuthStoreDTO> listStore(@Param("storeIds") List<Long> storeIds, @Param("merchantId") Long merchantId, @Param("companyId") Long companyId);

    /**
     * 查找渠道下门店
     */
    List<AuthStoreDTO> listStoreOfChannel(@Param("channelCodes") List<String> channelCodes, @Param("companyId") Long companyId);

    /**
     * 查找商户下的门店
     */
    List<AuthStoreDTO> listStoreOfMerchant(@Param("merchantIds") List<Long> merchantIds, @Param("companyId") Long companyId);

    /**
     * 查找商户可获取的客户
     */
    List<AuthCustomerDTO> listCustomer(@Param("customerIds") List<Long> customerIds, @Param("merchantId") Long merchantId, @Param("companyId") Long companyId);

    /**
     * 查找商户可获取的供应商
     */
    List<AuthSupplierDTO> listSupplier(@Param("supplierIds") List<Long> supplierIds, @Param("merchantId") Long merchantId, @Param("companyId") Long companyId);

    /**
     * 查找可获取的渠道
     */
    List<ChannelInfoOutDTO> listChannel(@Param("channelIds") List<Long> channelIds, @Param("companyId") Long companyId);

    /**
     * 查找机构可获取的渠道
     */
    List<ChannelInfoOutDTO> queryOrgChannelList(@Param("orgIds") List<Long> orgIds, @Param("companyId") Long companyId);

    /**
     * Takes the same org id list and companyId as queryOrgChannelList and returns the same DTO
     * type, so the org-channel queries differ only in their SQL; choose one by the rows its
     * statement returns, not by its signature.
     */
    List<ChannelInfoOutDTO> queryOrgChannelInfos(@Param("orgIds") List<Long> orgIds, @Param("companyId") Long companyId);

    /**
     * Shares that signature as well; although its name says set, it returns a List, so duplicate
     * rows are kept unless the statement itself removes them.
     */
    List<ChannelInfoOutDTO> queryOrgChannelSet(@Param("orgIds") List<Long> orgIds, @Param("companyId") Long companyId);

    /**
     * 根据用户id查询绑定的平台
     */
    List<Integer> getUserPlatformIds(@Param("userId") Long userId, @Param("companyId") Long companyId);

    /**
     * 按钮权限
     */
    List<Function> getUserButtonByParentCode(@Param("parentCodes") List<String> parentCodes, @Param("roleIds") List<Long> roleIds,
                                             @Param("platformId") Integer platformId, @Param("companyId") Long companyId);

    /**
     * 查询关闭开关对应的菜单
     */
    List<String> queryOffMenuList(@Param("offSwitcherList") List<String> offSwitcherList, @Param("companyId") Long companyId);

    /**
     * @Desc 查询用户类型
     */
    List<Integer> listUserType(@Param("userId") Long userId, @Param("companyId") Long companyId);

    /**
     * @Desc 联合登录信息查询
     */
    List<UnionLoginDTO> listUnionLogin(@Param("userId") Long userId, @Param("companyId") Long companyId);

    /**
     * 查询会员类型(老版本 客户会员类型)
     */
    MemberTypeDTO getMemberType(@Param("userId") Long userId, @Param("companyId") Long companyId);

    /**
     * 查询会员等级(老版本 客户会员等级)
     */
    MemberLevelDTO getMemberLevel(@Param("userId") Long userId, @Param("companyId") Long companyId);

    /**
     * 查询会员(新版本 客户会员)
     */
    MemberTypeDTO getNewMemberType(@Param("userId") Long userId, @Param("sysCode") String sysCode, @Param("companyId") Long companyId);

    /**
     * 查询会员等级(新版本 客户会员等级)
     */
    MemberLevelDTO getNewMemberLevel(@Param("userId") Long userId, @Param("sysCode") String sysCode, @Param("companyId") Long companyId);

    /**
     * 根据User查询可查看的组织
     */
    List<Long> listDepartmentIdsByUser(@Param("userId") Long userId, @Param("companyId") Long companyId);

    /**
     * 根据机构查询对应角色
     */
    List<Long> listRoleIdsByDepartment(@Param("departmentIds") List<Long> departmentIds, @Param("companyId") Long companyId);

    /**
     * 根据user查询对应角色
     */
    List<Long> listRoleIdsByUser(@Param("userId") Long userId, @Param("companyId") Long companyId);

    /*===========================================ClientEmployee Operate================================================*/

    /**
     * 通过Id查询ClientEmployee
     */
    @Write
    UserInfo getEmployeeById(Long id);

    /**
     * 通过AccountId查询ClientEmployee
     */
    @Write
    UserInfo getEmployeeByAccountId(Long id);

    /**
     * 根据ut查找UserCookie
     */
    @Write
    UserCookie getEmployeeCookieByUt(@Param("ut") String ut, @Param("companyId") Long companyId);

    /**
     * 根据租户ut查找EmployeeAccountCookie
     */
    @Write
    UserCookie getEmployeeCookieByTenantUt(@Param("ut") String ut, @Param("companyId") Long companyId);

    /**
     * 查询可用商家
     */
    List<Long> listAvailableMerchant(@Param("entityIds") List<Long> entityIds);

    /**
     * 查询可用客户
     */
    List<Long> listAvailableCustomer(@Param("entityIds") List<Long> entityIds);

    /**
     * Takes only userId, without the companyId that most methods here pass, so the statement
     * receives no company value; an empty list means no rows matched.
     */
    List<MemberLabelInfo> listMemberLabelInfo(@Param("userId") Long userId);

    /**
     * Single-row lookup by userId alone: it returns null when the user has no row, and MyBatis
     * throws TooManyResultsException when there is more than one.
     */
    UserLimitInfo getUserLimitInfo(@Param("userId") Long userId);

}
