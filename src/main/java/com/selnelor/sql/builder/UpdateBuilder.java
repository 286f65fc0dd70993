/*
 * Builds an UPDATE statement of the form "UPDATE table SET col = ?, ..." with one positional
 * placeholder per column added. The table is either given directly or resolved from a model class
 * through the DomainModelContext bean.
 */
package com.selnelor.sql.builder;

import com.selnelor.sql.parse.BeanNameConverter;
import com.selnelor.sql.record.DomainModelAnalysis;
import com.selnelor.sql.record.DomainModelContext;
import com.selnelor.utils.SpringContextHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

public class UpdateBuilder {

    private List<String> columnList = new ArrayList<String>();
    private DomainModelContext commonModelContext = null;
    private Class<?> modelClass;
    private String tableName;

    public UpdateBuilder(Class<?> modelClass) {
        this.modelClass = modelClass;
    }

    public UpdateBuilder(String tableName) {
        this.tableName = tableName;
    }

    /**
     * An explicit table name from the String constructor wins, and the argument is then ignored.
     * Otherwise the class must be registered in the context, or Assert throws
     * IllegalArgumentException.
     */
    private String getTableName(Class<?> cls) {

        if (StringUtils.isNotBlank(this.tableName)) {
            return this.tableName;
        }

        Assert.notNull(cls);

        if (commonModelContext == null) {
            commonModelContext = SpringContextHelper.getBean(DomainModelContext.class);
        }

        DomainModelAnalysis domainModelAnysis =
                commonModelContext.getDomainModelAnalysis(cls);
        Assert.notNull(domainModelAnysis, String.format("[%s] is not injection CommonModelContext.", cls.getName()));
        String tableName = domainModelAnysis.getTableName();
        Assert.notNull(tableName, String.format("[%s] is not injection CommonModelContext.", cls.getName()));
        return tableName;
    }

    /**
     * Columns are emitted in the order added. Adding the same name twice emits it twice.
     */
    public UpdateBuilder setColumn(String column) {
        columnList.add(BeanNameConverter.camelToUnderline(column));
        return this;
    }

    /**
     * For table t and converted names a and b, this gives "UPDATE T SET  A = ?, B = ?", with two
     * spaces after SET. With no columns it gives "UPDATE T SET".
     */
    public String getSql() {
        StringBuilder sql = new StringBuilder("update ");

        sql.append(getTableName(modelClass)).append(" set ");

        int size = columnList.size();
        for (int i = 0; i < size; i++) {
            String columnName = BeanNameConverter.camelToUnderline(columnList.get(i));
            sql.append(" ").append(columnName).append(" = ?");
            if (i != size - 1) {
                sql.append(",");
            }
        }

        // Only the ends are trimmed, so the inner double space stays.
        return sql.toString().trim().toUpperCase(Locale.ROOT);
    }


    @Override
    public String toString() {
        return getSql();
    }
}
