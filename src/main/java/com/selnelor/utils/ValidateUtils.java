/*
 * Checks strings against precompiled regular expressions, each public method delegating to one
 * shared helper that turns null into false.
 */
package com.selnelor.utils;

import java.util.regex.Pattern;

/**
 * 常用格式校验，输入为null时均返回false
 */
public class ValidateUtils {

	/** 整数：可选负号加数字 */
	private static final Pattern INTEGER = Pattern.compile("^-?\\d+$");
	/** 数字：可选负号、整数部分、可选小数部分 */
	private static final Pattern NUMBER = Pattern.compile("^-?\\d+(\\.\\d+)?$");
	/** 大陆11位手机号 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/** http、https、ftp 地址 */
	private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s/?#]+[^\\s]*$", Pattern.CASE_INSENSITIVE);
	/** 正整数 */
	private static final Pattern Z_INDEX = Pattern.compile("^[1-9]\\d*$");
	/** 15位数字，或17位数字加一位数字或X */
	private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dX])$");
	/** 固话：0加2到3位区号，可选"-"，7到8位号码 */
	private static final Pattern TEL = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");
	/** 6到20位字母和数字，至少各有一个 */
	private static final Pattern PASSWORD_REG2 = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{6,20}$");
	/**
	 * ASCII letters only; accented letters and the empty string fail.
	 */
	private static final Pattern LETTER = Pattern.compile("^[A-Za-z]+$");

	private ValidateUtils() {
	}

	/**
	 * matches() requires the whole string to fit, so the ^ and $ anchors in the patterns add
	 * nothing.
	 */
	private static boolean matches(Pattern pattern, String value) {
		return value != null && pattern.matcher(value).matches();
	}

	/**
	 * "-0012" passes; "+5" and "1.0" fail.
	 */
	public static boolean validateInteger(String value) {
		return matches(INTEGER, value);
	}

	/**
	 * "-3.25" passes; "1." and ".5" fail.
	 */
	public static boolean validateNumber(String value) {
		return matches(NUMBER, value);
	}

	public static boolean validateMobile(String value) {
		return matches(MOBILE, value);
	}

	public static boolean validateEmail(String value) {
		return matches(EMAIL, value);
	}

	public static boolean validateUrl(String value) {
		return matches(URL, value);
	}

	/**
	 * "10" passes; "0" and "01" fail.
	 */
	public static boolean validateZIndex(String value) {
		return matches(Z_INDEX, value);
	}

	/**
	 * Case-sensitive: a trailing lowercase "x" fails.
	 */
	public static boolean validateIDcard(String value) {
		return matches(ID_CARD, value);
	}

	public static boolean validateTel(String value) {
		return matches(TEL, value);
	}

	/**
	 * "abc123" passes; "abcdef" fails for lacking a digit.
	 */
	public static boolean validatePasswordReg2(String value) {
		return matches(PASSWORD_REG2, value);
	}

	public static boolean validateLetter(String value) {
		return matches(LETTER, value);
	}

}
