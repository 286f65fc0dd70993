/*
 * Response subclass adding a msg field; every constructor sets the code, and the code-and-data
 * constructor leaves msg as an empty string.
 */
package com.selnelor.utils;

/**
 * 融云接口返回对象
 */
public class IMResponse  extends  Response {
	
	private String msg;
	
	public IMResponse(int code,String msg) {
		this.setCode(code);
		this.msg = msg;
	}

	public IMResponse(int code,String msg,Object data) {
		this(code,msg);
		this.setData(data);
	}
	
	public IMResponse(int code,Object data) {
		this(code,"");
		this.setData(data);
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	
}
