/*
 * Builds the MyBatis session factory for the osc mapper interfaces, which @MapperScan binds to it
 * by bean name. Statements go to one data source that wraps a read pool and a write pool, each a
 * DBCP2 pool filled from its own property prefix. The dynamic data source interceptor is
 * registered next to the two trace interceptors. Each bean steps aside if a bean of the same name
 * already exists.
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
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;

@Configuration
@MapperScan(sqlSessionFactoryRef = "ouserFilterOscSqlSessionFactoryBean", basePackages = { "com/calvatro/user/filter/dao/osc"})
public class FilterOscMybatisConfig {

    @Bean(name = "ouserFilterOscSqlSessionFactoryBean")
    @ConditionalOnMissingBean(name = "ouserFilterOscSqlSessionFactoryBean")
    public SqlSessionFactoryBean ouserSqlSessionFactoryBean() throws IOException {
        ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        SqlSessionFactoryBean factoryBean = new SqlSessionFactoryBean();
        // Because this is a @Configuration class, these calls return the container's pool beans
        // rather than building new ones.
        factoryBean.setDataSource(new DynamicDataSourceBuilder()
                .setReadDataSource(oscDataSourceRead())
                .setWriteDataSource(oscDataSourceWrite())
                .build());
        Resource[] ouserMapperLocations = resolver.getResources("/ouser-filter/osc/*.xml");
        factoryBean.setMapperLocations(ouserMapperLocations);
        org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration();
        // Null parameters with no declared jdbcType are bound as JdbcType.NULL rather than
        // MyBatis's default OTHER.
        configuration.setJdbcTypeForNull(JdbcType.NULL);
        // A column such as user_name fills the property userName.
        configuration.setMapUnderscoreToCamelCase(true);
        // The timeout is in seconds, so each statement gets 10 seconds unless its mapper sets its
        // own.
        configuration.setDefaultStatementTimeout(10);
        factoryBean.setConfiguration(configuration);
        factoryBean.setPlugins(new Interceptor[]{new MybatisTraceSelectInterceptor(), new MybatisTraceUpdateInterceptor(), new DynamicDataSourceInterceptor()});
        return factoryBean;
    }

    // The pool is closed on context shutdown, and keys such as osc.jdbc.read.url go to the
    // matching BasicDataSource setters.
    @ConditionalOnMissingBean(name = "oscDataSourceRead")
    @ConfigurationProperties(prefix = "osc.jdbc.read", ignoreInvalidFields = true)
    @Bean(destroyMethod = "close")
    public DataSource oscDataSourceRead() {
        return DataSourceBuilder.create().type(BasicDataSource.class).build();
    }

    // Mirrors the read pool, but bound under osc.jdbc.write.
    @ConditionalOnMissingBean(name = "oscDataSourceWrite")
    @ConfigurationProperties(prefix = "osc.jdbc.write", ignoreInvalidFields = true)
    @Bean(destroyMethod = "close")
    public DataSource oscDataSourceWrite() {
        return DataSourceBuilder.create().type(BasicDataSource.class).build();
    }
}
