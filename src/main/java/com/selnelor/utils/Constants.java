/*
 * Shared string constants plus is_log, a public static mutable flag that starts false and that any
 * code can change.
 */
package com.selnelor.utils;

public class Constants {
	
	/** 默认数据为-1*/
	public static final String DEFAULT_VALUE = "-1";

	/** 默认密码*/
	public static final String DEFAULT_PASSWORD = "yl123456";
	
	public static final String ROOT = "1";
	
	/** 会话模型的键名 */
	public static final String SESSION_MODEL = "_session_model_";

	public static boolean is_log = false;
	
}
