/*
 * Maps Float to and from JDBC with setFloat and getFloat, leaving null parameters and SQL NULL
 * results to BaseTypeHandler.
 */
package com.selnelor.sql.type;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Binds and reads REAL columns for Float and float fields.
 */
public class FloatTypeHandler extends BaseTypeHandler<Float> {

	@Override
	public void setNonNullParameter(PreparedStatement ps, int i, Float parameter, JdbcType jdbcType)
			throws SQLException {
		ps.setFloat(i, parameter);
	}

	@Override
	public Float getNullableResult(ResultSet rs, String columnName)
			throws SQLException {
		// getFloat returns 0.0f for SQL NULL; BaseTypeHandler's wasNull check turns that into
		// null, so zero and NULL stay distinct.
		return rs.getFloat(columnName);
	}

	@Override
	public Float getNullableResult(ResultSet rs, int columnIndex)
			throws SQLException {
		return rs.getFloat(columnIndex);
	}

	@Override
	public Float getNullableResult(CallableStatement cs, int columnIndex)
			throws SQLException {
		return cs.getFloat(columnIndex);
	}

	@Override
	public Class<Float> getClazz() {
		return Float.class;
	}
	
}
