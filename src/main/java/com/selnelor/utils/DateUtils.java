/*
 * Parses entered date strings against three fixed patterns and formats dates back as plain days,
 * using a fresh formatter per call in the JVM's default time zone.
 */
package com.selnelor.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期转换工具类
 */
public class DateUtils {

	private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_MINUTE_PATTERN = "yyyy-MM-dd HH:mm";
	private static final String DATE_PATTERN = "yyyy-MM-dd";

	/** 按顺序尝试的解析格式 */
	private static final String[] PARSE_PATTERNS = { DATE_TIME_PATTERN, DATE_MINUTE_PATTERN, DATE_PATTERN };

	private DateUtils() {
	}

	/**
	 * 依次按 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm"、"yyyy-MM-dd" 解析，都不符合时返回null
	 */
	public static Date stringToDate2(String text) {
		if (text == null) {
			return null;
		}
		// Trimmed so surrounding spaces don't break the full-length check; an empty or blank
		// string matches no pattern and gives null.
		String value = text.trim();
		// Example: "2020-01-02 03:04" fails the seconds pattern, then parses with "yyyy-MM-dd
		// HH:mm" and stops at index 16, its full length, so it is returned.
		for (String pattern : PARSE_PATTERNS) {
			// SimpleDateFormat 非线程安全，每次新建；关闭宽松模式，拒绝 2020-13-45 之类的值
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(value, position);
			// 必须整串解析完，否则尝试下一个格式
			if (date != null && position.getIndex() == value.length()) {
				return date;
			}
		}
		return null;
	}

	/**
	 * 格式化为 "yyyy-MM-dd"，date为null时返回null
	 */
	public static String dateToString(Date date) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(DATE_PATTERN).format(date);
	}

}
