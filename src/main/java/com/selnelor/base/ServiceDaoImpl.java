/*
 * Gives each subclass generic create, read, update and logical-delete operations over JDBC for one
 * domain model type. At startup, afterPropertiesSet resolves that type from the subclass's generic
 * superclass and registers it with DomainModelContext. The returned DomainModelAnalysis supplies
 * the table name, columns, placeholders and getters that every SQL builder here uses, so no data
 * method may run before it. Writes read column values through reflected getters after initModel
 * stamps the id, time and user audit fields. Deletes only set the deleted flag, and the query and
 * count methods add a not-deleted condition to the WhereBuilder, naming the flag through a
 * per-thread alias that selectBuilder sets and the next such call consumes.
 */
package com.selnelor.base;

import com.selnelor.session.SessionModel;
import com.selnelor.sql.builder.SelectBuilder;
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
import com.selnelor.utils.KeyUtils;
import com.selnelor.utils.Page;
import com.selnelor.utils.SpringContextHelper;
import com.selnelor.utils.WebUtils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.Assert;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * <p>
 * 提供基类的增删改查的方法
 * <p>
 * service实现参考如下
 * <p>
 * public class AuctionServiceImpl extends ServiceDaoImpl＜Auction, String＞
 * implements AuctionService
 * <p>
 * 1、基本操作
 *
 * @see #insert(ServiceModel)
 * @see #update(ServiceModel)
 * @see #delete(Serializable)
 * @see #load(Serializable)
 * @see #selectBuilder(String)  先用selectBuilder()方法获得SelectBuilder对象,构造sql所需要的基本信息，然后编辑sql，参数需要在Builder类中添加进去
 * <p>
 * 2、查询方式
 * 2.1、只返回一个记录集合，可以用queryLimit()
 * 分页查询可以用queryPage方法
 * 2.2、不分页的查询可以用query()方法
 * @see #queryLimit(WhereBuilder)
 * @see #queryPage(WhereBuilder)
 * @see #query(WhereBuilder)
 * <p>
 * </p>
 */
