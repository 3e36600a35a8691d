/*
 * A CacheInfo subtype carrying a user's third-party login records together with a flag for whether
 * any exist.
 */
package com.calvatro.user.client.model.dto;

import java.util.List;

public class UnionInfo extends CacheInfo{

    private List<UnionLoginDTO> unionLogins;

    /**
     * The flag is a Boolean wrapper, so it can also be null. This class never derives it from
     * unionLogins.
     */
    private Boolean hasUnion;

    public List<UnionLoginDTO> getUnionLogins() {
        return unionLogins;
    }

    public void setUnionLogins(List<UnionLoginDTO> unionLogins) {
        this.unionLogins = unionLogins;
    }

    public Boolean getHasUnion() {
        return hasUnion;
    }

    public void setHasUnion(Boolean hasUnion) {
        this.hasUnion = hasUnion;
    }
}
