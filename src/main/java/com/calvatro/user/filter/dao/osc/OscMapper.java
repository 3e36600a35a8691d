/*
 * MyBatis mapper whose methods look up domain info, switcher keys, an auth timeout, open-API
 * permissions and access-token authorizations, four of them filtered by company id.
 */
package com.calvatro.user.filter.dao.osc;

import com.calvatro.user.client.model.dto.AuthorizationDTO;
import com.calvatro.user.client.model.dto.DomainInfoDTO;
import com.calvatro.user.client.model.dto.OpenApiPermissionDTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface OscMapper {
    DomainInfoDTO getDomainInfoByDomainUrl(String url);

    List<DomainInfoDTO> listDomainInfo();

    List<String> listOffSwitcherKeys(@Param(value = "companyId")Long companyId);

    Integer getAuthTimeOut(Long companyId);

    List<OpenApiPermissionDTO> listOpenApiPermission(@Param(value = "companyId")Long companyId);

    AuthorizationDTO queryAuthorization(@Param(value = "accessToken")String accessToken, @Param(value = "companyId")Long companyId);

    String getCompanyCode();
}
