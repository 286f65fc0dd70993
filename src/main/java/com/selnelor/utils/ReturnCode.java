/*
 * Contract pairing a numeric code with its message text.
 */
package com.selnelor.utils;

/**
 * 返回代码定义
 */
public interface ReturnCode {

	public int code();

	public String message();

}
