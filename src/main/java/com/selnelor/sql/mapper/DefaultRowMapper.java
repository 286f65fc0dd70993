/*
 * Turns each JDBC result row into an instance of one entity class, using the column metadata held
 * by a DomainModelAnalysis. mapRow instantiates the class and then walks the result columns by
 * their upper-cased labels. A label that matches an entity column is converted and written through
 * that field's setter. Any other label is looked up as a SelectBuilder extended column and written
 * into a nested many-to-one object. Conversion uses the TypeHandlerRegistry shared through
 * DomainModelContext, chosen first by JDBC type and then by the field's Java type.
 */
package com.selnelor.sql.mapper;

import com.selnelor.sql.builder.SelectBuilder;
import com.selnelor.sql.record.DomainModelAnalysis;
import com.selnelor.sql.record.DomainModelContext;
import com.selnelor.sql.record.TableColumn;
import com.selnelor.sql.type.JdbcType;
import com.selnelor.sql.type.TypeHandler;
import com.selnelor.sql.type.TypeHandlerRegistry;
import com.selnelor.utils.SpringContextHelper;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Locale;

import org.springframework.beans.BeanUtils;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.util.ReflectionUtils;

/**
 * 类 名 称: DefaultRowMapper
 * 类 描 述: 默认数据映射处理
 * <P>
 * 按列标签将结果集的每一行映射为 domain class 实例，
 * 未匹配到实体字段的列尝试作为扩展（多对一）列处理。
 * </P>
 */
public class DefaultRowMapper<T>  implements RowMapper<T> {

    private DomainModelAnalysis domainModelAnalysis;

    public DefaultRowMapper (DomainModelAnalysis domainModelAnalysis) {
        this.domainModelAnalysis = domainModelAnalysis;
    }

    /**
     * Gets the analysis from the DomainModelContext bean, which analyses and caches the class on
     * first use, so SpringContextHelper must be able to return that bean when this constructor
     * runs.
     */
    public DefaultRowMapper (Class<T> cls) {
        DomainModelContext commonModelContext = SpringContextHelper.getBean(DomainModelContext.class);
        domainModelAnalysis = commonModelContext.getDomainModelAnalysis(cls);
    }
    /**
     * 校验结果并且创建domain class
     */
    @Override
    public T mapRow(ResultSet rs, int rowNum) throws SQLException {
        ResultSetMetaData metaData = rs.getMetaData();
        int count = metaData.getColumnCount();
        T t = (T) BeanUtils.instantiate(domainModelAnalysis.getClazz());
        for (int i = 1; i <= count; i++) {
            // Labels are upper-cased with the root locale because DomainModelAnalysis stores
            // column names upper-cased; a label user_name_ becomes USER_NAME_ and matches a field
            // userName mapped through camelToUnderline.
            String colName = metaData.getColumnLabel(i).toUpperCase(Locale.ROOT);
            TableColumn tableColumn = domainModelAnalysis.getTableColumnByColumnName(colName);
            if (tableColumn == null) {
                // A column outside the entity is not an error: if SelectBuilder has no extended
                // column for the label either, the value is skipped and nothing is set.
                extendColumnRow(colName, t, metaData, i, rs);
            } else {
                int columnType = metaData.getColumnType(i);
                TypeHandler typeHandler = getTypeHandler(columnType, tableColumn.getJavaType());
                ReflectionUtils.invokeMethod(tableColumn.getFieldSetMethod(), t, typeHandler.getResult(rs, i));
            }
        }
        return t;
    }

    /**
     * Writes one column into the many-to-one object reached through the column's getter, creating
     * and attaching that object only when the getter returns null, so later extended columns using
     * the same getter fill the same instance; returns false when the label is not an extended
     * column.
     */
    private boolean extendColumnRow(String colName, T t, ResultSetMetaData metaData, int index, ResultSet rs) throws SQLException {
        SelectBuilder.Column column = SelectBuilder.getExtendColumn(colName);
        if (column == null) {
            return false;
        }

        Object manyToOne = ReflectionUtils.invokeMethod(column.getGetModelMethod(), t);
        // 如果为空，则初始化一个对象
        if (manyToOne == null) {
            manyToOne = BeanUtils.instantiate(column.getManyToOneClass());
            ReflectionUtils.invokeMethod(column.getSetModelMethod(), t, manyToOne);
        }

        TableColumn tableColumn = column.getManyToOneTableColumn();

        int columnType = metaData.getColumnType(index);
        TypeHandler typeHandler = getTypeHandler(columnType, tableColumn.getJavaType());
        ReflectionUtils.invokeMethod(tableColumn.getFieldSetMethod(), manyToOne, typeHandler.getResult(rs, index));
        return true;
    }
    
    /**
     * 获取TypeHandler
     * @param columnType 数据库字段类型
     * @param javaType 实体类字段类型
     * @return
     */
    private TypeHandler getTypeHandler(int columnType, Class<?> javaType) {
        TypeHandlerRegistry typeHandlerRegistry = DomainModelContext.getTypeHandlerRegistry();
        
        //通过JdbcType获取 TypeHandler
        TypeHandler typeHandler = typeHandlerRegistry.getTypeHandler(JdbcType.forCode(columnType));
        
        // 有可能数据库字段为varchar, 实体类是String 也有可能数据库字段为varchar， 但是实体类是Character character.getValue()
        if(typeHandler != null && javaType.getName().equals(typeHandler.getClazz().getName())){
            // The JDBC-type handler is kept only when its class name equals the field type's name;
            // otherwise, or when no handler is registered for the JDBC type, the handler
            // registered for the field's Java type is returned.
            return typeHandler;
        }
        
        //通过javaType获取 TypeHandler
        return typeHandlerRegistry.getTypeHandler(javaType);
    }
}
