/*
 * Builds a SELECT statement as a string from column expressions and an ordered list of FROM and
 * JOIN clauses. Table names given as classes are resolved through the DomainModelContext bean,
 * which is looked up once per builder. column with a mapping also records how a many-to-one field
 * of the FROM class is filled. That record goes into a per-thread list that the static
 * getExtendColumn reads and removeExtendColumn clears. Because that method reads fromClass,
 * from(Class) must be called before it.
 */
package com.selnelor.sql.builder;

import com.selnelor.sql.parse.BeanNameConverter;
import com.selnelor.sql.record.DomainModelAnalysis;
import com.selnelor.sql.record.DomainModelContext;
import com.selnelor.sql.record.TableColumn;
import com.selnelor.utils.SpringContextHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.springframework.util.Assert;
import org.springframework.util.ReflectionUtils;

public class SelectBuilder {

    private List<String> columnList = new ArrayList<String>();
    private List<Join> joinList = new ArrayList<Join>();
    /**
     * The list is static and per thread, so it is shared by every builder used on the same thread.
     * It keeps growing until removeExtendColumn is called.
     */
    private static final ThreadLocal<List<Column>> extendColumnList = new ThreadLocal<List<Column>>();
    /**
     * Filled on first use by getDomainModelAnalysis and reused for later lookups by this builder.
     */
    private DomainModelContext commonModelContext = null;

    /**
     * Set only by from(Class) or setFromClass, and required by column(String, String).
     */
    private Class<?> fromClass;

    private static final String FROM_OPERATOR = " FROM ";
    private static final String LEFT_JOIN_OPERATOR = " LEFT JOIN ";
    private static final String RIGHT_JOIN_OPERATOR = " RIGHT JOIN ";
    private static final String INNER_JOIN_OPERATOR = " INNER JOIN ";

    private String getTableName(Class<?> cls) {
        DomainModelAnalysis domainModelAnysis =
                getDomainModelAnalysis(cls);

        String tableName = domainModelAnysis.getTableName();
        Assert.notNull(tableName, String.format("[%s] is not injection CommonModelContext.", cls.getName()));
        return tableName;
    }

    /**
     * Throws IllegalArgumentException through Assert when the class is null or has no analysis
     * registered in the context.
     */
    private DomainModelAnalysis getDomainModelAnalysis(Class<?> cls) {
        Assert.notNull(cls);

        if (commonModelContext == null) {
            commonModelContext = SpringContextHelper.getBean(DomainModelContext.class);
        }

        DomainModelAnalysis domainModelAnysis =
                commonModelContext.getDomainModelAnalysis(cls);
        Assert.notNull(domainModelAnysis, String.format("[%s] is not injection CommonModelContext.", cls.getName()));
        return domainModelAnysis;
    }

    /**
     * The expression is stored as given. getSql passes it through getSelectColumn when the SQL is
     * built.
     */
    public SelectBuilder column(String column) {
        columnList.add(column);
        return this;
    }

