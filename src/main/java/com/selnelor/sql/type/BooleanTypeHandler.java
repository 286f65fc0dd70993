/*
 * Maps Boolean to and from JDBC with setBoolean and getBoolean; BaseTypeHandler handles null
 * parameters and SQL NULL results.
 */
package com.selnelor.sql.type;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Binds and reads BIT and BOOLEAN columns for Boolean and boolean fields.
 */
public class BooleanTypeHandler extends BaseTypeHandler<Boolean> {

	@Override
	public void setNonNullParameter(PreparedStatement ps, int i, Boolean parameter, JdbcType jdbcType)
			throws SQLException {
		ps.setBoolean(i, parameter);
	}

	@Override
	public Boolean getNullableResult(ResultSet rs, String columnName)
			throws SQLException {
		// getBoolean gives false for SQL NULL; the wasNull check in BaseTypeHandler then returns
		// null instead, so callers can tell NULL from false.
		return rs.getBoolean(columnName);
	}

	@Override
	public Boolean getNullableResult(ResultSet rs, int columnIndex)
			throws SQLException {
		return rs.getBoolean(columnIndex);
	}

	@Override
	public Boolean getNullableResult(CallableStatement cs, int columnIndex)
			throws SQLException {
		return cs.getBoolean(columnIndex);
	}

	@Override
	public Class<Boolean> getClazz() {
		return Boolean.class;
	}
	
}
