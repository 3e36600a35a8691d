/*
 * Builds the MyBatis session factory for the ouser filter mappers on two DBCP2 pools, one for
 * reads and one for writes, which DynamicDataSourceBuilder combines into a single DataSource. Pool
 * settings come from the ouser.jdbc.read and ouser.jdbc.write properties. The factory method
 * fetches both pools by bean name through a statically held ApplicationContext, and @DependsOn
 * makes sure they are created first. Mapper XML, statement settings and three interceptors,
 * including DynamicDataSourceInterceptor, are attached to the same factory.
 */
package com.calvatro.user.filter.config;

import com.calvatro.architecture.trace.mybatis.interceptor.MybatisTraceSelectInterceptor;
import com.calvatro.architecture.trace.mybatis.interceptor.MybatisTraceUpdateInterceptor;
import com.calvatro.user.filter.datasource.DynamicDataSourceBuilder;
import com.calvatro.user.filter.datasource.DynamicDataSourceInterceptor;

import java.io.IOException;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.type.JdbcType;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.BeansException;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

/**
 * mybatis 配置
 */
@Configuration
@MapperScan(basePackages = {"com/calvatro/user/filter/dao/ouser"},
        sqlSessionFactoryRef = "ouserFilterOuserSqlSessionFactoryBean")
public class FilterOuserMybatisConfig implements ApplicationContextAware {
    // Spring fills this through the ApplicationContextAware callback when it initialises this
    // configuration bean; the factory method reads it to look up the pools by name.
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        FilterOuserMybatisConfig.applicationContext = applicationContext;
    }


    /**
     * ouser 数据库 sql session bean
     */
    @Bean(name = "ouserFilterOuserSqlSessionFactoryBean")
    @ConditionalOnMissingBean(name = "ouserFilterOuserSqlSessionFactoryBean")
    @DependsOn({"ouserFilterDataSourceRead", "ouserFilterDataSourceWrite"})
    public SqlSessionFactoryBean ouserSqlSessionFactoryBean() throws IOException {
        ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        final SqlSessionFactoryBean factoryBean = new SqlSessionFactoryBean();
        // Both lookups go by name and type, so renaming either pool bean must also be done here
        // and in @DependsOn.
        DataSource readDataSource = applicationContext.getBean("ouserFilterDataSourceRead", DataSource.class);
        DataSource writeDataSource = applicationContext.getBean("ouserFilterDataSourceWrite", DataSource.class);
        DynamicDataSourceBuilder dynamicDataSourceBuilder = new DynamicDataSourceBuilder();
        factoryBean.setDataSource(
                dynamicDataSourceBuilder
                .setReadDataSource(readDataSource)
                .setWriteDataSource(writeDataSource)
                .build()
        );
        // Every XML file that matches the pattern is registered as a mapper definition.
        final Resource[] ouserMapperLocations = resolver.getResources("/ouser-filter/ouser/*.xml");
        factoryBean.setMapperLocations(ouserMapperLocations);
        final org.apache.ibatis.session.Configuration ibatisConfig = new org.apache.ibatis.session.Configuration();
        // Nulls bound without an explicit jdbcType are sent as JDBC NULL.
        ibatisConfig.setJdbcTypeForNull(JdbcType.NULL);
        // A column named user_name maps to the property userName without a result map.
        ibatisConfig.setMapUnderscoreToCamelCase(true);
        //查询超时时间
        ibatisConfig.setDefaultStatementTimeout(10);
        // The default statement timeout above is in seconds, so statements are cut off after 10
        // seconds.
        factoryBean.setConfiguration(ibatisConfig);
        // MyBatis wraps each plugin around the previous one in array order, so
        // DynamicDataSourceInterceptor, added last, is the outermost wrapper and sees each call
        // first.
        Interceptor[] plugins=new Interceptor[3];
        plugins[0] = new MybatisTraceSelectInterceptor();
        plugins[1] = new MybatisTraceUpdateInterceptor();
        plugins[2] = new DynamicDataSourceInterceptor();
        factoryBean.setPlugins(plugins);
        return factoryBean;
    }

    // Spring binds ouser.jdbc.read.* onto the returned BasicDataSource, for example
    // ouser.jdbc.read.url to its url. ignoreInvalidFields skips malformed values instead of
    // failing startup, and close shuts the pool down with the context.
    @ConfigurationProperties(prefix = "ouser.jdbc.read", ignoreInvalidFields = true)
    @Bean(destroyMethod = "close")
    public DataSource ouserFilterDataSourceRead() {
        return DataSourceBuilder.create().type(BasicDataSource.class).build();
    }

    // Same binding as the read pool, under ouser.jdbc.write.
    @ConfigurationProperties(prefix = "ouser.jdbc.write", ignoreInvalidFields = true)
    @Bean(destroyMethod = "close")
    public DataSource ouserFilterDataSourceWrite() {
        return DataSourceBuilder.create().type(BasicDataSource.class).build();
    }

}
