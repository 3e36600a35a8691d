package com.calvatro.user;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.user.filter.manage.OuserFilterService;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Mapper methods marked @Write use the write pool, the others the read pool. Here the ouser
 * read pool points at a database of its own.
 */
@SpringBootTest(classes = TestSupport.Host.class,
        properties = "ouser.jdbc.read.url=jdbc:mariadb://127.0.0.1:3306/ouser_read?createDatabaseIfNotExist=true")
class RoutingTest extends HostTest {

    @Autowired
    private OuserFilterService ouserFilterService;

    @Test
    void writeMarkedMethodsReadTheWritePool() throws Exception {
        DataSource read = context.getBean("ouserFilterDataSourceRead", DataSource.class);
        TestSupport.load(read, "ouser");
        new JdbcTemplate(read).update("UPDATE `user` SET username = 'alice-read'");
        new JdbcTemplate(read).update("UPDATE union_login SET nickname = 'read-pool'");
        SystemContext.setCompanyId(10L);

        // getById is marked @Write, listUnionLogin is not
        assertThat(ouserFilterService.getUserInfo(1001L).getUsername()).isEqualTo("alice");
        assertThat(ouserFilterService.getUnionInfo(1001L).getUnionLogins().get(0).getNickname()).isEqualTo("read-pool");
    }
}
