/*
 * Cached bean for one entry of a domain table: the company it belongs to, the domain to match
 * requests against, the cookie domain to use, the channel code and mode, and the business and
 * terminal platform ids. Accessors are plain, with no matching logic in the class itself.
 */
package com.calvatro.user.client.model.dto;

/**
 * A domain of the osc domain table.
 */
public class DomainInfoDTO extends CacheInfo {

    /**
     * Long here, unlike the String cacheCompanyId inherited from CacheInfo.
     */
    private Long companyId;

    /**
     * 访问域名，精确匹配或正则
     */
    private String accessDomain;

    /**
     * Set independently of accessDomain; nothing here derives one from the other.
     */
    private String cookieDomain;

    private String channelCode;

    private String channelMode;

    /**
     * 业务平台，1为后台
     */
    private Integer businessPlatformId;

    /**
     * 终端平台
     */
    private Long terminalPlatformId;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    /**
     * Returns the raw pattern text; whatever matches a host against it must decide between an
     * exact compare and a regular expression.
     */
    public String getAccessDomain() {
        return accessDomain;
    }

    public void setAccessDomain(String accessDomain) {
        this.accessDomain = accessDomain;
    }

    public String getCookieDomain() {
        return cookieDomain;
    }

    public void setCookieDomain(String cookieDomain) {
        this.cookieDomain = cookieDomain;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelMode() {
        return channelMode;
    }

    public void setChannelMode(String channelMode) {
        this.channelMode = channelMode;
    }

    /**
     * Boxed Integer; compare with equals.
     */
    public Integer getBusinessPlatformId() {
        return businessPlatformId;
    }

    public void setBusinessPlatformId(Integer businessPlatformId) {
        this.businessPlatformId = businessPlatformId;
    }

    /**
     * Long, while businessPlatformId is Integer, so the two ids cannot be compared directly
     * without conversion.
     */
    public Long getTerminalPlatformId() {
        return terminalPlatformId;
    }

    public void setTerminalPlatformId(Long terminalPlatformId) {
        this.terminalPlatformId = terminalPlatformId;
    }
}
