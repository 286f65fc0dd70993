/*
 * Reads, sets and expires cookies at path "/" through the servlet request and response.
 */
package com.selnelor.utils;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * Cookie 工具类
 */
public class CookieHelper {

	private static final String PATH = "/";

	private CookieHelper() {
	}

	/**
	 * 读取cookie的值，不存在时返回null
	 */
	public static String getCookieValue(HttpServletRequest request, String name) {
		Cookie[] cookies = request.getCookies();
		if (cookies == null) {
			return null;
		}
		for (Cookie cookie : cookies) {
			// Names are compared exactly and the first match wins; a null name never matches,
			// because equals is called on the cookie's own name.
			if (cookie.getName().equals(name)) {
				return cookie.getValue();
			}
		}
		return null;
	}

	/**
	 * 写入会话cookie，路径为 "/"
	 */
	public static void setCookie(HttpServletResponse response, String name, String value) {
		Cookie cookie = new Cookie(name, value);
		cookie.setPath(PATH);
		response.addCookie(cookie);
	}

	/**
	 * 删除cookie：路径 "/"，domain 非空时限定在该域名
	 */
	public static void removeCookie(HttpServletResponse response, HttpServletRequest request, String name,
			String domain) {
		// Max-Age 0 asks the client to drop the cookie, but it only replaces the stored one when
		// name, path and domain all match, so pass the domain the cookie was set with.
		Cookie cookie = new Cookie(name, "");
		cookie.setPath(PATH);
		cookie.setMaxAge(0);
		if (StringUtils.isNotBlank(domain)) {
			cookie.setDomain(domain);
		}
		response.addCookie(cookie);
	}

}
