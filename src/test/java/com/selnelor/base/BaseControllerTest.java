/*
 * Drives a one-controller MockMvc setup to check how request parameters bind to a form of dates
 * and of boxed and primitive numbers, and how initParams turns rows and page into paging values.
 * Each bind call clears a static slot, the handler stores the bound form there, and the test reads
 * it back once the request returns.
 */
package com.selnelor.base;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import org.junit.Test;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

public class BaseControllerTest {

	/**
	 * Boxed and primitive fields all start at 7, so a field still at 7 after binding shows the
	 * value was kept, while 0 shows it was overwritten.
	 */
	public static class Form {
		Date d1, d2, d3;
		Integer io = 7;
		Long lo = 7L;
		Double dbo = 7d;
		Short so = 7;
		int ip = 7;
		long lp = 7;
		double dbp = 7;
		short sp = 7;
		public Date getD1() { return d1; }
		public void setD1(Date d) { d1 = d; }
		public Date getD2() { return d2; }
		public void setD2(Date d) { d2 = d; }
		public Date getD3() { return d3; }
		public void setD3(Date d) { d3 = d; }
		public Integer getIo() { return io; }
		public void setIo(Integer v) { io = v; }
		public Long getLo() { return lo; }
		public void setLo(Long v) { lo = v; }
		public Double getDbo() { return dbo; }
		public void setDbo(Double v) { dbo = v; }
		public Short getSo() { return so; }
		public void setSo(Short v) { so = v; }
		public int getIp() { return ip; }
		public void setIp(int v) { ip = v; }
		public long getLp() { return lp; }
		public void setLp(long v) { lp = v; }
		public double getDbp() { return dbp; }
		public void setDbp(double v) { dbp = v; }
		public short getSp() { return sp; }
		public void setSp(short v) { sp = v; }
	}

	@Controller
	public static class FormController extends BaseController {
		/**
		 * Static so the test can reach the form after MockMvc returns; it is shared across tests,
		 * which is why bind clears it first.
		 */
		static Form last;

		@RequestMapping("/form")
		@ResponseBody
		public String form(Form form) {
			last = form;
			return "ok";
		}

		@RequestMapping("/page")
		@ResponseBody
		public String page(HttpServletRequest request) {
			Map<String, Object> params = new HashMap<>();
			initParams(params, request);
			return params.get("pageSize") + "/" + params.get("pageNum");
		}
	}

	/**
	 * No context or extra converters are configured, so any custom binding these tests see comes
	 * from the controller's class hierarchy.
	 */
	private final MockMvc mvc = MockMvcBuilders.standaloneSetup(new FormController()).build();

	/**
	 * Arguments alternate name and value; an odd count throws ArrayIndexOutOfBoundsException on
	 * the last pair.
	 */
	private Form bind(String... pairs) throws Exception {
		FormController.last = null;
		org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder req = get("/form");
		for (int i = 0; i < pairs.length; i += 2) {
			req.param(pairs[i], pairs[i + 1]);
		}
		// Checking for the body "ok" also proves the handler ran, so last holds the form from this
		// request.
		mvc.perform(req).andExpect(content().string("ok"));
		return FormController.last;
	}

	@Test
	public void bindsThroughEditors() throws Exception {
		Form f = bind("d1", "2020-01-02", "d2", "2020-01-02 03:04:05", "d3", "1577934245000", "io", "12", "lo", "-13",
				"dbo", "1.5", "so", "14", "ip", "15", "lp", "16", "dbp", "2.5", "sp", "17");
		// Expected dates are built with SimpleDateFormat in the JVM default zone, so the binder
		// must parse in that zone for these to be equal.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-02"), f.d1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-01-02 03:04:05"), f.d2);
		assertEquals(new Date(1577934245000L), f.d3);
		assertEquals(Integer.valueOf(12), f.io);
		assertEquals(Long.valueOf(-13), f.lo);
		assertEquals(Double.valueOf(1.5), f.dbo);
		assertEquals(Short.valueOf((short) 14), f.so);
		assertEquals(15, f.ip);
		assertEquals(16L, f.lp);
		assertEquals(2.5, f.dbp, 0);
		assertEquals(17, f.sp);
	}

	@Test
	public void nonNumbersGiveZeroForPrimitivesAndKeepObjects() throws Exception {
		// Expected: bad text leaves boxed fields at 7 and sets primitives to 0, "1.5" is rejected
		// for both long fields rather than truncated, an empty "so" keeps 7 and "not a date" gives
		// null, all without failing the request.
		Form f = bind("d1", "not a date", "io", "x", "lo", "1.5", "dbo", "abc", "so", "", "ip", "x", "lp", "1.5",
				"dbp", "abc", "sp", "x");
		assertNull(f.d1);
		assertEquals(Integer.valueOf(7), f.io);
		assertEquals(Long.valueOf(7), f.lo);
		assertEquals(Double.valueOf(7), f.dbo);
		assertEquals(Short.valueOf((short) 7), f.so);
		assertEquals(0, f.ip);
		assertEquals(0L, f.lp);
		assertEquals(0, f.dbp, 0);
		assertEquals(0, f.sp);
	}

	@Test
	public void initParamsReadsRowsAndPage() throws Exception {
		// Expects rows and page to become pageSize 5 and pageNum 3; missing or non-numeric values
		// fall back to 20 and 1.
		mvc.perform(get("/page").param("rows", "5").param("page", "3")).andExpect(content().string("5/3"));
		mvc.perform(get("/page")).andExpect(content().string("20/1"));
		mvc.perform(get("/page").param("rows", "x").param("page", "y")).andExpect(content().string("20/1"));
	}
}
