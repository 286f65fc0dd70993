/*
 * Generic JDBC data access for one model class. afterPropertiesSet registers the class with
 * DomainModelContext, and the resulting DomainModelAnalysis supplies the table name, primary key
 * and column list to every SQL builder here. Writes read field values through each column's getter
 * and bind them by position, calling initModel first to fill the id and audit fields. Reads
 * compose SQL with an optional WhereBuilder, page it through PageSql and map rows with
 * DefaultRowMapper. queryPage also runs a count query with the same arguments to fill the page
 * total.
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
 * 基础data access object实现<br>
 */

public class BaseDaoImpl<T extends BaseModel, PK extends Serializable> implements BaseDao<T, PK>, InitializingBean {
	protected static final Logger log = Logger.getLogger(BaseDaoImpl.class);

	@Autowired
	protected JdbcTemplate jdbcTemplate;
	@Autowired
	protected PageSql pageSql;
	/**
	 * Filled and cached by autoGetDomainClass on its first call.
	 */
	protected Class<T> modelClass;

	protected DomainModelAnalysis domainModelAnalysis;

	/**
	 * Reads the first type argument of the direct superclass. A subclass must therefore extend
	 * BaseDaoImpl<Model, Key> directly; a further subclass without type arguments reaches the
	 * throw.
	 */
	protected Class<T> autoGetDomainClass() {
		if (modelClass == null) {
			Type type = getClass().getGenericSuperclass();
			if (type instanceof ParameterizedType) {
				modelClass = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
			} else {
				throw new RuntimeException("SubClass must give the ActualTypeArguments");
			}
		}
		return modelClass;
	}

	/**
	 * True when another row, one whose primary key differs from id, already holds filedValue in
	 * fieldName. Passing the row's own id lets an update keep its unchanged value without counting
	 * as a duplicate.
	 */
	protected boolean isDuplicateField(PK id, Object filedValue, String fieldName) {
		WhereBuilder wb = new WhereBuilder();
		wb.andEquals(fieldName, filedValue);
		wb.andNotEquals(domainModelAnalysis.getPrimaryKey(), id);
		return count(wb) > 0;
	}

	/**
	 * 初始化该信息
	 */
	protected void initModel(T t, boolean isAdd) {
		if (t == null) {
			return;
		}
		// Only new records get a generated key, and only when none was set beforehand.
		if (isAdd && StringUtils.isBlank(t.getId())) {
			t.setId(KeyUtils.getKey());
		}
		// Audit fields exist only on ServiceModel, so other models stop here after the id step.
		if (!(t instanceof ServiceModel)) {
			return;
		}
		ServiceModel bm = (ServiceModel) t;
		// An update always refreshes the modify time, while an insert keeps a modify time that was
		// preset.
		if (!isAdd || bm.getModifyTime() == null) {
			bm.setModifyTime(new Date());
		}
		// Copying the modify time makes a new row's create and modify times identical.
		if (isAdd && bm.getCreateTime() == null) {
			bm.setCreateTime(bm.getModifyTime());
		}
		SessionModel sessionModel = null;
		// RequestContextHolder has no attributes when no request is bound to the thread. Audit
		// user ids are filled only when a request is bound and a login session is found.
		if (RequestContextHolder.getRequestAttributes() != null) {
			sessionModel = WebUtils.getLoginSessionModel();
		}
		if (sessionModel == null) {
			return;
		}
		// On update the modifier is always the current user; on insert a preset modifier id is
		// kept.
		if (!isAdd || StringUtils.isBlank(bm.getModifyId())) {
			bm.setModifyId(sessionModel.getUser().getId());
		}
		if (isAdd && StringUtils.isBlank(bm.getCreateId())) {
			bm.setCreateId(sessionModel.getUser().getId());
		}

	}

	/**
	 * Index 0 of the array holds the column list and index 1 holds the matching placeholders.
	 */
	protected String getInsertSql() {
		String[] array = domainModelAnalysis.joinColumnWithPlaceholder(", ");
		return String.format("INSERT INTO %s (%s) VALUES (%s)", domainModelAnalysis.getTableName(), array[0], array[1]);
	}

	/**
	 * Derives a count query. It uppercases the whole text, replaces everything between the first
	 * SELECT and the following FROM with COUNT(1), and cuts from ORDER BY to the end. For example,
	 * select a,b from t order by a becomes SELECT COUNT(1) FROM T. Empty or null input gives null,
	 * which makes queryPage skip the total.
	 */
	protected String toCountSql(String sql) {
		if (StringUtils.isEmpty(sql)) {
			return null;
		}
		return sql.toUpperCase(Locale.ROOT).replaceFirst("(?<=(?i)SELECT).*?(?=(?i)FROM)", " COUNT\\(1\\) ").replaceAll("(ORDER\\s+BY)(.+)($).*", "");
	}

