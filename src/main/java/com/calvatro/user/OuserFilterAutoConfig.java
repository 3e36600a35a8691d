/*
 * Wires the user filter services into the static client containers and installs the shared
 * memcache proxy once Spring hands this configuration its application context. Two named beans are
 * fetched from the context: the tenant container gets the tenant filter service and the other four
 * containers share the general one. The cache is built by looking for the memcache XML first
 * through the OCC loader for the "ouser" pool, then under the global config path. If no file
 * exists, or the file yields no "user" proxy, a business exception is thrown and context setup
 * fails.
 */
package com.calvatro.user;

import com.calvatro.architecture.trace.spring.boot.annotation.EnableTraceClient;
import com.calvatro.cache.BaseProxy;
import com.calvatro.cache.MemcacheExtend;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;
import com.calvatro.swift.occ.client.spring.boot.annotation.EnableOccClient;
import com.calvatro.user.client.api.DomainContainer;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.MemberContainer;
import com.calvatro.user.client.api.OpenApiContainer;
import com.calvatro.user.client.api.TenantContainer;
import com.calvatro.user.client.util.CacheCommUtils;
import com.calvatro.user.filter.manage.OuserFilterService;
import com.calvatro.user.filter.manage.OuserTenantFilterService;

import java.io.File;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(basePackages = { "com.calvatro.user.filter" })
@EnableTraceClient
@EnableOccClient(pool = { "ouser", "common" }, globalPropFiles = {
		"common/common/misc.jdbc.read.properties",
		"ouser/ouser-common/config.properties",
		"ouser/ouser-common/jdbc.write.properties",
		"ouser/ouser-common/jdbc.read.properties" })
public class OuserFilterAutoConfig implements ApplicationContextAware {
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		// Beans are fetched by both name and type, so a bean missing under that name or of another
		// type makes Spring throw here and nothing below runs.
		OuserFilterService ouserFilterService = applicationContext.getBean("ouserFilterService",
				OuserFilterService.class);
		OuserTenantFilterService ouserTenantFilterService = applicationContext.getBean("ouserTenantFilterService",
				OuserTenantFilterService.class);
		MemberContainer.setOuserFilterService(ouserFilterService);
		DomainContainer.setOuserFilterService(ouserFilterService);
        OpenApiContainer.setOuserFilterService(ouserFilterService);
		EmployeeContainer.setOuserFilterService(ouserFilterService);
		// The tenant container is the only one given the tenant-specific service.
		TenantContainer.setOuserFilterService(ouserTenantFilterService);
		// Runs after the containers are set, so a failure while loading the cache still leaves
		// them wired.
		CacheCommUtils.setCache(initCache());
	}

	private BaseProxy initCache(){
		File clientFile = OccPropertiesLoaderUtils.getFile("ouser",
				"ouser/ouser-client/ouser_client_memcache.xml");
		if (clientFile == null || !clientFile.exists()) { // 检测文件是否存在，不存在则直接加载本地默认文件
			// If global.config.path is unset the parent is null, and the path then resolves
			// relative to the working directory.
			clientFile = new File(System.getProperty("global.config.path"), "ouser/ouser-client/ouser_client_memcache.xml");
		}
		if (clientFile.exists()) {
			// The absolute path is passed as a "file:" location, and the proxy is selected by the
			// name "user".
			BaseProxy cache = MemcacheExtend
					.getInstance("file:" + clientFile.getAbsolutePath())
					.getProxy("user");
			if(cache == null) {
				// Code 770006 covers a file that exists but gives no proxy; 770007 below covers a
				// file found in neither location.
				throw OdyExceptionFactory.businessException("770006",  clientFile.getAbsolutePath());
			}
			return cache;
		} else {
			throw OdyExceptionFactory.businessException("770007",  clientFile.getAbsolutePath());
		}
	}
}
