/*
 * Template for the typed JDBC handlers in this package. The public setParameter and getResult
 * methods deal with SQL NULL themselves and hand every other value to four abstract methods, which
 * a subclass implements for one Java type.
 */
package com.selnelor.sql.type;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Binds SQL NULL for a null parameter and gives null for a column that was SQL NULL, so that
 * subclasses only handle non-null values.
 */
public abstract class BaseTypeHandler<T> implements TypeHandler<T> {

	@Override
	public void setParameter(PreparedStatement ps, int i, T parameter, JdbcType jdbcType) throws SQLException {
		if (parameter == null) {
			// When no JdbcType is given, the null is bound as Types.NULL.
			ps.setNull(i, jdbcType == null ? JdbcType.NULL.TYPE_CODE : jdbcType.TYPE_CODE);
		} else {
			setNonNullParameter(ps, i, parameter, jdbcType);
		}
	}

	@Override
	public T getResult(ResultSet rs, String columnName) throws SQLException {
		T result = getNullableResult(rs, columnName);
		// wasNull reports on the column just read, so it must come after the read; it turns the 0
		// or false that primitive getters return for SQL NULL into null.
		return rs.wasNull() ? null : result;
	}

	@Override
	public T getResult(ResultSet rs, int columnIndex) throws SQLException {
		T result = getNullableResult(rs, columnIndex);
		return rs.wasNull() ? null : result;
	}

	@Override
	public T getResult(CallableStatement cs, int columnIndex) throws SQLException {
		T result = getNullableResult(cs, columnIndex);
		return cs.wasNull() ? null : result;
	}

	public abstract void setNonNullParameter(PreparedStatement ps, int i, T parameter, JdbcType jdbcType) throws SQLException;

	public abstract T getNullableResult(ResultSet rs, String columnName) throws SQLException;

	public abstract T getNullableResult(ResultSet rs, int columnIndex) throws SQLException;

	public abstract T getNullableResult(CallableStatement cs, int columnIndex) throws SQLException;
}