    /**
     * 外键类的属性, 外键类的属性关系必须为多对一
     * 格式 [model field].[many to one model field]
     */
    public SelectBuilder column(String column, String mappingTo) {
        // A mapping without a dot is ignored. No column is added and no error is raised.
        if (!mappingTo.contains(".")) {
            return this;
        }

        String array[] = mappingTo.split("\\.");
        // Only fields declared directly on fromClass are found, and access is forced so private
        // fields qualify.
        Field manyToOneField = FieldUtils.getDeclaredField(fromClass, array[0], true);
        Assert.notNull(manyToOneField, String.format("[%s] : file name [%s] is not exists.", fromClass.getName(), array[0]));
        Class<?> manyToOneFieldClass = manyToOneField.getType();

        DomainModelAnalysis manyToOneDomainModelAnysis =
                getDomainModelAnalysis(manyToOneFieldClass);
        TableColumn tableColumn =
                manyToOneDomainModelAnysis.getTableColumnByFieldName(array[1]);
        // The part after the dot may name either a field or a column of the related model. The
        // field name is tried first.
        if (tableColumn == null) {
            tableColumn =
                    manyToOneDomainModelAnysis.getTableColumnByColumnName(array[1]);
        }


        Assert.notNull(tableColumn,
                String.format("[%s] : file name [%s] is not exists.", manyToOneFieldClass.getName(), manyToOneField.getName()));

        // split on the standalone "as" keyword so names containing "as" stay intact
        String[] columnNames = column.split("\\s+as\\s+");

        // The column argument must contain a lowercase " as ". For "u.name as userName", part 0 is
        // "u.name" and part 1 is "userName". Without " as ", reading part 1 throws
        // ArrayIndexOutOfBoundsException.
        Column extendColumn = new Column();
        extendColumn.setDbName(BeanNameConverter.camelToUnderline(columnNames[1].trim()));
        extendColumn.setFieldName(mappingTo);
        extendColumn.setManyToOneClass(manyToOneFieldClass);
        extendColumn.setManyToOneTableColumn(tableColumn);

        // The select list always uses the converted alias, so it matches the dbName that
        // getExtendColumn searches by.
        columnList.add(BeanNameConverter.getSqlColumn(columnNames[0].trim()) +
                " as " + extendColumn.getDbName());

        String setMethodName = "set" + StringUtils.capitalize(manyToOneField.getName());
        // The setter must take exactly the field's declared type. The getter found below must take
        // no arguments.
        Method setMethod = ReflectionUtils.findMethod(fromClass, setMethodName, manyToOneFieldClass);

        Assert.notNull(setMethod,
                String.format("[%s] : file name [%s] does not has set method. Expect method : %s",
                        fromClass.getName(), manyToOneField.getName(), setMethodName));
        extendColumn.setSetModelMethod(setMethod);

        String getMethodName = "get" + StringUtils.capitalize(manyToOneField.getName());
        Method getMethod = ReflectionUtils.findMethod(fromClass, getMethodName);
        Assert.notNull(getMethod,
                String.format("[%s] : file name [%s] does not has get method. Expect method : %s",
                        fromClass.getName(), manyToOneField.getName(), getMethodName));
        extendColumn.setGetModelMethod(getMethod);

        // The thread's list is created lazily on first use.
        List<Column> list = extendColumnList.get();
        if (list == null) {
            list = new ArrayList<Column>();
            extendColumnList.set(list);
        }

        list.add(extendColumn);
        return this;
    }

    /**
     * Returns the first recorded column whose dbName equals the argument exactly, with case
     * counted. Returns null when nothing was recorded on this thread.
     */
    public static Column getExtendColumn(String columnName) {
        List<Column> list = extendColumnList.get();
        if (list == null) {
            return null;
        }

        for (Column column : list) {
            if (column.getDbName().equals(columnName))
                return column;
        }

        return null;
    }

    /**
     * Drops this thread's recorded columns, so later builders on the same thread start from an
     * empty list.
     */
    public static void removeExtendColumn() {
        extendColumnList.remove();
    }

    /**
     * Clauses are emitted in the order they are added, so a FROM clause should be added before any
     * join.
     */
    public Join from(String tableName) {
        Join join = new Join(tableName, FROM_OPERATOR);
        joinList.add(join);
        return join;
    }

    public Join leftJoin(String tableName) {
        Join join = new Join(tableName, LEFT_JOIN_OPERATOR);
        joinList.add(join);
        return join;
    }

    public Join rightJoin(String tableName) {
        Join join = new Join(tableName, RIGHT_JOIN_OPERATOR);
        joinList.add(join);
        return join;
    }

    public Join innerJoin(String tableName) {
        Join join = new Join(tableName, INNER_JOIN_OPERATOR);
        joinList.add(join);
        return join;
    }

    public Join join(String tableName) {
        return innerJoin(tableName);
    }

    /**
     * The only join method that sets fromClass, which the mapped column method depends on.
     */
    public Join from(Class<?> cls) {
        Join join = new Join(getTableName(cls), FROM_OPERATOR);
        joinList.add(join);

        fromClass = cls;
        return join;
    }

    public Join leftJoin(Class<?> cls) {
        Join join = new Join(getTableName(cls), LEFT_JOIN_OPERATOR);
        joinList.add(join);
        return join;
    }

