/*
 * Looks up the UserSession bean through SpringContextHelper's static context, so that context must
 * already be set, and returns its session model.
 */
package com.selnelor.utils;

import com.selnelor.session.SessionModel;
import com.selnelor.session.UserSession;

import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/**
 * Web请求工具类
 */
public class WebUtils {

	private WebUtils(){}

	/**
	 * 获取当前请求的登录会话，未登录或没有配置UserSession时返回null<br>
	 * Needs a request bound to the current thread.
	 */
	public static SessionModel getLoginSessionModel() {
		UserSession userSession;
		try {
			userSession = SpringContextHelper.getBean(UserSession.class);
		} catch (NoSuchBeanDefinitionException e) {
			// Only a missing bean definition becomes null; other bean errors propagate.
			return null;
		}
		return userSession.getSessionModel();
	}
}
