package com.selnelor.sql.type;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * The java.sql.Types codes that TypeHandlerRegistry maps to a handler.
 */
public enum JdbcType {
	NULL(Types.NULL),
	CHAR(Types.CHAR),
	VARCHAR(Types.VARCHAR),
	LONGVARCHAR(Types.LONGVARCHAR),
	INTEGER(Types.INTEGER),
	BIGINT(Types.BIGINT),
	SMALLINT(Types.SMALLINT),
	DOUBLE(Types.DOUBLE),
	FLOAT(Types.FLOAT),
	REAL(Types.REAL),
	NUMERIC(Types.NUMERIC),
	DECIMAL(Types.DECIMAL),
	BIT(Types.BIT),
	BOOLEAN(Types.BOOLEAN),
	DATE(Types.DATE),
	TIME(Types.TIME),
	TIMESTAMP(Types.TIMESTAMP);

	private static final Map<Integer, JdbcType> codeLookup = new HashMap<>();

	static {
		for (JdbcType type : JdbcType.values()) {
			codeLookup.put(type.TYPE_CODE, type);
		}
	}

	public final int TYPE_CODE;

	JdbcType(int code) {
		this.TYPE_CODE = code;
	}

	/**
	 * Gives the constant for a java.sql.Types code, or null for a code that is not listed.
	 */
	public static JdbcType forCode(int code) {
		return codeLookup.get(code);
	}
}
