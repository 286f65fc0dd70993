/*
 * Reads an entity class by reflection into a list of TableColumn descriptors, plus the table name,
 * the primary key and the default select column list used for SQL building and row mapping.
 * setClazz must be called before analysisBean, which fills all of these. A class without @Entity
 * is left with no table name and no columns. Each annotated field becomes a column carrying its
 * setter and getter, with its name taken from @Column, @TransientField or @Transient. The join
 * helpers and the lookups then read only that list.
 */
package com.selnelor.sql.record;

import com.selnelor.sql.parse.BeanNameConverter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.springframework.util.Assert;
import org.springframework.util.ReflectionUtils;

/**
 * 类 名 称: DomainModelAnalysis
 * 类 描 述: domain class 属性
 *
 * @description:
 * 第一种，利用Java中的类库提供的java.beans.Introspector类。
 * 第二种，利用Spring体系提供的BeanUtils工具类。
 * 第三种，利用 Java 中的自省功能【（Introspective）机制】自己实现。
 */
public class DomainModelAnalysis {

    /**
     * Set through setClazz before analysisBean; DefaultRowMapper instantiates this class once per
     * row.
     */
    private Class<?> clazz;

    /**
     * 表名
     */
    private String tableName;

    /**
     * 主键
     */
    private String primaryKey;
    /**
     * 所有查询字段
     */
    private String defaultColumnArrayStr;

    /**
     * 表字段列表
     */
    private List<TableColumn> tableColumnList = new ArrayList();

    public void analysisBean() {
        Assert.notNull(clazz);

        // 必须实现了 Entity 注解
        Entity entity = clazz.getAnnotation(Entity.class);
        // Returning here leaves tableName blank, which toString reports as not a domain class.
        if (entity == null) {
            return;
        }
        // 表名
        Table table = clazz.getAnnotation(Table.class);
        Assert.notNull(table, String.format("[%s] @Table is null", clazz.getName()));
        Assert.notNull(table.name(), String.format("[%s] the value of @Table's name  is null", clazz.getName()));
        this.tableName = table.name();

        ReflectionUtils.clearCache();

        // getAllFields includes superclass fields, so inherited annotated fields become columns
        // too; findMethod also searches superclasses for their accessors.
        Field[] fields = FieldUtils.getAllFields(clazz);
        for (Field field : fields) {

            // Any annotation at all makes a field a column candidate, so such a field must then
            // get a name from @Column, @TransientField or @Transient, or the assert near the end
            // of the loop fails.
            if (field.getAnnotations().length > 0) {
                TableColumn tableColumn = new TableColumn();
                tableColumn.setFieldName(field.getName());
                tableColumn.setJavaType(field.getType());

                // 设置set方法
                String setMethodName = "set" + StringUtils.capitalize(field.getName());
                // The setter must take exactly the field's declared type; DefaultRowMapper invokes
                // it with the value converted by the type handler.
                Method setMethod = ReflectionUtils.findMethod(clazz, setMethodName, field.getType());
                Assert.notNull(setMethod,
                        String.format("[%s] : file name [%s] does not has set method. Expect method : %s", clazz.getName(), field.getName(), setMethodName));
                tableColumn.setFieldSetMethod(setMethod);

                // 设置get方法
                String getMethodName = "get" + StringUtils.capitalize(field.getName());
                Method getMethod = ReflectionUtils.findMethod(clazz, getMethodName);
                Assert.notNull(getMethod,
                        String.format("[%s] : file name [%s] does not has get method. Expect method : %s", clazz.getName(), field.getName(), getMethodName));
                tableColumn.setFieldGetMethod(getMethod);

                Id key = field.getAnnotation(Id.class);
                Column column = field.getAnnotation(Column.class);
                ColumnExtend columnExtend = field.getAnnotation(ColumnExtend.class);
                Transient transientAn = field.getAnnotation(Transient.class);
                TransientField transientField = field.getAnnotation(TransientField.class);


                // A blank @Column name derives USER_NAME_ from userName, and an explicit name is
                // upper-cased, so lookups by upper-cased result labels can match.
                if (column != null) {
                    if (StringUtils.isBlank(column.name())) {
                        // 为空将field name转化为下划线
                        tableColumn.setColumnName(BeanNameConverter.camelToUnderline(field.getName()));
                    } else {
                        tableColumn.setColumnName(column.name().toUpperCase(Locale.ROOT));
                    }
                }

                if (columnExtend != null) {
                    tableColumn.setExtendType(columnExtend.extendType());
                }

                // @TransientField and @Transient are applied after @Column and overwrite its name;
                // both mark the column transient, which keeps it out of both join methods while
                // getTableColumnByColumnName still finds it during row mapping.
                if (transientField != null) {
                    if (StringUtils.isBlank(transientField.name())) {
                        // 为空将field name转化为下划线
                        tableColumn.setColumnName(BeanNameConverter.camelToUnderline(field.getName()));
                    } else {
                        tableColumn.setColumnName(transientField.name().toUpperCase(Locale.ROOT));
                    }
                    // 非entity field，不做 select，insert，update
                    tableColumn.setTransient(true);
                }

                if (transientAn != null) {
                    tableColumn.setColumnName(BeanNameConverter.camelToUnderline(field.getName()));
                    // 非entity field，不做 select，insert，update
                    tableColumn.setTransient(true);
                }

                // The key is read after the transient handling, so it takes the final column name;
                // with several @Id fields, the last one processed wins.
                if (key != null) {
                    // 严格限制key定义
                    Assert.notNull(column, String.format("[%s] : file name [%s] has @Id, but does not has @Column", clazz.getName(), field.getName()));
                    this.primaryKey = tableColumn.getColumnName();
                    tableColumn.setPrimaryKey(true);
                }

                Assert.notNull(tableColumn.getColumnName(),
                        String.format("[%s] : file name [%s] does not has column name (see @Column with name value or @TransientField with name value)", clazz.getName(), field.getName()));

                tableColumnList.add(tableColumn);
            }
        }

        // Stays null when no non-transient column exists, because joinColumn returns null for
        // empty output.
        this.defaultColumnArrayStr = joinColumn(", ");
    }

