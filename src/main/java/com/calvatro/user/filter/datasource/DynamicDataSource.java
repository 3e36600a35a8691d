/*
 * Chooses the read or write target for each connection from the key the current thread holds in
 * DynamicDataSourceHolder.
 */
package com.calvatro.user.filter.datasource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

public class DynamicDataSource extends AbstractRoutingDataSource {

    @Override
    protected Object determineCurrentLookupKey() {
        return DynamicDataSourceHolder.getType();
    }

}
