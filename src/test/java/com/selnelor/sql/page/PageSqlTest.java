/*
 * Page 3 of size 10 gives a MySQL offset of (3−1)×10 = 20. Page 0 with size 0 falls back to offset
 * 0 and size 20. OraclePage applies the same numbers as ROWNUM bounds, e.g. ≤30 and >20. Page −1
 * with size 0 gives ≤20 and >0.
 */
package com.selnelor.sql.page;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PageSqlTest {
	@Test
	public void mySqlAndOracleText() {
		assertEquals("SELECT A FROM T LIMIT 20, 10", new MySQLPage().getSql("SELECT A FROM T", 3, 10));
		assertEquals("S LIMIT 0, 20", new MySQLPage().getSql("S", 0, 0));
		assertEquals("SELECT * FROM (SELECT ROWNUM AS ROW_NO, T_.* FROM(S) T_ WHERE ROWNUM <= 30) TABLE_ WHERE TABLE_.ROW_NO > 20",
				new OraclePage().getSql("S", 3, 10));
		assertEquals("SELECT * FROM (SELECT ROWNUM AS ROW_NO, T_.* FROM(S) T_ WHERE ROWNUM <= 20) TABLE_ WHERE TABLE_.ROW_NO > 0",
				new OraclePage().getSql("S", -1, 0));
	}
}
