/*
 * Checks the SQL text and parameters that WhereBuilder and UpdateBuilder produce. Bean names
 * become upper-case underscore columns, and conditions join with AND or OR, optionally inside a
 * parenthesised group. Blank names and values are skipped, and custom SQL is appended. GROUP BY
 * and ORDER BY appear in getSql but not in getCountSql.
 */
package com.selnelor.sql.builder;

import static org.junit.Assert.*;

import java.util.*;
import org.junit.Test;

public class SqlBuilderTest {

	static final String FROM = "SELECT * FROM T";

	/**
	 * getCountSql leaves out grouping and ordering. With no parameters, getParameters must be null
	 * rather than an empty array.
	 */
	static void check(WhereBuilder w, String where, Object... params) {
		assertEquals(FROM + where, w.getCountSql(FROM));
		assertArrayEquals(params.length == 0 ? null : params, w.getParameters());
	}

	@Test
	public void whereBuilderWritesGroupsOrderAndParameters() {
		WhereBuilder w = new WhereBuilder();
		// orGroup opens a parenthesised group joined by OR, and the following conditions land
		// inside it. The string "1,2" is split into two parameters, and full-like wraps the value
		// as %x%.
		w.andEquals("userName", "a").andIn("id", "1,2").orGroup().andFullLike("title", "x").orIsNull("deletedAt");
		w.andCustomSQL("AGE_ > ?", new Object[] { 3 });
		w.addOrderByWithAsc("createTime");
		w.addOrderByWithDesc("a.id");
		w.setGroupBy("NAME_");
		assertEquals(FROM + " WHERE USER_NAME_ = ? AND ID_ IN (?, ?) OR (TITLE_ LIKE ? OR DELETED_AT_ IS NULL) AND  AGE_ > ?"
				+ " GROUP BY NAME_ ORDER BY CREATE_TIME_ ASC, A.ID_ DESC", w.getSql(FROM));
		check(w, " WHERE USER_NAME_ = ? AND ID_ IN (?, ?) OR (TITLE_ LIKE ? OR DELETED_AT_ IS NULL) AND  AGE_ > ?", "a", "1", "2", "%x%", 3);
	}

	@Test
	public void conditionForms() {
		// Passing true wraps all conditions in one outer group.
		WhereBuilder w = new WhereBuilder(true);
		w.andIn("a", new Integer[] { 1, 2 }).orNotIn("b", Arrays.asList(3)).andNotIn("c", "4, 5").andLeftLike("d", "l").orRightLike("e", "r")
				.andIsNotNull("f_x").andGreaterEquals("g", 0).orLessThan("h", false).andNotEquals("i", 9);
		// Here "4, 5" splits on the comma only, keeping " 5" with its leading space. Left-like
		// gives %l and right-like gives r%. The name f_x already contains an underscore, so it is
		// left as is, and a false boolean is kept as a parameter.
		check(w, " WHERE (A_ IN (?, ?) OR B_ NOT IN (?) AND C_ NOT IN (?, ?) AND D_ LIKE ? OR E_ LIKE ? AND f_x IS NOT NULL AND G_ >= ?"
				+ " OR H_ < ? AND I_ <> ?)", 1, 2, 3, "4", " 5", "%l", "r%", 0, false, 9);

		w = new WhereBuilder();
		// Each of these conditions has a null or empty name, value, array or list and is skipped,
		// so no WHERE clause is produced.
		w.andEquals("a", null).andEquals("", 1).orEquals("b", "").andIn("c", (String) null).andIn("c", new String[0])
				.andIn("c", new ArrayList<String>()).andNotIn("c", (List<String>) null).andFullLike("d", null).andRightLike("d", "")
				.andIsNull(null).orIsNull("");
		check(w, "");

		w.noGroupWithOr().orEquals("x", 1).andGroup().andEquals("y", 2).noGroupWithAnd().andEquals("z", 3);
		w.setCustomSQL("OR Q_ = ?", new Object[] { 4 }).orCustomSQL("R_ = 5", null);
		check(w, " WHERE X_ = ? AND (Y_ = ?) AND Z_ = ? OR Q_ = ? OR  R_ = 5", 1, 2, 3, 4);
		// A true third argument compares against another column, B_ID_, and adds no parameter.
		check(new WhereBuilder().andLessThan("a", "bId", true).orLessThan("c", "d", false), " WHERE A_ < B_ID_ OR C_ < ?", "d");

		w.setOrderByWithAsc("k");
		w.setGroupBy("K_");
		// clear(true) drops conditions and custom SQL but keeps GROUP BY and ORDER BY. Later
		// conditions are grouped again, as the parenthesised M_ shows.
		w.clear(true);
		check(w, "");
		w.andEquals("m", 1).andCustomSQL("N_ = ?", new Object[] { 2 });
		assertEquals(FROM + " WHERE (M_ = ?) AND  N_ = ? GROUP BY K_ ORDER BY K_ ASC", w.getSql(FROM));
		w.removeCustomSQL();
		w.setOrderByWithDesc("k");
		assertEquals(FROM + " WHERE (M_ = ?) GROUP BY K_ ORDER BY K_ DESC", w.getSql(FROM));
		// clearAll(false) also drops grouping and ordering and turns the outer group off.
		w.clearAll(false);
		w.orCustomSQL("P_ = ?", new Object[] { 1 });
		assertEquals(FROM + " WHERE P_ = ?", w.getSql(FROM));
		assertEquals(Arrays.asList(1), w.getParameterList());
	}

	@Test
	public void updateBuilderByTableName() {
		// The table name is upper-cased. userName becomes USER_NAME_ while is_del only becomes
		// IS_DEL, with no trailing underscore.
		assertEquals("UPDATE T_USER SET  USER_NAME_ = ?, IS_DEL = ?",
				new UpdateBuilder("t_user").setColumn("userName").setColumn("is_del").getSql());
	}
}
