/*
 * Marks methods with an annotation that is kept at run time, so reflective code can find it and
 * read its optional value string.
 */
package com.quanoria.uv.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotates client-side methods that can be invoked from
 * upstream.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PublicMethod {

    String value() default "";

}
