package com.calvatro.user;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.user.client.api.DomainContainer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.servlet.Filter;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import net.spy.memcached.MemcachedClient;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.util.StreamUtils;

/**
 * The host of the tests (a Spring Boot application with the library's auto-configuration), the
 * shared rows, and a way to send a request through the filters as a host registers them.
 */
public final class TestSupport {

    private TestSupport() {
    }

    @SpringBootConfiguration
    @EnableAutoConfiguration
    public static class Host {
    }

    /**
     * What the endpoint behind the filters saw: SystemContext values and the request body.
     */
    public static final Map<String, String> SEEN = new HashMap<>();

    private static final List<String> KEYS = Arrays.asList("companyId", "userId", "locale", "poolName", "sys_code",
            "protocol", "head_channel_code", "OPEN_API_ACCESS_TOKEN", "UserTicket");

    /**
     * Empties both databases, loads the shared rows and empties memcached and the local domain cache.
     */
    public static void reset(ApplicationContext context) throws IOException, InterruptedException {
        load(context.getBean("oscDataSourceWrite", DataSource.class), "osc");
        load(context.getBean("ouserFilterDataSourceWrite", DataSource.class), "ouser");
        DomainContainer.getDomainInfoCache().invalidateAll();
        MemcachedClient client = new MemcachedClient(new InetSocketAddress("127.0.0.1", 11211));
        try {
            client.flush().get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException("memcached must run on 127.0.0.1:11211", e);
        } finally {
            client.shutdown();
        }
    }

    /**
     * Creates the shipped schema of the database (osc or ouser) where missing, empties its tables
     * and loads the shared rows.
     */
    public static void load(DataSource dataSource, String database) {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        run(jdbc, "ouser-filter/schema/" + database + ".sql");
        jdbc.queryForList("SHOW TABLES", String.class).forEach(t -> jdbc.execute("TRUNCATE TABLE `" + t + "`"));
        run(jdbc, database + "-data.sql");
    }

    private static void run(JdbcTemplate jdbc, String script) {
        jdbc.execute((java.sql.Connection c) -> {
            ScriptUtils.executeSqlScript(c, new ClassPathResource(script));
            return null;
        });
    }

    public static MockHttpServletRequest request(String domain, String uri) {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
        request.setServerName(domain);
        request.setServletPath(uri);
        return request;
    }

    /**
     * Sends the request through the filters (after init) to an endpoint that records SEEN and then
     * runs the given code inside the request.
     */
    public static MockHttpServletResponse send(MockHttpServletRequest request, Runnable inside, Filter... filters)
            throws IOException, ServletException {
        SEEN.clear();
        for (Filter filter : filters) {
            filter.init(new MockFilterConfig());
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        HttpServlet endpoint = new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                KEYS.forEach(k -> {
                    if (SystemContext.get(k) != null) {
                        SEEN.put(k, SystemContext.get(k));
                    }
                });
                SEEN.put("body", StreamUtils.copyToString(req.getInputStream(), java.nio.charset.StandardCharsets.UTF_8));
                inside.run();
            }
        };
        new MockFilterChain(endpoint, filters).doFilter(request, response);
        return response;
    }

    /**
     * The code of a failure that a filter wrote, or null when the request went through.
     */
    public static String failCode(MockHttpServletResponse response) throws IOException {
        String body = response.getContentAsString();
        return body.isEmpty() ? null : com.alibaba.fastjson.JSON.parseObject(body).getString("code");
    }
}
