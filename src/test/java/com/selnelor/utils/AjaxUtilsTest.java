/*
 * Tests AjaxUtils and ResponseUtils through a standalone MockMvc that wraps a nested controller,
 * where the path variable picks which helper call makes the response. The AjaxUtils cases check
 * the raw body, content type and cache headers. The other cases parse the body into a JSONObject
 * and compare it as a map, so key order does not matter but a missing or extra key fails.
 */
package com.selnelor.utils;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

public class AjaxUtilsTest {

	/**
	 * The path variable picks one helper call, and the default branch handles any kind not listed.
	 * The AjaxUtils assertions expect the plain text and its own content type, not a JSON-encoded
	 * string, even though FastJson is the only converter.
	 */
	@Controller
	public static class Api {
		@RequestMapping("/ajax/{kind}")
		@ResponseBody
		public String ajax(@PathVariable String kind) {
			// A page with total 9 and data [1, 2] is expected to come out as total:9 and
			// rows:[1,2] in the body.
			Page<Integer> page = new Page<>();
			page.setTotal(9);
			page.setData(Arrays.asList(1, 2));
			switch (kind) {
			case "text": return AjaxUtils.ajaxText("a<b");
			case "html": return AjaxUtils.ajaxHtml("<p>");
			case "xml": return AjaxUtils.ajaxXml("<x/>");
			case "json": return AjaxUtils.ajaxJson(Collections.singletonMap("k", "v"));
			case "ok": return AjaxUtils.ajaxJsonSuccessMessage("done");
			// The (Object) cast picks the overload that takes data rather than a message, so the
			// body gets message 'SUCCESS' and data:5.
			case "data": return AjaxUtils.ajaxJsonSuccessMessage((Object) 5);
			case "more": return AjaxUtils.ajaxJsonSuccessMessage("done", Collections.singletonMap("x", (Object) 1));
			case "page": return AjaxUtils.ajaxJsonSuccessPage(page);
			case "warn": return AjaxUtils.ajaxJsonWarnMessage("careful");
			case "error": return AjaxUtils.ajaxJsonErrorMessage("failed");
			// Any other kind, such as "nocache", only sets the no-cache headers and returns null,
			// so there is no body.
			default: AjaxUtils.setResponseNoCache(); return null;
			}
		}

		@RequestMapping("/resp/{kind}")
		@ResponseBody
		public Response resp(@PathVariable String kind) {
			Page<Integer> page = new Page<>();
			page.setTotal(9);
			page.setData(Arrays.asList(1, 2));
			switch (kind) {
			case "data": return ResponseUtils.success((Object) 5);
			case "ok": return ResponseUtils.success("done");
			case "both": return ResponseUtils.success("done", 5);
			case "page": return ResponseUtils.success(page);
			case "warn": return ResponseUtils.warn("careful");
			case "imOk": return ResponseUtils.imSuccess("hi", 5);
			case "imWarn": return ResponseUtils.imWarn("no");
			// "error" and any kind not listed both land here and give code 500.
			default: return ResponseUtils.error("failed");
			}
		}
	}

	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own MockMvc.
	 * FastJsonHttpMessageConverter is the only converter, so every returned Response is serialized
	 * by fastjson.
	 */
	private final MockMvc mvc = MockMvcBuilders.standaloneSetup(new Api())
			.setMessageConverters(new FastJsonHttpMessageConverter()).build();

	private MockHttpServletResponse call(String path) throws Exception {
		return mvc.perform(get(path).accept(MediaType.APPLICATION_JSON)).andReturn().getResponse();
	}

	private JSONObject json(String path) throws Exception {
		// Decodes the body as UTF-8 whatever charset the response declares, so the Chinese default
		// messages compare correctly.
		return JSON.parseObject(call(path).getContentAsString(StandardCharsets.UTF_8));
	}

	@Test
	public void writesContentWithNoCacheHeaders() throws Exception {
		MockHttpServletResponse r = call("/ajax/text");
		assertEquals("a<b", r.getContentAsString());
		assertEquals("text/plain;charset=UTF-8", r.getContentType());
		assertEquals("No-cache", r.getHeader("Pragma"));
		assertEquals("no-cache", r.getHeader("Cache-Control"));
		// Expires is read as a date header and must be 0, the epoch.
		assertEquals(0L, r.getDateHeader("Expires"));
		assertEquals("text/html;charset=UTF-8", call("/ajax/html").getContentType());
		assertEquals("<x/>", call("/ajax/xml").getContentAsString());
		assertEquals("text/xml;charset=UTF-8", call("/ajax/xml").getContentType());
		assertEquals("{\"k\":\"v\"}", call("/ajax/json").getContentAsString());

		r = call("/ajax/nocache");
		assertEquals("no-cache", r.getHeader("Pragma"));
		assertEquals(Arrays.asList("no-store"), r.getHeaders("Cache-Control"));
		assertEquals(0L, r.getDateHeader("Expires"));
	}

	@Test
	public void writesJsonMessages() throws Exception {
		assertEquals(JSON.parseObject("{code:200,message:'done',success:true}"), json("/ajax/ok"));
		// With data only, the message defaults to 'SUCCESS'.
		assertEquals(JSON.parseObject("{code:200,message:'SUCCESS',success:true,data:5}"), json("/ajax/data"));
		// The extra map entries sit at the top level beside code, message and success, not under a
		// data key.
		assertEquals(JSON.parseObject("{code:200,message:'done',success:true,x:1}"), json("/ajax/more"));
		assertEquals(JSON.parseObject("{code:200,message:'SUCCESS',success:true,total:9,rows:[1,2]}"), json("/ajax/page"));
		assertEquals(JSON.parseObject("{code:400,message:'careful',success:false}"), json("/ajax/warn"));
		assertEquals(JSON.parseObject("{code:500,message:'failed',success:false}"), json("/ajax/error"));
	}

	@Test
	public void responseUtilsBodies() throws Exception {
		// ResponseUtils bodies have no success field, and their default message is the Chinese
		// text rather than 'SUCCESS'.
		assertEquals(JSON.parseObject("{code:200,message:'请求接口成功',data:5}"), json("/resp/data"));
		assertEquals(JSON.parseObject("{code:200,message:'done'}"), json("/resp/ok"));
		assertEquals(JSON.parseObject("{code:200,message:'done',data:5}"), json("/resp/both"));
		assertEquals(JSON.parseObject("{code:200,message:'请求接口成功',total:9,rows:[1,2]}"), json("/resp/page"));
		assertEquals(JSON.parseObject("{code:400,message:'careful'}"), json("/resp/warn"));
		assertEquals(JSON.parseObject("{code:500,message:'failed'}"), json("/resp/error"));
		// The IM variants use code 0 for success and 1 for warn, and the key msg instead of
		// message.
		assertEquals(JSON.parseObject("{code:0,msg:'hi',data:5}"), json("/resp/imOk"));
		assertEquals(JSON.parseObject("{code:1,msg:'no'}"), json("/resp/imWarn"));
	}
}
