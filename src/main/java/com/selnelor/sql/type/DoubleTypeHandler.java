/*
 * Maps Double to and from JDBC with setDouble and getDouble, leaving null parameters and SQL NULL
 * results to BaseTypeHandler.
 */
package com.selnelor.sql.type;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Binds and reads DOUBLE and FLOAT columns for Double and double fields.
 */
public class DoubleTypeHandler extends BaseTypeHandler<Double> {

	@Override
	public void setNonNullParameter(PreparedStatement ps, int i, Double parameter, JdbcType jdbcType)
			throws SQLException {
		ps.setDouble(i, parameter);
	}

	@Override
	public Double getNullableResult(ResultSet rs, String columnName)
			throws SQLException {
		// getDouble returns 0.0 for SQL NULL; the wasNull check in BaseTypeHandler turns that into
		// null, so a stored 0.0 and NULL stay distinct.
		return rs.getDouble(columnName);
	}

	@Override
	public Double getNullableResult(ResultSet rs, int columnIndex)
			throws SQLException {
		return rs.getDouble(columnIndex);
	}

	@Override
	public Double getNullableResult(CallableStatement cs, int columnIndex)
			throws SQLException {
		return cs.getDouble(columnIndex);
	}

	@Override
	public Class<Double> getClazz() {
		return Double.class;
	}
	
}
