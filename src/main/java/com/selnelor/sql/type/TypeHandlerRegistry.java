/*
 * Builds two lookup tables in the constructor and afterwards only reads them: one keyed by Java
 * class, one by JdbcType, both holding shared handler instances. Each register call files one
 * handler under a class and any number of JDBC types, so a wrapper, its primitive and its column
 * types all resolve to the same object.
 */
package com.selnelor.sql.type;

import com.selnelor.sql.record.JSONB;

import java.math.BigDecimal;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the TypeHandler for a model field's Java type or for a column's JDBC type. A Java type
 * with no handler of its own falls back to the Object handler; an unmapped JDBC type gives null.
 */
public class TypeHandlerRegistry {

	/**
	 * Keys are exact classes with no superclass search, so java.sql.Timestamp is absent even
	 * though Date is present, and getTypeHandler(Timestamp.class) falls through to the Object
	 * handler.
	 */
	private final Map<Class<?>, TypeHandler<?>> javaTypeHandlerMap = new HashMap<>();

	private final Map<JdbcType, TypeHandler<?>> jdbcTypeHandlerMap = new EnumMap<>(JdbcType.class);

	/**
	 * Held directly so the class lookup can return it as the fallback.
	 */
	private final TypeHandler<Object> objectTypeHandler = new ObjectTypeHandler();

	public TypeHandlerRegistry() {
		TypeHandler<?> stringHandler = new StringTypeHandler();
		TypeHandler<?> integerHandler = new IntegerTypeHandler();
		TypeHandler<?> longHandler = new LongTypeHandler();
		TypeHandler<?> shortHandler = new ShortTypeHandler();
		TypeHandler<?> doubleHandler = new DoubleTypeHandler();
		TypeHandler<?> floatHandler = new FloatTypeHandler();
		TypeHandler<?> booleanHandler = new BooleanTypeHandler();
		TypeHandler<?> bigDecimalHandler = new BigDecimalTypeHandler();
		TypeHandler<?> dateHandler = new DateTypeHandler();

		register(stringHandler, String.class, JdbcType.VARCHAR, JdbcType.CHAR, JdbcType.LONGVARCHAR);
		register(integerHandler, Integer.class, JdbcType.INTEGER);
		register(longHandler, Long.class, JdbcType.BIGINT);
		register(shortHandler, Short.class, JdbcType.SMALLINT);
		// JDBC FLOAT goes to the Double handler, while REAL goes to the Float handler on the next
		// line.
		register(doubleHandler, Double.class, JdbcType.DOUBLE, JdbcType.FLOAT);
		register(floatHandler, Float.class, JdbcType.REAL);
		register(booleanHandler, Boolean.class, JdbcType.BIT, JdbcType.BOOLEAN);
		register(bigDecimalHandler, BigDecimal.class, JdbcType.NUMERIC, JdbcType.DECIMAL);
		register(dateHandler, Date.class, JdbcType.DATE, JdbcType.TIME, JdbcType.TIMESTAMP);
		// JSONB gets no JDBC type, so getTypeHandler(JdbcType) never resolves a column to this
		// handler.
		register(new JSONBTypeHandler(), JSONB.class);
		register(objectTypeHandler, Object.class);

		// Primitives reuse the wrapper instances and add no JDBC types, since those were filed
		// just above.
		register(integerHandler, int.class);
		register(longHandler, long.class);
		register(shortHandler, short.class);
		register(doubleHandler, double.class);
		register(floatHandler, float.class);
		register(booleanHandler, boolean.class);
	}

	private void register(TypeHandler<?> typeHandler, Class<?> javaType, JdbcType... jdbcTypes) {
		javaTypeHandlerMap.put(javaType, typeHandler);
		for (JdbcType jdbcType : jdbcTypes) {
			jdbcTypeHandlerMap.put(jdbcType, typeHandler);
		}
	}

	public TypeHandler<?> getTypeHandler(Class<?> javaType) {
		TypeHandler<?> typeHandler = javaTypeHandlerMap.get(javaType);
		return typeHandler == null ? objectTypeHandler : typeHandler;
	}

	public TypeHandler<?> getTypeHandler(JdbcType jdbcType) {
		return jdbcType == null ? null : jdbcTypeHandlerMap.get(jdbcType);
	}
}
