package com.selnelor.sql.record;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类 名 称: TransientField
 * 类 描 述: 有实际对应数据库字段，但是不属于 insert，select，update
 */
@Target(value = { ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface TransientField {
    // A blank name means the column name is derived from the field name, e.g. userName becomes
    // USER_NAME_.
    String name() default "";
}
