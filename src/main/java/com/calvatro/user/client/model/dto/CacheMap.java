package com.calvatro.user.client.model.dto;

import java.util.Map;

/**
 * A map that can be cached.
 */
public class CacheMap<K, V> extends CacheInfo {

    private Map<K, V> map;

    public Map<K, V> getMap() {
        return map;
    }

    public void setMap(Map<K, V> map) {
        this.map = map;
    }
}
