/*
 * Mounts a controller that always throws, under /boom and /boom.json, with ViewExceptionHandler as
 * the only exception resolver. A URL ending in .json must get a JSON error body with status 200
 * and an HTML content type. Any other URL must render the view "error" with the message in the
 * model.
 */
package com.selnelor.interceptor;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.alibaba.fastjson.JSON;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.RequestMapping;

public class ViewExceptionHandlerTest {

	@Controller
	public static class Failing {
		@RequestMapping({ "/boom", "/boom.json" })
		public String boom() {
			throw new IllegalStateException("boom");
		}
	}

	@Test
	public void jsonUrlsGetJsonErrorOthersTheErrorView() throws Exception {
		MockMvc mvc = MockMvcBuilders.standaloneSetup(new Failing())
				.setHandlerExceptionResolvers(new ViewExceptionHandler()).build();
		// The same fixed message is expected on both paths. The exception's own text "boom" never
		// reaches the client.
		String message = "系统内部异常，请联系管理员";
		MockHttpServletResponse r = mvc.perform(get("/boom.json")).andExpect(status().isOk())
				.andExpect(content().contentType("text/html;charset=UTF-8")).andReturn().getResponse();
		// Parsed objects are compared, so key order and quoting do not matter. The expected text
		// uses fastjson's lenient syntax with unquoted keys and single quotes.
		assertEquals(JSON.parseObject("{code:500,success:false,message:'" + message + "'}"),
				JSON.parseObject(r.getContentAsString()));
		mvc.perform(get("/boom")).andExpect(view().name("error"))
				.andExpect(model().attribute("message", message)).andExpect(content().string(""));
	}
}
