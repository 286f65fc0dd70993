/*
 * Serializable reply body carrying a numeric code, a message and an untyped payload, built through
 * its constructors or filled through setters.
 */
package com.selnelor.utils;

import java.io.Serializable;

/**
 * 接口返回对象
 */
public class Response implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 返回代码 */
	private int code;
	/** 提示信息 */
	private String message;
	/** 返回数据 */
	private Object data;

	/**
	 * Leaves code 0 and message and data null until the setters fill them.
	 */
	public Response() {
	}

	/**
	 * 成功返回，code 与 message 取 CommonReturnCode.SUCCESS
	 */
	public Response(Object data) {
		this(CommonReturnCode.SUCCESS.code(), CommonReturnCode.SUCCESS.message(), data);
	}

	/**
	 * Stores the arguments unchecked; nothing here ties a code to its message.
	 */
	public Response(int code, String message, Object data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

}
