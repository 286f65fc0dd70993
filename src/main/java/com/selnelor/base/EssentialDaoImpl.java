/*
 * Runs generic create, read, update, delete, count and paging operations for any BaseModel entity
 * over plain JDBC. Each method first gets the class's DomainModelAnalysis from DomainModelContext,
 * builds SQL text from its table name, columns and primary key, and runs it through Spring's
 * JdbcTemplate, mapping result rows back with DefaultRowMapper. The context, JdbcTemplate and
 * PageSql can be injected through setters, or are fetched from the Spring context by
 * SpringContextHelper on first getter use and then cached. WhereBuilder adds conditions, bound
 * parameters and page number and size, and PageSql turns a query into a paged query.
 */
package com.selnelor.base;

import com.selnelor.sql.builder.WhereBuilder;
import com.selnelor.sql.mapper.DefaultRowMapper;
import com.selnelor.sql.page.PageSql;
import com.selnelor.sql.record.DomainModelAnalysis;
import com.selnelor.sql.record.DomainModelContext;
import com.selnelor.sql.record.ExtendType;
import com.selnelor.sql.record.TableColumn;
import com.selnelor.sql.type.JdbcType;
import com.selnelor.sql.type.TypeHandler;
import com.selnelor.sql.type.TypeHandlerRegistry;
import com.selnelor.utils.Page;
import com.selnelor.utils.SpringContextHelper;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.Assert;
import org.springframework.util.ReflectionUtils;

public class EssentialDaoImpl implements EssentialDao {

    /**
     * Stays null until the setter or the first getDomainModelContext call fills it, so the methods
     * below read it only through that getter.
     */
    private DomainModelContext domainModelContext;
    private JdbcTemplate jdbcTemplate;
    /**
     * Subclasses can read this field directly, but it stays null until setPageSql or getPageSql
     * has run, so getPageSql is the reliable way to reach it.
     */
    protected PageSql pageSql;

    /**
     * The Spring lookup runs only while the field is null; after that the cached instance is
     * returned, and a value set earlier through the setter is never replaced.
     */
    public DomainModelContext getDomainModelContext() {
        if (null == this.domainModelContext)
            this.domainModelContext = SpringContextHelper.getBean(DomainModelContext.class);
        return domainModelContext;
    }

    public void setDomainModelContext(DomainModelContext domainModelContext) {
        this.domainModelContext = domainModelContext;
    }

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    public JdbcTemplate getJdbcTemplate() {
        if (null == this.jdbcTemplate)
            this.jdbcTemplate = SpringContextHelper.getBean(JdbcTemplate.class);
        return jdbcTemplate;
    }

    public PageSql getPageSql() {
        if (null == this.pageSql)
            this.pageSql = SpringContextHelper.getBean(PageSql.class);
        return pageSql;
    }

    public void setPageSql(PageSql pageSql) {
        this.pageSql = pageSql;
    }

    /**
     * Each public method uses this lookup to get the table name, column list, primary key and
     * default select list for the entity class.
     */
    private <T extends BaseModel> DomainModelAnalysis getDomainModelAnalysis(Class<T> clazz) {
        return getDomainModelContext().getDomainModelAnalysis(clazz);
    }

    /**
     * Binds one value for each non-transient column, in tableColumnList order, and returns the
     * affected row count from JdbcTemplate.update.
     */
    @Override
    public <T extends BaseModel> int insert(T t) {
        DomainModelAnalysis domainModelAnalysis = getDomainModelAnalysis(t.getClass());

        List<TableColumn> tableColumnList = domainModelAnalysis.getTableColumnList();
        List<Object> list = new ArrayList<>();
        for (int i = 0, size=tableColumnList.size(); i < size; i++) {
            TableColumn tableColumn = tableColumnList.get(i);
            if (!tableColumn.isTransient()) {
                Object value = ReflectionUtils.invokeMethod(tableColumn.getFieldGetMethod(), t);
                ExtendType extendType = tableColumn.getExtendType();
                // For a column whose extend type is not DEFAULT, the bound value is
                // value.toString(). If the getter returns an object whose toString is "ACTIVE",
                // the string "ACTIVE" is stored. Null values are bound as null.
                if (value != null && extendType != null
                        && extendType.getCode() != ExtendType.DEFAULT.getCode())
                    value = value.toString();
                list.add(value);
            }
        }

        // Element 0 holds the column list and element 1 the matching placeholders, and the values
        // in list are bound to them by position.
        String[] array = domainModelAnalysis.joinColumnWithPlaceholder(", ");
        String sql = String.format("INSERT INTO %s (%s) VALUES (%s)", domainModelAnalysis.getTableName(), array[0], array[1]);

        return getJdbcTemplate().update(sql, list.toArray(new Object[0]));
    }

