/*
 * Method-level annotation kept at runtime so reflection can read it; its slave flag defaults to
 * false when omitted.
 */
package com.selnelor.sql.separation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义注解- 数据源
 * @ClassName DataSourceChange
 */
@Inherited
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface DataSourceChange {
    boolean slave() default false;
}
