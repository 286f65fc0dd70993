/*
 * camelToUnderline upper-cases and puts an underscore before each capital and at the end, so
 * userName becomes USER_NAME_. Names already containing an underscore, blanks and null pass
 * through unchanged. getSqlColumn also upper-cases an alias prefix, while getSelectColumn keeps
 * the prefix lower-case. getSelectColumn converts an "x alias" or "x as alias" form with
 * surrounding spaces trimmed.
 */
package com.selnelor.sql.parse;

import static org.junit.Assert.*;

import org.junit.Test;

public class BeanNameConverterTest {

	@Test
	public void convertsCamelCaseColumns() {
		assertEquals("USER_NAME_", BeanNameConverter.camelToUnderline("userName"));
		assertEquals("_NAME_", BeanNameConverter.camelToUnderline("Name"));
		assertEquals("user_Name", BeanNameConverter.camelToUnderline("user_Name"));
		assertEquals(" ", BeanNameConverter.camelToUnderline(" "));
		assertNull(BeanNameConverter.camelToUnderline(null));
		assertEquals("A.USER_NAME_", BeanNameConverter.getSqlColumn("a.userName"));
		assertEquals("ID_", BeanNameConverter.getSqlColumn("id"));
		assertEquals("a.user_name", BeanNameConverter.getSqlColumn("a.user_name"));
		assertEquals("a.USER_NAME_ AS MOBILE_", BeanNameConverter.getSelectColumn("a.userName mobile"));
		assertEquals("USER_NAME_ AS N_", BeanNameConverter.getSelectColumn("userName as n"));
		assertEquals("a.ID_ AS N_", BeanNameConverter.getSelectColumn(" a.id AS n "));
		assertEquals("ID_", BeanNameConverter.getSelectColumn("id"));
		assertEquals("a.*", BeanNameConverter.getSelectColumn("a.*"));
		assertEquals("a.USER_NAME_ = b.USER_ID_", BeanNameConverter.getOnColumn(" a.userName = b.userId"));
	}
}
