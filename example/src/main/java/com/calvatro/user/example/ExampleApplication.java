package com.calvatro.user.example;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.user.client.api.UserContainer;
import com.calvatro.user.client.filter.DomainFilter;
import com.calvatro.user.client.filter.LocaleFilter;
import com.calvatro.user.client.filter.LoginFilter;
import com.calvatro.user.client.filter.OpenApiFilter;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.Filter;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * A host application: the library's filters in front of one endpoint.
 */
@SpringBootApplication
@RestController
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public FilterRegistrationBean<LocaleFilter> localeFilter() {
        // Order 1 is the smallest value used here, so this filter runs before the other three.
        return register(new LocaleFilter(), 1);
    }

    /**
     * DomainFilter sets the company that the later filters read.
     */
    @Bean
    public FilterRegistrationBean<DomainFilter> domainFilter() {
        return register(new DomainFilter(), 2);
    }

    @Bean
    public FilterRegistrationBean<OpenApiFilter> openApiFilter() {
        // Order 3: runs after DomainFilter and before LoginFilter.
        return register(new OpenApiFilter(), 3);
    }

    @Bean
    public FilterRegistrationBean<LoginFilter> loginFilter() {
        // Order 4, the highest, so this is the last filter before the controller.
        return register(new LoginFilter(), 4);
    }

    private static <T extends Filter> FilterRegistrationBean<T> register(T filter, int order) {
        FilterRegistrationBean<T> registration = new FilterRegistrationBean<>(filter);
        registration.addUrlPatterns("/*");
        registration.setOrder(order);
        return registration;
    }

    @GetMapping("/api/whoami")
    public Map<String, Object> whoami() {
        // LinkedHashMap keeps insertion order, so the JSON lists companyId before user.
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("companyId", SystemContext.getCompanyId());
        answer.put("user", UserContainer.getUserInfo());
        return answer;
    }
}
