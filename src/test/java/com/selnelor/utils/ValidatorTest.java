/*
 * Checks that Validator keeps one message per failed check, in call order, both in a controller
 * under MockMvc and on MockHttpServletRequest objects built directly.
 */
package com.selnelor.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.util.Collections;
import java.util.List;
import javax.servlet.http.HttpServletRequest;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

public class ValidatorTest {

	@Controller
	public static class SignUp {
		@RequestMapping("/signup")
		@ResponseBody
		public String signUp(HttpServletRequest r) {
			Validator v = new Validator();
			v.required(r, "name", "name?");
			v.mobile(r, "mobile", "mobile?");
			// The error count comes before the first message, so "2name?" means two failures whose
			// first message is "name?".
			return v.isSuccess() ? "ok" : v.getErrorNumber() + v.getMessage();
		}
	}

	@Test
	public void validatesRequestInController() throws Exception {
		MockMvc mvc = MockMvcBuilders.standaloneSetup(new SignUp()).build();
		mvc.perform(get("/signup").param("name", "a").param("mobile", "13812345678")).andExpect(content().string("ok"));
		// A missing name and a 10-digit mobile make two failures.
		mvc.perform(get("/signup").param("mobile", "1381234567")).andExpect(content().string("2name?"));
	}

	/**
	 * Arguments are name/value pairs, and an odd count would throw ArrayIndexOutOfBoundsException.
	 * Each check reads its own parameter, so one bad value adds exactly one message.
	 */
	private static Validator check(String... pairs) {
		MockHttpServletRequest r = new MockHttpServletRequest();
		for (int i = 0; i < pairs.length; i += 2) {
			r.addParameter(pairs[i], pairs[i + 1]);
		}
		Validator v = new Validator();
		v.required(r, "r", "required");
		v.mobile(r, "m", "mobile");
		v.email(r, "e", "email");
		v.url(r, "u", "url");
		v.number(r, "n", "number");
		v.digits(r, "d", "digits");
		v.zIndex(r, "z", "zIndex");
		v.minLength(r, "s1", 4, "minLength");
		v.maxLength(r, "s2", 4, "maxLength");
		v.min(r, "v1", 5, "min");
		v.max(r, "v2", 5, "max");
		v.equalLength(r, "s3", 4, "equalLength");
		v.idCard(r, "i", "idCard");
		v.telephone(r, "t", "telephone");
		v.password(r, "p", "password");
		v.letter(r, "l", "letter");
		return v;
	}

	@Test
	public void eachCheckRecordsItsMessage() {
		// Each value sits just outside its rule. For example, v1 4.9 is under the minimum 5, s2
		// "abcde" is one character over 4, and z "0" fails where "5" passes.
		Validator bad = check("r", "", "m", "12812345678", "e", "a@b", "u", "www.a.com", "n", "1.", "d", "1.5", "z", "0",
				"s1", "abc", "s2", "abcde", "v1", "4.9", "v2", "5.1", "s3", "abc", "i", "1101051949123100", "t", "12345678",
				"p", "abcdef", "l", "ab1");
		assertEquals(asList("required", "mobile", "email", "url", "number", "digits", "zIndex", "minLength", "maxLength",
				"min", "max", "equalLength", "idCard", "telephone", "password", "letter"), bad.getErrorList());
		// getMessage returns the first message recorded.
		assertEquals("required", bad.getMessage());
		assertTrue(bad.isError());

		Validator good = check("r", "x", "m", "13812345678", "e", "a.b+c@d-e.com.cn", "u", "https://a.com/x?y=1", "n",
				"-1.5", "d", "-3", "z", "5", "s1", "abcd", "s2", "abcd", "v1", "5", "v2", "5", "s3", "abcd", "i",
				"11010519491231002X", "t", "010-12345678", "p", "abc123", "l", "abC");
		assertEquals(Collections.emptyList(), good.getErrorList());
		assertNull(good.getMessage());
		assertTrue(good.isSuccess());

		// With no parameters, only required, password and letter fail, so the other checks pass
		// when their value is absent.
		List<String> absent = check().getErrorList();
		assertEquals(asList("required", "password", "letter"), absent);
	}
}