    public Join rightJoin(Class<?> cls) {
        Join join = new Join(getTableName(cls), RIGHT_JOIN_OPERATOR);
        joinList.add(join);
        return join;
    }

    public Join innerJoin(Class<?> cls) {
        Join join = new Join(getTableName(cls), INNER_JOIN_OPERATOR);
        joinList.add(join);
        return join;
    }

    public Join join(Class<?> cls) {
        return innerJoin(cls);
    }

    /**
     * Output has the form "SELECT a, b FROM t x LEFT JOIN u y ON cond". For example, if
     * getSelectColumn leaves a and b unchanged, columns a and b with from("t") give "SELECT A, B
     * FROM T".
     */
    public String getSql() {
        StringBuilder sql = new StringBuilder("SELECT");

        int size = columnList.size();
        for (int i = 0; i < size; i++) {
            String columnName = BeanNameConverter.getSelectColumn(columnList.get(i));
            sql.append(" ").append(columnName);
            if (i != size - 1) {
                sql.append(",");
            }
        }

        int joinSize = joinList.size();
        for (int i = 0; i < joinSize; i++) {
            Join join = joinList.get(i);

            // Each operator constant carries its own surrounding spaces, so no separator is added
            // here.
            sql.append(join.getOperator());

            sql.append(join.getTableName());

            // alias and on default to empty strings, so clauses that never set them emit nothing
            // for them.
            if (StringUtils.isNotBlank(join.getAlias())) {
                sql.append(" ").append(join.getAlias());
            }

            if (StringUtils.isNotBlank(join.getOn())) {
                sql.append(" ON ").append(BeanNameConverter.getOnColumn(join.getOn()));
            }
        }

        // Upper-cases the whole statement with the locale-independent root locale, including any
        // quoted text inside an on() condition.
        return sql.toString().trim().toUpperCase(Locale.ROOT);
    }


    @Override
    public String toString() {
        return getSql();
    }

    /**
     * An inner class, so each join keeps a reference to its builder. build() returns that builder
     * to continue chaining.
     */
    public class Join {
        private String tableName;
        private String alias = "";
        private String on = "";
        private String operator = "";

        public Join() {
        }

        public Join(String tableName) {
            this.tableName = tableName;
        }

        public Join(String tableName, String operator) {
            this(tableName);
            this.operator = operator;
        }

        public Join alias(String alias) {
            this.alias = alias;
            return this;
        }

        public Join on(String on) {
            this.on = on;
            return this;
        }

        public SelectBuilder build() {
            return SelectBuilder.this;
        }

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getOn() {
            return on;
        }

        public void setOn(String on) {
            this.on = on;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }
    }

    /**
     * Describes one many-to-one column: its alias in the select list, the "field.subfield"
     * mapping, the related class and column, and the accessor pair on the FROM class.
     */
    public class Column {
        private String dbName;
        private String fieldName;
        private Class<?> manyToOneClass;

        private Method setModelMethod;
        private Method getModelMethod;

        private TableColumn manyToOneTableColumn;

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public TableColumn getManyToOneTableColumn() {
            return manyToOneTableColumn;
        }

        public void setManyToOneTableColumn(TableColumn manyToOneTableColumn) {
            this.manyToOneTableColumn = manyToOneTableColumn;
        }

        public Method getSetModelMethod() {
            return setModelMethod;
        }

        public void setSetModelMethod(Method setModelMethod) {
            this.setModelMethod = setModelMethod;
        }

        public Method getGetModelMethod() {
            return getModelMethod;
        }

        public void setGetModelMethod(Method getModelMethod) {
            this.getModelMethod = getModelMethod;
        }

        public Class<?> getManyToOneClass() {
            return manyToOneClass;
        }

        public void setManyToOneClass(Class<?> manyToOneClass) {
            this.manyToOneClass = manyToOneClass;
        }
    }

    public Class<?> getFromClass() {
        return fromClass;
    }

    public void setFromClass(Class<?> fromClass) {
        this.fromClass = fromClass;
    }
}