	protected String joinColumn(String separator) {
		return domainModelAnalysis.joinColumn(separator);
	}

	@Override
	public int insert(T t) {
		Assert.notNull(t);
		initModel(t, true);
		// Values are bound by position, so this skipping and order must line up with the columns
		// and placeholders that getInsertSql lists.
		List<TableColumn> tableColumnList = domainModelAnalysis.getTableColumnList();
		List<Object> list = new ArrayList<>();
		int size = tableColumnList.size();
		for (int i = 0; i < size; i++) {
			TableColumn tableColumn = tableColumnList.get(i);
			if (tableColumn.isTransient()) {
				continue;
			}
			Object value = ReflectionUtils.invokeMethod(tableColumn.getFieldGetMethod(), t);

			ExtendType extendType = tableColumn.getExtendType();
			// A non-null value of a column with a non-default ExtendType is sent as its toString
			// text.
			if (value != null && extendType != null && extendType.getCode() != ExtendType.DEFAULT.getCode()) {
				value = value.toString();
			}
			list.add(value);
		}

		return jdbcTemplate.update(getInsertSql(), list.toArray(new Object[0]));
	}

	@Override
	public int batchInsert(final List<T> list) {
		Assert.notNull(list);
		final List<TableColumn> tableColumnList = domainModelAnalysis.getTableColumnList();
		final TypeHandlerRegistry typeHandlerRegistry = DomainModelContext.getTypeHandlerRegistry();
		return jdbcTemplate.batchUpdate(getInsertSql(), new BatchPreparedStatementSetter() {
			public void setValues(PreparedStatement ps, int i) throws SQLException {
				T t = list.get(i);
				initModel(t, true);
				// JDBC parameter indexes start at 1 and advance only for the columns actually
				// bound.
				int index = 1;
				int size = tableColumnList.size();
				for (int k = 0; k < size; k++) {
					TableColumn tableColumn = tableColumnList.get(k);
					if (tableColumn.isTransient()) {
						continue;
					}
					Object value = ReflectionUtils.invokeMethod(tableColumn.getFieldGetMethod(), t);
					TypeHandler typeHandler = typeHandlerRegistry.getTypeHandler(tableColumn.getJavaType());
					typeHandler.setParameter(ps, index, value, JdbcType.NULL);
					index++;
				}
			}

			public int getBatchSize() {
				return list.size();
			}
		}).length;
	}

	@Override
	public int update(T t) {
		Assert.notNull(t);
		initModel(t, false);
		WhereBuilder wb = new WhereBuilder();
		// Matches on the primary key column, using the model's current id.
		wb.andEquals(domainModelAnalysis.getPrimaryKey(), t.getId());
		return updateByCondition(t, wb);
	}

	/**
	 * Sets only columns whose value is neither null nor an empty string, so those fields keep
	 * their stored values. The rows to change come from whereBuilder.
	 */
	protected int updateByCondition(T t, WhereBuilder whereBuilder) {
		Assert.notNull(t);
		initModel(t, false);
		StringBuilder sqlBuilder = new StringBuilder(String.format("UPDATE %s SET ", domainModelAnalysis.getTableName()));
		List<TableColumn> tableColumnList = domainModelAnalysis.getTableColumnList();
		List<Object> values = new ArrayList<>();
		int size = tableColumnList.size();
		for (int i = 0; i < size; i++) {
			TableColumn tableColumn = tableColumnList.get(i);
			if (tableColumn.isTransient()) {
				continue;
			}
			Object value = ReflectionUtils.invokeMethod(tableColumn.getFieldGetMethod(), t);
			ExtendType extendType = tableColumn.getExtendType();
			if (value != null && extendType != null && extendType.getCode() != ExtendType.DEFAULT.getCode()) {
				value = value.toString();
			}
			if (value == null || (value instanceof String && StringUtils.isEmpty((String) value))) {
				continue;
			}
			values.add(value);
			sqlBuilder.append(tableColumn.getColumnName()).append(" = ").append(tableColumn.getPlaceholder()).append(", ");
		}

		// With nothing to set, no statement runs and 0 is returned. Otherwise the trailing comma
		// and space are cut before the WHERE clause is added.
		if (values.size() > 0) {
			int length = sqlBuilder.length();
			sqlBuilder.delete(length - 2, length);
			String sql = sqlBuilder.toString();
			sql = whereBuilder.getSql(sql);
			// WHERE arguments follow the SET values because their placeholders come later in the
			// SQL.
			values.addAll(whereBuilder.getParameterList());
			return jdbcTemplate.update(sql, values.toArray(new Object[0]));
		}
		return 0;
	}

