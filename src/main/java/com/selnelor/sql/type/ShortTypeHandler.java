/*
 * Maps Short to and from JDBC with setShort and getShort, leaving null parameters and SQL NULL
 * results to BaseTypeHandler.
 */
package com.selnelor.sql.type;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Binds and reads SMALLINT columns for Short and short fields.
 */
public class ShortTypeHandler extends BaseTypeHandler<Short> {

	@Override
	public void setNonNullParameter(PreparedStatement ps, int i, Short parameter, JdbcType jdbcType)
			throws SQLException {
		ps.setShort(i, parameter);
	}

	@Override
	public Short getNullableResult(ResultSet rs, String columnName)
			throws SQLException {
		// getShort returns 0 for SQL NULL; BaseTypeHandler's wasNull check turns that into null,
		// so zero and NULL stay distinct.
		return rs.getShort(columnName);
	}

	@Override
	public Short getNullableResult(ResultSet rs, int columnIndex)
			throws SQLException {
		return rs.getShort(columnIndex);
	}

	@Override
	public Short getNullableResult(CallableStatement cs, int columnIndex)
			throws SQLException {
		return cs.getShort(columnIndex);
	}

	@Override
	public Class<Short> getClazz() {
		return Short.class;
	}
	
}
