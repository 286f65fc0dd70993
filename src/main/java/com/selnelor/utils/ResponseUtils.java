/*
 * Static factories that build Response objects with codes from CommonReturnCode: success 200, warn
 * 400, error 500, or a PageResponse for a Page.
 */
package com.selnelor.utils;

/**
 * 返回响应工具类
 */
public class ResponseUtils {

	private ResponseUtils(){
		
	}
	
	public static final Response success(Object data){
		return new Response(data);
	}
	
	public static final Response success(String message, Object data){
		return new Response(CommonReturnCode.SUCCESS.code(), message, data);
	}
	
	public static final PageResponse success(Page<?> page){
		return new PageResponse(CommonReturnCode.SUCCESS, page);
	}
	
	public static final Response success(String message){
		return new Response(CommonReturnCode.SUCCESS.code(), message,null);
	}
	
	public static final Response error(String message){
		return new Response(CommonReturnCode.INTERNAL_SERVER_ERROR.code(),message,null);
	}
	
	public static final Response warn(String message){
		return new Response(CommonReturnCode.WARN.code(), message, null);
	}
	
	/**
	 * IM variants use IMResponse with code 0 for success and 1 for warnings instead of the
	 * HTTP-style codes.
	 */
	public static final Response imSuccess(String message, Object data){
		return new IMResponse(0,message,data);
	}
	
	public static final Response imSuccess(Object data){
		// Without a message, IMResponse stores an empty msg.
		return new IMResponse(0,data);
	}
	
	public static final Response imWarn(String message){
		return new IMResponse(1, message);
	}
	

}