	/**
	 * Writes every non-transient, non-key column, including nulls, matching on the primary key
	 * getter's value. A non-null value of a non-default ExtendType is bound as its toString text.
	 */
	@Override
	public int updateForce(T t) {
		Assert.notNull(t);
		initModel(t, false);
		StringBuilder sqlBuilder = new StringBuilder(String.format("UPDATE %s SET ", domainModelAnalysis.getTableName()));
		List<TableColumn> tableColumnList = domainModelAnalysis.getTableColumnList();
		Method primaryKeyMethod = null;
		List<Object> values = new ArrayList<>();
		int size = tableColumnList.size();
		for (int i = 0; i < size; i++) {
			TableColumn tableColumn = tableColumnList.get(i);
			if (tableColumn.isTransient()) {
				continue;
			}
			// The primary key is left out of SET; its getter is kept so its value can be bound
			// last, for the WHERE clause.
			if (tableColumn.isPrimaryKey()) {
				primaryKeyMethod = tableColumn.getFieldGetMethod();
				continue;
			}
			Object value = ReflectionUtils.invokeMethod(tableColumn.getFieldGetMethod(), t);
			ExtendType extendType = tableColumn.getExtendType();
			if (value != null && extendType != null && extendType.getCode() != ExtendType.DEFAULT.getCode()) {
				value = value.toString();
			}
			values.add(value);
			sqlBuilder.append(tableColumn.getColumnName()).append(" = ").append(tableColumn.getPlaceholder()).append(", ");
		}
		int length = sqlBuilder.length();
		sqlBuilder.delete(length - 2, length);
		sqlBuilder.append(" WHERE ").append(domainModelAnalysis.getPrimaryKey()).append(" = ?");
		values.add(ReflectionUtils.invokeMethod(primaryKeyMethod, t));

		return jdbcTemplate.update(sqlBuilder.toString(), values.toArray(new Object[0]));

	}

	@Override
	public int delete(PK id) {
		Assert.notNull(id);
		String sql = String.format("DELETE FROM %s WHERE %s = ?", domainModelAnalysis.getTableName(), domainModelAnalysis.getPrimaryKey());
		return jdbcTemplate.update(sql, id);
	}

