package com.selnelor.sql.record;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类 名 称: ColumnExtend
 * 类 描 述: 数据库支持扩展的字段
 */
@Target(value = { ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ColumnExtend {
    /**
     * 类型
     * @return
     */
    ExtendType extendType() default ExtendType.DEFAULT;
}
