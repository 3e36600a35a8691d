/*
 * Part of the config center (OCC) stand-in: loads the property files that EnableOccClient names
 * from the global.config.path directory into the Environment, before any bean binds them.
 */
package com.calvatro.swift.occ.client.spring.boot.annotation;

import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Properties;

import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;
import org.springframework.core.env.PropertiesPropertySource;
import org.springframework.core.type.AnnotationMetadata;

public class OccPropertiesRegistrar implements ImportBeanDefinitionRegistrar, EnvironmentAware {

    private ConfigurableEnvironment environment;

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = (ConfigurableEnvironment) environment;
    }

    @Override
    public void registerBeanDefinitions(AnnotationMetadata metadata, BeanDefinitionRegistry registry) {
        String[] files = (String[]) metadata.getAnnotationAttributes(EnableOccClient.class.getName()).get("globalPropFiles");
        String dir = System.getProperty("global.config.path");
        for (String name : files) {
            File file = new File(dir, name);
            if (dir == null || !file.exists()) {
                continue;
            }
            Properties properties = new Properties();
            try (InputStream in = Files.newInputStream(file.toPath())) {
                properties.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            OccPropertiesLoaderUtils.addProperties(properties);
            environment.getPropertySources().addLast(new PropertiesPropertySource("occ:" + name, properties));
        }
    }
}
