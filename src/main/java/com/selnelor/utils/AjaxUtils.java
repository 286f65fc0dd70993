/*
 * Writes text, HTML, XML or JSON straight to the current servlet response obtained from
 * SpringServletHelper, with no-cache headers and a UTF-8 charset. The JSON helpers build a map
 * holding code, message and a success flag (plus data, page rows or extra entries), serialize it
 * with fastjson and pass it to ajax. Every helper returns null, so a controller can return the
 * result after the body is already written.
 */
package com.selnelor.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.selnelor.session.SpringServletHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Ajax 工具类
 */
public class AjaxUtils {
	public static final String CODE = "code";
	public static final String DATA = "data";
	public static final String MESSAGE = "message";
	
	private static final String SUCCESS = "success";

	protected static Logger logger = Logger.getLogger(AjaxUtils.class);

	/**
	 * The content type becomes type plus ";charset=UTF-8", e.g. text/plain;charset=UTF-8; an
	 * IOException while writing is logged and swallowed, and the method returns null either way.
	 */
	public static String ajax(String content, String type) {
		try {
			HttpServletResponse response = SpringServletHelper.getResponse();
			response.setContentType(type + ";charset=UTF-8");
			response.setHeader("Pragma", "No-cache");
			response.setHeader("Cache-Control", "no-cache");
			// An Expires date of epoch zero marks the response as already stale.
			response.setDateHeader("Expires", 0);
			response.getWriter().write(content);
			response.getWriter().flush();
		} catch (IOException e) {
			logger.error("AJAX响应错误",e);
		}
		return null;
	}

	public static String ajaxText(String text) {
		return ajax(text, "text/plain");
	}

	public static String ajaxHtml(String html) {
		return ajax(html, "text/html");
	}

	public static String ajaxXml(String xml) {
		return ajax(xml, "text/xml");
	}

	/**
	 * JSON is sent with a text/html content type, as in every JSON helper here.
	 */
	public static String ajaxJson(String jsonString) {
		return ajax(jsonString, "text/html");
	}

	public static String ajaxJson(Map<String, String> jsonMap) {
		return ajax(getJsonString(jsonMap), "text/html");
	}

	/**
	 * 返回的JSON
	 * 
	 * @param obj
	 * @return
	 */
	private static String getJsonString(Object obj) {
		// WriteMapNullValue keeps entries whose value is null, so a null data or message still
		// appears as a key with a null value.
		return JSON.toJSONString(obj, SerializerFeature.WriteMapNullValue);
	}
	
	/**
	 * 以JSON格式输出警告信息
	 * 
	 * @param message
	 *            消息内容
	 */
	public static String ajaxJsonWarnMessage(String message) {
		Map<String, Object> jsonMap = new HashMap<>();
		jsonMap.put(AjaxUtils.CODE, CommonReturnCode.WARN.code());
		jsonMap.put(AjaxUtils.MESSAGE, message);
		jsonMap.put(AjaxUtils.SUCCESS, false);
		return ajax(getJsonString(jsonMap), "text/html");
	}

	/**
	 * 以JSON格式输出成功信息
	 * 
	 * @param message
	 *            消息内容
	 */
	public static String ajaxJsonSuccessMessage(String message) {
		Map<String, Object> jsonMap = new HashMap<>();
		jsonMap.put(AjaxUtils.CODE, CommonReturnCode.SUCCESS.code());
		jsonMap.put(AjaxUtils.MESSAGE, message);
		jsonMap.put(AjaxUtils.SUCCESS, true);
		return ajax(getJsonString(jsonMap), "text/html");
	}
	
	/**
	 * 以JSON格式输出成功信息
	 * 
	 * @param data
	 *            数据对象
	 */
	public static String ajaxJsonSuccessMessage(Object data) {
		Map<String, Object> jsonMap = new HashMap<>();
		jsonMap.put(AjaxUtils.CODE, CommonReturnCode.SUCCESS.code());
		// The message here is the enum constant name SUCCESS, not its descriptive message() text.
		jsonMap.put(AjaxUtils.MESSAGE, CommonReturnCode.SUCCESS.name());
		jsonMap.put(AjaxUtils.SUCCESS, true);
		jsonMap.put(AjaxUtils.DATA, data);
		return ajax(getJsonString(jsonMap), "text/html");
	}

	public static <T> String ajaxJsonSuccessPage(Page<T> page) {
		Map<String, Object> jsonMap = new HashMap<>();
		jsonMap.put(AjaxUtils.CODE, CommonReturnCode.SUCCESS.code());
		jsonMap.put(AjaxUtils.MESSAGE, CommonReturnCode.SUCCESS.name());
		jsonMap.put(AjaxUtils.SUCCESS, true);
		// Page total and data go under the keys total and rows instead of data.
		jsonMap.put("total", page.getTotal());
		jsonMap.put("rows", page.getData());
		return ajax(getJsonString(jsonMap), "text/html");
	}
	
	
	/**
	 * 以JSON格式输出成功信息
	 * 
	 * @param message
	 *            消息内容
	 * @param map
	 *            附加信息
	 * 
	 */
	public static String ajaxJsonSuccessMessage(String message,	Map<String, Object> map) {
		Map<String, Object> jsonMap = new HashMap<>();
		jsonMap.put(AjaxUtils.CODE, CommonReturnCode.SUCCESS.code());
		jsonMap.put(AjaxUtils.MESSAGE, message);
		jsonMap.put(AjaxUtils.SUCCESS, true);
		// Entries of map are added last, so a key such as code or message in map replaces the
		// standard value; a null map throws NullPointerException.
		jsonMap.putAll(map);
		return ajax(getJsonString(jsonMap), "text/html");
	}

	/**
	 * 以JSON格式输出错误信息
	 * 
	 * @param message
	 *            消息内容
	 */
	public static String ajaxJsonErrorMessage(String message) {
		Map<String, Object> jsonMap = new HashMap<>();
		// Errors use code 500 from INTERNAL_SERVER_ERROR; warnings use 400 from WARN.
		jsonMap.put(AjaxUtils.CODE, CommonReturnCode.INTERNAL_SERVER_ERROR.code());
		jsonMap.put(AjaxUtils.MESSAGE, message);
		jsonMap.put(AjaxUtils.SUCCESS, false);
		return ajax(getJsonString(jsonMap), "text/html");
	}

	/**
	 * 设置禁止客户端缓存
	 */
	public static void setResponseNoCache() {
		HttpServletResponse response = SpringServletHelper.getResponse();
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Cache-Control", "no-store");
		response.setDateHeader("Expires", 0);
	}

}
