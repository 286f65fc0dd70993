/*
 * Spring MVC exception resolver that logs each handler exception and replies with a generic
 * internal-error message, choosing the reply form from the request URI.
 */
package com.selnelor.interceptor;

import com.selnelor.utils.AjaxUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

/**
 * 服务器视图层异常捕获处理器
 */
public class ViewExceptionHandler implements HandlerExceptionResolver {

	private static final Logger log = Logger.getLogger(ViewExceptionHandler.class);

	public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler,
			Exception e) {
		log.error("Spring MVC捕获异常信息", e);
		String url = request.getRequestURI();
		// A URI such as /user/list.json gets the message through AjaxUtils and an empty
		// ModelAndView, which tells Spring the exception is handled with no view to render; other
		// URIs go to the "error" view with a "message" entry in the model.
		if (url.endsWith(".json")) {
			AjaxUtils.ajaxJsonErrorMessage("系统内部异常，请联系管理员");
			return new ModelAndView();
		}
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("message", "系统内部异常，请联系管理员");
		return new ModelAndView("error", resultMap);
	}

}
