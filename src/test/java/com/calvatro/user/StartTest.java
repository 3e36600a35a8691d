/*
 * Checks that the library starts inside the test Spring Boot host. After startup, the mapper
 * statements are registered in both SqlSessionFactory beans, and each static container answers
 * from the loaded rows. Startup fails with distinct business codes when the memcache XML lacks the
 * needed proxy or is missing. startCode points the system property global.config.path at a changed
 * copy of the config directory for one start, then restores the old value.
 */
package com.calvatro.user;

import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.user.client.api.DomainContainer;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.MemberContainer;
import com.calvatro.user.client.api.OpenApiContainer;
import com.calvatro.user.client.api.TenantContainer;
import com.calvatro.architecture.caddy.SystemContext;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.util.FileSystemUtils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * The library starts inside a Spring Boot host.
 */
class StartTest extends HostTest {

    @Test
    void startsWithPoolsFactoriesContainersAndCache() {
        // hasStatement shows the osc mapper XML was loaded into the osc factory. The next
        // assertion does the same for the ouser mapper.
        assertThat(context.getBean("ouserFilterOscSqlSessionFactoryBean", SqlSessionFactory.class).getConfiguration()
                .hasStatement("com.calvatro.user.filter.dao.osc.OscMapper.listDomainInfo")).isTrue();
        assertThat(context.getBean("ouserFilterOuserSqlSessionFactoryBean", SqlSessionFactory.class).getConfiguration()
                .hasStatement("com.calvatro.user.filter.dao.ouser.OuserMapper.getById")).isTrue();
        // every container reaches its service and the shared cache, through the databases
        assertThat(DomainContainer.getCompanyId("shop.test")).isEqualTo(10L);
        // The domain lookup needs no company, but the user lookups below run with company 10 set
        // on this thread.
        SystemContext.setCompanyId(10L);
        assertThat(MemberContainer.getUserInfo(1001L).getUsername()).isEqualTo("alice");
        assertThat(EmployeeContainer.getUserInfo(2001L).getUsername()).isEqualTo("bob");
        assertThat(TenantContainer.getUserInfo(5002L).getUsername()).isEqualTo("carol");
        assertThat(OpenApiContainer.queryAuthorization("tok-all").getAppKey()).isEqualTo("app1");
    }

    @Test
    void refusesToStartWithoutTheCacheFileOrItsUserProxy(@TempDir Path dir) throws Exception {
        // The whole config directory is copied so the cache file can be changed without touching
        // the shared config.
        FileSystemUtils.copyRecursively(Paths.get(System.getProperty("global.config.path")), dir);
        File xml = dir.resolve("ouser/ouser-client/ouser_client_memcache.xml").toFile();
        // The file now defines only a proxy named "other".
        Files.write(xml.toPath(), "<memcache><proxy name=\"other\" servers=\"127.0.0.1:11211\"/></memcache>".getBytes());
        assertThat(startCode(dir)).isEqualTo("770006");
        // The delete must succeed so that the second start really runs without the file.
        assertThat(xml.delete()).isTrue();
        assertThat(startCode(dir)).isEqualTo("770007");
    }

    private static String startCode(Path configPath) {
        String old = System.getProperty("global.config.path");
        System.setProperty("global.config.path", configPath.toString());
        try {
            Throwable[] error = new Throwable[1];
            // A plain application without a web server is expected to fail during run. close is
            // reached only if it starts.
            assertThatThrownBy(() -> new SpringApplicationBuilder(TestSupport.Host.class).web(WebApplicationType.NONE).run().close())
                    .satisfies(e -> error[0] = e);
            Throwable cause = error[0];
            // Startup failures come wrapped, so the cause chain is walked down to the
            // BusinessException that carries the code.
            while (!(cause instanceof OdyExceptionFactory.BusinessException)) {
                cause = cause.getCause();
            }
            return ((OdyExceptionFactory.BusinessException) cause).getCode();
        } finally {
            // The property is restored even when the assertion fails, so later tests see the
            // shared config again.
            System.setProperty("global.config.path", old);
        }
    }
}
