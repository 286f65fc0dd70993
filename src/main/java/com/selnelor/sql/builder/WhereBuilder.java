/*
 * Builds the WHERE, GROUP BY and ORDER BY tail of a parameterized SQL statement from chained
 * calls, and returns the bind values that match it. Conditions go into the current group's list,
 * and the group methods start a new list that joins the previous non-empty group with AND or OR,
 * with or without brackets. getCondition renders the groups and then the custom SQL fragments.
 * getParameterList walks the same structures in the same order, so each "?" lines up with its
 * value. Field names pass through BeanNameConverter.getSqlColumn before they are written.
 */
package com.selnelor.sql.builder;

import com.selnelor.sql.parse.BeanNameConverter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class WhereBuilder {

	private final static Logger log = Logger.getLogger(WhereBuilder.class);

	/**
	 * Scratch buffer that each getCondition call replaces and generateGroup appends to, so its
	 * content is only meaningful during that call.
	 */
	private StringBuilder whereBuilder;

	private String orderBy;
	private String groupBy;

	private int pageNum = 0;
	private int pageSize = 0;

	/**
	 * List that the and/or condition methods append to; it is always the list of the last group in
	 * arrayList, because the group methods and clear replace both together.
	 */
	private List<Condition> currentList = new ArrayList<Condition>();
	/**
	 * Groups in the order they are rendered and bound; the first entry is the default group, whose
	 * operator "" is never written.
	 */
	private List<Group> arrayList = new ArrayList<Group>();

	/**
	 * Created lazily when the first non-empty fragment is added; null and empty are both treated
	 * as having no fragments.
	 */
	private List<CustomSQL> customSQLList;

	private static final String AND = " AND ";
	private static final String OR = " OR ";

	/**
	 * 默认组用无括号
	 */
	public WhereBuilder() {
		// Default group: no brackets and an empty operator.
		arrayList.add(new Group(currentList));
	}

	/**
	 * @param isGroup
	 *            默认组用是否加括号
	 */
	public WhereBuilder(boolean isGroup) {

		arrayList.add(new Group(currentList, isGroup, ""));

	}

	/**
	 * True when either part is missing; only an empty String counts as an empty value, so 0 or an
	 * empty array passes.
	 */
	private boolean isEmpty(String field, Object value) {

		if (field != null && !"".equals(field) && value != null && !"".equals(value)) {
			return false;
		}

		return true;
	}

	private boolean isEmpty(String field) {
		if (field != null && !"".equals(field)) {
			return false;
		}
		return true;
	}

	/**
	 * 清空所有
	 * 
	 * @param isGroup
	 */
	public void clearAll(boolean isGroup) {
		clear(isGroup);
		removeCustomSQL();
		orderBy = null;
		groupBy = null;
		pageNum = 0;
		pageSize = 0;
	}

	/**
	 * 清空当前condition,保留默认设置
	 */
	public void clear(boolean isGroup) {
		// currentList is emptied in place and then reused as the new default group's list, so the
		// invariant on currentList still holds.
		currentList.clear();
		arrayList.clear();
		arrayList.add(new Group(currentList, isGroup, ""));

		if (customSQLList != null) {
			customSQLList.clear();
		}
	}

	/**
	 * 删除自定义SQL
	 * 
	 * @return
	 */
	public WhereBuilder removeCustomSQL() {
		if (customSQLList != null) {
			customSQLList.clear();
		}
		return this;
	}

	/**
	 * Returns silently when the field or value is missing, so callers can pass optional filter
	 * values straight through; the field is trimmed before it is stored.
	 */
	private void addCondition(String field, Object value, String clause, boolean isField, boolean isIndex, String operator) {

		if (isEmpty(field, value)) {
			return;
		}

		Condition con = new Condition(field.trim(), value, clause, isField, isIndex, operator);

		currentList.add(con);
	}

	private void addCustomSQL(String operator, String sql, Object[] values) {

		// StringUtils.isEmpty treats null and "" as empty, so such a fragment is dropped together
		// with its values.
		if (StringUtils.isEmpty(sql)) {
			return;
		}

		CustomSQL customSQL = new CustomSQL(operator, sql, values);

		if (customSQLList == null) {
			customSQLList = new ArrayList<CustomSQL>();
		}

		customSQLList.add(customSQL);
	}

	// ------------------- clause group -------------------

	public WhereBuilder andGroup() {

		// Later conditions land in this new list while earlier groups keep theirs; if no condition
		// is added, the group is skipped when rendering.
		currentList = new ArrayList<Condition>();

		arrayList.add(new Group(currentList, true, AND));

		return this;
	}

	public WhereBuilder orGroup() {

		currentList = new ArrayList<Condition>();

		arrayList.add(new Group(currentList, true, OR));

		return this;
	}

	public WhereBuilder noGroupWithAnd() {

		currentList = new ArrayList<Condition>();

		arrayList.add(new Group(currentList, false, AND));

		return this;
	}

	public WhereBuilder noGroupWithOr() {

		currentList = new ArrayList<Condition>();

		arrayList.add(new Group(currentList, false, OR));

		return this;
	}

	/**
	 * Writes each condition as column, clause and placeholder, joined by each condition's own
	 * operator except the first, whose operator is ignored; andEquals("a",1).orIsNull("b") renders
	 * "<a> = ? OR <b> IS NULL".
	 */
	private void generateGroup(List<Condition> list) {

		for (int i = 0, size = list.size(); i < size; i++) {

			Condition con = list.get(i);

			if (i != 0) {
				whereBuilder.append(con.operator);
			}

			whereBuilder.append(BeanNameConverter.getSqlColumn(con.field));

			String clause = con.clause;

			if ("IS NULL".equals(clause) || "IS NOT NULL".equals(clause)) {
				whereBuilder.append(" ").append(clause);
			} else {
				Object value = con.value;

				// IN values arrive as Object[] from split, a caller's array or List.toArray, and
				// one "?" is written per element; three elements give "IN (?, ?, ?)".
				if (clause.equals("IN") || clause.equals("NOT IN")) {
					whereBuilder.append(" ").append(clause).append(" (");

					Object[] array = (Object[]) value;

					for (int j = 0; j < array.length; j++) {
						whereBuilder.append("?");
						if (j != array.length - 1) {
							whereBuilder.append(", ");
						}
					}

					whereBuilder.append(")");
				} else if (con.isField) {
					// The value names another column, e.g. "bId" gives "A_ < B_ID_", and binds nothing.
					whereBuilder.append(" ").append(clause).append(" ").append(BeanNameConverter.getSqlColumn(value.toString()));
				} else {
					// Ordinary comparison: one placeholder, which getParameterList binds to
					// con.value.
					whereBuilder.append(" ").append(clause).append(" ?");
				}
			}
		}

	}

	// --------------- clause group ---------------

	private String getCondition() {

		// A new buffer on every call means that calling getSql and then getCountSql renders the
		// same text twice without doubling it.
		whereBuilder = new StringBuilder();

		int size = arrayList.size();

		boolean isStart = true;

		for (int i = 0; i < size; i++) {

			Group group = arrayList.get(i);

			if (!group.list.isEmpty()) {

				// The first non-empty group's operator is dropped whatever it is, so an orGroup
				// that follows only empty groups still starts the clause without a joining word.
				if (!isStart) {
					whereBuilder.append(group.operator);
				}

				if (isStart) {
					isStart = false;
				}

				if (group.isWithBracket) {
					whereBuilder.append("(");
					generateGroup(group.list);
					whereBuilder.append(")");
				} else {
					generateGroup(group.list);
				}
			}
		}

		// Custom fragments come after every group, which matches getParameterList binding their
		// values last.
		if (customSQLList != null) {
			int length = customSQLList.size();
			for (int i = 0; i < length; i++) {
				CustomSQL customSQL = customSQLList.get(i);

				// A fragment's operator is written only when text already precedes it; with
				// setCustomSQL's "" operator, nothing joins the fragment to the earlier text.
				if (whereBuilder.length() > 0) {
					whereBuilder.append(customSQL.operator);
				}

				whereBuilder.append(" ").append(customSQL.sql);
			}
		}

		// trim removes the leading space a custom fragment adds when it is the first text.
		return whereBuilder.toString().trim();
	}

	/**
	 * 从“select ...... from”开始的业务sql
	 * 
	 * @param fromSql
	 * @return
	 */
	public String getSql(String fromSql) {

		// Appends WHERE, GROUP BY and ORDER BY in that order, each only when non-empty, to fromSql
		// as given; "SELECT * FROM T" with one equals and an ascending order gives "SELECT * FROM
		// T WHERE <a> = ? ORDER BY <a> ASC".
		String whereSql = getCondition();

		StringBuilder sb = new StringBuilder(fromSql);

		if (!isEmpty(whereSql)) {
			sb.append(" WHERE ").append(whereSql);
		}

		if (!isEmpty(groupBy)) {
			sb.append(" GROUP BY ").append(groupBy);
		}

		if (!isEmpty(orderBy)) {
			sb.append(" ORDER BY ").append(orderBy);
		}

		return sb.toString();
	}

	/**
	 * 从 select count(*) from ...... 开始的SQL
	 * 
	 * @param fromSql
	 * @return
	 */
	public String getCountSql(String fromSql) {

		// Leaves out GROUP BY and ORDER BY; the WHERE text, and so getParameters, are the same as
		// for getSql.
		String whereSql = getCondition();

		StringBuilder sb = new StringBuilder(fromSql);

		if (!isEmpty(whereSql)) {
			sb.append(" WHERE ").append(whereSql);
		}

		return sb.toString();
	}

	public Object[] getParameters() {

		List<Object> paramList = getParameterList();

		// Returns null rather than an empty array when nothing needs binding, so callers must
		// allow for null.
		if (paramList.isEmpty()) {
			return null;
		}

		return paramList.toArray(new Object[] {});
	}

	public List<Object> getParameterList() {
		List<Object> paramList = new ArrayList<Object>();

		// Walks groups and conditions in the same order as getCondition, skipping empty groups
		// there and here alike.
		int size = arrayList.size();

		for (int i = 0; i < size; i++) {

			Group group = arrayList.get(i);

			if (!group.list.isEmpty()) {

				List<Condition> list = group.list;

				for (int k = 0, length = list.size(); k < length; k++) {

					Condition con = list.get(k);

					// Conditions with isIndex false (IS NULL and IS NOT NULL) or isField true (a
					// column compared with a column) wrote no "?", so they add no value here.
					if (con.isIndex && !con.isField) {

						String clause = con.clause;

						if ("IN".equals(clause) || "NOT IN".equals(clause)) {

							// Each element is bound in order, one per "?" that generateGroup wrote
							// for this IN list.
							Object[] array = (Object[]) con.value;

							for (int j = 0; j < array.length; j++) {
								paramList.add(array[j]);
							}
						} else {
							if (log.isDebugEnabled()) {
								log.debug(String.format("sql param name = %s value = %s", con.field, con.value.toString()));
							}

							paramList.add(con.value);
						}

					}
				}
			}
		}

		if (customSQLList != null) {
			int length = customSQLList.size();

			for (int i = 0; i < length; i++) {
				CustomSQL customSQL = customSQLList.get(i);

				// A null values array binds nothing; the values are bound in order, so the
				// fragment's "?" count has to equal values.length.
				if (customSQL.values != null) {
					Object[] values = customSQL.values;
					for (int k = 0; k < values.length; k++) {

						if (log.isDebugEnabled()) {
							log.debug(String.format("custom param value = %s", values[k]));
						}

						paramList.add(values[k]);
					}
				}
			}
		}

		return paramList;
	}

	public WhereBuilder andIsNull(String field) {

		if (field == null || "".equals(field)) {
			return this;
		}

		// Built directly rather than through addCondition, whose empty-value check would reject
		// the "" value; isIndex false keeps the condition out of the parameters.
		Condition con = new Condition(field.trim(), "", "IS NULL", false, false, AND);

		currentList.add(con);

		return this;
	}

	public WhereBuilder orIsNull(String field) {

		if (field == null || "".equals(field)) {
			return this;
		}

		Condition con = new Condition(field.trim(), "", "IS NULL", false, false, OR);

		currentList.add(con);

		return this;
	}

	public WhereBuilder andIsNotNull(String field) {

		if (field == null || "".equals(field)) {
			return this;
		}

		Condition con = new Condition(field.trim(), "", "IS NOT NULL", false, false, AND);

		currentList.add(con);

		return this;
	}

	public WhereBuilder orIsNotNull(String field) {

		if (field == null || "".equals(field)) {
			return this;
		}

		Condition con = new Condition(field.trim(), "", "IS NOT NULL", false, false, OR);

		currentList.add(con);

		return this;

	}

	// --------------- and + AND clause ----------------

	public WhereBuilder andEquals(String field, Object value) {

		addCondition(field, value, "=", false, true, AND);

		return this;
	}

	public WhereBuilder orEquals(String field, Object value) {

		addCondition(field, value, "=", false, true, OR);

		return this;
	}

	public WhereBuilder andNotEquals(String field, Object value) {

		addCondition(field, value, "<>", false, true, AND);

		return this;
	}

	public WhereBuilder orNotEquals(String field, Object value) {

		addCondition(field, value, "<>", false, true, OR);

		return this;
	}

	public WhereBuilder andGreaterThan(String field, Object value) {

		addCondition(field, value, ">", false, true, AND);

		return this;
	}

	public WhereBuilder orGreaterThan(String field, Object value) {

		addCondition(field, value, ">", false, true, OR);

		return this;
	}

	public WhereBuilder andGreaterEquals(String field, Object value) {

		addCondition(field, value, ">=", false, true, AND);

		return this;
	}

	public WhereBuilder orGreaterEquals(String field, Object value) {

		addCondition(field, value, ">=", false, true, OR);

		return this;
	}

	public WhereBuilder andLessThan(String field, Object value) {

		addCondition(field, value, "<", false, true, AND);

		return this;
	}

	public WhereBuilder orLessThan(String field, Object value) {

		addCondition(field, value, "<", false, true, OR);

		return this;
	}

	/**
	 * With isField true, the value is read as a column name and written through getSqlColumn
	 * instead of being bound.
	 */
	public WhereBuilder andLessThan(String field, Object value, boolean isField) {

		addCondition(field, value, "<", isField, true, AND);

		return this;

	}

	public WhereBuilder orLessThan(String field, Object value, boolean isField) {

		addCondition(field, value, "<", isField, true, OR);

		return this;
	}

	public WhereBuilder andLessEquals(String field, Object value) {

		addCondition(field, value, "<=", false, true, AND);

		return this;
	}

	public WhereBuilder andFullLike(String field, Object value) {

		if (isEmpty(field, value)) {
			return this;
		}

		// Checked here because after concatenation a null value would read "%null%" and pass
		// addCondition's check; "ab" becomes "%ab%".
		addCondition(field, "%" + value + "%", "LIKE", false, true, AND);

		return this;
	}

	public WhereBuilder orFullLike(String field, Object value) {

		if (isEmpty(field, value)) {
			return this;
		}

		addCondition(field, "%" + value + "%", "LIKE", false, true, OR);

		return this;
	}

	public WhereBuilder andLeftLike(String field, Object value) {

		if (isEmpty(field, value)) {
			return this;
		}

		// "ab" becomes "%ab", which matches text ending in ab.
		addCondition(field, "%" + value, "LIKE", false, true, AND);

		return this;

	}

	public WhereBuilder orLeftLike(String field, Object value) {

		if (isEmpty(field, value)) {
			return this;
		}

		addCondition(field, "%" + value, "LIKE", false, true, OR);

		return this;
	}

	public WhereBuilder andRightLike(String field, Object value) {

		if (isEmpty(field, value)) {
			return this;
		}

		// "ab" becomes "ab%", which matches text starting with ab.
		addCondition(field, value + "%", "LIKE", false, true, AND);

		return this;
	}

	public WhereBuilder orRightLike(String field, Object value) {

		if (isEmpty(field, value)) {
			return this;
		}

		addCondition(field, value + "%", "LIKE", false, true, OR);

		return this;
	}

	public WhereBuilder andIn(String field, String value) {

		if (isEmpty(field, value)) {
			return this;
		}

		// Splits on commas without trimming, so "1,2,3" binds the three Strings "1", "2" and "3",
		// and "1, 2" keeps the space in " 2".
		addCondition(field, value.split(","), "IN", false, true, AND);

		return this;
	}

	public WhereBuilder orIn(String field, String value) {

		if (isEmpty(field, value)) {
			return this;
		}

		addCondition(field, value.split(","), "IN", false, true, OR);

		return this;
	}

	public <T> WhereBuilder andIn(String field, T[] value) {

		if (isEmpty(field)) {
			return this;
		}

		if (value == null || value.length == 0) {
			return this;
		}

		// Null or empty arrays are rejected here, because addCondition's check would not catch an
		// empty array.
		addCondition(field, value, "IN", false, true, AND);

		return this;
	}

	public <T> WhereBuilder orIn(String field, T[] value) {

		if (isEmpty(field)) {
			return this;
		}

		if (value == null || value.length == 0) {
			return this;
		}

		addCondition(field, value, "IN", false, true, OR);

		return this;
	}

	public <T> WhereBuilder andIn(String field, List<T> value) {

		if (isEmpty(field)) {
			return this;
		}

		if (value == null || value.isEmpty()) {
			return this;
		}

		// toArray produces the Object[] that generateGroup and getParameterList cast the value to.
		addCondition(field, value.toArray(), "IN", false, true, AND);

		return this;
	}

	public <T> WhereBuilder orIn(String field, List<T> value) {

		if (isEmpty(field)) {
			return this;
		}

		if (value == null || value.isEmpty()) {
			return this;
		}

		addCondition(field, value.toArray(), "IN", false, true, OR);

		return this;
	}

	public WhereBuilder andNotIn(String field, String value) {

		if (isEmpty(field, value)) {
			return this;
		}

		addCondition(field, value.split(","), "NOT IN", false, true, AND);

		return this;
	}

	public WhereBuilder orNotIn(String field, String value) {

		if (isEmpty(field, value)) {
			return this;
		}

		addCondition(field, value.split(","), "NOT IN", false, true, OR);

		return this;
	}

	public <T> WhereBuilder andNotIn(String field, T[] value) {

		if (isEmpty(field)) {
			return this;
		}

		if (value == null || value.length == 0) {
			return this;
		}

		addCondition(field, value, "NOT IN", false, true, AND);

		return this;
	}

	public <T> WhereBuilder orNotIn(String field, T[] value) {

		if (isEmpty(field)) {
			return this;
		}

		if (value == null || value.length == 0) {
			return this;
		}

		addCondition(field, value, "NOT IN", false, true, OR);

		return this;
	}

	public <T> WhereBuilder andNotIn(String field, List<T> value) {

		if (isEmpty(field)) {
			return this;
		}

		if (value == null || value.isEmpty()) {
			return this;
		}

		addCondition(field, value.toArray(), "NOT IN", false, true, AND);

		return this;
	}

	public <T> WhereBuilder orNotIn(String field, List<T> value) {

		if (isEmpty(field)) {
			return this;
		}

		if (value == null || value.isEmpty()) {
			return this;
		}

		addCondition(field, value.toArray(), "NOT IN", false, true, OR);

		return this;
	}

	/**
	 * 1 and ID = (SELECT ID FROM DEMO_CATEGORY WHERE ID = ?) and 2
	 * 
	 * WhereBuilder queryBuilder = new WhereBuilder();
	 * queryBuilder.andCustomSQL("ID = (SELECT ID FROM DEMO_CATEGORY WHERE ID = ?)",
	 * new String[]{"a1"});
	 * 
	 * @param sql
	 * @param values
	 */
	public WhereBuilder andCustomSQL(String sql, Object[] values) {
		addCustomSQL(AND, sql, values);
		return this;
	}

	public WhereBuilder orCustomSQL(String sql, Object[] values) {
		addCustomSQL(OR, sql, values);
		return this;
	}

	public WhereBuilder setCustomSQL(String sql, Object[] values) {
		// The empty operator appends this fragment after a space, with no AND or OR before it.
		addCustomSQL("", sql, values);
		return this;
	}

	/**
	 * order by
	 * 
	 */
	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderByWithAsc(String orderBy) {
		// Replaces any existing order with one column, converted by getSqlColumn, followed by ASC.
		this.orderBy = BeanNameConverter.getSqlColumn(orderBy) + " ASC";
	}

	public void setOrderByWithDesc(String orderBy) {
		this.orderBy = BeanNameConverter.getSqlColumn(orderBy) + " DESC";
	}

	public WhereBuilder addOrderByWithAsc(String orderBy) {

		// Appends to the existing order: addOrderByWithAsc("a") then addOrderByWithDesc("b") gives
		// "<a> ASC, <b> DESC".
		if (this.orderBy == null) {
			this.orderBy = BeanNameConverter.getSqlColumn(orderBy) + " ASC";
			return this;
		}

		this.orderBy = this.orderBy + ", " + BeanNameConverter.getSqlColumn(orderBy) + " ASC";

		return this;
	}

	public WhereBuilder addOrderByWithDesc(String orderBy) {

		if (this.orderBy == null) {
			this.orderBy = BeanNameConverter.getSqlColumn(orderBy) + " DESC";
			return this;
		}

		this.orderBy = this.orderBy + ", " + BeanNameConverter.getSqlColumn(orderBy) + " DESC";

		return this;
	}

	/**
	 * groupBy
	 */

	public String getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(String groupBy) {
		// Stored as given, with no getSqlColumn conversion; only getSql writes it, after GROUP BY.
		this.groupBy = groupBy;
	}

	/**
	 * get pageNum
	 * 
	 * @return
	 */
	public int getPageNum() {
		return pageNum;
	}

	/**
	 * The paging values are only stored and returned here; clearAll resets both to 0.
	 */
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	// ---------------------------- sub class ---------------------- //
	private class Group {
		boolean isWithBracket = false;

		String operator = "";

		List<Condition> list;

		public Group(List<Condition> list) {
			this.list = list;
		}

		public Group(List<Condition> list, boolean isWithBracket, String operator) {
			this.list = list;
			this.isWithBracket = isWithBracket;
			this.operator = operator;
		}

		@Override
		public String toString() {
			return super.toString();
		}
	}

	/**
	 * clause is the SQL comparison, isField makes value a column name, and isIndex false marks
	 * clauses that write no placeholder.
	 */
	private class Condition {
		String field;
		Object value;

		String clause;

		boolean isField;
		boolean isIndex;

		String operator;

		public Condition(String field, Object value, String clause, boolean isField, boolean isIndex, String operator) {
			this.field = field;
			this.value = value;
			this.clause = clause;
			this.isField = isField;
			this.isIndex = isIndex;
			this.operator = operator;
		}
	}

	/**
	 * A raw fragment written as given; its values are bound after all condition values.
	 */
	private class CustomSQL {

		String operator = "";

		String sql;
		Object[] values;

		public CustomSQL(String operator, String sql, Object[] values) {
			this.operator = operator;
			this.sql = sql;
			this.values = values;
		}
	}

}
