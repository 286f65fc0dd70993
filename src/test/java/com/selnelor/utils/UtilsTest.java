/*
 * Checks KeyUtils key and id generation, DoubleUtils rounding and its argument errors, and the
 * codes and messages that ResponseUtils puts in Response, PageResponse and IMResponse.
 */
package com.selnelor.utils;

import static org.junit.Assert.*;

import java.util.*;
import org.junit.Test;

public class UtilsTest {

	@Test
	public void keysAreDistinctHexAndIdsDistinctNonNegative() {
		Set<String> keys = new HashSet<>();
		Set<Long> ids = new HashSet<>();
		long now = System.currentTimeMillis() / 1000;
		for (int i = 0; i < 5000; i++) {
			String k = KeyUtils.getKey();
			// Each key must be exactly 24 lower-case hex characters, and 5000 calls must give 5000
			// different keys and ids.
			assertTrue(k, k.matches("[0-9a-f]{24}"));
			keys.add(k);
			long id = KeyUtils.getDistributedId();
			assertTrue(id >= 0);
			ids.add(id);
		}
		assertEquals(5000, keys.size());
		assertEquals(5000, ids.size());
		// The first 8 hex characters of a key, and the top 32 bits of an id, must be epoch seconds
		// within 5 of the test start.
		assertTrue(Math.abs(Long.parseLong(KeyUtils.getKey().substring(0, 8), 16) - now) < 5);
		assertTrue(Math.abs((KeyUtils.getDistributedId() >>> 32) - now) < 5);
	}

	@Test
	public void doubleUtilsRoundHalfUp() {
		// A delta of 0 means exact equality after rounding to two decimals half-up. For example,
		// 0.125 becomes 0.13.
		assertEquals(0.3, DoubleUtils.add(0.1, 0.2), 0);
		assertEquals(0.13, DoubleUtils.add(0.125, 0), 0);
		assertEquals(0.58, DoubleUtils.sub(1.0, 0.42), 0);
		// The double 1.005 is slightly below 1.005, so the expected 1.01 requires rounding its
		// decimal form rather than its exact binary value.
		assertEquals(1.01, DoubleUtils.mul(1.005, 1), 0);
		assertEquals(3.33, DoubleUtils.div(10, 3), 0);
		assertEquals(0.67, DoubleUtils.div(2, 3), 0);
		assertEquals(0.3333, DoubleUtils.div(1, 3, 4), 0);
		assertEquals(2.35, DoubleUtils.round(2.345, 2), 0);
		// A negative scale and division by zero must each throw one of the caught types. The
		// AssertionError from fail() is not caught, so a call that returns normally fails the
		// test.
		Runnable[] bad = { () -> DoubleUtils.div(1, 3, -1), () -> DoubleUtils.round(1.0, -1), () -> DoubleUtils.div(1, 0) };
		for (Runnable r : bad) {
			try {
				r.run();
				fail();
			} catch (IllegalArgumentException | ArithmeticException expected) {
			}
		}
	}

	@Test
	public void responseUtilsCodesAndMessages() {
		Response r = ResponseUtils.success((Object) 5);
		assertEquals("200 请求接口成功 5", r.getCode() + " " + r.getMessage() + " " + r.getData());
		r = ResponseUtils.success("m");
		assertEquals("200 m null", r.getCode() + " " + r.getMessage() + " " + r.getData());
		r = ResponseUtils.success("m", 5);
		assertEquals("200 m 5", r.getCode() + " " + r.getMessage() + " " + r.getData());
		assertEquals(500, ResponseUtils.error("e").getCode());
		assertEquals("400 w", ResponseUtils.warn("w").getCode() + " " + ResponseUtils.warn("w").getMessage());
		Page<String> page = new Page<>();
		page.setTotal(7);
		page.setData(Arrays.asList("a"));
		PageResponse p = ResponseUtils.success(page);
		assertEquals("200 请求接口成功 7 [a]", p.getCode() + " " + p.getMessage() + " " + p.getTotal() + " " + p.getRows());
		p = new PageResponse(CommonReturnCode.WARN, null);
		// A PageResponse built with a null page reports total 0 and rows null.
		assertEquals("400 0 null", p.getCode() + " " + p.getTotal() + " " + p.getRows());
		IMResponse im = (IMResponse) ResponseUtils.imSuccess("ok", 5);
		// IMResponse fills msg and leaves message null.
		assertEquals("0 ok 5 null", im.getCode() + " " + im.getMsg() + " " + im.getData() + " " + im.getMessage());
		im = (IMResponse) ResponseUtils.imSuccess((Object) 5);
		// With data only, msg is the empty string, which is why the expected text has two spaces.
		assertEquals("0  5", im.getCode() + " " + im.getMsg() + " " + im.getData());
		im = (IMResponse) ResponseUtils.imWarn("w");
		assertEquals("1 w null", im.getCode() + " " + im.getMsg() + " " + im.getData());
	}
}
