/*
 * Describes how one field of an entity class maps to a database column: the names on both sides,
 * the Java type, the reflective setter and getter of the field, and flags for the primary key and
 * for skipped fields. getPlaceholder supplies the bind marker for the column, taken from its
 * ExtendType when one is set.
 */
package com.selnelor.sql.record;

import java.lang.reflect.Method;

/**
 * 类 名 称: TableColumn
 * 类 描 述: domain class 字段与数据库列的对应信息
 */
public class TableColumn {

    private String fieldName;

    private String columnName;

    private Class<?> javaType;

    /**
     * Reflective accessors for the field; they stay null until set, and nothing in this class
     * invokes them.
     */
    private Method fieldSetMethod;

    private Method fieldGetMethod;

    private boolean primaryKey;

    /**
     * 非entity field，不做 select，insert，update
     */
    private boolean transient_;

    private ExtendType extendType;

    /**
     * 扩展类型的占位符，例如 PG_JSONB 为 ?::JSONB，未设置扩展类型时为 ?
     */
    public String getPlaceholder() {
        return extendType == null ? "?" : extendType.getPlaceholder();
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public Class<?> getJavaType() {
        return javaType;
    }

    public void setJavaType(Class<?> javaType) {
        this.javaType = javaType;
    }

    public Method getFieldSetMethod() {
        return fieldSetMethod;
    }

    public void setFieldSetMethod(Method fieldSetMethod) {
        this.fieldSetMethod = fieldSetMethod;
    }

    public Method getFieldGetMethod() {
        return fieldGetMethod;
    }

    public void setFieldGetMethod(Method fieldGetMethod) {
        this.fieldGetMethod = fieldGetMethod;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    /**
     * The field has a trailing underscore because transient is a Java keyword; the accessors keep
     * the plain name.
     */
    public boolean isTransient() {
        return transient_;
    }

    public void setTransient(boolean transient_) {
        this.transient_ = transient_;
    }

    public ExtendType getExtendType() {
        return extendType;
    }

    public void setExtendType(ExtendType extendType) {
        this.extendType = extendType;
    }

    @Override
    public String toString() {
        // Leaves out javaType and the two Method references, printing only the names, the key and
        // transient flags, and the extend type.
        return "TableColumn{fieldName='" + fieldName + "', columnName='" + columnName + "', primaryKey=" + primaryKey
                + ", transient=" + transient_ + ", extendType=" + extendType + '}';
    }
}
