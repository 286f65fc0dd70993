/*
 * Checks that ImPushMessage puts the single device id into an array. Its push payload must parse
 * to exactly two keys: the message and the category "im_type".
 */
package com.selnelor.push;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import java.util.*;
import org.junit.Test;

public class PushMessageTest {

	@Test
	public void pushMsgHoldsMessageAndCategoryOnly() {
		ImPushMessage m = new ImPushMessage("dev1", "hi");
		assertArrayEquals(new String[] { "dev1" }, m.getDeviceIds());
		Map<String, Object> expected = new HashMap<>();
		expected.put("message", "hi");
		expected.put("category", "im_type");
		assertEquals(expected, JSON.parseObject(m.getPushMsg()));
	}
}
