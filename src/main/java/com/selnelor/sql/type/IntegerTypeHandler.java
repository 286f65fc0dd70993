/*
 * Maps Integer to and from JDBC with setInt and getInt, leaving null parameters and SQL NULL
 * results to BaseTypeHandler.
 */
package com.selnelor.sql.type;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Binds and reads INTEGER columns for Integer and int fields.
 */
public class IntegerTypeHandler extends BaseTypeHandler<Integer> {

	@Override
	public void setNonNullParameter(PreparedStatement ps, int i, Integer parameter, JdbcType jdbcType)
			throws SQLException {
		ps.setInt(i, parameter);
	}

	@Override
	public Integer getNullableResult(ResultSet rs, String columnName)
			throws SQLException {
		// getInt returns 0 for SQL NULL; the wasNull check in BaseTypeHandler turns that into
		// null, so a stored 0 and NULL stay distinct.
		return rs.getInt(columnName);
	}

	@Override
	public Integer getNullableResult(ResultSet rs, int columnIndex)
			throws SQLException {
		return rs.getInt(columnIndex);
	}

	@Override
	public Integer getNullableResult(CallableStatement cs, int columnIndex)
			throws SQLException {
		return cs.getInt(columnIndex);
	}

	@Override
	public Class<Integer> getClazz() {
		return Integer.class;
	}
	
}
