/*
 * Serializer backed by fastjson: objects become JSON text or bytes with null map values written
 * out, and are parsed back into a requested class. A null object, empty text or array, or null
 * class throws NullPointerException before fastjson runs.
 */
package com.selnelor.serialize;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class FastJsonSerializer implements Serializer {

	@Override
	public String getString(Object object) {

		if (object == null) {
			throw new NullPointerException();
		}

		// WriteMapNullValue keeps nulls explicit, e.g. a SessionModel without a user gives
		// "user":null instead of dropping the key.
		return JSON.toJSONString(object, SerializerFeature.WriteMapNullValue);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public byte[] getByteArray(Object object) {
	
		if (object == null) {
			throw new NullPointerException();
		}
		return JSON.toJSONBytes(object, SerializerFeature.WriteMapNullValue);
	}

	@Override
	@SuppressWarnings("hiding")
	public <T> T getObject(String serializeText, Class<T> clazz) {
		if (serializeText == null || "".equals(serializeText)) {
			throw new NullPointerException();
		}
		if (clazz == null) {
			throw new NullPointerException();
		}
		return JSON.parseObject(serializeText, clazz);
	}

	@Override
	@SuppressWarnings("hiding")
	public <T> T getObject(byte[] serializeByteArray, Class<T> clazz) {
		if (serializeByteArray == null || serializeByteArray.length <= 0) {
			throw new NullPointerException();
		}
		if (clazz == null) {
			throw new NullPointerException();
		}
		return JSON.parseObject(serializeByteArray, clazz);
	}

}
