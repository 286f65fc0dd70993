/*
 * Servlet session listener that only writes an info log line when a container HTTP session is
 * created and another when one is destroyed, without reading the event.
 */
package com.selnelor.interceptor;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

/**
 * session链接监听
 * 
 */
public class SessionListener implements HttpSessionListener {

	/** 日志 */
	private static final Logger log = Logger.getLogger(SessionListener.class);

	public void sessionCreated(HttpSessionEvent httpSessionEvent) {
		log.info("session is linked !!!!!!!!!");
	}

	public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {

		log.info("session is removed !!!!!!!!!");

	}

}
