/*
 * Stand-in for the config center (OCC) client's switch. Each of globalPropFiles is read from the
 * directory named by the system property global.config.path into the Spring Environment.
 */
package com.calvatro.swift.occ.client.spring.boot.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Import(OccPropertiesRegistrar.class)
public @interface EnableOccClient {

    String[] pool() default {};

    String[] globalPropFiles() default {};
}