	/**
	 * Runs one delete per id in a single batch and returns ids.length, the count of statements
	 * rather than the rows removed.
	 */
	@Override
	public int delete(final PK[] ids){
		Assert.notNull(ids);
		String sql = String.format("DELETE FROM %s WHERE %s = ?", domainModelAnalysis.getTableName(), domainModelAnalysis.getPrimaryKey());
		int[] batchUpdate = jdbcTemplate.batchUpdate(sql,new BatchPreparedStatementSetter() {
			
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
	 * With no builder, the whole table is read with no arguments.
	 */
	protected List<T> query(WhereBuilder wb) {
		String sql = String.format("SELECT %s FROM %s", domainModelAnalysis.getDefaultColumnArrayStr(), domainModelAnalysis.getTableName());
		Object[] args = null;
		if (wb != null) {
			sql = wb.getSql(sql);
			args = wb.getParameters();
		}
		return jdbcTemplate.query(sql, args, new DefaultRowMapper<T>(domainModelAnalysis));
	}
	
	protected List<T> query(String sql, WhereBuilder wb) {
		Object[] args = null;
		if (wb != null) {
			sql = wb.getSql(sql);
			args = wb.getParameters();
		}
		return jdbcTemplate.query(sql, args, new DefaultRowMapper<T>(domainModelAnalysis));
	}
	

	protected List<T> queryLimit(WhereBuilder wb) {
		String sql = String.format("SELECT %s FROM %s", domainModelAnalysis.getDefaultColumnArrayStr(), domainModelAnalysis.getTableName());
		return queryLimit(sql, wb);
	}

	/**
	 * With no builder, pageNum and pageSize stay 0 and are passed to PageSql unchanged.
	 */
	protected List<T> queryLimit(String querySql, WhereBuilder wb) {
		Object[] args = null;
		int pageNum = 0,pageSize = 0;
		if (wb != null) {
			pageNum = wb.getPageNum();
			pageSize = wb.getPageSize();
			querySql = wb.getSql(querySql);
			args = wb.getParameters();
		}
		String  qsql = pageSql.getSql(querySql, pageNum, pageSize);
		return jdbcTemplate.query(qsql, args, new DefaultRowMapper<T>(domainModelAnalysis));
	}

	/**
	 * Uses the builder's count form of the SQL with the same arguments as its other queries.
	 */
	protected int count(WhereBuilder wb) {
		String sql = String.format("SELECT COUNT(1) FROM %s", domainModelAnalysis.getTableName());
		Object[] args = null;
		if (wb != null) {
			sql = wb.getCountSql(sql);
			args = wb.getParameters();
		}
		return jdbcTemplate.queryForObject(sql, args, Integer.class);
	}

	@Override
	public T load(PK id) {
		String sql = String.format("SELECT %s FROM %s WHERE %s = ?", domainModelAnalysis.getDefaultColumnArrayStr(),
				domainModelAnalysis.getTableName(), domainModelAnalysis.getPrimaryKey());
		List<T> list = jdbcTemplate.query(sql, new Object[] { id }, new DefaultRowMapper<T>(domainModelAnalysis));
		// singleResult gives null when no row matches and throws
		// IncorrectResultSizeDataAccessException when more than one row matches.
		return DataAccessUtils.singleResult(list);
	}

	/**
	 * With a null builder the statement has no WHERE clause, so every row in the table is deleted.
	 */
	protected int deleteByCondition(WhereBuilder wb) {
		String sql = String.format("DELETE FROM %s", domainModelAnalysis.getTableName());
		Object[] args = null;
		if (wb != null) {
			sql = wb.getSql(sql);
			args = wb.getParameters();
		}
		return jdbcTemplate.update(sql, args);
	}

	protected Page<T> queryPage(WhereBuilder wb) {
		String sql = String.format("SELECT %s FROM %s ", domainModelAnalysis.getDefaultColumnArrayStr(), domainModelAnalysis.getTableName());
		return queryPage(sql, wb);
	}

	protected Page<T> queryPage(String sql, WhereBuilder wb) {
		String countSql = toCountSql(sql);
		return queryPage(sql, countSql, wb);
	}

	/**
	 * The page query and the count query share args, so countSql must take the same WHERE
	 * arguments. The total stays unset when countSql is empty.
	 */
	protected Page<T> queryPage(String querySql, String countSql, WhereBuilder wb) {
		Object[] args = null;
		int pageNum = 0,pageSize = 0;
		if (wb != null) {
			querySql = wb.getSql(querySql);
			args = wb.getParameters();
			
			pageSize = wb.getPageSize();
			pageNum = wb.getPageNum();
			
		}
		String qsql = pageSql.getSql(querySql, pageNum, pageSize);
		List<T> list = jdbcTemplate.query(qsql, args, new DefaultRowMapper<T>(domainModelAnalysis));
		Page<T> page = new Page<>();
		page.setData(list);
		if (StringUtils.isNotEmpty(countSql)) {
			String csql = wb != null ? wb.getCountSql(countSql) : countSql;
			long count = jdbcTemplate.queryForObject(csql, args, Long.class);
			page.setTotal(count);
		}

		return page;
	}
	
	/**
	 * Reads the Integer entries that BaseController.initParams stores; a missing entry becomes 0.
	 */
	protected void initPageParam(WhereBuilder wb,Map<String,Object> paramMap){
		int pageSize = paramMap.get("pageSize") == null ? 0 : (Integer)paramMap.get("pageSize");
		int pageNum = paramMap.get("pageNum") == null ? 0 : (Integer)paramMap.get("pageNum");
		wb.setPageSize(pageSize);
		wb.setPageNum(pageNum);
	}
	
	/**
	 * 以alias为别名，构建一个基础的SelectBuilder<br>
	 * @param alias<br>
	 * 例如:<br>
	 * 	SELECT t.id,t.login_name,t.name,t.password,t.role_id,t.dept_id,t.type,t.email,t.phone,t.memo,t.error_level FROM `applet_user` t<br>
	 * 	本示例中alias为t
	 * @return
	 */
	protected SelectBuilder selectBuilder(String alias){
		// Prefixes each column with the alias. With alias t and columns id and name, joinColumn(",
		// t.") gives id, t.name, and the format adds the leading t., giving t.id, t.name.
		String split = String.format(", %s.", alias);
		String column = String.format("%s.%s", alias,joinColumn(split));
		SelectBuilder selectBuilder = new SelectBuilder();
		selectBuilder.setFromClass(domainModelAnalysis.getClazz());
		//调用column
		return selectBuilder.column(column);
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// Spring calls this after injection. domainModelAnalysis is null until then, and every SQL
		// method here depends on it.
		DomainModelContext domainModelContext = SpringContextHelper.getBean(DomainModelContext.class);
		domainModelAnalysis = domainModelContext.registerBean(autoGetDomainClass());
	}

}
