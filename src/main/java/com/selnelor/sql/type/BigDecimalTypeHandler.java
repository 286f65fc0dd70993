/*
 * Maps BigDecimal to and from JDBC with setBigDecimal and getBigDecimal, so values keep their
 * exact decimal digits instead of passing through double; SQL NULL in either direction is left to
 * BaseTypeHandler.
 */
package com.selnelor.sql.type;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Binds and reads NUMERIC and DECIMAL columns.
 */
public class BigDecimalTypeHandler extends BaseTypeHandler<BigDecimal> {

	@Override
	public void setNonNullParameter(PreparedStatement ps, int i, BigDecimal parameter, JdbcType jdbcType)
			throws SQLException {
		ps.setBigDecimal(i, parameter);
	}

	@Override
	public BigDecimal getNullableResult(ResultSet rs, String columnName)
			throws SQLException {
		// getBigDecimal already returns null for SQL NULL, so the wasNull check in BaseTypeHandler
		// only confirms it.
		return rs.getBigDecimal(columnName);
	}

	@Override
	public BigDecimal getNullableResult(ResultSet rs, int columnIndex)
			throws SQLException {
		return rs.getBigDecimal(columnIndex);
	}

	@Override
	public BigDecimal getNullableResult(CallableStatement cs, int columnIndex)
			throws SQLException {
		return cs.getBigDecimal(columnIndex);
	}

	@Override
	public Class<BigDecimal> getClazz() {
		return BigDecimal.class;
	}
	
}
