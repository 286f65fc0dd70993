/*
 * Enum of fixed code and message pairs implementing ReturnCode; the codes follow HTTP status
 * numbers 200, 400, 401, 404 and 500, and the response helpers read them through code().
 */
package com.selnelor.utils;

/**
 * 通用的返回代码
 */
public enum CommonReturnCode implements ReturnCode {
	
	SUCCESS			    	(200,		"请求接口成功"),							//成功
	WARN		    		(400,		"接口参数不合法"),						//参数问题
	UNAUTHORIZED		    (401,		"未认证(签名错误)"),					//未授权
	NOT_FOUND		    	(404,		"接口不存在"),						//没有接口
	INTERNAL_SERVER_ERROR	(500,		"接口内部异常");						//异常问题

	private int code;
	private String message;

	private CommonReturnCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public int code() {
		return this.code;
	}

	@Override
	public String message() {
		return this.message;
	}
	
}
