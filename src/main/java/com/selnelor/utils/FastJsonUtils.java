package com.selnelor.utils;

import com.alibaba.fastjson.JSON;

/**
 * FastJson 工具类
 */
public class FastJsonUtils {

	private FastJsonUtils() {
	}

	/**
	 * 对象转JSON字符串，null 得到 "null"
	 */
	public static String objToJson(Object obj) {
		return JSON.toJSONString(obj);
	}

}
