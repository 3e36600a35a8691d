/*
 * Stand-in for the tracing client's switch. The tracing server is not rebuilt: this annotation
 * turns nothing on.
 */
package com.calvatro.architecture.trace.spring.boot.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface EnableTraceClient {
}