    /**
     * Assert.notEmpty throws IllegalArgumentException for a null or empty list. The class of the
     * first element picks the table, and its getters are used to read every element.
     */
    @Override
    public <T extends BaseModel> int batchInsert(List<T> list) {
        Assert.notEmpty(list);

        DomainModelAnalysis domainModelAnalysis = getDomainModelAnalysis(list.get(0).getClass());
        final List<TableColumn> tableColumnList = domainModelAnalysis.getTableColumnList();

        // Unlike insert, each value here is bound through the TypeHandler registered for the
        // column's Java type, with no toString conversion for extend types.
        final TypeHandlerRegistry typeHandlerRegistry = DomainModelContext.getTypeHandlerRegistry();

        String[] array = domainModelAnalysis.joinColumnWithPlaceholder(", ");
        String sql = String.format("INSERT INTO %s (%s) VALUES (%s)", domainModelAnalysis.getTableName(), array[0], array[1]);

        int[] batchUpdate = getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {

            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                T t = list.get(i);
                // JDBC parameter positions start at 1 and go up only for non-transient columns, so
                // they stay in line with the placeholders in the SQL.
                int index = 1;
                for (int j = 0, size=tableColumnList.size(); j < size; j++) {
                    TableColumn tableColumn = tableColumnList.get(j);
                    if (!tableColumn.isTransient()) {
                        Object value = ReflectionUtils.invokeMethod(tableColumn.getFieldGetMethod(), t);
                        TypeHandler typeHandler = typeHandlerRegistry.getTypeHandler(tableColumn.getJavaType());
                        typeHandler.setParameter(ps, index, value, JdbcType.NULL);
                        index++;
                    }
                }
            }

            @Override
            public int getBatchSize() {
                return list.size();
            }
        });
        // The result is the number of batch entries, not a sum of affected rows. A list of 3
        // entities returns 3.
        return batchUpdate.length;
    }

    /**
     * Updates only the columns whose value is non-null and not an empty string, and matches the
     * row by primary key. The key column is never put in SET; its getter is kept for the WHERE
     * clause. Example: with name "x" and every other field null or empty, the SQL is UPDATE
     * <table> SET name = <placeholder> WHERE <pk> = ?. If no column qualifies, no SQL runs and 0
     * is returned.
     */
    @Override
    public <T extends BaseModel> int update(T t) {
        DomainModelAnalysis domainModelAnalysis = getDomainModelAnalysis(t.getClass());

        StringBuilder sqlBuilder = new StringBuilder(String.format("UPDATE %s SET ", domainModelAnalysis.getTableName()));

        List<TableColumn> tableColumnList = domainModelAnalysis.getTableColumnList();
        Method primaryKeyMethod = null;
        List<Object> values = new ArrayList<>();
        for (int i = 0, size=tableColumnList.size(); i < size; i++) {
            TableColumn tableColumn = tableColumnList.get(i);
            if (!tableColumn.isTransient()) {
                if (tableColumn.isPrimaryKey()) {
                    primaryKeyMethod = tableColumn.getFieldGetMethod();
                    continue;
                }

                Object value = ReflectionUtils.invokeMethod(tableColumn.getFieldGetMethod(), t);

                ExtendType extendType = tableColumn.getExtendType();
                if (value != null && extendType != null
                        && extendType.getCode() != ExtendType.DEFAULT.getCode())
                    value = value.toString();

                // The empty check runs after the toString conversion, so an extend-type value
                // whose toString is empty is skipped too.
                if (value == null || (value instanceof String && StringUtils.isEmpty((String) value)))
                    continue;

                values.add(value);

                sqlBuilder.append(tableColumn.getColumnName())
                        .append(" = ")
                        .append(tableColumn.getPlaceholder())
                        .append(", ");
            }
        }

        if (values.size() > 0) {
            int length = sqlBuilder.length();
            // Removes the trailing ", " left by the last column appended.
            sqlBuilder.delete(length - 2, length);

            sqlBuilder.append(" WHERE ").append(domainModelAnalysis.getPrimaryKey()).append(" = ?");
            // The key value goes last because the WHERE placeholder is the final parameter.
            values.add(ReflectionUtils.invokeMethod(primaryKeyMethod, t));

            return getJdbcTemplate().update(sqlBuilder.toString(), values.toArray(new Object[0]));
        }

        return 0;
    }

    /**
     * Writes every non-transient, non-key column, null values included, so fields left null on the
     * entity are stored as null.
     */
    @Override
    public <T extends BaseModel> int updateForce(T t) {
        DomainModelAnalysis domainModelAnalysis = getDomainModelAnalysis(t.getClass());

        StringBuilder sqlBuilder = new StringBuilder(String.format("UPDATE %s SET ", domainModelAnalysis.getTableName()));

        List<TableColumn> tableColumnList = domainModelAnalysis.getTableColumnList();
        Method primaryKeyMethod = null;
        List<Object> values = new ArrayList<>();
        for (int i = 0, size=tableColumnList.size(); i < size; i++) {
            TableColumn tableColumn = tableColumnList.get(i);
            if (!tableColumn.isTransient()) {
                if (tableColumn.isPrimaryKey()) {
                    primaryKeyMethod = tableColumn.getFieldGetMethod();
                    continue;
                }

                Object value = ReflectionUtils.invokeMethod(tableColumn.getFieldGetMethod(), t);

                ExtendType extendType = tableColumn.getExtendType();
                if (value != null && extendType != null
                        && extendType.getCode() != ExtendType.DEFAULT.getCode())
                    value = value.toString();

                values.add(value);

                sqlBuilder.append(tableColumn.getColumnName())
                        .append(" = ")
                        .append(tableColumn.getPlaceholder())
                        .append(", ");
            }
        }

        // Removes the trailing ", " after the last SET column.
        int length = sqlBuilder.length();
        sqlBuilder.delete(length - 2, length);

        sqlBuilder.append(" WHERE ").append(domainModelAnalysis.getPrimaryKey()).append(" = ?");
        values.add(ReflectionUtils.invokeMethod(primaryKeyMethod, t));

        return getJdbcTemplate().update(sqlBuilder.toString(), values.toArray(new Object[0]));
    }

    /**
     * Returns the number of rows deleted for the single key.
     */
    @Override
    public <PK extends Serializable, T extends BaseModel> int delete(PK id, Class<T> clazz) {
        DomainModelAnalysis domainModelAnalysis = getDomainModelAnalysis(clazz);
        String sql = String.format("DELETE FROM %s WHERE %s = ?", domainModelAnalysis.getTableName(), domainModelAnalysis.getPrimaryKey());

        return getJdbcTemplate().update(sql, id);
    }

    /**
     * Runs one batch entry per id with the same single-parameter DELETE. The returned count is
     * ids.length, not the number of rows that were actually removed.
     */
    @Override
    public <PK extends Serializable, T extends BaseModel> int delete(PK[] ids, Class<T> clazz) {
        DomainModelAnalysis domainModelAnalysis = getDomainModelAnalysis(clazz);
        String sql = String.format("DELETE FROM %s WHERE %s = ?", domainModelAnalysis.getTableName(), domainModelAnalysis.getPrimaryKey());

        int[] batchUpdate = getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter() {

            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                ps.setObject(1, ids[i]);
            }

            @Override
            public int getBatchSize() {
                return ids.length;
            }
        });

        return batchUpdate.length;
    }

    /**
     * Returns null when no row matches. If several rows match, only the first is returned.
     */
    @Override
    public <PK extends Serializable, T extends BaseModel> T load(PK id, Class<T> clazz) {
        DomainModelAnalysis domainModelAnalysis = getDomainModelAnalysis(clazz);
        String sql = String.format("SELECT %s FROM %s WHERE %s = ?",
                domainModelAnalysis.getDefaultColumnArrayStr(), domainModelAnalysis.getTableName(), domainModelAnalysis.getPrimaryKey());

        List<T> list = getJdbcTemplate().query(sql, new Object[]{id}, new DefaultRowMapper<T>(domainModelAnalysis));

        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Counts rows where fieldName equals the given value and the primary key differs from id. For
     * id 5 and value "abc", the result is true only if a row with a key other than 5 holds "abc".
     * The field name goes to WhereBuilder as given.
     */
    @Override
    public <PK extends Serializable, T extends BaseModel> boolean isDuplicateField(PK id, Object filedValue, String fieldName, Class<T> clazz) {
        DomainModelAnalysis domainModelAnalysis = getDomainModelAnalysis(clazz);
        WhereBuilder wb = new WhereBuilder();
        wb.andEquals(fieldName, filedValue);
        wb.andNotEquals(domainModelAnalysis.getPrimaryKey(), id);

        return count(wb, clazz) > 0;
    }

    /**
     * With a null WhereBuilder the SQL has no condition, args stay null, and every row of the
     * table is returned.
     */
    @Override
    public <T extends BaseModel> List<T> query(WhereBuilder wb, Class<T> clazz) {
        DomainModelAnalysis domainModelAnalysis = getDomainModelAnalysis(clazz);
        String sql = String.format("SELECT %s FROM %s", domainModelAnalysis.getDefaultColumnArrayStr(), domainModelAnalysis.getTableName());

        Object[] args = null;
        if (wb != null) {
            sql = wb.getSql(sql);
            args = wb.getParameters();
        }

        return getJdbcTemplate().query(sql, args, new DefaultRowMapper<T>(domainModelAnalysis));
    }

    /**
     * Uses the caller's SQL, with WhereBuilder appending its conditions, and maps rows using the
     * column metadata of clazz.
     */
    @Override
    public <T extends BaseModel> List<T> query(String sql, WhereBuilder wb, Class<T> clazz) {
        Object[] args = null;
        if (wb != null) {
            sql = wb.getSql(sql);
            args = wb.getParameters();
        }
        DomainModelAnalysis domainModelAnalysis = getDomainModelAnalysis(clazz);

        return getJdbcTemplate().query(sql, args, new DefaultRowMapper<T>(domainModelAnalysis));
    }

    /**
     * Builds the default select over all mapped columns and hands it to the paged variant below.
     */
    @Override
    public <T extends BaseModel> List<T> queryLimit(WhereBuilder wb, Class<T> clazz) {
        DomainModelAnalysis domainModelAnalysis = getDomainModelAnalysis(clazz);
        String sql = String.format("SELECT %s FROM %s", domainModelAnalysis.getDefaultColumnArrayStr(), domainModelAnalysis.getTableName());

        return queryLimit(sql, wb, clazz);
    }

    /**
     * Page number and size stay 0 when wb is null. Otherwise they come from wb, and PageSql wraps
     * the query after the conditions have been added.
     */
    @Override
    public <T extends BaseModel> List<T> queryLimit(String querySql, WhereBuilder wb, Class<T> clazz) {
        Object[] args = null;
        int pageNum = 0;
        int pageSize = 0;
        if (wb != null) {
            pageNum = wb.getPageNum();
            pageSize = wb.getPageSize();
            querySql = wb.getSql(querySql);
            args = wb.getParameters();
        }

        DomainModelAnalysis domainModelAnalysis = getDomainModelAnalysis(clazz);

        String qsql = getPageSql().getSql(querySql, pageNum, pageSize);
        return getJdbcTemplate().query(qsql, args, new DefaultRowMapper<T>(domainModelAnalysis));
    }

    /**
     * Uses getCountSql rather than getSql for the conditions. The single COUNT(1) value is read as
     * an Integer.
     */
    @Override
    public <T extends BaseModel> int count(WhereBuilder wb, Class<T> clazz) {
        DomainModelAnalysis domainModelAnalysis = getDomainModelAnalysis(clazz);
        String sql = String.format("SELECT COUNT(1) FROM %s", domainModelAnalysis.getTableName());

        Object[] args = null;
        if (wb != null) {
            sql = wb.getCountSql(sql);
            args = wb.getParameters();
        }

        return getJdbcTemplate().queryForObject(sql, args, Integer.class);
    }

    /**
     * With a null WhereBuilder the statement is DELETE FROM <table> with no WHERE clause, which
     * removes every row. The result is the affected row count.
     */
    @Override
    public <T extends BaseModel> int deleteByCondition(WhereBuilder wb, Class<T> clazz) {
        DomainModelAnalysis domainModelAnalysis = getDomainModelAnalysis(clazz);
        String sql = String.format("DELETE FROM %s", domainModelAnalysis.getTableName());

        Object[] args = null;
        if (wb != null) {
            sql = wb.getSql(sql);
            args = wb.getParameters();
        }

        return getJdbcTemplate().update(sql, args);
    }

    /**
     * Builds the default select, with a trailing space before any appended conditions, and lets
     * the next overload derive its count query.
     */
    @Override
    public <T extends BaseModel> Page<T> queryPage(WhereBuilder wb, Class<T> clazz) {
        DomainModelAnalysis domainModelAnalysis = getDomainModelAnalysis(clazz);
        String sql = String.format("SELECT %s FROM %s ",
                domainModelAnalysis.getDefaultColumnArrayStr(), domainModelAnalysis.getTableName());

        return queryPage(sql, wb, clazz);
    }

    @Override
    public <T extends BaseModel> Page<T> queryPage(String sql, WhereBuilder wb, Class<T> clazz) {

        // Returns null for a null or empty SQL string. Example of the count derivation below:
        // SELECT a, b FROM t ORDER BY a becomes SELECT COUNT(1) FROM t with the ORDER BY part
        // removed. Only the first SELECT ... FROM span is replaced.
        if (StringUtils.isEmpty(sql))
            return null;
        // derive the count query: select list becomes COUNT(1), ORDER BY clause is dropped
        String countSql = sql.replaceFirst("(?<=(?i)SELECT).*?(?=(?i)FROM)", " COUNT\\(1\\) ").replaceAll("(?=(?i)\\border\\s+by\\b).*", "");
        return queryPage(sql, countSql, wb, clazz);
    }

    /**
     * The paged data query and the count query share the same WhereBuilder parameters. The count
     * query gets its conditions from getCountSql, while the data query gets them from getSql.
     */
    @Override
    public <T extends BaseModel> Page<T> queryPage(String querySql, String countSql, WhereBuilder wb, Class<T> clazz) {
        Object[] args = null;
        int pageNum = 0;
        int pageSize = 0;
        if (wb != null) {
            querySql = wb.getSql(querySql);
            args = wb.getParameters();
            pageSize = wb.getPageSize();
            pageNum = wb.getPageNum();
        }
        DomainModelAnalysis domainModelAnalysis = getDomainModelAnalysis(clazz);

        String qsql = getPageSql().getSql(querySql, pageNum, pageSize);
        List<T> list = getJdbcTemplate().query(qsql, args, new DefaultRowMapper<T>(domainModelAnalysis));

        Page<T> page = new Page<>();
        page.setData(list);

        // The total is set only when a count query is given. With an empty countSql the Page keeps
        // its default total and holds only the data.
        if (StringUtils.isNotEmpty(countSql)) {
            String csql = wb != null ? wb.getCountSql(countSql) : countSql;
            long count = getJdbcTemplate().queryForObject(csql, args, Long.class);
            page.setTotal(count);
        }
        return page;
    }

}
