/*
 * Prints a count query derived from a fixed SELECT: the column list between SELECT and FROM
 * becomes COUNT(1), and everything from ORDER BY onward is dropped.
 */
package com.selnelor.utils;

public class Test {
	public static void main(String[] args) {
		String sql = "SELECT WORK_ORDER_ID_, COMPLAIN_NO_, COMPLAIN_NAME_, COMPLAIN_PHONE_, COMPLAIN_SOURCE_, STATUS_, HANDLE_NAME_, REMARK_, CREATE_ID_, CREATE_TIME_, MODIFY_ID_, MODIFY_TIME_, ID_ FROM TT_WORK_ORDER_COMPLAIN ORDER   BY AM DESC";
		 String s = sql.toUpperCase().replaceFirst("(?<=(?i)SELECT).*?(?=(?i)FROM)"," COUNT\\(1\\) ").replaceAll("(ORDER\\s+BY)(.+)($).*","");
		 System.out.println(s);
	}
}
