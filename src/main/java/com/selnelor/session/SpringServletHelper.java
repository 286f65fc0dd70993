/*
 * Static access to the current servlet request and response through Spring's RequestContextHolder,
 * for code without a request parameter.
 */
package com.selnelor.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class SpringServletHelper {
	public static HttpServletRequest getRequest(){
		 // getRequestAttributes returns null outside a request-bound thread, which makes this
		 // throw NullPointerException.
		 return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
	}
	
	public static HttpServletResponse getResponse(){
		 return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getResponse();
	}
}
