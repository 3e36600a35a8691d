/*
 * Collects a read and a write DataSource under the holder's keys, then builds a routing data
 * source wrapped in a lazy-connection proxy. Both setters return the builder so calls can be
 * chained. build throws a business exception if either target is missing.
 */
package com.calvatro.user.filter.datasource;

import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.LazyConnectionDataSourceProxy;

/**
 * 建造者模式构建动态数据源,读写分离
 */
public class DynamicDataSourceBuilder {

    private Map<Object, Object> map = new HashMap<>();

    /**
     * 设置 read 数据源
     */
    public DynamicDataSourceBuilder setReadDataSource(DataSource dataSource){
        map.put(DynamicDataSourceHolder.READ, dataSource);
        return this;
    }

    /**
     * 设置 write 数据源
     */
    public DynamicDataSourceBuilder setWriteDataSource(DataSource dataSource){
        map.put(DynamicDataSourceHolder.WRITE, dataSource);
        return this;
    }

    public DataSource build(){
        Object readDataSource = map.get(DynamicDataSourceHolder.READ);
        Object writeDataSource = map.get(DynamicDataSourceHolder.WRITE);

        if(readDataSource == null){
            throw OdyExceptionFactory.businessException("770003");
        }
        if(writeDataSource == null){
            throw OdyExceptionFactory.businessException("770004");
        }

        DynamicDataSource targetDataSource = new DynamicDataSource();
        targetDataSource.setTargetDataSources(map);
        // afterPropertiesSet turns the target map into the routing table; without it every lookup
        // fails because the router is not initialized.
        targetDataSource.afterPropertiesSet();

        // The lazy proxy waits for the first real use before fetching a physical connection, so a
        // key that the thread sets after getting the connection still picks the target.
        LazyConnectionDataSourceProxy dataSource = new LazyConnectionDataSourceProxy();
        dataSource.setTargetDataSource(targetDataSource);
        return dataSource;
    }

}
