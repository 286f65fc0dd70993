/*
 * JSONB is built from JSON text or from a map. getProperty reads top-level keys with their parsed
 * types, and toString gives compact JSON. Blank or null text yields a null json object and null
 * properties instead of an exception.
 */
package com.selnelor.sql.record;

import static org.junit.Assert.*;

import java.util.Collections;
import org.junit.Test;

public class JSONBTest {

	@Test
	public void jsonAndPropertiesFromTextOrMap() {
		JSONB j = new JSONB("{\"a\":1,\"b\":{\"c\":\"d\"}}");
		assertEquals(1, j.getProperty("a"));
		assertEquals("d", j.getJson().getJSONObject("b").getString("c"));
		JSONB m = new JSONB(Collections.singletonMap("k", "v"));
		assertEquals("{\"k\":\"v\"}", m.toString());
		assertEquals("v", m.getProperty("k"));
		for (JSONB blank : new JSONB[] { new JSONB(" "), new JSONB((String) null) }) {
			assertNull(blank.getJson());
			assertNull(blank.getProperty("a"));
		}
	}
}