    /**
     * Joins non-transient column names in declaration order; index only records whether a
     * separator is due, so skipped transient columns leave no stray separator, and ID_ and NAME_
     * with ", " give ID_, NAME_.
     */
    public String joinColumn(String split) {
        StringBuilder stringBuilder = new StringBuilder();
        int index = 0;
        for (int i = 0, size = tableColumnList.size(); i < size; i++) {
            TableColumn tableColumn = tableColumnList.get(i);
            if (!tableColumn.isTransient()) {
                if (index == 0) {
                    stringBuilder.append(tableColumn.getColumnName());
                    index++;
                } else {
                    stringBuilder.append(split).append(tableColumn.getColumnName());
                }
            }
        }
        return stringBuilder.length() > 0 ? stringBuilder.toString() : null;
    }

    /**
     * Builds the column names and their TableColumn placeholders in parallel, so the k-th entry of
     * both strings refers to the same column; returns null rather than two empty strings when no
     * column qualifies.
     */
    public String[] joinColumnWithPlaceholder(String split) {
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder phBuilder = new StringBuilder();
        int index = 0;
        for (int i = 0, size = tableColumnList.size(); i < size; i++) {
            TableColumn tableColumn = tableColumnList.get(i);
            if (!tableColumn.isTransient()) {
                if (index == 0) {
                    stringBuilder.append(tableColumn.getColumnName());
                    phBuilder.append(tableColumn.getPlaceholder());
                    index++;
                } else {
                    stringBuilder.append(split).append(tableColumn.getColumnName());
                    phBuilder.append(split).append(tableColumn.getPlaceholder());
                }
            }
        }
        return stringBuilder.length() > 0 ? new String[]{stringBuilder.toString(), phBuilder.toString()} : null;
    }

    public List<TableColumn> getTableColumnList() {
        return tableColumnList;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    public String getDefaultColumnArrayStr() {
        return defaultColumnArrayStr;
    }

    public String getTableName() {
        return tableName;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    /**
     * Linear, case-sensitive comparison, so callers must pass upper-cased names; null or empty
     * input returns null.
     */
    public TableColumn getTableColumnByColumnName(String columnName) {
        if (StringUtils.isEmpty(columnName)) return null;
        for (TableColumn tableColumn : tableColumnList) {
            if (tableColumn.getColumnName().equals(columnName))
                return tableColumn;
        }
        return null;
    }

    public TableColumn getTableColumnByFieldName(String fieldName) {
        if (StringUtils.isEmpty(fieldName)) return null;
        for (TableColumn tableColumn : tableColumnList) {
            if (tableColumn.getFieldName().equals(fieldName))
                return tableColumn;
        }
        return null;
    }

    @Override
    public String toString() {
        if (StringUtils.isBlank(tableName)) {
            return "[" + clazz.getName() + "] is not domain class.";
        }
        final StringBuilder sb = new StringBuilder("DomainModelAnalysis{");
        sb.append("clazz=").append(clazz.getName());
        sb.append(", tableName='").append(tableName).append('\'');
        sb.append(", primaryKey='").append(primaryKey).append('\'');
        sb.append(", defaultColumnArrayStr='").append(defaultColumnArrayStr).append('\'');
        sb.append(", tableColumnList=").append(tableColumnList);
        sb.append('}');
        return sb.toString();
    }
}