public class ServiceDaoImpl<T extends ServiceModel, PK extends Serializable> implements
        BaseDao<T, PK>, InitializingBean {

    protected final static Logger log = Logger.getLogger(ServiceDaoImpl.class);

    /**
     * Every statement in this class runs through this template.
     */
    @Autowired
    protected JdbcTemplate jdbcTemplate;
    /**
     * Wraps an already-conditioned query into a paged statement for queryLimit and queryPage.
     */
    @Autowired
    protected PageSql pageSql;
    /**
     * modelClass：T DomainModel的实际类对象
     */
    protected Class<T> modelClass;
    /**
     * domainModelAnalysis：模型分析类
     */
    protected DomainModelAnalysis domainModelAnalysis;

    /**
     * Holds "alias." between selectBuilder and the next getDelName on the same thread. Because it
     * is static, an alias set through one DAO instance is consumed by the next getDelName on that
     * thread, even in a different DAO.
     */
    private static final ThreadLocal<String> aliasThreadLocal = new ThreadLocal<>();

    /**
     * Value written by both delete methods and deleteByCondition. The query and count methods add
     * an andNotEquals condition on this value rather than requiring UNDEL_VALUE.
     */
    private static final int DEL_VALUE = 1;
    /**
     * Assigned on insert when the model has no flag, and always by updateForce; isDuplicateField
     * also requires it.
     */
    private static final int UNDEL_VALUE = 2;

    /**
     * autoGetDomainClass：自动获取领域模型类
     *
     * @return Class<T> 实例类型
     */
    @SuppressWarnings("unchecked")
    protected Class<T> autoGetDomainClass() {
        // Resolved lazily and cached in the field, so the reflection runs only once per instance.
        if (modelClass == null) {
            // Only the immediate generic superclass is read, so the concrete DAO must extend
            // ServiceDaoImpl directly with its type arguments; otherwise the check below throws.
            Type type = this.getClass().getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                throw new RuntimeException("SubClass must give the ActualTypeArguments");
            }
            // Argument 0 is T. The cast assumes it is a concrete Class; a type variable or
            // parameterized type here would fail with a ClassCastException.
            modelClass = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return modelClass;
    }

    /**
     * Takes the alias that selectBuilder set on this thread and clears it. The flag name is
     * alias-prefixed only when the statement holds that alias, so an alias left by a builder whose
     * query never ran gives plain "isDel"; so does every call until selectBuilder runs again.
     */
    private String getDelName(String sql) {
        String alias = aliasThreadLocal.get();
        // Removed before the test, so the alias is single use even when the statement does not
        // contain it.
        aliasThreadLocal.remove();
        // Example: with alias "a.", "SELECT a.ID_, a.NAME_ FROM T a" contains " a.", so the result
        // is "a.isDel"; a statement without " a." gives "isDel".
        if (StringUtils.isNotBlank(alias) && StringUtils.containsIgnoreCase(sql, " " + alias)) {
            return alias + "isDel";
        } else {
            return "isDel";
        }
    }

    /**
     * isDuplicateField：验证指定空间的字段是否重复
     *
     * @param id         当前值的领域对象Id ,可以传null：PK类型
     * @param filedValue 字段值：Object类型
     * @param fieldName  字段属性名称
     * @return boolean：true 表示重复，false目标不在指定控件重复
     */
    protected boolean isDuplicateField(PK id, Object filedValue, String fieldName) {
        WhereBuilder wb = new WhereBuilder();
        // An empty string can never contain the alias, so this always yields plain "isDel", while
        // still discarding any alias left pending by selectBuilder.
        wb.andEquals(getDelName(""), UNDEL_VALUE);
        wb.andEquals(fieldName, filedValue);
        // Excludes the record itself, so updating a record does not find its own value as a
        // duplicate.
        wb.andNotEquals(domainModelAnalysis.getPrimaryKey(), id);
        // count adds its own not-deleted condition, so the builder ends up requiring the flag to
        // equal UNDEL_VALUE and to differ from DEL_VALUE.
        return count(wb) > 0;
    }

    /**
     * 初始化领域模型的属性
     *
     * @param t 领域模型实例
     * @param isAdd 增加true，更新false
     */
    protected void initModel(T t, final boolean isAdd) {
        SessionModel sessionModel = null;
        if (t == null) {
            return;
        }

        // Ids are generated only on insert and only when blank, so a caller-supplied id is kept.
        if (isAdd && StringUtils.isBlank(t.getId())) {
            t.setId(KeyUtils.getKey());
        }

        // 更新记录的修改时间
        if (!isAdd || t.getModifyTime() == null) {
            // An update always stamps the current time. On insert a caller-supplied modify time is
            // kept, and the create time copies it, so both start out equal.
            t.setModifyTime(new Date());
        }

        // 增加记录的创建时间
        if (isAdd && t.getCreateTime() == null) {
            t.setCreateTime(t.getModifyTime());
        }

        // 增加记录的删除状态：未删除
        if (isAdd && t.getIsDel()==null) {
            // Only a null flag is replaced, so a caller may insert a row already marked deleted.
            t.setIsDel(UNDEL_VALUE);
        }

        // 更新记录的操作人Id：取登陆人session中的信息，没有登陆信息则不设置
        if (RequestContextHolder.getRequestAttributes() != null) {
            sessionModel = WebUtils.getLoginSessionModel();
        }
        // Without a logged-in session, both user ids stay untouched for inserts and updates.
        if (sessionModel == null) {
            return;
        }

        // On update the modifier id is always overwritten with the current user; on insert a
        // caller-supplied one is kept.
        if (!isAdd || StringUtils.isBlank(t.getModifyId())) {
            t.setModifyId(sessionModel.getUser().getId());
        }

        // 创建人的Id为空时,默认取登陆人的Id
        if (isAdd && StringUtils.isBlank(t.getCreateId())) {
            t.setCreateId(sessionModel.getUser().getId());
        }
    }

    /**
     * 增加记录的sql模板：通过传入领域对象模型属性，拼装出插入sql模板
     *
     * @return String sql
     */
    protected String getInsertSql() {
        // Element 0 is the column list and element 1 the matching placeholders. insert and
        // batchInsert bind values in getTableColumnList order, skipping transient columns, so
        // these lists must follow that same order and exclusion.
        String[] array = domainModelAnalysis.joinColumnWithPlaceholder(", ");
        return String.format("INSERT INTO %s (%s) VALUES (%s)",
                domainModelAnalysis.getTableName(), array[0], array[1]);
    }

    /**
     *
     * toCountSql：通过查询语句生成查询记录数的语句
     *
     * @param sql
     *            原来查询语句
     * @return 查询记录数的语句
     */
    protected String toCountSql(String sql) {
        // A null or empty query gives null, which queryPage treats as "no total".
        if (StringUtils.isEmpty(sql)) {
            return null;
        }
        // The whole statement is upper-cased, the text between the first SELECT and the next FROM
        // becomes COUNT(1), and everything from ORDER BY onward is removed. Example: "select a.ID_
        // from T a order by a.NAME_" becomes "SELECT COUNT(1) FROM T A ".
        return sql.toUpperCase(Locale.ROOT)
                .replaceFirst("(?<=(?i)SELECT).*?(?=(?i)FROM)", " COUNT\\(1\\) ")
                .replaceAll("(ORDER\\s+BY)(.+)($).*", "");
    }

    /**
     * 拼接字符串：
     *
     * @param separator
     *            分隔符
     * @return 所有列拼起来的字符串
     */
    protected String joinColumn(String separator) {
        return domainModelAnalysis.joinColumn(separator);
    }

    /**
     * <p>
     * 插入记录
     *
     * @return 影响记录数量
     */
    @Override
    public int insert(T t) {
        Assert.notNull(t);

        // Runs before the getters are read, so the generated id, timestamps and flag are part of
        // the inserted values.
        initModel(t, true);

        List<TableColumn> tableColumnList = domainModelAnalysis.getTableColumnList();
        List<Object> list = new ArrayList<>();
        for (int i = 0, size = tableColumnList.size(); i < size; i++) {
            TableColumn tableColumn = tableColumnList.get(i);
            // 1、transient的字段不加入list集合
            if (tableColumn.isTransient()) {
                continue;
            }
            Object value = ReflectionUtils.invokeMethod(tableColumn.getFieldGetMethod(), t);
            // 2、枚举类型转换为toString值
            ExtendType extendType = tableColumn.getExtendType();
            // Columns with a non-default ExtendType are stored as the value's toString() text, for
            // example an enum constant's string form.
            if (value != null && extendType != null && extendType.getCode() != ExtendType.DEFAULT.getCode()) {
                value = value.toString();
            }
            list.add(value);
        }
        // Returns the row count reported by the driver for this single insert.
        return jdbcTemplate.update(getInsertSql(), list.toArray(new Object[0]));
    }

    /**
     * 批量插入方法：
     *
     * @param  list 模型列表：List<T>
     * @return int 影响的记录数
     */
    @Override
    public int batchInsert(final List<T> list) {
        Assert.notNull(list);

        final List<TableColumn> tableColumnList = domainModelAnalysis.getTableColumnList();
        // Unlike insert, values here are bound through a type handler chosen by each column's Java
        // type, with no ExtendType toString conversion.
        TypeHandlerRegistry typeHandlerRegistry = DomainModelContext.getTypeHandlerRegistry();

        int[] ints = jdbcTemplate.batchUpdate(getInsertSql(), new BatchPreparedStatementSetter() {

            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                T t = list.get(i);
                // Each model is stamped only when the template asks for its parameters. The models
                // in the list are therefore mutated during batch execution, not before it.
                initModel(t, true);
                int index = 1;
                for (int k = 0, size = tableColumnList.size(); k < size; k++) {
                    TableColumn tableColumn = tableColumnList.get(k);
                    // 1、transient的字段不加入list集合
                    if (tableColumn.isTransient()) {
                        continue;
                    }
                    Object value = ReflectionUtils.invokeMethod(tableColumn.getFieldGetMethod(), t);
                    // 类型转换器处理
                    TypeHandler typeHandler = typeHandlerRegistry.getTypeHandler(tableColumn
                            .getJavaType());
                    // Binding position counts only non-transient columns, matching the placeholder
                    // order produced by getInsertSql.
                    typeHandler.setParameter(ps, index, value, JdbcType.NULL);
                    index++;
                }
            }

            @Override
            public int getBatchSize() {
                return list.size();
            }
        });

        // Returns the number of batch statements, which equals list.size(), not the sum of
        // affected rows.
        return ints.length;
    }

    /**
     * <p>
     * 根据主键更新非空字段
     *
     * @return 影响记录数量
     */
    @Override
    public int update(T t) {
        Assert.notNull(t);
        // updateByCondition calls initModel again, so the modify time is stamped twice and the
        // later value is the one written.
        initModel(t, false);
        WhereBuilder wb = new WhereBuilder();
        // The condition uses getPrimaryKey as the column name and the model's id as its value.
        wb.andEquals(domainModelAnalysis.getPrimaryKey(), t.getId());
        return updateByCondition(t, wb);
    }

    /**
     * 根据条件更新非空字段
     * @param t 用于更新的模型
     * @param whereBuilder 条件构造器
     * @return 影响记录数量
     */
    protected int updateByCondition(T t, WhereBuilder whereBuilder){
        Assert.notNull(t);
        initModel(t, false);
        StringBuilder sqlBuilder = new StringBuilder(String.format("UPDATE %s SET ", domainModelAnalysis.getTableName()));
        List<TableColumn> tableColumnList = domainModelAnalysis.getTableColumnList();
        Object value;
        List<Object> values = new ArrayList<>();
        TableColumn tableColumn;
        for (int i = 0, size = tableColumnList.size(); i < size; i++) {
            tableColumn = tableColumnList.get(i);
            // 1、transient的字段不加入list集合
            if (tableColumn.isTransient()) {
                continue;
            }
            value = ReflectionUtils.invokeMethod(tableColumn.getFieldGetMethod(), t);
            // 2、枚举类型转换为toString值
            ExtendType extendType = tableColumn.getExtendType();
            if (value != null && extendType != null && extendType.getCode() != ExtendType.DEFAULT.getCode()) {
                value = value.toString();
            }
            // Null and empty-string values are left out, so this path can never clear a column;
            // updateForce is needed for that. The primary-key column is not skipped, so a
            // non-empty id is also written back in the SET list.
            if(null == value || ( value instanceof String && StringUtils.isEmpty((String) value))){
                // 3、不更新空值字段
                continue;
            }
            values.add(value);
            sqlBuilder.append(tableColumn.getColumnName()).append(" = ").append(tableColumn.getPlaceholder()).append(", ");
        }

        // When every column is empty, no statement is sent and 0 is returned.
        if(values.size() > 0){
            //去掉多余的逗号
            int length = sqlBuilder.length();
            // Removes the trailing ", " left by the last appended column.
            sqlBuilder.delete(length - 2, length);
            String sql = sqlBuilder.toString();
            sql = whereBuilder.getSql(sql);
            // Parameters are positional: the SET values come first, then the condition values in
            // the order the builder holds them.
            values.addAll(whereBuilder.getParameterList());

            return jdbcTemplate.update(sql, values.toArray(new Object[0]));
        }
        return 0;
    }

    /**
     * <p>
     * 更新所有字段，不管是否有实际值
     *
     * @return 影响记录数量
     */
    @Override
    public int updateForce(T t) {
        Assert.notNull(t);
        // A forced update always resets the flag to not-deleted, so it restores a logically
        // deleted row.
        t.setIsDel(UNDEL_VALUE);
        initModel(t, false);

        StringBuilder sqlBuilder = new StringBuilder(String.format("UPDATE %s SET ", domainModelAnalysis.getTableName()));

        List<TableColumn> tableColumnList = domainModelAnalysis.getTableColumnList();
        Object value;
        TableColumn tableColumn;
        Method primaryKeyMethod = null;
        List<Object> values = new ArrayList<>();
        for (int i = 0, size = tableColumnList.size(); i < size; i++) {
            tableColumn = tableColumnList.get(i);

            // 1、transient的字段不加入list集合
            if (tableColumn.isTransient()) {
                continue;
            }
            //2、主键不能更新， 为where条件部分
            if(tableColumn.isPrimaryKey()){
                primaryKeyMethod = tableColumn.getFieldGetMethod();
                continue;
            }
            value = ReflectionUtils.invokeMethod(tableColumn.getFieldGetMethod(), t);
            ExtendType extendType = tableColumn.getExtendType();
            if (value != null && extendType != null && extendType.getCode() != ExtendType.DEFAULT.getCode()) {
                value = value.toString();
            }

            // Nulls are bound as well, so every column, including create time and creator, takes
            // whatever the model currently holds.
            values.add(value);
            sqlBuilder.append(tableColumn.getColumnName()).append(" = ").append(tableColumn.getPlaceholder()).append(", ");
        }
        //去除多余的逗号
        int length = sqlBuilder.length();
        sqlBuilder.delete(length - 2, length);
        sqlBuilder.append(" WHERE ").append(domainModelAnalysis.getPrimaryKey()).append(" = ?");
        // The key value is the last parameter, matching the single placeholder appended just
        // above.
        values.add(ReflectionUtils.invokeMethod(primaryKeyMethod, t));

        return jdbcTemplate.update(sqlBuilder.toString(), values.toArray(new Object[0]));
    }

    /**
     * <p>
     * 删除记录
     * <p>
     * 这里为逻辑删除，只把删除标记置为已删除
     *
     * @param id 记录标识Id
     * @return 影响记录
     */
    @Override
    public int delete(PK id) {
        Assert.notNull(id);
        // The flag column name is written literally here rather than taken from the analysis. The
        // statement does not call initModel, so modify time and modifier id stay unchanged.
        String sql = String.format("UPDATE %s SET IS_DEL_ = ? WHERE %s = ?",
                domainModelAnalysis.getTableName(), domainModelAnalysis.getPrimaryKey());
        // Parameter order matches the SQL: the flag value first, then the id.
        return jdbcTemplate.update(sql, DEL_VALUE, id);
    }
    /**
     * <p>
     * 批量删除记录
     *
     * @param ids 记录标识列表
     * @return 影响记录
     */
    @Override
    public int delete(final PK[] ids) {
        Assert.notNull(ids);
        String sql = String.format("UPDATE %s SET IS_DEL_ = ? WHERE %s = ?",
                domainModelAnalysis.getTableName(), domainModelAnalysis.getPrimaryKey());

        int[] batchUpdate = jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter() {

            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                ps.setObject(1, DEL_VALUE);
                ps.setObject(2, ids[i]);
            }

            @Override
            public int getBatchSize() {
                return ids.length;
            }
        });

        // Returns the number of ids processed, not the rows actually changed.
        return batchUpdate.length;
    }
    /**
     *
     * <p>
     * protected方法，让子类实现查询大部分数据方法 比如做一些不太复杂的没有分页的查询
     *
     * @param wb
     *            WhereBuilder类型，此造器包含所有查询条件语句
     * @return List＜T＞ 模型列表
     */
    protected List<T> query(WhereBuilder wb) {
        String sql = String.format("SELECT %s FROM %s",
                domainModelAnalysis.getDefaultColumnArrayStr(), domainModelAnalysis.getTableName());
        return query(sql, wb);
    }


    /**
     *
     * <p>
     * protected方法，让子类实现查询大部分数据方法 比如做一些不太复杂的没有分页的查询
     *
     * @param sql
     *            sql字符串语句
     * @param wb
     *            WhereBuilder类型，此造器包含所有查询条件语句
     * @return List＜T＞ 模型列表
     */
    protected List<T> query(String sql, WhereBuilder wb) {
        // A null builder is replaced with an empty one so the deleted filter can still be added.
        wb = wb == null ? new WhereBuilder() : wb;
        // This mutates the caller's builder, so passing the same builder to a second query adds
        // the condition again.
        wb.andNotEquals(getDelName(sql), DEL_VALUE);
        sql = wb.getSql(sql);
        Object[] args = wb.getParameters();
        // DefaultRowMapper maps each row back to T through the same analysis that produced the
        // column list.
        return jdbcTemplate.query(sql, args, new DefaultRowMapper<T>(domainModelAnalysis));
    }

    /**
     * 全分页查询
     *
     * @param wb
     *            筛选条件拼接生成器
     * @return List 模型列表
     */
    protected List<T> queryLimit(WhereBuilder wb) {
        String sql = String.format("SELECT %s FROM %s",
                domainModelAnalysis.getDefaultColumnArrayStr(), domainModelAnalysis.getTableName());
        return queryLimit(sql, wb);
    }

    /**
     * 全分页查询
     *
     * @param querySql
     *            查询语句
     * @param wb
     *            筛选条件拼接生成器
     * @return List 模型列表
     */
    protected List<T> queryLimit(String querySql, WhereBuilder wb) {
        wb = wb == null ? new WhereBuilder() : wb;
        // As in query, a pending alias from selectBuilder names the flag only if querySql contains
        // it.
        wb.andNotEquals(getDelName(querySql), DEL_VALUE);
        int pageNum = 0;
        int pageSize = 0;
        // 支持分页查询
        pageNum = wb.getPageNum();
        pageSize = wb.getPageSize();
        querySql = wb.getSql(querySql);
        Object[] args = wb.getParameters();
        // The same args are bound to the paged statement, so the paging text that pageSql adds
        // must not introduce placeholders of its own.
        String qsql = pageSql.getSql(querySql, pageNum, pageSize);
        return jdbcTemplate.query(qsql, args, new DefaultRowMapper<T>(domainModelAnalysis));
    }

    /**
     *
     * <p>
     * protected方法，让子类实现查询记录个数方法
     *
     * @param wb
     *            WhereBuilder类型，此造器包含所有查询条件语句
     * @return int 查询数据的个数
     */
    protected int count(WhereBuilder wb) {
        // This statement has no alias, so getDelName always returns "isDel" here and discards any
        // pending alias.
        String sql = String.format("SELECT COUNT(1) FROM %s", domainModelAnalysis.getTableName());
        wb = wb == null ? new WhereBuilder() : wb;
        wb.andNotEquals(getDelName(sql), DEL_VALUE);
        sql = wb.getCountSql(sql);
        Object[] args = wb.getParameters();
        // Counts are read as Integer, so a total above Integer.MAX_VALUE would not fit; queryPage
        // reads its total as Long instead.
        return jdbcTemplate.queryForObject(sql, args, Integer.class);
    }

    /**
     * 根据id load指定模型对象
     *
     * @param id PK类型
     * @return T 领域实体
     */
    @Override
    public T load(PK id) {
        // No deleted-flag condition is added, so a logically deleted row still loads by id.
        String sql = String.format("SELECT %s FROM %s WHERE %s = ?",
                domainModelAnalysis.getDefaultColumnArrayStr(), domainModelAnalysis.getTableName(),
                domainModelAnalysis.getPrimaryKey());
        List<T> list = jdbcTemplate.query(sql, new Object[] { id }, new DefaultRowMapper<T>(
                domainModelAnalysis));
        // Spring's singleResult returns null for an empty list and throws
        // IncorrectResultSizeDataAccessException when more than one row matches.
        return DataAccessUtils.singleResult(list);
    }

    /**
     * deleteByCondition：根据条件删除，这里为逻辑删除
     *
     * @param wb
     *            WhereBuilder要删除的条件
     * @return int 影响的记录数
     */
    protected int deleteByCondition(WhereBuilder wb) {
        // DEL_VALUE is formatted into the SQL text instead of being bound, so only the builder's
        // values are parameters.
        String sql = String.format("UPDATE %s SET IS_DEL_ = %d",
                domainModelAnalysis.getTableName(), DEL_VALUE);
        Object[] args = null;
        // With a null builder no condition is appended, so the statement marks every row in the
        // table as deleted.
        if (wb != null) {
            sql = wb.getSql(sql);
            args = wb.getParameters();
        }
        return jdbcTemplate.update(sql, args);
    }

    /**
     * queryPage：分页查询
     *
     * @return Page T 领域模型分页对象
     */
    protected Page<T> queryPage(WhereBuilder wb) {
        // The trailing space keeps the FROM clause separate from whatever the builder appends.
        String sql = String.format("SELECT %s FROM %s ",
                domainModelAnalysis.getDefaultColumnArrayStr(), domainModelAnalysis.getTableName());
        return queryPage(sql, wb);
    }

    /**
     * queryPage分页
     * @param sql 查询语句
     * @param wb	sql的条件依赖
     * @return Page T 领域模型分页对象
     */
    protected Page<T> queryPage(String sql, WhereBuilder wb) {
        // The count statement is derived from the bare query before any conditions are applied;
        // the conditions are added later through getCountSql.
        String countSql = toCountSql(sql);
        return queryPage(sql, countSql, wb);
    }

    /**
     * queryPage分页
     *
     * @param querySql 查询语句
     * @param countSql 计数统计语句
     * @return Page T 领域模型对象
     */
    protected Page<T> queryPage(String querySql, String countSql, WhereBuilder wb) {
        int pageNum = 0;
        int pageSize = 0;
        wb = wb == null ? new WhereBuilder() : wb;
        // The same builder, including this deleted filter, produces both the page query and the
        // count query.
        wb.andNotEquals(getDelName(querySql), DEL_VALUE);
        querySql = wb.getSql(querySql);
        Object[] args = wb.getParameters();
        // 1、支持分页查询
        pageSize = wb.getPageSize();
        pageNum = wb.getPageNum();
        // Paging values come from the builder, for example as set by initPageParam.
        String qsql = pageSql.getSql(querySql, pageNum, pageSize);
        List<T> list = jdbcTemplate.query(qsql, args, new DefaultRowMapper<T>(domainModelAnalysis));
        Page<T> page = new Page<T>();
        // 设置数据结果集
        page.setData(list);
        // 2、生成查询统计记录数的sql
        if (StringUtils.isNotEmpty(countSql)) {
            String csql = wb.getCountSql(countSql);
            // The query's args are reused, so countSql must contain the same placeholders, in the
            // same order, as querySql before the conditions are added.
            long count = jdbcTemplate.queryForObject(csql, args, Long.class);
            // 记录数
            page.setTotal(count);
        }
        return page;
    }

    /**
     *
     * <p>initPageParam：初始化pageSize,pageNum参数</p>
     *
     * @param  wb
     * @param  paramMap
     */
    protected void initPageParam(WhereBuilder wb, Map<String, Object> paramMap) {
        // A missing key gives 0. A value stored as anything other than Integer, such as a String,
        // throws ClassCastException at this cast.
        int pageSize = paramMap.get("pageSize") == null ? 0 : (Integer)paramMap.get("pageSize");
        int pageNum = paramMap.get("pageNum") == null ? 0 : (Integer)paramMap.get("pageNum");
        wb.setPageSize(pageSize);
        wb.setPageNum(pageNum);
    }
    /**
     *
     * <p>select查询构造器：自定义查询sql前缀</p>
     *
     * @param  alias 给表取的别名
     * @return SelectBuilder
     *
     */
    protected SelectBuilder selectBuilder(String alias) {
        // Consumed by the next getDelName call on this thread, so the builder's query should be
        // the next one to add the deleted-flag condition; a statement without the alias ignores it.
        aliasThreadLocal.set(alias + ".");
        // Example: for alias "a" the separator is ", a.", so if joinColumn yields "ID_, a.NAME_",
        // the resulting column list is "a.ID_, a.NAME_".
        String split = String.format(", %s.", alias);
        String column = String.format("%s.%s", alias, joinColumn(split));
        SelectBuilder selectBuilder = new SelectBuilder();
        selectBuilder.setFromClass(domainModelAnalysis.getClazz());
        return selectBuilder.column(column);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // The context is looked up through SpringContextHelper rather than injected. registerBean
        // returns the analysis for the resolved model class, and every SQL-building method depends
        // on it.
        DomainModelContext domainModelContext = SpringContextHelper.getBean(DomainModelContext.class);
        domainModelAnalysis = domainModelContext.registerBean(autoGetDomainClass());
    }
}
