package com.calvatro.user;

import com.calvatro.architecture.caddy.SystemContext;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A test inside the host: each test starts from the shared rows and empty caches, and leaves no
 * request context behind.
 */
@SpringBootTest(classes = TestSupport.Host.class)
abstract class HostTest {

    @Autowired
    protected ApplicationContext context;

    @BeforeEach
    void resetData() throws Exception {
        TestSupport.reset(context);
    }

    @AfterEach
    void cleanContext() {
        SystemContext.clean();
    }

    /**
     * SQL on one of the pools, e.g. "oscDataSourceWrite" or "ouserFilterDataSourceWrite".
     */
    protected JdbcTemplate jdbc(String dataSource) {
        return new JdbcTemplate(context.getBean(dataSource, DataSource.class));
    }
}
