/*
 * Gives Spring MVC controllers that extend it shared request binding and paging setup. initBinder
 * registers converters for Date and for the numeric wrapper and primitive types. initParams turns
 * the rows and page request parameters into the pageSize and pageNum map entries that
 * BaseDaoImpl.initPageParam later reads.
 */
package com.selnelor.base;

import com.selnelor.editors.DateEditor;
import com.selnelor.editors.DoubleEditor;
import com.selnelor.editors.DoubleObjectEditor;
import com.selnelor.editors.IntegerEditor;
import com.selnelor.editors.IntegerObjectEditor;
import com.selnelor.editors.LongEditor;
import com.selnelor.editors.LongObjectEditor;
import com.selnelor.editors.ShortEditor;
import com.selnelor.editors.ShortObjectEditor;

import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.InitBinder;

/**
 * 基础控制器类<br>
 * 在springmvc中 <br>
 * 如果controller继承了baseController,<br>
 * 那么以下Editor无需再被各子类实现
 */
public class BaseController {

	protected static final Logger log = Logger.getLogger(BaseController.class);
	
	
	/**
	 * Runs before binding in each request a subclass handles. The null property path applies each
	 * editor to every property of that type, so subclasses need not register these editors again.
	 */
	@InitBinder
	protected void initBinder(ServletRequestDataBinder binder) {
		binder.registerCustomEditor(Date.class, null, new DateEditor());
		binder.registerCustomEditor(Integer.class, null, new IntegerObjectEditor());
		binder.registerCustomEditor(Long.class, null, new LongObjectEditor());
		binder.registerCustomEditor(Double.class, null, new DoubleObjectEditor());
		binder.registerCustomEditor(Short.class, null, new ShortObjectEditor());
		binder.registerCustomEditor(int.class, null, new IntegerEditor());
		binder.registerCustomEditor(long.class, null, new LongEditor());
		binder.registerCustomEditor(double.class, null, new DoubleEditor());
		binder.registerCustomEditor(short.class, null, new ShortEditor());
	}

	/**
	 * When a parameter is absent the defaults are 20 rows and page 1. The values are stored as
	 * boxed Integer, which initPageParam casts back.
	 */
	protected void initParams(Map<String,Object> params, HttpServletRequest request){
		int pageSize = ServletRequestUtils.getIntParameter(request, "rows", 20);
		int pageNum = ServletRequestUtils.getIntParameter(request,
				"page", 1);
		params.put("pageSize", pageSize);
		params.put("pageNum", pageNum);
	}


}
