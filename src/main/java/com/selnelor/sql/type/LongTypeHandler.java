/*
 * Maps Long to and from JDBC with setLong and getLong, leaving null parameters and SQL NULL
 * results to BaseTypeHandler.
 */
package com.selnelor.sql.type;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Binds and reads BIGINT columns for Long and long fields.
 */
public class LongTypeHandler extends BaseTypeHandler<Long> {

	@Override
	public void setNonNullParameter(PreparedStatement ps, int i, Long parameter, JdbcType jdbcType)
			throws SQLException {
		ps.setLong(i, parameter);
	}

	@Override
	public Long getNullableResult(ResultSet rs, String columnName)
			throws SQLException {
		// getLong returns 0L for SQL NULL; BaseTypeHandler's wasNull check turns that into null,
		// so zero and NULL stay distinct.
		return rs.getLong(columnName);
	}

	@Override
	public Long getNullableResult(ResultSet rs, int columnIndex)
			throws SQLException {
		return rs.getLong(columnIndex);
	}

	@Override
	public Long getNullableResult(CallableStatement cs, int columnIndex)
			throws SQLException {
		return cs.getLong(columnIndex);
	}

	@Override
	public Class<Long> getClazz() {
		return Long.class;
	}
	
}
