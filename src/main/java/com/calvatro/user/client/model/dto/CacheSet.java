package com.calvatro.user.client.model.dto;

import java.util.Set;

/**
 * A set that can be cached.
 */
public class CacheSet<T> extends CacheInfo {

    private Set<T> set;

    public Set<T> getSet() {
        return set;
    }

    public void setSet(Set<T> set) {
        this.set = set;
    }
}
